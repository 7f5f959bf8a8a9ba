package com.ellator.zmlogger.config2;

import com.ellator.zmcore.config2.StandardCmdLineOptions;

import java.util.Map;

import javax.annotation.Nonnull;

import picocli.CommandLine;

/**
 * A specific extension of the command-line options to include the
 * associated arguments specifically for logging. The standard options
 * are navigated through the super class.
 */
public class StdLogCmdLineOptions
    extends StandardCmdLineOptions {

    /**
     * Picocli sets these fields while parsing, and when an option is not given it stays false.
     */
    @CommandLine.Option(names = { "--debug", "-D" }, description = "Turn on debug level logging.")
    private boolean _debug;
    @CommandLine.Option(names = { "--trace", "-T" }, description = "Turn on trace level logging.")
    private boolean _trace;

    /**
     * This indicates if the command-line processing will set the
     * log-level to DEBUG for turned-on/active loggers.
     *
     * @return A boolean flag indicating if the command-line options include the
     *         DEBUG logging options.
     */
    public boolean isDebug() {
        return _debug;
    }

    /**
     * This indicates if the command-line processing will set the
     * log-level to TRACE for turned-on/active loggers.
     *
     * @return A boolean flag indicating if the command-line options include the
     *         TRACE logging options.
     */
    public boolean isTrace() {
        return _trace;
    }
    @Override
    @Nonnull
    public Map<String, String> asMap() {
        Map<String, String> map;

        map = super.asMap();

        // Only flags that are switched on are written, so a false option never overwrites a value
        // from the config file in a merged map.
        if(isDebug()) {
            map.put(StdLoggingDefaults.DEBUG_OPTION, Boolean.TRUE.toString());
        }
        if(isTrace()) {
            map.put(StdLoggingDefaults.TRACE_OPTION, Boolean.TRUE.toString());
        }

        return map;
    }// end of asMap

}// end of StdLogCmdLineOptions
