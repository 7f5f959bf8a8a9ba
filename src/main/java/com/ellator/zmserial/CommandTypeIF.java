package com.ellator.zmserial;

import javax.annotation.Nonnull;

/**
 * Just needs to produce a String to send to the serial output.
 */
@SuppressWarnings("javadoc")
public interface CommandTypeIF
{
    /**
     * The exact text written to the serial line for this command.
     */
    @Nonnull
    public String toWire();
    
    @Nonnull
    public String getCmdName();

    /**
     * Some commands are in an enum which represent a
     * metacommand like "RESET" or "IDLE".  We sometimes
     * distinguish these from normal commands.
     */
    public boolean isSpecial();
    
}
