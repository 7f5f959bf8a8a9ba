package com.ellator.zmserial;

import java.io.Closeable;

import javax.annotation.Nonnull;

/**
 * The sendCmd return follows an error-flag convention: true means failure.
 */
@SuppressWarnings("javadoc")
public interface CommandWireIF 
extends Closeable
{
 // -----------------
    /**
     * Used for commands which do not have a return result.
     * @param command
     * @return true for error, false for OK
     */
    public boolean sendCmd(@Nonnull CommandIF command);
    
    /**
     * Used for queries which have a return result.
     * @param cmd
     * @return the result
     */
    @Nonnull
    public CommandReplyIF sendQuery(@Nonnull CommandIF cmd);

    /**
     * @param cmd
     * @return CommandReplyIF, or Error condition object
     * (Never null)
     */
    @Nonnull
    public CommandReplyIF readReply(@Nonnull CommandIF cmd);
}
