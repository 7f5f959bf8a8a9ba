/*
 * STAND-IN for the commercial Serialio serial-port library (class Serialio.SerOutputStream), which
 * no package registry serves. Only the members that com.ellator.zmserial calls are here; the bytes
 * go to the port through jSerialComm (see SerialPortLocal).
 */
package Serialio;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream writing to a {@link SerialPortLocal}.
 */
public class SerOutputStream extends OutputStream {
    private final SerialPortLocal _port;

    public SerOutputStream(SerialPortLocal port) throws IOException {
        _port = port;
    }

    @Override
    public void write(int b) throws IOException {
        _port.write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] bytes, int off, int len) throws IOException {
        _port.write(bytes, off, len);
    }
}
