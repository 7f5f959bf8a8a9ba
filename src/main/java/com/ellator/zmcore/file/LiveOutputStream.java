/*
 * Wraps another OutputStream so that writes never throw: each write method retries the same call
 * on the wrapped stream until it returns normally, logging a warning and sleeping 30 seconds after
 * each IOException. The three write overloads share one loop pattern and the static logWarning and
 * shortSleep helpers, while flush and close pass IOExceptions straight through to the caller.
 */
package com.ellator.zmcore.file;

import com.ellator.zmsa.Zfunc;

import java.io.IOException;
import java.io.OutputStream;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * OutputStream which, when it encounters trouble writing
 * data, will wait 30 seconds and try to write them again.  If it succeeds it
 * will go on.  If it fails, it keeps retrying.
 */
@ThreadSafe
public class LiveOutputStream extends OutputStream
{
    private static final FileSubLog logger = new FileSubLog();
    private final OutputStream _outputStream;
    
    public LiveOutputStream(final OutputStream outputStream) 
    {
        _outputStream = outputStream;
    }

    @Override
    public void close() throws IOException {
        // Flushes before closing so buffered bytes are pushed out; an IOException from flush means
        // close is not reached.
        _outputStream.flush();
        _outputStream.close();
    }

    @Override
    public void flush() throws IOException {
        _outputStream.flush();
    }

    @Override
    public void write(final @CheckForNull byte[] byteBuffer) 
    {
        // Set only after the wrapped write returns; while writes keep failing the loop never ends,
        // so the calling thread stays blocked here.
        boolean allDone = false;

        do {
           try
           {
               _outputStream.write(byteBuffer);
               allDone = true;
               
           } catch (IOException logOnly) { 
                
               // Write failed
               logWarning();
               shortSleep();
           }
        } while( !allDone );
    }

    @Override
    public void write(final @CheckForNull byte[] byteBuffer,
                      final int off,
                      final int len) 
    {
        boolean allDone = false;

        do {
           try
           {
               _outputStream.write(byteBuffer, off, len);
               allDone = true;
               
           } catch (IOException logOnly) { 
                
               // Write failed
               logWarning();
               shortSleep();
           }
        } while( !allDone );
    }

    @Override
    public void write(final int outByte) 
    {
        boolean allDone = false;

        do {
           try
           {
               _outputStream.write(outByte);
               allDone = true;
               
           } catch (IOException logOnly) { 
                
               // Write failed
               logWarning();
               shortSleep();
           }
        } while( !allDone );
    }
    
    private static void logWarning()
    {
        logger.warn("Error writing. Retrying in 30 seconds...");
        // The warning goes both to the shared logger and to standard error.
        System.err.println("Error writing. Retrying in 30 seconds...");

    }
    
    
    /**
     * Sleep for 30 seconds
     */
    private static void shortSleep()
    {
        // The pause between retries, so a write that keeps failing is tried about twice a minute.
        Zfunc.msleep(30000L);
    }

}
