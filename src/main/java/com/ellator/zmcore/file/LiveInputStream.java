package com.ellator.zmcore.file;

import com.ellator.zmsa.Zfunc;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * InputStream which, when it encounters the end of file, will keep waiting
 * and reading until the stream is set to non-live. An
 * error reading from the input will throw an exception. 
 */
@ThreadSafe
public class LiveInputStream extends InputStream implements LiveInputIF {

    /**
     * Volatile, so a setLive or close call from another thread is seen by a reader that is already
     * waiting.
     */
    private volatile boolean _fileIsLive;
    private final InputStream _inputStream;

    public static final int EOF = -1;

    /**
     * New streams start live, so a read at end of input waits until setLive(false) or close is
     * called.
     */
    public LiveInputStream(final InputStream inputStream) {
        _inputStream = inputStream;
        _fileIsLive = true;
    }

    @Override
    public int available() throws IOException 
    {
        return _inputStream.available();
    }

    @Override
    public void close() throws IOException 
    {
        // Clearing the live flag first lets a read loop in another thread stop polling and return
        // EOF instead of retrying on a closed stream.
        setLive(false);  // Set to non-live and then close.
        _inputStream.close();
    }

    @Override
    public synchronized void mark(final int readlimit) 
    {
        _inputStream.mark(readlimit);
    }

    @Override
    public boolean markSupported() 
    {
        return _inputStream.markSupported();
    }

    /**
     * Reads the next byte of data from the input stream.  If input source 
     * still has more data, return that data.  If no recent data, wait and
     * read again.  If this file is not live, and no further data will 
     * be retrieved, return EOF (-1)
     */
    @Override
    public int read() throws IOException 
    {
        int dataByte;

        // Only EOF causes a retry; any IOException from the wrapped stream passes straight out of
        // the loop.
        do {
            dataByte = _inputStream.read();

            // The flag is checked again after each empty read, so clearing it while sleeping ends
            // the wait within about half a second.
            if( _fileIsLive && (EOF == dataByte) )
            {
                // Sleep for a very short time (0.5 seconds)
                shortSleep();
            }
            
        } while( _fileIsLive && (dataByte == EOF) );
        // Data written while the reader slept is still read once the stream is set non-live.
        if( dataByte == EOF ) dataByte = _inputStream.read();
        
        return dataByte;
    }

    /**
     * Reads up to byteBuffer.length bytes of data from the input stream into 
     * an array of bytes.  If input source still has more data, return that 
     * data.  If no recent data, wait and read again.  If this file is 
     * not live, and no further data will be retrieved, return EOF (-1)
     */
    @Override
    public int read(final @CheckForNull byte[] byteBuffer) throws IOException 
    {
        int size;

        do {
            // A zero-length buffer gives 0, not EOF, so that call returns at once instead of
            // waiting.
            size = _inputStream.read(byteBuffer);

            if( _fileIsLive && (size == EOF) )
            {
                // Sleep for a very short time (0.5 seconds)
                shortSleep();
            }
            
        } while( _fileIsLive && (size == EOF) );
        if( size == EOF ) size = _inputStream.read(byteBuffer);
        
        return size;
    }

    /**
     * Reads up to len bytes of data from the input stream into an array of 
     * bytes.  If input source still has more data, return that data.  If no 
     * recent data, wait and read again.  If this file is not live, and 
     * no further data will be retrieved, return EOF (-1)
     */
    @Override
    public int read(final @CheckForNull byte[] byteBuffer,
                    final int off,
                    final int len) throws IOException 
    {
        int size;

        do {
            // Only EOF is retried, so a short read of fewer than len bytes is returned as is.
            size = _inputStream.read(byteBuffer, off, len);

            if( _fileIsLive && (size == EOF) )
            {
                // Sleep for a very short time (0.5 seconds)
                shortSleep();
            }
            
        } while( _fileIsLive && (size == EOF) );
        if( size == EOF ) size = _inputStream.read(byteBuffer, off, len);
        
        return size;
    }

    @Override
    public synchronized void reset() throws IOException 
    {
        _inputStream.reset();
    }

    @Override
    public long skip(final long skipCount) throws IOException 
    {
        // Passes straight through with no waiting, so skipping past the current end can skip fewer
        // bytes than asked.
        return _inputStream.skip(skipCount);
    }

    /**
     * Sleep for 0.5 seconds
     */
    private static void shortSleep()
    {
        // Sleep for a very short time (0.5 seconds)
        Zfunc.msleep(500L);
    }

    @Override
    public final void setLive(final boolean fileIsLive) 
    {
        _fileIsLive = fileIsLive;
    }

    @Override
    public final boolean isLive() 
    {
        return _fileIsLive;
    }
}
