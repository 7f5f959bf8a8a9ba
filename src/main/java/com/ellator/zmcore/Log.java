package com.ellator.zmcore;

import com.ellator.zmsa.logging.ZLogger;

/**
 * Logger for the zmcore package. Logger names are prefixed with "zmcore".
 */
public class Log extends ZLogger {
    /**
     * Every logger from this class is named "zmcore" or "zmcore.<loggerName>".
     */
    private static final String LOG_PKG = "zmcore";

    public Log() {
        super(LOG_PKG);
    }
    
    /**
     * @param loggerName short name of logger.
     */
    public Log(String loggerName) {
        // For example, new Log("text") gives the logger name "zmcore.text".
        super(LOG_PKG + "." + loggerName);
    }
}// Log.java
