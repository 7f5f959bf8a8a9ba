package com.ellator.zmlogger.config2;

import com.typesafe.config.Config;
import com.ellator.zmcore.config2.Config2Log;
import com.ellator.zmcore.config2.StandardRootSettings;
import com.ellator.zmlogger.EZlog;

/**
 * A small extension of the standard root settings to include the concept of
 * log levels via the debug &amp; trace options.
 */
public class StdLoggingRootSettings
        extends StandardRootSettings {
    private static final Config2Log logger = new Config2Log();

    public StdLoggingRootSettings() {
    }

    public StdLoggingRootSettings(Config rootSection) {
        super(rootSection);

        // Both checks run, so when debug and trace are both true, trace is applied last and wins.
        if(isDebugLevel()) {
            // This sets only the root level and marks logging as configured, so getLogger will not
            // reset it to INFO later.
            EZlog.configure(EZlog.LEVEL_DEBUG);
            logger.info("Log level is debug");
        }

        if(isTraceLevel()) {
            EZlog.configure(EZlog.LEVEL_TRACE);
            logger.info("Log level is trace");
        }
    }// end of ctor(Config)

    public boolean isDebugLevel() {
        return getBoolean(StdLoggingDefaults.DEBUG_OPTION, StdLoggingDefaults.DEBUG_DEFAULT);
    }// end of isDebugLevel

    public boolean isTraceLevel() {
        return getBoolean(StdLoggingDefaults.TRACE_OPTION, StdLoggingDefaults.TRACE_DEFAULT);
    }// end of isTraceLevel

    @Override
    public String toString() {
        return super.toString() + " -- [debugLevel=" + isDebugLevel() + ", traceLevel=" + isTraceLevel() + "]";
    }// end of toString()

}// end of StdLoggingRootSettings
