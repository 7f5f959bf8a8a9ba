/*
 * Prefixes each logger's name with "zmlogger", either alone or as "zmlogger.<name>", and hands it
 * to ZLogger.
 */
package com.ellator.zmlogger;

import com.ellator.zmsa.logging.ZLogger;

public class Log
extends ZLogger {
    private static final String LOG_PKG = "zmlogger";

    public Log() {
        super(LOG_PKG);
    }

    public Log(String name) {
        super(LOG_PKG+"."+name);
    }

}// End of class Log
