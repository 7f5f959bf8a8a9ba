package com.teldator.tranzstor.eink.comms;

import java.io.IOException;

/**
 * Interface set at the "physical" serial port level rather than at the
 * command level.
 *
 */
public interface TranzStorSenderIF extends AutoCloseable
{
    /**
     * Unlike TranzStorCmdSenderIF, there is no reopen or port locking here.
     */
    void open() throws IOException;

    boolean isOpen();

    @Override
    void close();

    CmdReply sendCmd(final TranzCmdMsg cmdMsg) throws IOException;

    CmdReply sendCmd(final CmdParamIF cmd) throws IOException;

    CmdReply sendCmd(final AeroCmdParamIF cmd, final int diskNum) throws IOException;

    CmdReply sendNextImageLine(final String imageLine, final int diskNum) throws IOException;
}
