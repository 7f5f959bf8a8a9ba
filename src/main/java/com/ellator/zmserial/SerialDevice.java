package com.ellator.zmserial;

import com.ellator.zmsa.Zfunc;

import java.io.IOException;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.concurrent.ThreadSafe;

@SuppressWarnings("javadoc")
@ThreadSafe
public class SerialDevice 
implements AutoCloseable
{
    private final static SerialLog logger = new SerialLog();

    private String _portName;
    private SerialInputStream _reader;
    private SerialOutputStream _writer;
    private SerialHandlerIF _serialPort;

    /**
     * Normal constructor
     * @param serialPortConfig
     * @throws SerialConnectionException
     */
    public SerialDevice(@Nonnull SerialParams serialPortConfig) 
    throws SerialConnectionException
    {
        // The constructor calls an overridable hook, so a subclass override runs before the
        // subclass's own fields are set.
        openDevicePort(serialPortConfig);
    }
   
    /**
     * Subclass hook to modify the serial port handler.
     * @param serialPortConfig
     * @throws SerialConnectionException
     */
    protected void openDevicePort(@Nonnull SerialParams serialPortConfig) 
    throws SerialConnectionException
    {
        _portName = serialPortConfig.getPortName();  
        _serialPort = new SerialHandlerSIO(serialPortConfig);
        buildIO(_serialPort);
    }
    
    /**
     * Subclass should hook here to define special 
     * input stream and output stream reader/writer.
     * @param serialPort
     * @throws SerialConnectionException
     */
    protected void buildIO(@Nonnull SerialHandlerIF serialPort)
    throws SerialConnectionException
    {
        // Both streams are built on the same port handler.
        _reader = createInputStream(serialPort);  
        _writer = createOutputStream(serialPort);    
    }
    
    /**
     * Builds InputStreamReader
     * @param serialPort
     * @throws SerialConnectionException
     */
    @Nonnull
    protected SerialInputStream 
    createInputStream(@Nonnull SerialHandlerIF serialPort) throws SerialConnectionException
    {
        return (new SerialInputStream(serialPort));
    }
    
    /**
     * Builds OutputStreamWriter
     * @param serialPort
     * @throws SerialConnectionException
     */
    @Nonnull
    protected SerialOutputStream
    createOutputStream(@Nonnull SerialHandlerIF serialPort)
    throws SerialConnectionException
    {
        return (new SerialOutputStream(serialPort));
    }
    
    /**
     * Get the input stream reader
     */
    public SerialInputStream getInputStream()
    {
        return _reader;
    }
    
    /**
     * Returns currently setup output stream writer
     */
    public SerialOutputStream getOutputStream()
    {
        return _writer;
    }
    
    /**
     * Get the serial port handler (for internal use)
     */
    protected SerialHandlerIF getSerialHandler()
    {
        return _serialPort;
    }
    
    /**
     * Get the serial port name for this 
     * instance.
     */
    @Nonnull
    public String getPortName()
    {
        return _portName;
    }   
    
    /**
     * close the Streams and the serial port.
     */
    @Override
    public void close()
    {       
        // Each stream is closed and its field set to null, so a second close() does nothing;
        // getters return null afterward.
        if (_reader != null)
        {
            _reader.close();
            _reader = null;
        }      
        if (_writer != null)
        {
            _writer.close();
            _writer = null;
        }
        
        if (_serialPort != null)
        {
            // The port handler field is not set to null, so isOpen defers to the handler after
            // close.
            _serialPort.close();
        }
    }

    public boolean isValid()
    {
        // After close() the reader is null, which reads as not valid.
        return (_reader != null && _reader.isValid());
    }
    
    // ---------------------------------------------
    // Delegate methods to send to the input stream:
    
    @CheckForNull
    public String readLine()
    {
        return _reader.readLine();
    }
    
    @Nonnull
    public String readAll()
    {
        return _reader.readAll();
    }
    
    /**
     * Reads the remainder of the line 
     * up to the next occurance of the 
     * terminator.
     * @param terminator
     */
    @CheckForNull
    public String readLine(String terminator)
    {
        return _reader.readLine(terminator);
    }

    public int read()
    {
        try
        {
            return _reader.read();
        }
        catch (IOException e)
        {
            logger.error("Read error", e);
            // A read failure is logged and returned as -1, the same value as end of stream.
            return -1;
        }
    }
    
    public void drain()
    {
        if (_reader != null)
        {
            _reader.drain();
        }
    }

    // -----------------------------------------
    // Delegate methods to send to the output stream:
    
    public boolean writeLine(String outStr)
    {
        return (_writer.writeLine(outStr));
    }
    
    public void write(int outByte)
    {
        try
        {
            _writer.write(outByte);
            // Every byte is flushed right away, so single-byte writes go out at once.
            _writer.flush();
        }
        catch (IOException e)
        {
            logger.error("write error", e);
        }
    }

    public void setTerminator(String terminator)
    {
        _writer.setTerminator(terminator); 
    }
    
    /**
     * flushes both the Writer and the Reader.
     */
    public void flush()
    {
        // Flush drops any pending input rather than reading it, then pushes out pending output.
        if (_reader != null)
        {
            _reader.drain();
        }
        if (_writer != null)
        {
            _writer.flush();
        }
    }
    
    public boolean isOpen()
    {
        return (_serialPort != null && _serialPort.isOpen());
    }
    
    /**
     * Turns numeric com port into string.
     * (Platform-specific)
     * @param port
     * @return never null, never empty
     */
    @Nonnull
    public static String calcSerialPortName(int port)
    {
        if (Zfunc.isMsWindows())
        {
            // On Windows any number works; 3 gives "COM3".
            return ("COM"+port);
        }
        else  if (Zfunc.isSolaris())
        {
            // SOLARIS: 1 gives "/dev/term/a", 3 gives "/dev/term/c"
            return ("/dev/term/" + (char) ('a' + port - 1));
        }
        else
        {
            // POSIX: 1 gives "/dev/ttyS0", 3 gives "/dev/ttyS2"
            return ("/dev/ttyS" + (port - 1));
        }
    }
    
    /**
     * Turns port name as String into port name,
     * OR returns the name as is if it can't 
     * be parsed to a positive int.
     * @param port
     */
    public static String calcSerialPortName(@Nonnull String port)
    {
        int pnum = Zfunc.parseInt(port);
        // Names that do not parse to a positive int, such as device paths, are passed through
        // unchanged.
        if (pnum > 0)
        {
            return (calcSerialPortName(pnum));
        }
        else
        {
            // try the string:
            return port;
        }
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return (_serialPort == null ? "unconfigured serial port" 
                : _serialPort.toString());
    }
    

}
