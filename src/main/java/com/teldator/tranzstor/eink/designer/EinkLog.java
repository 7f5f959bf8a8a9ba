/*
 * Logger whose names sit under "eink": the default constructor uses "eink" itself, and a sub name
 * "draw" becomes "eink.draw".
 */
package com.teldator.tranzstor.eink.designer;

import com.ellator.zmsa.logging.ZLogger;

public class EinkLog extends ZLogger {

    private static final String SUB_LOG_PKG = "eink";

	public EinkLog() {
	    super(SUB_LOG_PKG);
	}

    public EinkLog(String subLoggerName) {
	    super(SUB_LOG_PKG + '.' + subLoggerName);
	}
}
