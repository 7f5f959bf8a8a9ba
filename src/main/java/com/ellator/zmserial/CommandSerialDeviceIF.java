/*
 * Extends the command wire with hooks for reopening the port, turnaround delay and draining.
 */
package com.ellator.zmserial;

@SuppressWarnings("javadoc")
public interface CommandSerialDeviceIF
extends CommandWireIF
{
    public boolean reinitDevice();
    public void turnAroundDelay(CommandIF command);
    public void setDrainForQuery(boolean drain);
}
