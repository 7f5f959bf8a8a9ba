package com.ellator.zmcore.file;

import com.ellator.zmsa.Zfunc;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Streams a live file to a TCP socket on its own thread, reconnecting and resuming after errors.
 */
public class LiveFileCopierSocket extends Thread implements LiveFileCopierIF 
{
    private static final FileSubLog logger = new FileSubLog();

    private final AtomicBoolean _isRunning = new AtomicBoolean(false);
    private final File _inFile;
    private final String _networkAddr;
    private final int _port;
    /**
     * Only touched through the synchronized openSocket(), and by copy() on the copy thread.
     */
    private Socket _socket = null;
    private volatile Runnable _runnable;
    private volatile LiveFileInputStream _lis = null;
    private final AtomicBoolean _seek2EOF = new AtomicBoolean(false);
    private final AtomicBoolean _remove = new AtomicBoolean(false);
    /**
     * Starts true, unlike the file copier, and is overwritten by run() with the outcome of copy(),
     * or with false when the source file is missing.
     */
    private final AtomicBoolean _success = new AtomicBoolean(true);
    private final AtomicBoolean _autoFlush = new AtomicBoolean(true);
    private int _bufferSize = DEFAULT_BUFFER_SIZE;
    private int _delay = 0;
    
    public static final int DEFAULT_BUFFER_SIZE = 65536;
    public static final int LARGE_BUFFER_SIZE = DEFAULT_BUFFER_SIZE*16;
    public static final int EXTRA_LARGE_BUFFER_SIZE = LARGE_BUFFER_SIZE*10;
    public static final int UNBUFFERED = 1;
    public static final int AUTO_SENSE_BUFFER_SIZE=-1;
    public static final int SENSING_WAIT_PERIOD=5000; // ms
    protected static final int MAX_SECS_TO_WAIT=30; // seconds, to wait for file existence
    protected static final boolean DO_REMOVE_BY_DEFAULT = true;
    
    public LiveFileCopierSocket(String in, String networkAddr, int port)
    {
        this(new File(in),networkAddr,port);
    }
    
    public LiveFileCopierSocket(File inFile, String networkAddr, int port)
    {
        this(inFile,networkAddr,port,null);
    }
    
    public LiveFileCopierSocket(File inFile, String networkAddr, int port, Runnable runnable)
    {
        _inFile = inFile;
        _networkAddr = networkAddr;
        _port = port;
        _runnable = runnable;
    }
    
    /**
     * This will wait up to 5 seconds internally for the _lis object to be instantiated if necessary -
     * this is necessary if you call setLive() just after creating and starting a (and you probably should
     * call setLive(false) as soon as you can if you intend to move a file and want it to stop reading).
     * @param live indicates if the file is either "live" and subject to having more data added or if the data
     * it already has is complete
     */
    @Override()
    public void setLive(boolean live)
    {
        long timeout = System.currentTimeMillis()+SENSING_WAIT_PERIOD;
        while( _lis == null && System.currentTimeMillis() < timeout )
        {
            Zfunc.msleep(100);
        }
        if( _lis != null ) _lis.setLive(live);
    }

    @Override()
    public boolean isLive()
    {
        return _lis != null && _lis.isLive();
    }
    
    @Override()
    public int getDelay()
    {
        return _delay;
    }
    
    /**
     * Sets the delay in ms to wait before the copy starts.
     */
    public void setDelay(int delay)
    {
        _delay = delay;
    }
    
    @Override()
    public File getSourceFile()
    {
        return _inFile;
    }
    
    @Override()
    public File getDestinationFile()
    {
        // There is no destination file; the destination is the socket address.
        return null;
    }
    
    @Override()
    public Boolean isCopySuccess()
    {
        return _success.get();
    }
    
    @Override()
    public boolean isRemoveSource()
    {
        // the remove source flag controls whether the source file is deleted after a successful copy.
        return _remove.get();
    }

    @Override()
    public void setRemoveSource(boolean remove)
    {
        // the remove source flag controls whether the source file is deleted after a successful copy.
        _remove.set(remove);
    }

    /** Returns false as this endpoint doesn't have a file to mark read-only. */
    @Override()
    public boolean isOutputReadOnly()
    {
        return false;
    }

    /** No operation as this endpoint doesn't have a file to mark read-only. */
    @Override()
    public void setOutputReadOnly(boolean readOnly){}
    
    
    /**
     * This will have the effect of skipping all the pending input at the start before
     * outputting anything.
     * @param seek 
     */
    public void setSeek2EOF(boolean seek)
    {
        _seek2EOF.set(seek);
    }
    
    @Override()
    public Runnable getRunnable()
    {
        return _runnable;
    }

    private String getDstAddr()
    {
        return _networkAddr + ":" + _port;
    }
    
    /**
     * Closes any previous socket first, so at most one connection is open at a time.
     */
    private synchronized boolean openSocket()
    {
        try
        {
            if( _socket != null ) _socket.close();
            _socket = new Socket(_networkAddr, _port);
            // The send buffer follows the copy buffer size, so auto-sensing here also costs the
            // 5-second wait.
            _socket.setSendBufferSize(getBufferSize());
            return true;
        } catch(IOException e)
        {
            logger.warn("LiveFileCopierSocket tried " + getDstAddr() + " -- " + e.getMessage());
            return false;
        }
    }
    
    @Override()
    public void copy()
    {
        // Set before the thread starts, so a terminateCopy during the start delay or the wait for
        // the source file stays in force; the copy loops run only while this flag is true.
        _isRunning.set(true);
        this.start();
    }
    
    public void terminateCopy()
    {
        // Stops the loops in copy() at the next check; a read blocked waiting on live data does
        // not return until data arrives or the stream stops being live.
        _isRunning.set(false);
    }
        
    @Override()
    public void run()
    {
        try
        {
            if( _delay > 0 ) Zfunc.msleep(_delay);
            for(int timeout=0; !_inFile.exists() && timeout<MAX_SECS_TO_WAIT; timeout++)
            {
                Zfunc.sleep(1);
            }
            
            // It's okay to throw a FileNotFoundException after some delay time.
            _lis = new LiveFileInputStream(_inFile);
            
            // A failed first connect is not fatal: copy() sees a null output stream and keeps
            // retrying.
            if( !openSocket() )
            {
                // The copy loop retries opening the socket.
                logger.warn("LiveFileCopierSocket failed to create output socket: SRC=" + _inFile.getAbsolutePath() +
                        " DST=" + getDstAddr());
            }

            logger.info("LiveFileCopierSocket starting: SRC=" + _inFile.getAbsolutePath() +
                    " DST=" + getDstAddr());

            _success.set(copy(_lis));
            _isRunning.set(false);

            logger.info("LiveFileCopierSocket finished: SRC=" + _inFile.getAbsolutePath() + 
                    " DST=" + getDstAddr());

            if( _runnable != null ) _runnable.run();

            doRemove(_success.get() && _remove.get());

        } catch(FileNotFoundException e)
        {
            _success.set(false);
            // Only report an error if still running.
            if( _isRunning.get() )
            {
                logger.error("LiveFileCopierSocket could not copy file", e);
            }
        }
    }
    
    /**
     * If the isRemoveSource() returns true, the the source file is removed.
     */
    @Override()
    public void doRemove()
    {
        doRemove(_remove.get());
    }
    
    /**
     * Removes the inFile or leavesInPlace according to the parameter rather than according to the
     * setting of _remove.
     */
    @Override()
    public void doRemove(boolean remove)
    {
         if( remove )
         {
            if( _inFile.delete() )
            {
                logger.info("LiveFileCopierSocket removed: " + _inFile.getAbsolutePath());
            } else {
                logger.error("LiveFileCopierSocket cannot remove: " + _inFile.getAbsolutePath());
            }
         }
    }
    
    @Override()
    public void setBufferSize(int bufferSize)
    {
        _bufferSize = bufferSize;
    }
    
    /**
     * Provides a buffer size determined by the bytes per second the source file was growing at
     * at the time this method is called - if called close to the end of the file, this could result
     * in an inordinately large buffer size, but that's better than the default fixed buffer size.
     * @return copy buffer size
     */
    protected int getBufferSize()
    {
        if( _bufferSize == AUTO_SENSE_BUFFER_SIZE )
        {
            long startLength = _inFile.length();
            Zfunc.msleep(SENSING_WAIT_PERIOD);
            long stopLength = _inFile.length();
            // Divides by 5 because the sampling period is 5000 ms, giving bytes per second.
            long deltaBPS = (stopLength - startLength)/5;
            
            if( deltaBPS < 1024 )
            {
                logger.debug("LiveFileCopierSocket setting buffer size to UNBUFFERED for " + _inFile.getAbsolutePath());
                return UNBUFFERED;
            } else {
                // Rounds down to a power of two and halves it; e.g. 300000 B/s gives 131072 bytes.
                int bufferSize = (int)(Long.highestOneBit(deltaBPS)/2);
                logger.debug("LiveFileCopierSocket setting buffer size to " + bufferSize + " for " +
                        _inFile.getAbsolutePath());
                return bufferSize;
            }
        } else {
            return _bufferSize;
        }
    }
    
    @Override()
    public void setAutoFlush(boolean autoFlush)
    {
        _autoFlush.set(autoFlush);
    }
    
    protected boolean copy(LiveFileInputStream liveInputStream)
    {
        byte[] buffer = new byte[getBufferSize()];
        int unsent = 0; // size of the block whose write failed; it is sent again on the next connection
        long lastWrite = System.currentTimeMillis();
        boolean copyComplete = false;
        long retryTimeout = 4*60*60*1000L;
        int retryCount=0;
        OutputStream outputStream = null;
        
        try
        {
            // It's okay to try this without a valid socket because the inner loop will check
            // for an outputStream being null too.
            if( _socket != null ) outputStream = _socket.getOutputStream();
        } catch(IOException ex) {
            logger.error("Could not open socket output stream", ex);
        }
        
        while( _isRunning.get() && System.currentTimeMillis() < lastWrite + retryTimeout )
        {
            try
            {
                // Reconnects after any error, and also when the initial connection never came up.
                if( retryCount > 0 || outputStream == null )
                {
                    // Logs on the first retry and every tenth one after that, so long outages do
                    // not flood the log.
                    if( retryCount == 1 || retryCount%10 == 0 )
                    {
                        logger.warn("LiveFileCopierSocket attempting to recover from an error: SRC=" + 
                                _inFile.getAbsolutePath() + " DST=" + getDstAddr());
                    }
                    
                    if( openSocket() )
                    {
                        outputStream = new BufferedOutputStream(_socket.getOutputStream());
                        if( !_seek2EOF.get() ) outputStream.write(buffer, 0, unsent);
                        unsent = 0;
                    } else {
                        outputStream = null; // the failed stream is not written to again
                        sleepOnRetry(retryCount++);
                    }
                }
                
                if( outputStream != null )
                {
                    // Checked again on every reconnect, so each new connection also starts at the
                    // current end of the data.
                    if( _seek2EOF.get() )
                    {
                        liveInputStream.skip(liveInputStream.available()); // throw away any existing data.
                    }

                    int size;
                    int blockcount=0;

                    while( _isRunning.get() )
                    {
                        size = liveInputStream.read(buffer);
                        // EOF comes back only when the stream is no longer live, so this marks a
                        // complete copy.
                        if( size == -1 )
                        {
                            copyComplete = true;
                            _isRunning.set(false);
                        } else {
                            unsent = size;
                            if( logger.isTrace() )
                            {
                                logger.trace("READ " + size + " + bytes from " + liveInputStream);
                                outputStream.write(buffer, 0, size);
                                logger.trace("WROTE " + size + " + bytes to " + getDstAddr());
                            } else {
                                outputStream.write(buffer, 0, size);
                            }
                            unsent = 0;
                            // Flushes every 10th block, and only when auto-flush is on; unflushed
                            // data waits for the close below.
                            if( _autoFlush.get() )
                            {
                                blockcount++;
                                if( blockcount%10 == 0 )
                                {
                                    outputStream.flush();
                                }
                            }
                            lastWrite = System.currentTimeMillis();
                        }
                    }
                }
            } catch(IOException ex) {
                // An error after terminateCopy() ends the loop without a retry.
                if( _isRunning.get() )
                {
                    logger.error( "LiveFileCopierSocket error copying file " + ex);
                    sleepOnRetry(retryCount++);
                }
            }
        }

        try
        {
            liveInputStream.close();
            if( outputStream != null )
            {
                outputStream.flush();
                outputStream.close();
            }
        } catch(IOException ex) {
            logger.error("Cannot close file", ex);
        }
        try
        {
            // The socket is closed after its output stream so the final flush can reach it.
            if( _socket != null ) _socket.close();
        } catch(IOException e) {}
        return copyComplete;
    }
    
    private static void sleepOnRetry(int retryCount)
    {
        // Back off ten seconds per retry, up to five minutes.
        long sleepTime = Math.min(5*60*1000,retryCount*10*1000);
        Zfunc.msleep(sleepTime);
    }
}
