/*
 * Enum of the device command words, each holding its short wire name, a description and a
 * wait-for-reply flag; every constant here uses the two-argument constructor, so every one waits
 * for a reply. A command goes out either as its bare name through toWire(), or with a disk prefix
 * as "DSK <disk> <name>" through the two disk overloads. valueFromString maps text back to a
 * constant without regard to case and falls back to UNKNOWN_CMD, and toString gives the bare wire
 * name.
 */
package com.teldator.tranzstor.eink.comms;

import com.ellator.zmsa.Zfunc;

import javax.annotation.Nonnull;

/** List of known Aerosmith API command strings. */
public enum AeroCmd implements AeroCmdParamIF
{
	SET_POWER_ON("PON", "Power on Aerosmith device n MCU and E-Ink display"),

	SET_POWER_OFF("POFF", "Power off Aerosmith device n MCU and E-Ink display"),

	RESET_IMAGE("ERST", "Reset the Aerosmith device n E-Ink display. (Draws a \u2018zmicro\u2019 image on the display)"),

	CLEAR_IMAGE("ECLR", "Clear the Aerosmith device n E-Ink display"),

	START_SESSION("EINI", "Start a new Aerosmith device n E-Ink image transfer session"),

	SEND_IRECORD("EREC", "Transfer the next Aerosmith device n 216-byte Base64 image record. (25 records total per image)"),

	END_SESSION("EEND", "Finish the current Aerosmith device n E-Ink image transfer session and display the assembled image"),

	RUN_DEMO1("DEMO1", "Perform demo #X on the Aerosmith device n E-Ink display."),

	RUN_DEMO2("DEMO2", "Perform demo #X on the Aerosmith device n E-Ink display."),

	RUN_DEMO3("DEMO3", "Perform demo #X on the Aerosmith device n E-Ink display."),

	RUN_DEMO4("DEMO4", "Perform demo #X on the Aerosmith device n E-Ink display."),

	RUN_DEMO5("DEMO5", "Perform demo #X on the Aerosmith device n E-Ink display."),

	RUN_DEMO6("DEMO6", "Perform demo #X on the Aerosmith device n E-Ink display."),

	GET_SERIALNUM("GSN", "Retrieve the Aerosmith device n serial number string"),

	GET_PARTNUM("GPT", "Retrieve the Aerosmith device n part number string"),

	GET_MANDATE("GDT", "Retrieve the Aerosmith device n manufacture date string"),

	GET_FIRMWARE_MODE("GMD", "Retrieve the Aerosmith device n firmware mode string"),

	SET_SERIALNUM("SSN", "Set the Aerosmith device serial number string"),

	SET_PARTNUM("SPT", "Set the Aerosmith device part number string"),

	SET_MANDATE("SDT", "Set the Aerosmith device manufacture date string"),

	UNKNOWN_CMD("UNKNOWN", "Placeholder for an unknown command");


	AeroCmd(final String apiCmd, final String description)
	{
		// Defaults the flag to true; a command that should not wait for a reply needs the
		// three-argument form.
		this(apiCmd, description, true);
	}


	AeroCmd(final String apiCmd, final String description, final boolean isWaitForReply)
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
		return getCmdName();
	}


	public String toWire(final String diskNum)
	{
		// Builds the per-disk form, for example CLEAR_IMAGE with "3" gives "DSK 3 ECLR".
		final StringBuilder buf = new StringBuilder(DSK_CMD);

		buf.append(' ');

		// A null or empty disk string becomes disk 1, so toWire("") on CLEAR_IMAGE gives "DSK 1
		// ECLR"; any other text is inserted as given, without checks.
		buf.append(Zfunc.isEmpty(diskNum) ? 1 : diskNum);

		buf.append(' ');

		buf.append(toWire());


		return buf.toString();
	}


	@Override
	public String toWire(final int diskNum)
	{
		final StringBuilder buf = new StringBuilder(DSK_CMD);

		buf.append(' ');

		// Numbers below 1 are raised to 1, so both 0 (CommsDefaults.DEFAULT_DISK_NUM) and -3
		// address disk 1; there is no upper bound here.
		buf.append(Math.max(diskNum, 1));

		buf.append(' ');

		buf.append(toWire());


		return buf.toString();
	}




	@Nonnull
	public static AeroCmd valueFromString(final String cmd)
	{
		if (Zfunc.isEmpty(cmd))
		{
			return UNKNOWN_CMD;
		}

		// The input is upper-cased first, so "eclr" matches CLEAR_IMAGE; the scan returns the
		// first constant whose wire name is equal.
		final String upperCmd = cmd.toUpperCase();

		for (final AeroCmd enumValue : values())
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
		// Gives only the bare command name, never the disk prefix.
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




	////////////////////
	//  Static Data   //
	////////////////////

	/** Disk selection prefix sent before a per-disk command. */
	public static final String DSK_CMD = "DSK";

}  // End AeroCmd

/* __EOF__ */
