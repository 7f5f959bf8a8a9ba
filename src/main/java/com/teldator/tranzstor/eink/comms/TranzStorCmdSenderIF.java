package com.teldator.tranzstor.eink.comms;

import java.io.IOException;

/**
 * Common interface to potential {@code TranzStorSender} instances.
 * In particular, a mocked implementation is also available for use.
 *
 */
public interface TranzStorCmdSenderIF extends AutoCloseable {

    /**
     * Opening also sends a prompt command, so the port must answer.
     */
    void open() throws IOException;

    void reopen() throws IOException;

    boolean isOpen();

    @Override
    void close();

    /**
     * Callers pair acquire with release around a command and its reply.
     */
    void acquire();

    void release();

    CmdReply sendCmd(final TranzCmdMsg cmdMsg) throws IOException;

    CmdReply sendCmd(final CmdParamIF cmd) throws IOException;

    CmdReply sendCmd(final AeroCmdParamIF cmd, final int diskNum) throws IOException;

    CmdReply sendNextImageLine(final String imageLine, final int diskNum) throws IOException;
}
