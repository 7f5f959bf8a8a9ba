package com.ellator.zmlogger.config2;

import com.ellator.zmcore.config2.StandardConfigLoader;
import com.ellator.zmlogger.EZlog;
import com.ellator.zmsa.StdOutHelper;

import java.util.Optional;

/**
 * A specialized instance of the basic ConfigLoader. This one is assumed to be used to
 * bootstrap an application that wants to rely on the logging SDK for configuration and
 * particularly interceptors like stderr &amp; stdout.
 */
public class StdLogConfigLoader<T extends StdLogApplicationConfig>
        extends StandardConfigLoader<T> {

    public StdLogConfigLoader(StdLogConfigSetup<T> configSetup) {
        super(configSetup);
    }

    @Override
    public Optional<T> loadAppConfig(final String[] cmdLineArgs) {

        // Set up logging.
        StdOutHelper.redirectStdErr(new EZlog("(stderr)"));  // Redirects standard error to the "(stderr)" logger.
        // Both streams are redirected before the base loader runs, so output printed while the
        // config loads reaches the loggers.
        StdOutHelper.redirectStdOut(new EZlog("(stdout)")); // Redirects standard output to the "(stdout)" logger.

        // Each call builds two new EZlog instances and redirects the streams again.
        return super.loadAppConfig(cmdLineArgs);
    }// end of loadAppConfig(String[])
}// end of StdLogConfigLoader
