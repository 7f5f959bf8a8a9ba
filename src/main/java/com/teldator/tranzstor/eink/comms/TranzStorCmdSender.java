package com.teldator.tranzstor.eink.comms;

import com.google.common.base.CharMatcher;

import java.io.IOException;
import java.util.Formatter;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

/**
 * Sends commands and image lines over a serial port and reads back the replies.
 *
 */
public class TranzStorCmdSender implements TranzStorCmdSenderIF
{
    private static final CommsLog logger = new CommsLog();

    private TranzStorSerialPort _serialPortSender;

    private final AtomicBoolean _isOpen = new AtomicBoolean(false);

    /**
     * Obtuse WAY to print out each char as it's read or sent (but prints CRLF also!)
     */
    private static final boolean IS_DEBUG = false;

    /**
     * Only allow one at a time to use the port.
     */
    private final Semaphore _binarySemaphore = new Semaphore(1);

    public TranzStorCmdSender(final String portName)
    {
        _serialPortSender = new TranzStorSerialPort(portName);
    }

    /**
     * Blocks until the port may be used; returns silently if interrupted.
     */
    @Override
    public void acquire() {
        try {
            // On interrupt the permit is not taken, yet the caller carries on as if it were, and
            // the interrupt flag is cleared.
            _binarySemaphore.acquire();
        }
        catch (InterruptedException ignored) { }
    }

    /**
     * Lets the next user have the port.
     */
    @Override
    public void release() {
        _binarySemaphore.release();
    }

    @Override
    public void open() throws IOException {
        if (!_isOpen.get()) {
            boolean openPort = _serialPortSender.openPort();
            if (!openPort) {
                logger.debug("TranzStorCmdSender: _serialPortSender.openPort() returned false");
            }
            _isOpen.set(openPort);
        } else  {  // called when already open - doing nothing
            logger.debug("COM PORT {} open was called when already open", _serialPortSender.getPortName());
        }
        if (_isOpen.get()) {
            // Runs after every successful open, including when already open, to turn the device
            // prompt off; the drain then discards any echo left behind.
            sendCmd(new TranzCmdMsg(DockCmd.PROMPT, "0"));
            _serialPortSender.drain();
        } else {
            throw new IOException("Could not open selected serial port " + _serialPortSender.getPortName());
        }
    }

    @Override
    public void reopen() throws IOException {
        logger.trace("TranzStorSender: Reopening");
        try {
            logger.debug("TranzStorSender: Closing actual serialport {}", _serialPortSender.getPortName());
            _serialPortSender.close();
            logger.trace("TranzStorSender {} closed", _serialPortSender.getPortName());
        }
        catch (IOException e) {
            logger.error(e);
        }
        _isOpen.set(false);
        // The flag is cleared first so open() really reopens instead of logging "already open".
        open();
    }

    @Override
    public boolean isOpen() {
        return _isOpen.get();
    }

    private boolean isClosed() {
        return !isOpen();
    }

    @Override
    public void close() {
        logger.trace("TranzStorSender: Closing");
        try {
            if (_serialPortSender != null) {
                logger.trace("TranzStorSender turning Prompt back on");
                try {
                    // Prompt is turned back on before closing so the device is left as found; this
                    // fails quietly if the port is already closed.
                    sendCmd(new TranzCmdMsg(DockCmd.PROMPT, "1"));
                }
                catch (IOException ignored) {
                    // Thrown when the port is already closed
                }
                logger.debug("TranzStorSender: Closing actual serial port {}", _serialPortSender.getPortName());
                _serialPortSender.close();
                logger.trace("TranzStorSender {} closed", _serialPortSender.getPortName());
            }
        }
        catch (IOException e) {
            logger.error(e);
        }
        _isOpen.set(false);
        // Once closed this sender cannot be opened again; open() would then fail on the null port.
        _serialPortSender = null;
    }

    /** Obtuse WAY to print out each char as it's read or sent
     * @param chr Byte to debug
     */
    private void debugReceived(byte chr)
    {
        final StringBuilder buf = new StringBuilder("SERIAL:: READ CHAR = ");
        try (Formatter formatter = new Formatter(buf)) {
            formatter.format("%03x", chr);
            buf.append(" -- ");
            buf.append(CharMatcher.whitespace().matches((char)chr) ? " " : (char)chr);
            logger.trace(buf.toString());
        }
    }

    private String chomp(String receivedReply) {
        if (receivedReply == null) {
            return "";
        }
        return chomp(receivedReply.getBytes());
    }

    /**
     * Potentially there can be \0 chars prepending and a \0 at the end.
     * java.lang.Character check(s) all whitespace like \t but not \0.
     *
     * @return Handle cases where the returned line begins/ends with \0 chars and strip out
     *         the \n or \r\n.
     * @param receivedBytes raw input from serial port
     */
    private String chomp(byte[] receivedBytes) {
        if (receivedBytes == null || receivedBytes.length == 0) {
            return "";
        }
        int firstIdx = 0;
        int lastIdx = receivedBytes.length - 1;
        // Stops before the last byte, so at least one byte is always left for the end checks.
        for (int counter = 0;counter < lastIdx; counter++) {
            if (receivedBytes[counter] == 0 ||
                receivedBytes[counter] == '\r' ||
                receivedBytes[counter] == '\n') {
                firstIdx++;
            } else {
                break;
            }
        }

        byte last = receivedBytes[lastIdx];
        // Only one trailing \0 is dropped.
        if (last == 0 && lastIdx > 0) {
            lastIdx--;
            last = receivedBytes[lastIdx];
        }
        if (last == '\n') {
            // Example: "OK\r\n" ends with lastIdx on the \r, giving "OK".
            if (lastIdx > firstIdx && receivedBytes[lastIdx - 1] == '\r') {
                lastIdx--;
            }
        } else if (last != '\r') {
            // lastIdx becomes an exclusive end; for a final \r or \n it already points at the
            // excluded byte.
            lastIdx++;  // Don't throw away this char, it's not a \n at least
        }
        // A reply of only line ends and \0 chars, e.g. "\n" or "\r\n", gives "".
        return new String(receivedBytes, firstIdx, Math.max(0, lastIdx - firstIdx));
    }

    /**
     * A blocking receipt of whatever's been read in.
     *
     * @return The reply line, stripped of line endings and \0 chars.
     * @param  wireCmd String representation of cmd (for debugging)
     */
    private CmdReply handleZm3Readline(String wireCmd) throws IOException
    {
        return new CmdReply(chomp(_serialPortSender.readLine()));
    }

    /**
     * Not very flexible, needs synchronized but works fine in this test context
     * @param wireCmd Probably String of Enum to send to serial port
     * @return The reply read back from the serial port
     * @throws IOException if the serial port is not open
     */
    private CmdReply sendCmd(String wireCmd) throws IOException {
        if (isClosed()) {
            throw new IOException("serial port [" + _serialPortSender + "] not open");
        }
        _serialPortSender.writeLine(wireCmd);
        // Every command blocks until one reply line arrives, or readLine gives up on a silent port.
        return handleZm3Readline(wireCmd);
    }

    @Override
    public CmdReply sendCmd(TranzCmdMsg cmdMsg) throws IOException {
        return sendCmd(cmdMsg.toWire());
    }

    @Override
    public CmdReply sendCmd(CmdParamIF cmd) throws IOException {
        return sendCmd(cmd.toWire());
    }

    @Override
    public CmdReply sendCmd(AeroCmdParamIF cmd, int diskNum) throws IOException {
        return sendCmd(cmd.toWire(diskNum));
    }

    /**
     * Sends one line of image data, prefixed by the image record command.
     *
     * @param imageLine ALREADY COMPUTED CSV ready to go out the door - no
     *                  checking at all, even for eol - just adds imgcmd DISKNUM #.
     * @param diskNum Device the image line is meant for.
     * @return The reply read back from the serial port
     */
    @Override
    public CmdReply sendNextImageLine(@Nonnull String imageLine, int diskNum) throws IOException {
        if (isClosed()) {
            throw new IOException("serial port [" + _serialPortSender + "] not open");
        }
        String lineOut = AeroCmd.SEND_IRECORD.toWire(diskNum) + " " + imageLine;
        // Unlike sendCmd no newline is added, so imageLine must carry its own line end.
        _serialPortSender.write(lineOut);
        return handleZm3Readline(lineOut);
    }

    @Override
    public String toString() {
        return _serialPortSender == null ? "Port closed" : _serialPortSender.toString();
    }
}
