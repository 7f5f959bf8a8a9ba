package com.ellator.zmcore.file;

import com.ellator.zmcore.Log;

/**
 * Specialized FileSubLog for this package
 */
public class FileSubLog extends Log {
    /**
     * This is the subpackage tag passed to Log for this package's messages.
     */
    private static final String SUB_PKG = "zfileio";

    public FileSubLog() {
        super(SUB_PKG);
    }
}
