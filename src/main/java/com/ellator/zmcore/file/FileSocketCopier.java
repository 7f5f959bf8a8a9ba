package com.ellator.zmcore.file;

import com.ellator.zmsa.Zfunc;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A class that allows a file to be copied from one source to one destination across the network.
 * It does this by pulling the source file and pushing it to a socket and flushing at regular block-sized intervals.
 * Note, default autoFlush is true, so that small files will be copied timely instead of hanging in wait for large blocks.
 */
public class FileSocketCopier extends Thread {
    private static final FileSubLog logger = new FileSubLog();

    private final AtomicBoolean _isRunning = new AtomicBoolean(false);
    private final AtomicBoolean _autoFlush = new AtomicBoolean(true);
    private final AtomicBoolean _success = new AtomicBoolean(true);
    private final File _inFile;
    private final String _networkAddr;
    private final int _port;
    private Socket _socket = null;
    private int _bufferSize = DEFAULT_BUFFER_SIZE;
    private int _delay = 0;

    public static final int DEFAULT_BUFFER_SIZE = 65536;
    public static final int LARGE_BUFFER_SIZE = 1048576;
    public static final int EXTRA_LARGE_BUFFER_SIZE = 10485760;
    public static final int UNBUFFERED = 1;
    public static final int AUTO_SENSE_BUFFER_SIZE = -1;
    public static final int SENSING_WAIT_PERIOD = 5000;
    protected static final int MAX_SECS_TO_WAIT = 30;

    /**
     *
     * @param in file input to copy
     * @param networkAddr network address either IP or name format.
     * @param port for the destination socket.
     */
    public FileSocketCopier(String in, String networkAddr, int port) {
        this(new File(in), networkAddr, port);
    }

    /**
     *
     * @param inFile input to copy
     * @param networkAddr network address either IP or name format.
     * @param port the destination socket.
     */
    public FileSocketCopier(File inFile, String networkAddr, int port) {
        _inFile = inFile;
        _networkAddr = networkAddr;
        _port = port;
    }

    /** @return the copy delay in msec */
    public int getDelay() {
        return _delay;
    }

    /** @param delay copy delay to apply prior to copy. */
    public void setDelay(int delay) {
        _delay = delay;
    }

    public File getSourceFile() {
        return _inFile;
    }

    public Boolean isCopySuccess() {
        return _success.get();
    }

    private String getDstAddr() {
        return _networkAddr + ":" + _port;
    }

    /**
     * This is synchronized because both run() and the retry loop in copy reopen the socket and
     * replace the field.
     */
    private synchronized boolean openSocket() {
        try {
            if (_socket != null) {
                // Attempt to close the socket before creating a new one.
                _socket.close();
            }

            _socket = new Socket(_networkAddr, _port);
            // Under auto-sense this call can block for SENSING_WAIT_PERIOD (5 s) while it measures
            // file growth.
            _socket.setSendBufferSize(getBufferSize());
            return true;
        } catch (IOException e) {
            logger.warn("FileSocketCopier tried " + getDstAddr() + " -- " + e.getMessage());
        }
        return false;
    }

    /**
     * Start a thread to copy the file.
     */
    public void copy() {
        _isRunning.set(true);
        start();
    }

    public void terminateCopy() {
        _isRunning.set(false);
    }

    @Override
    public void run() {
        _isRunning.set(true);

        if (_delay > 0) {
            Zfunc.msleep(_delay);
        }
        int timeout = 0;
        // This waits up to MAX_SECS_TO_WAIT one-second steps for the source to appear, then
        // carries on either way.
        while (!_inFile.exists() && (timeout < MAX_SECS_TO_WAIT)) {
            Zfunc.sleep(1);
            timeout++;
        }

        // A failed open is not fatal; copy() sees the null stream and retries the connection.
        if (!openSocket()) {
            logger.warn("FileSocketCopier failed to create output socket: SRC=" + _inFile.getAbsolutePath() + " DST=" + getDstAddr());
        }
        logger.info("LiveFileCopierSocket starting: SRC=" + _inFile.getAbsolutePath() + " DST=" + getDstAddr());

        try (FileInputStream inputStream = new FileInputStream(_inFile)) {
            _success.set(copy(inputStream));
        } catch (FileNotFoundException ex) {
            _success.set(false);
            // A missing file is logged only while the copy has not been terminated.
            if (_isRunning.get()) {
                logger.error("FileSocketCopier could not copy file", ex);
            }
        } catch (IOException ex) {
            logger.error("FileSocketCopier could not copy file", ex);
        }
        _isRunning.set(false);
        logger.info("FileSocketCopier finished: SRC=" + _inFile.getAbsolutePath() + " DST=" + getDstAddr());
    }

    /** Allow large buffers to be used that will perform more optimally */
    public void setBufferSize(int bufferSize) {
        _bufferSize = bufferSize;
    }

    protected int getBufferSize() {
        if (_bufferSize == AUTO_SENSE_BUFFER_SIZE) {
            long startLength = _inFile.length();
            Zfunc.msleep(SENSING_WAIT_PERIOD);
            long stopLength = _inFile.length();

            long deltaLength = stopLength - startLength;
            // The growth rate is the change in bytes over 5 s. For example, 5 MB of growth over 5
            // s gives about 1 MB/s.
            long deltaBPS = (deltaLength / (SENSING_WAIT_PERIOD / 1000));
            if (deltaBPS < 1024) {
                logger.debug("FileSocketCopier setting buffer size to UNBUFFERED for " + _inFile.getAbsolutePath());
                return UNBUFFERED;
            }

            // This rounds the rate down to a power of two and halves it: 1,000,000 B/s gives
            // 524288 / 2 = 262144.
            int bufferSize = (int) (Long.highestOneBit(deltaBPS) / 2);
            logger.debug("FileSocketCopier setting buffer size to " + bufferSize + " for " + _inFile.getAbsolutePath());
            return bufferSize;
        }

        return _bufferSize;
    }

    public boolean waitForCopyResult() {
        // This polls every 500 ms and never times out, so it returns only after run() clears the
        // running flag.
        while (_isRunning.get()) {
            Zfunc.msleep(500);
        }
        return isCopySuccess();
    }

    public void setAutoFlush(boolean autoFlush) {
        _autoFlush.set(autoFlush);
    }

    protected boolean copy(FileInputStream inputStream) {
        // Under auto-sense this sizes the buffer with a second 5 s measurement, separate from the
        // one made for the socket.
        byte[] buffer = new byte[getBufferSize()];
        int size;
        int unsent = 0; // size of the block whose write failed; it is sent again on the next connection

        // The retry window is 4 hours from the last successful write; retries are capped at 11
        // attempts.
        long lastWrite = System.currentTimeMillis(), retryTimeout = 4 * 60 * 60 * 1000;
        int retryCount = 0;
        boolean copyComplete = false;

        OutputStream outputStream = null;
        try {
            // The first stream comes straight from the socket without buffering; reconnects wrap
            // the stream in a BufferedOutputStream.
            if (_socket != null) outputStream = _socket.getOutputStream();
        } catch (IOException ex) {
            logger.error("Could not open socket output stream", ex);
        }

        while (_isRunning.get() && System.currentTimeMillis() < lastWrite + retryTimeout && retryCount < 11) {
            try {
                // A reconnect is attempted after any error or when no stream exists yet. The
                // warning is logged on the first retry and on every tenth.
                if (retryCount > 0 || outputStream == null) {
                    if (retryCount == 1 || (retryCount % 10) == 0) {
                        logger.warn("FileSocketCopier attempting to recover from an error: SRC=" + _inFile.getAbsolutePath() + " DST=" + getDstAddr());
                    }

                    if (openSocket()) {
                        outputStream = new BufferedOutputStream(_socket.getOutputStream());
                        outputStream.write(buffer, 0, unsent);
                        unsent = 0;
                    } else {
                        outputStream = null; // the failed stream is not written to again
                        // Only a failed reconnect increases the retry count here; I/O errors
                        // increase it in the catch block.
                        sleepOnRetry(retryCount++);
                    }
                }

                if (outputStream != null) {
                    int blockcount = 0;
                    while (_isRunning.get()) {
                        size = inputStream.read(buffer);
                        // At end of file the copy is marked complete and running is cleared, which
                        // ends both loops.
                        if (size == -1) {
                            copyComplete = true;
                            _isRunning.set(false);
                            continue;
                        }

                        unsent = size;
                        if (logger.isTrace()) {
                            logger.trace("READ " + size + " + bytes from " + inputStream);
                            outputStream.write(buffer, 0, size);
                            logger.trace("WROTE " + size + " + bytes to " + getDstAddr());
                        } else {
                            outputStream.write(buffer, 0, size);
                        }
                        unsent = 0;

                        if (_autoFlush.get()) {
                            // flush every tenth block rather than after each one
                            if (++blockcount % 10 == 0) outputStream.flush();
                        }
                        lastWrite = System.currentTimeMillis();
                    }
                }
            } catch (IOException ex) {
                // After terminateCopy, an I/O error ends the loop quietly without a retry sleep.
                if (_isRunning.get()) {
                    logger.error("FileSocketCopier error copying file " + ex);
                    sleepOnRetry(retryCount++);
                }
            }
        }

        // Wrap-up and closing resources
        try {
            // The input stream is closed here even though the caller's try-with-resources also
            // closes it; closing twice does no harm.
            inputStream.close();
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
        } catch (IOException ex) {
            logger.error("Cannot close file", ex);
        }

        try {
            if (_socket != null) _socket.close();
        } catch (IOException ignored) {
        }

        // Success means only that end of file was reached; it says nothing about whether the final
        // flush or close worked.
        return copyComplete;
    }

    private static void sleepOnRetry(int retryCount) {
        // The back-off grows by 10 s per retry and is capped at 5 minutes, so retry 3 sleeps 30 s
        // and retry 40 sleeps 300 s.
        long sleepTime = Math.min(5 * 1000 * 60, retryCount * 10 * 1000);
        Zfunc.msleep(sleepTime);
    }

    @Override
    public String toString() {
        return "FileSocketCopier:: src=[" + getSourceFile() + "], output=[" + getDstAddr() + "]";
    }
}
