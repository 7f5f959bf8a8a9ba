package com.ellator.zmserial;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A reply from a serial device, split into 1-based space-separated fields after the preamble is
 * removed.
 */
public interface CommandReplyIF
{
	/**
	 * Original command that generated this response. This information can be used to help maintain state between 
	 * issuing a command so that an if / else can determine how to handle a response
	 * 
	 * @return the original command for this reply
	 */
	@Nullable
	CommandIF getCommand();

	/**
	 * The result of sending one or more commands over serial. This value is not changed.
	 * 
	 * @return the original raw reply with the preamble included
	 */
	@Nonnull
	String getRawReply();

	/**
	 * Generally contains the string response with the specific info for 
	 * command you requested, not the original reply string
	 * 
	 * @return the string value replied from the server with the command status
	 * 	removed.  This will not begin with >.
	 */
	@Nonnull
	String getReplyValue();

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
	 * 
	 * @return the field requested from the response line
	 */
	int getReplyField(int field);

	/**
	 * @see #getReplyField
	 * @return value of the field number requested if available or null if error
	 */
	String getReplyFieldString(int field);

	/**
	 * @return true if this reply represents an error from the hardware
	 */
	boolean isError();

	/**
	 * @return true if the reply is not an error, so this is the okay state
	 */
	boolean isOK();
}
