package com.ellator.zmlogger.config2;

import com.ellator.zmcore.config2.StandardDefaults;

import javax.annotation.Nonnull;

/**
 * This provides a static wrapper of values used as defaults
 * for the logging attributes of the standard application configuration
 * loading and processing.
 */
public abstract class StdLoggingDefaults
    extends StandardDefaults {
    protected StdLoggingDefaults() {
    }

    /**
     * The text key for identifying the logging level is debugging.
     */
    @Nonnull
    public static final String DEBUG_OPTION = "debug";
    /**
     * The default if/not-specified for debugging.
     */
    public static final boolean DEBUG_DEFAULT = false;
    /**
     * The text key for identifying the logging level is tracing.
     */
    @Nonnull
    public static final String TRACE_OPTION = "trace";
    /**
     * The default if/not-specified for tracing.
     */
    public static final boolean TRACE_DEFAULT = false;
}// end of StdLoggingDefaults
