/*
 * Logger named "eink", or "eink." followed by a sub-logger name.
 */
package com.teldator.tranzstor.eink;

import com.ellator.zmsa.logging.ZLogger;

public class EinkLog extends ZLogger
{
	private static final String LOG_PKG = "eink";


	public EinkLog()
	{
		super(LOG_PKG);
	}

	public EinkLog(final String subLoggerName)
	{
		super(LOG_PKG + '.' + subLoggerName);
	}

}
