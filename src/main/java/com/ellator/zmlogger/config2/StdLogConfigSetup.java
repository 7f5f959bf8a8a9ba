package com.ellator.zmlogger.config2;

import com.ellator.zmcore.config2.StandardConfigSetup;

import java.io.File;

/**
 * A specific instance of the configuration setup processing for applications
 * using the logging options.
 */
public abstract class StdLogConfigSetup<T
    extends StdLogApplicationConfig>
    extends StandardConfigSetup<T> {

    public StdLogConfigSetup(String defaultConfigFileName) {
        super(defaultConfigFileName);
    }// end of ctor(String)

    public StdLogConfigSetup(File defaultConfigFile) {
        super(defaultConfigFile);
    }// end of ctor(File)

    /**
     * Creates a simple instance to be parsed using Picocli. This instance is the actual
     * instance used by Picocli; thus defaulted values can be set here.
     *
     * @return The instance to be used by Picocli when parsing the command line.
     */
    @Override
    public abstract StdLogCmdLineOptions getCommandLineOptions();
}// end of StdLogConfigSetup
