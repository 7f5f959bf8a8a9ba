package com.ellator.zmserial;

import com.google.common.base.CharMatcher;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.ellator.zmsa.Zfunc;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Formatter;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Wrapper for the serial port's output stream that allows us to show optional diagnostic info.
 *
 */
@ThreadSafe
public class SerialOutputStream extends OutputStream implements AutoCloseable {
  private static final SerialLog logger = new SerialLog();
  private final SerialHandlerIF _serialPort;
  private final BufferedOutputStream _writeBuf;
  private String _terminator = "\n";
  private int _timeoutSecs = DEFAULT_WRITE_TIMEOUT_SECS;
  /**
   * A single daemon worker runs writes one at a time and lets write(String) stop waiting after
   * _timeoutSecs.
   */
  private final ExecutorService _threadPool = Executors.newFixedThreadPool(1,
      new ThreadFactoryBuilder().setDaemon(true).setNameFormat("serial-output-stream-%d").build());
  private boolean _debug = false;

  // Constants
  public static final int DEFAULT_WRITE_TIMEOUT_SECS = 10;

  /**
   * Create an object for sending strings and (byte) char arrays to a serial port.
   * 
   * @param port - the serial port handler
   * @throws SerialConnectionException
   */
  public SerialOutputStream(@CheckForNull SerialHandlerIF port) throws SerialConnectionException {

    // Bail immediately if port is closed
    if ((port == null) || (!port.isOpen()))
      throw new SerialConnectionException("SerialOutputStream:: Can't continue with serial access");

    // Set port
    this._serialPort = port;
    // Byte writes stay buffered until write(String) or flush() flushes them.
    _writeBuf = new BufferedOutputStream(_serialPort.getOutputStream());
  }

  /*
   * ///////////////////////////////////////////////////////////////////////////////////////////
   * Write methods
   * ///////////////////////////////////////////////////////////////////////////////////////////
   */

  /* (non-Javadoc)
   * @see java.io.OutputStream#write(int)
   */
  @Override
  public void write(int outByte) throws IOException {
    _writeBuf.write(outByte);
  }

  /* (non-Javadoc)
   * @see java.io.OutputStream#write(byte[])
   */
  @Override
  public void write(@CheckForNull byte byteBuffer[]) throws IOException {
    _writeBuf.write(byteBuffer);
  }

  /* (non-Javadoc)
   * @see java.io.OutputStream#write(byte[], int, int)
   */
  @Override
  public void write(@CheckForNull byte byteBuffer[], int off, int len) throws IOException {
    _writeBuf.write(byteBuffer, off, len);
  }

  public boolean write(StringBuilder outStr) {
    // A null or empty builder returns false without writing.
    return (!Zfunc.isEmpty(outStr) ? write(outStr.toString()) : false);
  }

  public synchronized boolean write(String outStr) {
    if (Zfunc.isEmpty(outStr))
      return false;

    Future<Boolean> writeTask = _threadPool.submit(() -> {
      try {
        // Encoded with the platform default charset.
        byte[] bytes = outStr.getBytes();
        if (_debug && logger.isTrace()) {
          for (byte byteOut : bytes) {
            StringBuilder buf = new StringBuilder("SERIAL:: WRITE CHAR = ");
            try (Formatter formatter = new Formatter(buf)) {
              formatter.format("%03d", byteOut);
              buf.append(" -- ");
              buf.append(
                  (CharMatcher.whitespace().matches((char) byteOut) ? " " : Character.valueOf((char) byteOut)));
              logger.trace(buf.toString());
            }
          } // End of for loop for debug bytes
        } // End of If for debug enabled
        _writeBuf.write(bytes);
        // Each string is flushed at once, so it reaches the port before the task reports success.
        _writeBuf.flush();
      } catch (IOException e) {
        if (_debug) {
          logger.error(e);
        }
        // IO failures are logged only in debug mode; the caller just sees false.
        return Boolean.FALSE;
      }
      // No exception - operation was successful
      return Boolean.TRUE;
    });

    try {
      // On timeout the write task is not cancelled and may still finish, so false does not prove
      // that nothing was sent.
      return writeTask.get(_timeoutSecs, TimeUnit.SECONDS);
    } catch (InterruptedException exp) {
      logger.warn("SerialOutputStream:: InterruptedException");
      return false;
    } catch (ExecutionException exp) {
      logger.warn("SerialOutputStream:: ExecutionException");
      return false;
    } catch (TimeoutException exp) {
      logger.warn("SerialOutputStream:: write wait timed out");
      return false;
    }
  }

  /*
   * Add a newline (actually the terminator string we've been set up with) to the string to be
   * written.
   */
  public boolean writeLine(String outStr) {
    if (_debug && logger.isDebug()) {
      logger.debug("SERIAL WRITE STR = [{}]", outStr);
    }
    // A null terminator sends the string unchanged; a null string returns false.
    return (outStr != null ? write((_terminator == null) ? outStr : (outStr + _terminator)) : false);
  }

  /*
   * ///////////////////////////////////////////////////////////////////////////////////////////
   * Configuration methods
   * ///////////////////////////////////////////////////////////////////////////////////////////
   */

  /**
   * Set a single character to mark the end of the message sent to the serial port.
   * 
   * @param terminator
   */
  public void setTerminator(char terminator) {
    _terminator = String.valueOf(terminator);
  }

  /**
   * Set a sequence of characters that mark the end of the message sent to the serial port,
   * "\r\n" for example.
   * 
   * @param terminator
   */
  public void setTerminator(String terminator) {
    if (logger.isDebug()) {
      if (Zfunc.isEmpty(terminator)) {
        logger.debug("Setting serial output terminator to NULL or empty");
      } else {
        StringBuilder buf = new StringBuilder("SERIAL:: TERMINATOR CHAR = ");
        try (Formatter formatter = new Formatter(buf)) {
          formatter.format("%03d", (int) terminator.charAt(0));
          logger.debug(buf.toString());
        }
      }
    }
    _terminator = terminator;
  }

  /*
   * Set the timeout to use for writing messages to the serial port.
   */
  public void setTimeoutSeconds(int timeoutSecs) {
    _timeoutSecs = timeoutSecs;
  }

  /*
   * Get the timeout to use for writing messages to the serial port.
   */
  public int getTimeoutSeconds() {
    return _timeoutSecs;
  }

  /*
   * ///////////////////////////////////////////////////////////////////////////////////////////
   * Misc methods
   * ///////////////////////////////////////////////////////////////////////////////////////////
   */

  /* (non-Javadoc)
   * @see java.io.OutputStream#flush()
   */
  @Override
  public void flush() {
    try {
      _writeBuf.flush();
    } catch (IOException ignore) {
      // ignore
    }
  }

  @Override
  public void close() {
    try {
      _writeBuf.close();
    } catch (IOException ignore) {
      // ignore
    }
  }

  /**
   * Check connection.
   * 
   * @return
   */
  public boolean isValid() {
    return _serialPort.isOpen();
  }

  /**
   * Set the debug property.
   * 
   * @param debug
   */
  public void setDebug(boolean debug) {
    _debug = debug;
  }

}
