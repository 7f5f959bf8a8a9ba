package com.ellator.zmcore.file;

import com.ellator.zmsa.Zfunc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.concurrent.ThreadSafe;

/**
 * This class copies "live" files.  The term "live" meaning a file that has an active writer who could write
 * or is writing to the file.
 */
@ThreadSafe()
public class LiveFileCopier extends Thread implements LiveFileCopierIF
{
    private static final FileSubLog logger = new FileSubLog();
    private final File _inFile;
    private final File _outFile;
    /**
     * Volatile because it is set on the caller's thread and read on the copy thread when the copy
     * finishes.
     */
    private volatile Runnable _runnable;
    /**
     * Published by run() and replaced in copy() after an error, so setLive() and
     * getCurrentPosition() always see the stream being read.
     */
    private volatile LiveFileInputStream _lis;
    private final AtomicBoolean _readonly = new AtomicBoolean(DEFAULT_READONLY);
    private final AtomicBoolean _remove = new AtomicBoolean(DO_REMOVE_BY_DEFAULT);
    private final AtomicBoolean _success = new AtomicBoolean(DEFAULT_SUCCESS);
    private final AtomicBoolean _autoFlush = new AtomicBoolean(DEFAULT_AUTOFLUSH);
    /**
     * AUTO_SENSE_BUFFER_SIZE here makes getBufferSize() measure the source's growth instead of
     * using a fixed size.
     */
    private int _bufferSize = DEFAULT_BUFFER_SIZE;
    private int _delay = DEFAULT_DELAY;
    private String _error;

    public static final int DEFAULT_BUFFER_SIZE = 65536;
    /**
     * 65536 * 16 = 1048576 bytes.
     */
    public static final int LARGE_BUFFER_SIZE = DEFAULT_BUFFER_SIZE*16;
    /**
     * 1048576 * 10 = 10485760 bytes.
     */
    public static final int EXTRA_LARGE_BUFFER_SIZE = LARGE_BUFFER_SIZE*10;
    /**
     * A size of 1 also turns on a flush after every block when auto-flush is set.
     */
    public static final int UNBUFFERED = 1;
    public static final int AUTO_SENSE_BUFFER_SIZE=-1;
    public static final int SENSING_WAIT_PERIOD=5000; // ms
    /**
     * Counted in one-second sleeps, so run() waits about 30 seconds for the source to appear.
     */
    protected static final int MAX_SECS_TO_WAIT = 30;
    protected static final boolean DO_REMOVE_BY_DEFAULT = true;
    
    private static final boolean DEFAULT_SUCCESS = false;
    private static final boolean DEFAULT_AUTOFLUSH = true;
    private static final int DEFAULT_DELAY=0; // ms
    private static final boolean DEFAULT_READONLY=false;

    public LiveFileCopier(String inFileName, String outFileName)
    {
        this(new File(inFileName), new File(outFileName), DEFAULT_DELAY, DO_REMOVE_BY_DEFAULT, DEFAULT_READONLY, null);
    }

    public LiveFileCopier(String inFileName, String outFileName, int delay)
    {
        this(new File(inFileName), new File(outFileName), delay, DO_REMOVE_BY_DEFAULT, DEFAULT_READONLY, null);
    }    

    public LiveFileCopier(String inFileName, String outFileName, boolean remove)
    {
        this(new File(inFileName), new File(outFileName), DEFAULT_DELAY, remove, DEFAULT_READONLY, null);
    }

    public LiveFileCopier(String inFileName, String outFileName, int delay, boolean remove)
    {
        this(new File(inFileName), new File(outFileName), delay, remove, DEFAULT_READONLY, null);
    }

    public LiveFileCopier(String inFileName, String outFileName, int delay, boolean remove, Runnable runnable)
    {
        this(new File(inFileName), new File(outFileName), delay, remove, DEFAULT_READONLY, runnable);
    }    

    public LiveFileCopier(String inFileName, String outFileName, int delay, boolean remove, boolean readonly, Runnable runnable)
    {
        this(new File(inFileName), new File(outFileName), delay, remove, readonly, runnable);
    }

    public LiveFileCopier(File inFile, File outFile)
    {
        this(inFile, outFile, DEFAULT_DELAY, DO_REMOVE_BY_DEFAULT, DEFAULT_READONLY, null);
    }

    public LiveFileCopier(File inFile, File outFile, int delay)
    {
        this(inFile, outFile, delay, DO_REMOVE_BY_DEFAULT, DEFAULT_READONLY, null);
    }

    public LiveFileCopier(File inFile, File outFile, boolean remove)
    {
        this(inFile, outFile, DEFAULT_DELAY, remove, DEFAULT_READONLY, null);
    }

    public LiveFileCopier(File inFile, File outFile, int delay, boolean remove)
    {
        this(inFile, outFile, delay, remove, DEFAULT_READONLY, null);
    }

    public LiveFileCopier(File inFile, File outFile, int delay, boolean remove, Runnable runnable)
    {
        this(inFile, outFile, delay, remove, DEFAULT_READONLY, runnable);
    }

    /**
     * All other constructors delegate here; delay is in milliseconds and the copy only begins once
     * start() or copy() is called.
     */
    public LiveFileCopier(File inFile, File outFile, int delay, boolean remove, boolean readonly, Runnable runnable)
    {
        super("LiveFileCopier");
        _inFile = inFile;
        _outFile = outFile;
        _delay = delay;
        _remove.set(remove);
        _readonly.set(readonly);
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
        // The stream is created only inside run(), so a call made just after start() has to poll
        // for it.
        long timeout = System.currentTimeMillis()+SENSING_WAIT_PERIOD;
        while( _lis == null && System.currentTimeMillis() < timeout )
        {
            Zfunc.msleep(100);
        }
        
        // If the stream never appeared within 5 seconds the request is dropped without a message.
        if( _lis == null ) return;
        
        // Once a stream has been set to non-live, any following setLive(true) is ignored.
        // This catches those situations and warns against them.
        if( !_lis.isLive() && live )
        {
            logger.warn("Current stream is no longer \"live\".  Cannot set a non-live stream back to live.");
            return;
        }
        _lis.setLive(live);
    }

    @Override()
    public boolean isLive()
    {
        return _lis != null && _lis.isLive();
    }
    
    public String getError()
    {
        return _error;
    }
    
    @Override()
    public int getDelay()
    {
        return _delay;
    }
    
    @Override()
    public File getSourceFile()
    {
        return _inFile;
    }
    
    @Override()
    public File getDestinationFile()
    {
        return _outFile;
    }
    
    @Override()
    public Boolean isCopySuccess()
    {
        return _success.get();
    }
    
    @Override()
    public boolean isRemoveSource()
    {
        return _remove.get();
    }

    @Override()
    public void setRemoveSource(boolean remove)
    {
        _remove.set(remove);
    }
    
    @Override()
    public boolean isOutputReadOnly()
    {
        return _readonly.get();
    }
    
    @Override()
    public void setOutputReadOnly(boolean readOnly)
    {
        _readonly.set(readOnly);
    }
    
    @Override()
    public Runnable getRunnable()
    {
        return _runnable;
    }

    @Override()
    public void run()
    {
        // Make sure the file exists before we try to open streams for it.
        try
        {
            if( _delay > 0 ) Zfunc.msleep(_delay);
            // Waits up to MAX_SECS_TO_WAIT seconds; if the file still does not exist, opening it
            // throws and the copy is abandoned.
            for(int timeout=0; !_inFile.exists() && timeout<MAX_SECS_TO_WAIT; timeout++)
            {
                Zfunc.sleep(1);
            }
            
            // It's okay to throw a FileNotFoundException after some delay time.
            _lis = new LiveFileInputStream(_inFile);
            // Truncates any existing destination; only the retry path in copy() appends.
            FileOutputStream los = new FileOutputStream(_outFile);
            logger.info("LiveFileCopier starting: SRC=" + _inFile.getAbsolutePath() +
                    " DST=" + _outFile.getAbsolutePath());
            // Blocks until the source is no longer live and fully read, or the retry window runs
            // out.
            _success.set(copy(_lis, los));
            logger.info("LiveFileCopier finished: SRC=" + _inFile.getAbsolutePath() + 
                    " DST=" + _outFile.getAbsolutePath());

            // The callback runs whether or not the copy succeeded, and before the source is
            // removed.
            if( _runnable != null ) _runnable.run();

            // The source is deleted only after a successful copy, so a failed copy keeps the data.
            doRemove(_success.get() && _remove.get());

            if( _readonly.get() )
            {
                try
                {
                    if( !_outFile.setReadOnly() )
                    {
                        logger.error("LiveFileCopier: File could not be marked read-only - DST=" + 
                                _outFile.getAbsolutePath());
                    } else {
                        logger.info("LiveFileCopier: File marked read-only - DST=" + 
                                _outFile.getAbsolutePath());
                    }
                } catch (java.lang.SecurityException e) {
                    logger.warn("LiveFileCopier: SecurityException attempting to mark file read-only - DST=" +
                            _outFile.getAbsolutePath());
                }
            }
        } catch(FileNotFoundException e)
        {
            logger.error("LiveFileCopier could not copy files",e);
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
    public void doRemove(boolean doRemove)
    {
        if( doRemove )
        {
            if( _inFile.delete() )
            {
                logger.info("LiveFileCopier removed: " + _inFile.getAbsolutePath());
            } else {
                logger.error("LiveFileCopier cannot remove: " + _inFile.getAbsolutePath());
            }
        }
    }
    
    /**
     * Reports the size on disk, which can be ahead of what has been copied while the file is live.
     */
    public long getCurrentLength()
    {
        // Returns 0 if _inFile does not exist (let's assume for now it will exist when this is called).
        return _inFile == null ? 0 : _inFile.length();
    }
    
    public long getCurrentPosition()
    {
        if( _lis != null ) 
        {
            try {
                // The position of the underlying file channel, meaning the bytes read so far; on
                // failure this falls back to 0.
                return _lis.getChannel().position();
            } catch(IOException e){}
        }
        return 0;
    }

    /**
     * Provides a buffer size determined by the bytes per second the source file was growing at
     * at the time this method is called - if called close to the end of the file, this could result
     * in an inordinately large buffer size, but that's better than the default fixed buffer size.
     * @return copy buffer size
     */
    public int getBufferSize()
    {
        // Auto-sensing blocks the caller for SENSING_WAIT_PERIOD, 5 seconds, before the copy can
        // begin.
        if( _bufferSize == AUTO_SENSE_BUFFER_SIZE )
        {
            // NB: this assumes the live file starts being copied immediately after it started
            // existing, and thus this assumes that growth over the entire file length is a reasonable
            // bytes/sec indicator.  However, this may cause the buffer size to start out too
            // large if it started copying while the file was still small but by then had
            // grown large.
            long startLength = _inFile.length();
            Zfunc.msleep(SENSING_WAIT_PERIOD);
            long stopLength = _inFile.length();
            // Divides by 5 because the sampling period is 5000 ms, giving bytes per second.
            long deltaBPS = (stopLength - startLength)/5;
            
            if( deltaBPS < 1024 )
            {
                logger.debug("LiveFileCopier setting buffer size to UNBUFFERED for " + _inFile.getAbsolutePath());
                return UNBUFFERED;
            } else {
                // Rounds down to a power of two and halves it; e.g. 300000 B/s gives 262144/2 =
                // 131072 bytes.
                int copyBufferSize = (int)(Long.highestOneBit(deltaBPS)/2);
                logger.debug("LiveFileCopier setting buffer size to " + copyBufferSize + " for " + _inFile.getAbsolutePath());
                return copyBufferSize;
            }
        } else {
            return _bufferSize;
        }
    }
    
    @Override()
    public void setBufferSize(int bufferSize)
    {
        _bufferSize = bufferSize;
    }
    
    public boolean isAutoFlush()
    {
        return _autoFlush.get();
    }
    
    @Override()
    public void setAutoFlush(boolean autoFlush)
    {
        _autoFlush.set(autoFlush);
    }
    
    @Override()
    public void copy()
    {
        this.start();
    }    

    /**
     * Returns true only once the read loop reaches a real end of file; callers use this to decide
     * removal.
     */
    protected boolean copy(LiveFileInputStream inStream, FileOutputStream outStream)
    {
        LiveFileInputStream liveIn = inStream;
        FileOutputStream liveOut = outStream;
        int bufSize = getBufferSize();
        byte[] buffer = new byte[bufSize];
        long lastWrite = System.currentTimeMillis();
        boolean copyComplete = false;
        // Four hours, measured from the last successful write rather than from the start.
        long retryTimeout = 4*60*60*1000L;
        int retryCount=0;
        while( !copyComplete && System.currentTimeMillis() < lastWrite + retryTimeout )
        {
            try
            {
                if( retryCount > 0 )
                {
                    logger.warn("LiveFileCopier attempting to recover from an error: SRC=" + _inFile.getAbsolutePath() +
                            " DST=" + _outFile.getAbsolutePath());
                    liveOut.close();
                    liveIn.close();
                    // Resume reading where the output left off and append to the existing output;
                    // a stream already set non-live stays so.
                    long position = _outFile.length();
                    boolean live = liveIn.isLive();
                    liveIn = new LiveFileInputStream(_inFile);
                    liveIn.setLive(live);
                    liveIn.getChannel().position(position);
                    _lis = liveIn; // keep the live one available
                    liveOut = new FileOutputStream(_outFile,true);
                }
                int size;
                int blockcount=0;
                // The live stream sleeps on EOF while the file is live, so this loop only exits
                // after setLive(false) and a final read.
                while( (size = liveIn.read(buffer)) > 0 )
                {
                    liveOut.write(buffer, 0, size);
                    lastWrite = System.currentTimeMillis();
                    if( bufSize != UNBUFFERED )
                    {
                        blockcount++;
                        // With a real buffer, flushing happens every 10th block; unbuffered copies
                        // flush every block.
                        if( blockcount%10 != 0 ) continue;
                    }
                    if( _autoFlush.get() ) liveOut.flush();
                }
                copyComplete = true;
            } catch(IOException ex) {
                logger.error("LiveFileCopier error copying file " + liveOut, ex);
                _error = "Error copying file: " + ex.getMessage();
                retryCount++;
                // Linear backoff of 1 s per retry, capped at 5 minutes; e.g. the 3rd failure
                // sleeps 3 s.
                long sleepTime = Math.min(5*60*1000,retryCount*1000);
                Zfunc.msleep(sleepTime);
            }
        }
        try
        {
            // Runs even after the timeout, so both streams are always closed before returning.
            liveOut.flush();
            liveIn.close();
            liveOut.close();
        } catch(IOException ex) {
            logger.error("Cannot close file", ex);
        }
        return copyComplete;
    }
}
