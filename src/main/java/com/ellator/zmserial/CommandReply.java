package com.ellator.zmserial;

import com.ellator.zmsa.Zfunc;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Reply received for a command sent over the serial interface.
 */
@ThreadSafe
public class CommandReply implements CommandReplyIF
{
	/**
	 * Original command that generated this response. This information can be used to help maintain state between 
	 * issuing a command so that an if / else can determine how to handle a response
	 */
	@Nullable
	private final CommandIF _command; 
	
	/**
	 * The result of sending one or more commands over serial. This value is not changed.
	 * 
	 * @see #getRawReply()
	 */
	@Nonnull
	private final String _rawReply;
	
	/**
	 * derived from raw reply, this is the reply with preamble removed
	 * 
	 * @see #getReplyValue()
	 */
	@Nonnull
	private final String _replyValue;
	
	/**
	 * Not final so that subclasses can flag errors; the public constructor always starts as not an
	 * error.
	 */
	private boolean _isError;
	
	/**
	 * creates an error reply with the given text
	 */
	private CommandReply(@Nonnull String reply)
	{
		_command = null;
		_rawReply = reply;
		_replyValue = reply;
		setError(true);
	}

	/**
	 * Creates a reply for the original command. The reply value is the reply with
	 * the preamble removed.
	 * 
	 * @param command
	 * @param reply the reply string as returned from the serial device
	 */
	public CommandReply(@Nullable CommandIF command, @Nonnull String reply)
	{
		_command = command;
		_rawReply = reply;
		_replyValue = calculateReply(reply);
		setError(false);
	}

	public CommandReply(@Nonnull CommandReply copy)
	{
		// Rebuilding through the public constructor recomputes the reply value and clears the
		// error flag, so copying ERROR yields a non-error reply.
		this(copy.getCommand(), copy.getRawReply());
	}

	protected String getReplyPreamble()
	{
		return DEFAULT_PREAMBLE;
	}

	@Nonnull
	protected String calculateReply(@Nonnull String reply)
	{
		String replyPreamble = getReplyPreamble();
		
		final int length = replyPreamble.length();
		// Strips by length only and does not check that the preamble text matches. A reply no
		// longer than the preamble is kept whole.
		return reply.length() > length ? reply.substring(length) : reply;
	}

	/**
	 * Generally contains the string response with the specific info for the 
	 * command you requested, not the original reply string
	 * 
	 * @return the string value replied from the server with the command status
	 * 	removed.  This will not begin with >.
	 */
	@Override
	@Nonnull
	public final String getReplyValue()
	{
		return _replyValue;
	}

	/**
	 * The standard response line tokens for all responses from the 
	 * system is as follows:
	 * 
	 *          <REPLY_ID> <PORT#> <STATUS>
	 * 
	 *          REPLY_ID = > or "<" is exact, 99 is the command counter from the command sent
	 *          PORT# = 0 - 3, present with serviceRequest is held high
	 *          STATUS = OK, ERROR, COMM ERROR, or ANY USER DEFINED STRING LE 7 CHARS
	 * 
	 * <b>Do not use the field token index 0</b>
	 * <p>The implementation of this method is isolated so that any interface changes
	 * <br>will affect as few places in the code as possible.
	 */
	@Override
	public final int getReplyField(int field)
	{
		String replyField = getReplyFieldString(field);
		return replyField == null ? -1 : Zfunc.parseInt(replyField);
	}

	@Override
	public final String getReplyFieldString(int field)
	{
		if (isError())
			return null;
		
		// Splitting on single spaces means two spaces in a row produce empty fields.
		String[] split = getReplyValue().split(" ");
		if (field < 1 || field > split.length)
		{
			return null;
		}
		return split[field - 1];
	}

	protected void setError(boolean error)
	{
		_isError = error;
	}

	@Override
	@Nullable
	public CommandIF getCommand()
	{
		return _command;
	}

	/**
	 * @return the raw reply
	 */
	@Override
	@Nonnull
	public final String getRawReply()
	{
		return _rawReply;
	}

	@Override
	public boolean isError()
	{
		return _isError;
	}

	@Override
	public boolean isOK()
	{
		return !isError();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		final StringBuilder buffer = new StringBuilder();
		buffer.append("[")
		  .append(getRawReply())
		  .append("]");
		return buffer.toString();
	}

	/**
	 * The reply of a command that reads none, so not an error; ERROR and COMM_ERROR are. EMPTY
	 * reads DEFAULT_PREAMBLE, declared below, which works because it is a compile-time constant.
	 */
	@Nonnull
	public static final CommandReply EMPTY = new CommandReply(null, "");

	@Nonnull
	public static final CommandReply ERROR = new CommandReply("ERROR");

	@Nonnull
	public static final CommandReply COMM_ERROR = new CommandReply("COMM ERROR");

	public static final String DEFAULT_PREAMBLE = "ZAR >";
}
