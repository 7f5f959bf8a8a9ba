/*
 * Logger for the transfer classes, fixed to the upload sub-log name.
 */
package com.teldator.tranzstor.eink.transfer;

import com.teldator.tranzstor.eink.EinkLog;

public class TransferLog extends EinkLog {
    private static final String SUB_LOG_PKG = "upload";

    public TransferLog() {
        super(SUB_LOG_PKG);
    }
}
