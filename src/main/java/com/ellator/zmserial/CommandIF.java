package com.ellator.zmserial;

import javax.annotation.Nonnull;

/**
 * This interface is used to wrap commands sent over the serial interface.
 * 
 * @see CommandTypeIF
 */
public interface CommandIF
{
	/**
	 * This is the way that commands are put out on the wire.
	 * 
	 * @return the command in string format to go out on the wire
	 * 
	 * @see #getCmdName()
	 */
	@Nonnull
	String toWire();
	
	/**
	 * @return friendly name of the command used in syslog output usually
	 */
	@Nonnull
	String getCmdName();

	/**
	 * @return an integer version of the command type -- may be useful for non-enum implementations.
	 */
	int getCmdType();

	/**
	 * @return the Enum version of the command (a style of CommandTypeIF)
	 */
	@Nonnull
	Enum<? extends CommandTypeIF> getCmdEnum();

	/**
	 * Determines which type of object a given command is to allow for branching commands in a single thread.
	 * 
	 * @param type the enum type
	 * @return true if this command is of the given enum type
	 */
	boolean isA(@Nonnull Enum<? extends CommandTypeIF> type);
	
	/**
	 * Whether the serial port is asynchronous special (time code, dropped frame, etc)
	 * 
	 * @return if true then it is async special
	 */
	boolean isSpecial();
}
