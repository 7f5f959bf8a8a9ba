package com.teldator.tranzstor.eink.comms;

import com.google.common.base.Splitter;
import com.ellator.zmsa.Zfunc;

import java.util.List;

/** Command reply packet representation, parsed from the raw response string. */
public class CmdReply
{
	public CmdReply(final String rawReply)
	{
		_rawReply = rawReply;
		_success = parseReply(rawReply);
	}


	/**
	 * The original message is accepted but not kept or used.
	 */
	public CmdReply(final String origMsg, final String rawReply)
	{
		_rawReply = rawReply;
		_success = parseReply(rawReply);
	}


	public CmdReply(final TranzCmdMsg origMsg, final String rawReply)
	{
		_rawReply = rawReply;
		_success = parseReply(rawReply);
	}




	private boolean parseReply(final String rawReply)
	{
		if (Zfunc.isEmpty(rawReply))
		{
			return false;
		}

		// Replies shorter than the minimum reply length cannot be valid.
		if (rawReply.length() < 12)
		{
			return false;
		}

		// Fields are space-separated and trimmed; the third field is taken as the command name.
		final List<String> splitToList = Splitter.on(' ').trimResults().splitToList(rawReply);
		if (splitToList.size() < 3)
		{
			return false;
		}

		// Set before the result is judged, so a failed reply can still report which command it
		// answered.
		_cmdName = splitToList.get(2);

		// Accepted form is "OK: Success <cmd>"; any other layout must start with the preamble.
		if (OK_REPLY_STR.equals(splitToList.get(0)) && GOOD_RESULT.equals(splitToList.get(1)))
		{
			return true;
		}

		if (!PREAMBLE.equals(splitToList.get(0)))
		{
			return false;
		}

		if (ERROR_REPLY_STR.equals(splitToList.get(0)))
		{
			return false;
		}

		if (!OK_REPLY_STR.equals(splitToList.get(1)))
		{
			return false;
		}

		// For the preamble form, success needs "IPS OK: ... Success", ending with the good result.
		if (!rawReply.endsWith(GOOD_RESULT))
		{
			return false;
		}

		return true;
	}




	public String getRawReply()
	{
		return _rawReply;
	}




	public String getCmd()
	{
		return _cmdName;
	}




	public boolean isOK()
	{
		return _success;
	}




	public boolean isError()
	{
		return !isOK();
	}




	@Override
	public String toString()
	{
		return this.getRawReply();
	}




	//////////////////
	//   Variables  //
	//////////////////

	private final String _rawReply;
	/**
	 * Stays UNKNOWN when the reply is too short or has fewer than three fields.
	 */
	private String _cmdName = DockCmd.UNKNOWN_CMD.getCmdName();
	private boolean _success = false;

	/** Aerosmith command and reply preamble string. */
	private static final String PREAMBLE = "IPS";

	/** Aerosmith command good reply preamble string. */
	private static final String OK_REPLY_STR = "OK:";

	/** Aerosmith command error reply preamble string. */
	private static final String ERROR_REPLY_STR = "ERROR:";

	/** Result string of a successful command. */
	private static final String GOOD_RESULT = "Success";

}  // End CmdReply

/* __EOF__ */
