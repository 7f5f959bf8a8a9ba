/*
 * STAND-IN for the commercial Serialio serial-port library (class Serialio.SerialPortLocal), which
 * no package registry serves. Only the members that com.ellator.zmserial calls are here; it hands
 * the port work on to jSerialComm.
 */
package Serialio;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import java.io.IOException;
import java.util.Arrays;

/**
 * An open serial port, configured from a {@link SerialConfig}.
 */
public class SerialPortLocal {
    private final SerialConfig _config;
    private final SerialPort _port;
    private int _timeoutRx;
    private int _timeoutTx;

    /**
     * Opens the named port with the given settings.
     */
    public SerialPortLocal(SerialConfig config) throws IOException {
        _config = config;
        try {
            _port = SerialPort.getCommPort(config.portName);
        } catch (SerialPortInvalidPortException e) {
            throw new IOException("Cannot open serial port " + config.portName, e);
        }
        configure();
        if (!_port.openPort()) {
            throw new IOException("Cannot open serial port " + config.portName);
        }
    }

    /** The system names of the serial ports present. */
    public static String[] getPortList() {
        return Arrays.stream(SerialPort.getCommPorts()).map(SerialPort::getSystemPortPath).toArray(String[]::new);
    }

    public void setTimeoutRx(int millis) throws IOException {
        _timeoutRx = millis;
        applyTimeouts();
    }

    public void setTimeoutTx(int millis) throws IOException {
        _timeoutTx = millis;
        applyTimeouts();
    }

    /** Drops what is waiting in the receive buffer. */
    public void reset() throws IOException {
        int count = _port.bytesAvailable();
        if (count > 0) {
            _port.readBytes(new byte[count], count);
        }
    }

    /** Applies the settings of the {@link SerialConfig} to the port. */
    public void configure() throws IOException {
        int stopBits = _config.stopBits == 1 ? SerialPort.TWO_STOP_BITS : SerialPort.ONE_STOP_BIT;
        int flow = switch (_config.handshake) {
            case 1 -> SerialPort.FLOW_CONTROL_XONXOFF_IN_ENABLED | SerialPort.FLOW_CONTROL_XONXOFF_OUT_ENABLED;
            case 2 -> SerialPort.FLOW_CONTROL_RTS_ENABLED | SerialPort.FLOW_CONTROL_CTS_ENABLED;
            default -> SerialPort.FLOW_CONTROL_DISABLED;
        };
        if (!_port.setComPortParameters(SerialConfig.BIT_RATES[_config.bitRate], _config.dataBits + 5, stopBits, _config.parity)
                | !_port.setFlowControl(flow)) {
            throw new IOException("Cannot configure serial port " + _config.portName);
        }
    }

    public void close() throws IOException {
        _port.closePort();
    }

    public boolean isOpen() {
        return _port.isOpen();
    }

    /**
     * Reads one byte, waiting at most the receive timeout (0 = no limit).
     *
     * @return the byte (0..255), or -1 when none came in time.
     */
    public int getByte() throws IOException {
        byte[] one = new byte[1];
        int count = _port.readBytes(one, 1);
        if (count < 0) {
            throw new IOException("Read failed on serial port " + _config.portName);
        }
        return count == 0 ? -1 : one[0] & 0xFF;
    }

    /** The number of bytes waiting to be read. */
    public int rxReadyCount() throws IOException {
        return Math.max(0, _port.bytesAvailable());
    }

    void write(byte[] bytes, int off, int len) throws IOException {
        if (_port.writeBytes(bytes, len, off) != len) {
            throw new IOException("Write failed on serial port " + _config.portName);
        }
    }

    private void applyTimeouts() {
        _port.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, _timeoutRx, _timeoutTx);
    }
}
