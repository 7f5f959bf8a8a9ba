package com.ellator.zmcore.file;

import com.ellator.zmsa.Zfunc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe()
public class LiveFileOutputStream extends FileOutputStream
{
    private static final FileSubLog logger = new FileSubLog();

    public LiveFileOutputStream(File file)
    throws FileNotFoundException
    {
        super(file);
    }

    @Override()
    public void write(byte[] byte_buffer)
    {
        // Loops forever on a persistent error, blocking the caller with no way out.
        while( true )
        {
            try
            {
                super.write(byte_buffer);
                return;
            } catch(IOException ex)
            {
                logWarning(); // it might have printed "error" before so sorry if you're scanning for those.
                shortSleep();
            }
        }
    }

    @Override()
    public void write(byte[] byte_buffer, int off, int len)
    throws IOException
    {
        while( true )
        {
            try
            {
                super.write(byte_buffer,off,len);
                return;
            } catch(IOException ex)
            {
                logWarning(); // it might have printed "error" before so sorry if you're scanning for those.
                shortSleep();
            }
        }
    }

    @Override()
    public void write(int i)
    throws IOException
    {
        while( true )
        {
            try
            {
                super.write(i);
                return;
            } catch(IOException ex)
            {
                logWarning(); // it might have printed "error" before so sorry if you're scanning for those.
                shortSleep();
            }
        }
    }
    
    /**
     * Logs and also prints to stderr so the stall shows up even without a logger.
     */
    private static void logWarning()
    {
        logger.warn("Error writing. Retrying in 30 seconds...");
        System.err.println("Error writing. Retrying in 30 seconds...");
    }

    private static void shortSleep()
    {
        Zfunc.sleep(30);
    }
}
