/*
 * Logger bound to the "config2" sub-log name, used statically across this package.
 */
package com.ellator.zmcore.config2;

import com.ellator.zmsa.logging.ZLogger;

public class Config2Log extends ZLogger {
    private static final String SUB_LOG_PKG = "config2";

    public Config2Log() {
        super(SUB_LOG_PKG);
    }
}
