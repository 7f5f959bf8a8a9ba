package com.teldator.tranzstor.eink.comms;

import com.fazecast.jSerialComm.SerialPort;
import com.google.common.base.CharMatcher;
import com.ellator.zmsa.Zfunc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Formatter;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Line-oriented wrapper around a jSerialComm serial port.
 *
 */
public class TranzStorSerialPort implements AutoCloseable
{
    private static final CommsLog logger = new CommsLog();

    private final String _portName;
    private SerialPort _serialPort;
    private InputStream input;
    private OutputStream output;
    private final boolean _isDebug = false;
    
    /**
     * Millisecond delay between polls for input
     */
    private static final int READ_DELAY = 100;

    /**
     * Polls without input (3 s) after which readLine gives up with what it has, so a port with
     * no TranzStor firmware behind it cannot block the caller forever.
     */
    private static final int MAX_SILENT_POLLS = 30;
    
    /**
     * @param portName COM (Windows) or /dev/ttyACM (ubuntu)
     */
    public TranzStorSerialPort(@Nonnull String portName)
    {
        _portName = portName;
    }

    public boolean openPort() throws IOException {
        if (_serialPort != null) {
            // Any earlier port is closed first so its streams are not leaked.
            close();
        }
        _serialPort = SerialPort.getCommPort(_portName);
        // Closing before setup makes sure the settings apply to a freshly opened port.
        _serialPort.closePort();
        // 115200 baud, 8 data bits, 1 stop bit, no parity.
        _serialPort.setComPortParameters(115200, 8, SerialPort.ONE_STOP_BIT, SerialPort.NO_PARITY);
        // Blocking reads time out after 200 ms and writes after 600 ms.
        _serialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING |
                                       SerialPort.TIMEOUT_WRITE_BLOCKING, 200, 600);
        _serialPort.setFlowControl(SerialPort.FLOW_CONTROL_DISABLED);
        if (_serialPort.openPort()) {
            output = _serialPort.getOutputStream();
            input = _serialPort.getInputStream();
            return true;
        }
        logger.debug("Cannot open serial port {}", _portName);
        return false;
    }
    
    @Override
    public void close() throws IOException {
        logger.debug("Close called on serial port {}", _portName);
        if (_serialPort != null) {
            logger.debug("Closing serial port {}", _portName);
            try
            {
                if (output != null) {
                    output.flush();
                    output.close();
                    output = null;
                }
                if (input != null) {
                    input.close();
                    input = null;
                }
            }
            catch (IOException e) {
                logger.warn("When flushing output before closing serial port", e);
            }
            _serialPort.closePort();
            logger.trace("{} closed", _portName);
            _serialPort = null;
        }
    }
    
    /** Blocking call to read the line and log it
     * 
     * @return One line, without the trailing CRLF
     * @throws IOException if the stream couldn't be read
     */
    public String readLine() throws IOException
    {
        StringBuilder line = new StringBuilder();
        int length = 0;
        int silentPolls = 0;
        while (true) {
            // Polls every READ_DELAY ms while nothing is waiting, at most MAX_SILENT_POLLS times.
            if (input.available() > 0) {
                int chr = input.read();
                if (chr >= 0) {
                    line.append((char) chr);
                    // Only CRLF ends a line; a lone \n stays in the text.
                    boolean eol = ++length > 1 &&
                                  line.charAt(length-2) == '\r' && 
                                  line.charAt(length-1) == '\n';
                    if (eol) {
                        // Example: "OK\r\n" is cut back to "OK".
                        line.setLength(length-2);
                    } else {
                        continue;
                    }
                }
                // Reached on CRLF or when read() returns -1, which gives the partial line.
                logger.trace("< ({})", line);
                break;
            }
            if (++silentPolls > MAX_SILENT_POLLS) {
                logger.debug("No reply line from serial port {}", _portName);
                break;
            }
            Zfunc.msleep(READ_DELAY);
        }
        return line.toString();
    }

    /**
     * Low-level blocking reading of specified number of bytes.
     * @param buffer byte array to read into
     * @return Number of bytes read
     * @throws IOException if the stream couldn't be read
     */
    public int readBytes(@Nonnull byte[] buffer) throws IOException {
        Objects.requireNonNull(buffer);
        final int max = buffer.length;
        int offset = 0;
        while (true) {
            if (offset >= max) {
                break;
            }
            // Once some bytes are in, later reads are done without polling and wait on the port's
            // read timeout.
            if (input.available() > 0 || offset > 0) {
                int size = input.read(buffer, offset, max - offset);
                if (size < 0) {  // End of stream reached?
                    break;
                }
                offset += size;
            } else {
                // Returns fewer than buffer.length bytes only at end of stream.
                Zfunc.msleep(READ_DELAY);
            }
        }
        logger.trace("< {} byte(s)", offset);
        return offset;
    }

    /** Obtuse WAY to print out each char as it's read or sent
     * @param chr Char to debug
     */
    private void debugSent(byte chr) {
        final StringBuilder buf = new StringBuilder("SERIAL:: SEND CHAR = ");
        try (Formatter formatter = new Formatter(buf)) {
            formatter.format("%03x", chr);
            buf.append(" -- ");
            buf.append(CharMatcher.whitespace().matches((char)chr) ? " " : (char)chr);
            logger.trace(buf.toString());
        }
    }

    /**
     * Writes the line followed by a newline and flushes; nothing is sent for an empty line.
     * @param line the command(s) to send thru the serial port
     */
    public void writeLine(@Nonnull String line) throws IOException
    {
        // A null or empty line sends nothing, not even the newline, so no reply follows.
        if (Zfunc.isEmpty(line)) {
            return;
        }
        // Uses the platform default charset.
        byte[] outBytes = line.getBytes();
        output.write(outBytes, 0, outBytes.length);
        output.write('\n');
        output.flush();
        logger.trace("> ({})", line);
    }

    /**
     * Writes the line as is, without a newline, and flushes; nothing is sent for an empty line.
     * @param line the command(s) to send thru the serial port
     */
    public void write(@Nonnull String line) throws IOException
    {
        if (Zfunc.isEmpty(line)) {
            return;
        }
        byte[] outBytes = line.getBytes();
        output.write(outBytes, 0, outBytes.length);
        output.flush();
        logger.trace("> ({})", line);
    }
    
    public long drain()
    {
        try
        {
            int available = input.available();
            if (available <= 0) {
                return 0L;
            }
            // Only drops what has arrived so far; bytes still in transit stay for the next read.
            return input.skip(available);
        }
        catch (IOException e) {
            return 0L;
        }
    }
   
    public String getPortName()
    {
        return _portName;
    }    
    
    @Override
    public String toString()
    {
        return getPortName();
    }
}
