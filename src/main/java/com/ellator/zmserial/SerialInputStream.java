package com.ellator.zmserial;

import com.google.common.base.CharMatcher;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Formatter;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Buffered wrapper for the serial port's input stream. Strings representing the read values can
 * be extracted directly from the stream; the string read operations do not throw IOExceptions.
 * 
 */
@ThreadSafe
public class SerialInputStream extends InputStream implements AutoCloseable {
  /**
   * All instances share this logger, which writes under the "serial" package name set in
   * SerialLog.
   */
  private static final SerialLog logger = new SerialLog();
  private final SerialHandlerIF _serialPort;
  private final BufferedInputStream _readbuf;
  private int _bufSize = DEFAULT_BUFFER_SIZE;
  private char[] _lineTerminator = NL;
  private int _timeoutSecs = DEFAULT_READLINE_TIMEOUT_SECS;
  /**
   * One daemon worker runs readLine tasks, so a read that never ends cannot keep the JVM alive; a
   * later readLine queues behind a stuck one.
   */
  private final ExecutorService _threadPool = Executors.newFixedThreadPool(1,
      new ThreadFactoryBuilder().setDaemon(true).setNameFormat("serial-input-stream-%d").build());
  private boolean _debug = false;

  // Constants
  public static final int DEFAULT_BUFFER_SIZE = 80;
  public static final int DEFAULT_READLINE_TIMEOUT_SECS = 10;
  public static final char LF = '\n';
  public static final char CR = '\r';

  /**
   * Create a SerialInputStream.
   * 
   * @param port - should be decoration of SerialPort providing IO streams
   * @throws SerialConnectionException
   */
  public SerialInputStream(SerialHandlerIF port) throws SerialConnectionException {
    // A null or closed port is rejected here, so the rest of the class can assume _serialPort is
    // non-null.
    if ((port == null) || (!port.isOpen())) {
      throw new SerialConnectionException("SerialInputStream:: Can't continue with serial access");
    }

    // Set port
    this._serialPort = port;
    // Every read, skip and mark below goes through this one buffer; reading the raw port stream
    // directly would skip bytes already buffered here.
    _readbuf = new BufferedInputStream(_serialPort.getInputStream());
  }

  /*
   * ///////////////////////////////////////////////////////////////////////////////////////////
   * Configuration methods
   * ///////////////////////////////////////////////////////////////////////////////////////////
   */

  /**
   * Set a single character to mark the end of the message received from the serial port.
   * 
   * @param terminator
   */
  public synchronized void setTerminator(char terminator) {
    // A bare LF is widened to CR LF, matching what calcTerminator does for the String form.
    if (LF == terminator) {
      _lineTerminator = NL;
    } else {
      _lineTerminator = new char[1];
      _lineTerminator[0] = terminator;
    }
  }

  /**
   * Set a sequence of characters that mark the end of the message received from the serial port.
   * 
   * @param terminator
   */
  public synchronized void setTerminator(char[] terminator) {
    // The array is copied so later changes to the caller's array do not change the terminator; a
    // null array throws NullPointerException.
    _lineTerminator = Arrays.copyOf(terminator, terminator.length);
  }

  /**
   * Set a sequence of characters that mark the end of the message received from the serial port.
   * 
   * @param terminator
   */
  public synchronized void setTerminator(String terminator) {
    _lineTerminator = calcTerminator(terminator);
  }

  /**
   * Expands every LF to CR LF; for example "\n" gives {CR, LF} and "OK\n" gives {'O','K',CR,LF}.
   * An empty string gives an empty array, which readLine(char[]) answers with null.
   */
  private static char[] calcTerminator(String terminator) {
    StringBuilder buf = new StringBuilder();
    for (char terms : terminator.toCharArray()) {
      if (terms == LF) {
        // Always assume a LF is really a CRLF
        buf.append(CR).append(LF);
      } else {
        buf.append(terms);
      }
    }
    return buf.toString().toCharArray();
  }

  /**
   * Obtain the current sequence of characters that mark the end of the message received from the
   * serial port.
   * 
   */
  public synchronized char[] getTerminator() {
    // A copy is returned so callers cannot change the live terminator.
    return Arrays.copyOf(_lineTerminator, _lineTerminator.length);
  }

  /**
   * Set the thread timeout for the method readLine() in seconds. Default is 10 secs.
   * 
   * @param timeoutSecs
   */
  public synchronized void setTimeoutSeconds(int timeoutSecs) {
    _timeoutSecs = timeoutSecs;
  }

  /**
   * Obtain the thread timeout for the method readLine() in seconds. Default is 10 secs.
   * 
   */
  public synchronized int getTimeoutSeconds() {
    return _timeoutSecs;
  }

  /**
   * Sets the size of the buffer when reading strings from the stream. Default is
   * DEFAULT_BUFFER_SIZE characters.
   * 
   * @param bufSize
   */
  public void setBufferSize(int bufSize) {
    // Only the starting capacity of readLine's builder; a longer line still grows the builder and
    // is never cut off.
    _bufSize = bufSize;
  }

  /**
   * Obtains the size of the buffer when reading strings from the stream.
   * 
   */
  public int getBufferSize() {
    return _bufSize;
  }

  /*
   * ///////////////////////////////////////////////////////////////////////////////////////////
   * Read methods
   * ///////////////////////////////////////////////////////////////////////////////////////////
   */

  /* (non-Javadoc)
   * @see java.io.InputStream#read()
   */
  @Override
  public int read() throws IOException {
    return _readbuf.read();
  }

  /* (non-Javadoc)
   * @see java.io.InputStream#read(byte[])
   */
  @Override
  public int read(@CheckForNull byte[] inByte) throws IOException {
    return _readbuf.read(inByte);
  }

  /* (non-Javadoc)
   * @see java.io.InputStream#read(byte[], int, int)
   */
  @Override
  public int read(@CheckForNull byte byteBuffer[], int off, int len) throws IOException {
    return _readbuf.read(byteBuffer, off, len);
  }

  /* (non-Javadoc)
   * @see java.io.InputStream#skip(long)
   */
  @Override
  public long skip(long skipCount) throws IOException {
    return _readbuf.skip(skipCount);
  }

  /* (non-Javadoc)
   * @see java.io.InputStream#available()
   */
  @Override
  public int available() throws IOException {
    return _readbuf.available();
  }

  /* (non-Javadoc)
   * @see java.io.InputStream#mark(int)
   */
  @Override
  public synchronized void mark(int readlimit) {
    _readbuf.mark(readlimit);
  }

  /* (non-Javadoc)
   * @see java.io.InputStream#reset()
   */
  @Override
  public synchronized void reset() throws IOException {
    _readbuf.reset();
  }

  /* (non-Javadoc)
   * @see java.io.InputStream#markSupported()
   */
  @Override
  public boolean markSupported() {
    return _readbuf.markSupported();
  }

  /**
   * Removes unwanted characters from the read string. Default implementation accepts
   * everything. Override this method in a derived class to filter out characters that appear in
   * the stream.
   * 
   * @param chr
   * @return
   */
  protected boolean acceptChar(int chr) {
    // Called once per byte for readAll and for readLine bytes that are not part of a terminator
    // match.
    return true;
  }

  /**
   * Read all available data. This may not be particularly useful with serial ports.
   * 
   * @return
   */
  @Nonnull
  public synchronized String readAll() {
    StringBuilder recBuf;
    int avail;
    int chr;

    try {
      // The count is taken once up front; bytes arriving during the loop are left for the next
      // read.
      avail = available();
    } catch (IOException e) {
      logger.error(e);
      return "";
    }
    recBuf = new StringBuilder(avail);

    for (int i = 0; i < avail; i++) {
      try {
        chr = read();
      } catch (IOException e) {
        // A read failure ends the loop early and returns whatever was collected so far.
        break;
      }
      if (_debug && logger.isTrace()) {
        StringBuilder buf = new StringBuilder("SERIAL:: READ CHAR = ");
        buf.append(chr);
        buf.append(" -- ");
        // Whitespace prints as a space so the trace line stays on one line.
        buf.append((CharMatcher.whitespace().matches((char) chr) ? ' ' : (char) chr));
        logger.trace(buf.toString());
      }

      if (acceptChar(chr)) {
        // Each byte is cast straight to a char with no charset decoding, so multi-byte text comes
        // out as separate chars.
        recBuf.append((char) chr);
      }
    }
    return recBuf.toString();
  }

  /**
   * Use the class' default terminator string to read a line of data from the serial port.
   * 
   * @return
   */
  @CheckForNull
  public synchronized String readLine() {
    // The terminator field is read under the same lock its setters take.
    return readLine(_lineTerminator);
  }

  /**
   * Read a line of data from the serial port, using the passed terminator string as the
   * "end-of-line" for the read.
   * 
   * @param terminator
   * @return
   */
  @CheckForNull
  public synchronized String readLine(String terminator) {
    return readLine(calcTerminator(terminator));
  }

  /**
   * Read a line of data from the serial port, using the passed terminator string as the
   * "end-of-line" for the read.
   * 
   * @param terminator
   * @return
   */
  @CheckForNull
  public synchronized String readLine(final char[] terminator) {
    // A null or empty terminator returns null at once, so no task is queued.
    if ((terminator == null) || (terminator.length == 0)) {
      return null;
    }

    // The read runs on the worker thread so the wait below can time out; the lambda captures
    // terminator and reads the stream itself, not under this object's lock.
    Future<String> readTask = _threadPool.submit(() -> {
      if (logger.isTrace())
        logger.trace("Starting readLine thread");
      int termCount = terminator.length;
      int chr;
      int curTermCount = 0;
      int curTermChar = terminator[curTermCount];
      StringBuilder strBuf = new StringBuilder(getBufferSize());
      try {
        // A -1 from the stream ends the loop and returns the text gathered so far, with no
        // terminator needed; so does the cancel of a timed-out wait, at the next byte.
        while (!Thread.currentThread().isInterrupted() && (chr = read()) != -1) {
          if (_debug && logger.isTrace()) {
            StringBuilder buf = new StringBuilder("SERIAL:: READ CHAR = ");
            try (Formatter formatter = new Formatter(buf)) {
              formatter.format("%03x", chr);
              buf.append(" -- ");
              buf.append((CharMatcher.whitespace().matches((char) chr) ? " " : Character.valueOf((char) chr)));
              logger.trace(buf.toString());
            }
          }

          // A byte that continues the partial match advances it; bytes in a partial match are not
          // added to the text.
          if (chr == curTermChar) {
            if (++curTermCount >= termCount) {
              if (logger.isTrace())
                logger.trace("Finished readLine - got complete terminator");
              break;
            }
            curTermChar = terminator[curTermCount];
          } else {
            // On a mismatch the match restarts. The mismatching byte may itself open a new match,
            // so it is tried against terminator[0] before being kept. Bytes from an abandoned
            // partial match are dropped. For example, with CR LF, the input "A\rB\r\n" gives "AB".
            curTermCount = 0;
            curTermChar = terminator[0];
            if (chr == curTermChar) {
              if (++curTermCount >= termCount)
                break;
              curTermChar = terminator[curTermCount];
            } else if (acceptChar(chr)) {
              strBuf.append((char) chr);
            }
          }
        }
      } catch (IOException e) {
        logger.error(e);
        // Read errors are logged here and returned as null, not as an exception.
        return null;
      }

      return strBuf.toString();
    });

    try {
      // On timeout the task is cancelled, so it stops reading and leaves later bytes to the next
      // call.
      return readTask.get(getTimeoutSeconds(), TimeUnit.SECONDS);
    } catch (InterruptedException exp) {
      logger.warn("SerialInputStream:: InterruptedException");
      return null;
    } catch (ExecutionException exp) {
      logger.warn("SerialInputStream:: ExecutionException");
      return null;
    } catch (TimeoutException exp) {
      logger.warn("SerialInputStream:: read wait timed out");
      readTask.cancel(true);
      return null;
    }
  }

  public long drain() {
    try {
      int available = _readbuf.available();
      if (available <= 0) {
        return 0;
      }
      // Only discards what the buffer reports as ready now; returns the number of bytes skipped,
      // or 0 on error.
      return _readbuf.skip(available);
    } catch (IOException e) {
      return 0;
    }
  }

  /*
   * ///////////////////////////////////////////////////////////////////////////////////////////
   * Misc methods
   * ///////////////////////////////////////////////////////////////////////////////////////////
   */

  @Override
  public void close() {
    // shutdownNow interrupts the worker, but a read that is blocked on the port may not notice the
    // interrupt; closing the buffer below is what ends the stream.
    _threadPool.shutdownNow();
    try {
      _readbuf.close();
    } catch (IOException ignore) {
      // ignore
    }
  }

  /**
   * Set the debug property.
   * 
   * @param debug
   */
  public void setDebug(boolean debug) {
    _debug = debug;
  }

  /**
   * Check connection.
   * 
   * @return
   */
  public boolean isValid() {
    return _serialPort.isOpen();
  }

  // CONSTANTS
  public static final char[] NL = {'\r', '\n'};

}
