package com.teldator.tranzstor.eink.comms;

import com.ellator.zmsa.Zfunc;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

public class TranzStorCmdSenderMocked implements TranzStorCmdSenderIF
{
    private static final CommsLog logger = new CommsLog();

    private final String _portName;

    /**
     * Starts open, so commands work without calling open().
     */
    private final AtomicBoolean _isOpen = new AtomicBoolean(true);

    private int _linesSent;

    // Simulate actual time-elapsing serial IO
    private static final long LINE_SLEEP_MS = 300L;

    // Installed disks bitmap given for GTP1E: 4 slots, disks 1 and 2 present
    private static final String MOCKED_DISKS = "0011";

    public TranzStorCmdSenderMocked(String portName) {
        _portName = portName;
    }

    @Override
    public void open() throws IOException {
        // Resets the line counter shown in image replies.
        _linesSent = 0;
        Zfunc.msleep(LINE_SLEEP_MS);
        _isOpen.set(true);
        sendCmd(new TranzCmdMsg(DockCmd.PROMPT, "0"));
    }

    @Override
    public boolean isOpen() {
        return _isOpen.get();
    }

    @Override
    public void reopen() throws IOException {
        close();
        open();
    }

    @Override
    public void close() {
        _isOpen.set(false);
    }

    /**
     * Not very flexible, needs synchronized but works fine in this test context
     * @param wireCmd Probably String of Enum to send to serial port
     * @return A canned success reply
     * @throws IOException if the mocked port is not open
     * @param  replyName Command name to put into the canned reply
     */
    private CmdReply sendCmd(String wireCmd, String replyName) throws IOException
    {
        if (!isOpen()) {
            throw new IOException("serial port [" + _portName + "] not opened");
        }
        logger.info(wireCmd);
        // The installed disks query answers with the disk bitmap in place of the command name
        return new CmdReply("IPS OK: " + (DockCmd.GET_INSTALLED_DSKS.getCmdName().equals(replyName) ? MOCKED_DISKS : replyName)
                            + " - Success");
    }

    @Override
    public CmdReply sendCmd(final TranzCmdMsg cmdMsg) throws IOException {
        return sendCmd(cmdMsg.toWire(), cmdMsg.getCmdName());
    }

    @Override
    public CmdReply sendCmd(final CmdParamIF cmd) throws IOException {
        return sendCmd(cmd.toWire(), cmd.getCmdName());
    }

    @Override
    public CmdReply sendCmd(final AeroCmdParamIF cmd, final int diskNum) throws IOException {
        // diskNum is not used in the logged wire text here.
        return sendCmd(cmd.toWire(), cmd.getCmdName());
    }

    @Override
    public CmdReply sendNextImageLine(@Nonnull String imageLine, int diskNum) throws IOException
    {
        if (!isOpen()) {
            throw new IOException("serial port [" + _portName + "] not opened");
        }
        String lineOut = AeroCmd.SEND_IRECORD.toWire(diskNum) + " " + imageLine;
        logger.info(lineOut);
        Zfunc.msleep(LINE_SLEEP_MS);
        // Example: the third line gives "(03/25)"; the count goes past 25 and is only reset by
        // open().
        return new CmdReply(String.format("IPS OK: EREC - (%02d/25) Success", ++_linesSent));
    }

    @Override
    public void acquire() {
        // No-op
    }

    @Override
    public void release() {
        // No-op
    }

    @Override
    public String toString() {
        return _portName;
    }
}
