package com.teldator.tranzstor.eink.comms;

import com.ellator.zmserial.CommandTypeIF;

public interface CmdParamIF extends CommandTypeIF
{
	/** Commands have different behavior patterns when processed by serial port
	 *  devices. Some take a while, some never respond and others respond intermittently. */
	boolean waitForReply();


	/**
	 * None of these commands are treated as special.
	 */
	@Override
	default boolean isSpecial()
	{
		return false;
	}

}
