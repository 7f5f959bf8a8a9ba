/*
 * Logger named "comms", or "comms." followed by a sub-logger name when one is given.
 */
package com.teldator.tranzstor.eink.comms;

import com.ellator.zmsa.logging.ZLogger;

public class CommsLog extends ZLogger
{
	private static final String LOG_PKG = "comms";


	public CommsLog()
	{
		super(LOG_PKG);
	}

	public CommsLog(final String subLoggerName)
	{
		super(LOG_PKG + '.' + subLoggerName);
	}

}
