package com.ellator.zmcore.file;

import com.ellator.zmsa.Zfunc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe()
public class LiveFileInputStream extends FileInputStream implements LiveInputIF
{
    /**
     * Starts live; once set false, reads return EOF normally.
     */
    volatile private boolean _fileIsLive = true;

    public static final int EOF = -1;

    public LiveFileInputStream(File file)
    throws FileNotFoundException
    {
        super(file);
    }

    @Override()
    public int read()
    throws IOException
    {
        int data_byte;
        do
        {
            data_byte = super.read();
            // Polls every 600 ms, so a reader can block indefinitely if nothing ever clears the
            // live flag.
            if( data_byte == EOF && _fileIsLive ) shortSleep();
        } while( data_byte == EOF && _fileIsLive );

        // It's really at the end of the file now.
        if( data_byte == EOF ) data_byte = super.read();
        
        return data_byte;
    }

    @Override()
    public int read(byte[] byte_buffer)
    throws IOException
    {
        int size;
        do
        {
            size = super.read(byte_buffer);
            if( size == EOF && _fileIsLive ) shortSleep();
        } while( size == EOF && _fileIsLive );

        // It's really at the end of the file now.
        if( size == EOF ) size = super.read(byte_buffer);
        
        return size;
    }

    /** Keep trying to read() from the FIS until something is read or until
     *  it is explicitly told to quit.
     */
    @Override()
    public int read(byte[] byte_buffer, int off, int len)
    throws IOException
    {
        int size;
        do
        {
            size = super.read ( byte_buffer, off, len );
            if( size == EOF && _fileIsLive ) shortSleep();
        } while( size == EOF && _fileIsLive );

        // It's really at the end of the file now.
        if( size == EOF ) size = super.read ( byte_buffer, off, len );

        return size;
    }

    private static void shortSleep()
    {
        Zfunc.msleep(600);
    }

    @Override()
    public final synchronized void setLive(boolean fileIsLive)
    {
        _fileIsLive = fileIsLive;
    }

    @Override()
    public final synchronized boolean isLive()
    {
        return _fileIsLive;
    }
}
