package com.ellator.zmserial;

import Serialio.SerialPortLocal;

import java.io.IOException;
import java.io.InputStream;

/**
 * Streaming input by polling the serial port
 * 
 */
public class ZInputStreamSIO extends InputStream {
  private final SerialPortLocal _sPort;

  /**
   * Constructor
   * 
   * @param sPort - the serial port
   */
  public ZInputStreamSIO(SerialPortLocal sPort) {
    super();
    _sPort = sPort;
  }

  /* (non-Javadoc)
   * @see java.io.InputStream#read()
   */
  @Override
  public int read() throws IOException {
    // Each call goes to the port for a single byte; SerialInputStream wraps this in a buffer.
    return _sPort.getByte();
  }

  /* (non-Javadoc)
   * @see java.io.InputStream#available()
   */
  @Override
  public int available() throws IOException {
    // Reports the bytes waiting at the port, which SerialInputStream.readAll and drain depend on.
    return _sPort.rxReadyCount();
  }
}
