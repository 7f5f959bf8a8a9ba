/*
 * Logger for the configuration code, registered under the config sub-package name.
 */
package com.ellator.zmcore.config;

import com.ellator.zmsa.logging.ZLogger;

public class ConfigLog extends ZLogger {
    
    private static final String SUB_LOG_PKG = "config";
 
    public ConfigLog() {
        super(SUB_LOG_PKG);
    }
}
