/*
 * Carries a transfer's outcome state and message; the throwable constructor always records ERROR
 * with the exception's message.
 */
package com.teldator.tranzstor.eink.transfer;

import com.ellator.zmsa.Zfunc;

public class TransferResult {
    private final String _message;
    private final TransferState _transferState;

    public TransferResult(String message, TransferState transferState) {
        _message = message;
        _transferState = transferState;
    }

    public TransferResult(Throwable exception) {
        _message = exception.getMessage();
        _transferState = TransferState.ERROR;
    }

    public String getMessage() {
        // Where Zfunc.isEmpty reports the message empty, callers get the text unknown instead.
        return Zfunc.isEmpty(_message) ? "unknown" : _message;
    }

    public TransferState getTransferState() {
        return _transferState;
    }

    public boolean isOK() {
        return (_transferState == TransferState.OK);
    }

    /**
     * Anything but OK counts as an error, including CANCELED and RESET.
     */
    public boolean isError() {
        return !isOK();
    }

    @Override
    public String toString() {
        return getMessage();
    }

    public enum TransferState {
        OK,
        ERROR,
        CANCELED,
        RESET
    }
}
