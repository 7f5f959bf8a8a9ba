/*
 * Enum of the dock command words, each with its wire name, a description and a reply flag that is
 * true for every constant here. Unlike AeroCmd, these commands have no disk prefix and always go
 * out as the bare name. Several wire names (GSN, GPT, GDT, SSN, SPT, SDT) also occur in AeroCmd,
 * so which enum's valueFromString is called decides the constant a given string maps to.
 */
package com.teldator.tranzstor.eink.comms;

import com.ellator.zmsa.Zfunc;

import javax.annotation.Nonnull;

/** List of known Golden Gate API command strings. */
public enum DockCmd implements CmdParamIF
{
	PROMPT("UPROMPT", "Turn the prompt on or off"),

	RESTART("RST", "Restart (reboot) the Golden Gate device MCU"),

	GET_INSTALLED_DSKS("GTP1E", "Retrieve the bitwise value of the current disks installed, supports polling, LSB is disk 1 and MSB is disk 16"),

	GET_VERSION("VER", "Retrieve the Golden Gate device current firmware version"),

	GET_SERIALNUM("GSN", "Retrieve the Golden Gate device serial number string"),

	GET_PARTNUM("GPT", "Retrieve the Golden Gate device part number string"),

	GET_MANDATE("GDT", "Retrieve the Golden Gate device manufacture date string"),

	SET_SERIALNUM("SSN", "Set the Golden Gate device serial number string"),

	SET_PARTNUM("SPT", "Set the Golden Gate device part number string"),

	SET_MANDATE("SDT", "Set the Golden Gate device manufacture date string"),

	FACTORY_MODE("FACT", "Enable factory-only data field set commands"),

	UNKNOWN_CMD("UNKNOWN", "Placeholder for an unknown command");


	DockCmd(final String apiCmd, final String description)
	{
		// Every constant goes through this constructor, so each one waits for a reply.
		this(apiCmd, description, true);
	}


	DockCmd(final String apiCmd, final String description, final boolean isWaitForReply)
	{
		_apiCmd = apiCmd;
		_description = description;
		_waitForReply = isWaitForReply;
	}




	@Override
	@Nonnull
	public final String getCmdName()
	{
		return _apiCmd;
	}


	@Nonnull
	public final String getDescription()
	{
		return _description;
	}


	@Override
	public boolean waitForReply()
	{
		return _waitForReply;
	}




	@Override
	@Nonnull
	public String toWire()
	{
		// There is no disk form; the wire text is just the command name.
		return getCmdName();
	}




	@Nonnull
	public static DockCmd valueFromString(final String cmd)
	{
		if (Zfunc.isEmpty(cmd))
		{
			return UNKNOWN_CMD;
		}

		// Upper-casing makes the match ignore case, so "ver" gives GET_VERSION; unmatched text
		// gives UNKNOWN_CMD.
		final String upperCmd = cmd.toUpperCase();

		for (final DockCmd enumValue : values())
		{
			if (enumValue.getCmdName().equals(upperCmd))
			{
				return enumValue;
			}
		}

		return UNKNOWN_CMD;
	}




	@Override
	public String toString()
	{
		return this.toWire();
	}




	/////////////////
	//  Variable   //
	/////////////////

	/** Protocol specific command string. */
	@Nonnull
	private final String _apiCmd;

	/** Command description. */
	@Nonnull
	private final String _description;

	/** Whether the command waits for a reply. */
	private final boolean _waitForReply;

}  // End DockCmd

/* __EOF__ */
