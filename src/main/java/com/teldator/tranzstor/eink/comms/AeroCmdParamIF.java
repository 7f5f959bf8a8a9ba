package com.teldator.tranzstor.eink.comms;

import javax.annotation.Nonnull;

/**
 * Commands that can address a single disk by number.
 */
public interface AeroCmdParamIF extends CmdParamIF
{
	/** Convert this command to disk representation for wire. */
	@Nonnull
	String toWire(int diskNum);

}
