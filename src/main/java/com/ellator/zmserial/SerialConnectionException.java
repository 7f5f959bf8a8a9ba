/*
 * Checked exception carrying a message for serial port open or setup failures.
 */
package com.ellator.zmserial;

public class SerialConnectionException 
extends Exception
{
    private static final long serialVersionUID = 1L;

    @SuppressWarnings("javadoc")
    public SerialConnectionException(String message)
    {
        super(message);
    }
    
    
}
