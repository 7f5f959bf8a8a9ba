/*
 * Drives one serial port through the Serialio library. The constructor turns SerialParams into a
 * SerialConfig via setupParams, then openConnection builds the port, applies the receive and
 * transmit timeouts, resets it and wraps it in input and output streams. openConnection, close and
 * the stream getters share the instance monitor. close releases the streams and port and nulls
 * them, so isOpen then reports false.
 */
package com.ellator.zmserial;

import Serialio.SerOutputStream;
import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialHandlerSIO 
implements SerialHandlerIF
{
    private final static SerialLog logger = new SerialLog();

    /**
     * These stay null until the constructor runs, and close sets the first three back to null.
     */
    private SerialPortLocal _sPort = null;
    private InputStream _inStream = null;
    private SerOutputStream _outStream = null;
    private SerialConfig _serConfig = null;
    /**
     * Kept after close, so toString still reports the port name.
     */
    private final SerialParams _serParams; 

    public SerialHandlerSIO(SerialParams serialPortConfig) 
    throws SerialConnectionException
    {      
        _serParams = serialPortConfig;
        // Must run before openConnection, which builds the port from _serConfig.
        setupParams();
        try
        {
            openConnection();
        }
        catch (SerialConnectionException e)
        {
            // Rethrown unchanged, so a failed open makes construction fail.
            throw e;
        }
    }
    
    @Override
    public synchronized InputStream getInputStream()
    {
        return _inStream;
    }
    
    @Override
    public synchronized OutputStream getOutputStream()
    {
        return _outStream;
    }
    
    @Override
    public synchronized void openConnection()
    throws SerialConnectionException
    {
        try
        {
            _sPort = new SerialPortLocal(_serConfig);
            // Timeouts are passed through from SerialParams without conversion.
            _sPort.setTimeoutRx(_serParams.getRxTimeOut());
            _sPort.setTimeoutTx(_serParams.getTxTimeOut());
            // The port is reset before any stream is wrapped around it.
            _sPort.reset();
            // Input goes through ZInputStreamSIO, while output uses Serialio's own
            // SerOutputStream.
            _inStream = new ZInputStreamSIO(_sPort);
            _outStream = new SerOutputStream(_sPort);
        } 
        catch (IOException e)
        {
            // Only the IOException's message is carried into the checked exception.
            throw new SerialConnectionException(e.getMessage());
        }
    }

    @Override
    public void setConnectionParameters()
    {
        try
        {
            // Needs an open port from openConnection. An IOException is only logged, and the
            // method returns normally.
            _sPort.configure();
        }
        catch (IOException e)
        {
            logger.error(e);
        }
    }

    @Override
    public synchronized void closeConnection()
    {
        close();
    }
    
    @Override
    public synchronized void close()
    {
        try
        {
            // The null checks let close be called again after an earlier close.
            if (_inStream != null)
            {
                _inStream.close();
            }
            if (_outStream != null )
            {
                _outStream.close();
            }
            if (_sPort != null)
            {              
                _sPort.close();
            }
            _sPort = null;
            _inStream = null;
            _outStream = null;
        }
        catch (IOException e)
        {        
            logger.error(e);
            // Fields are nulled on failure as well, so isOpen reports closed either way.
            _inStream = null;
            _outStream = null;
            _sPort = null;
        }
        
    }

    @Override
    public boolean isOpen()
    {
        // After close() the port is null, which reads as closed.
        return (_sPort != null && _sPort.isOpen());
    }
    
    private void setupParams()
    {
        int tempOut;
        int tempIn;
        // Read up front; it drives both the handshake value and the hard flow switch below.
        int flowIn = _serParams.getFlowControlIn();
        _serConfig = new SerialConfig();
        _serConfig.setPortName(_serParams.getPortName());
       
        tempIn = _serParams.getBaudRate();
 
        // map the baud rate onto the Serialio bit rate index
        switch (tempIn)
        {
            // For example, 9600 maps to index 7.
            case 110:    tempOut = 0;  break;
            case 150:    tempOut = 1;  break;
            case 300:    tempOut = 2;  break;
            case 600:    tempOut = 3;  break;
            case 1200:   tempOut = 4;  break;
            case 2400:   tempOut = 5;  break;
            case 4800:   tempOut = 6;  break;
            case 9600:   tempOut = 7;  break;
            case 19200:  tempOut = 8;  break;
            case 38400:  tempOut = 9;  break;
            case 57600:  tempOut = 10; break;
            case 115200: tempOut = 11; break;
            case 230400: tempOut = 12; break;
            case 460800: tempOut = 13; break;
            case 921600: tempOut = 14; break;
            default:
               // An unlisted rate such as 14400 falls back to index 0, the 110 entry, and an error
               // is logged.
               tempOut = 0;
               logger.error("Unsupported Baud Rate");
        }
        _serConfig.setBitRate(tempOut);

        tempIn = _serParams.getDatabits();
     
        // map the data bits onto the Serialio data bits index
        switch (tempIn)
        {
            case 5:  tempOut = 0;  break;
            case 6:  tempOut = 1;  break;
            case 7:  tempOut = 2;  break;
            case 8:  tempOut = 3;  break;
            default:
                // Falls back to index 3, the same as the 8-bit entry.
                tempOut = 3;
                logger.error("Unsupported data bits");
        }
        _serConfig.setDataBits(tempOut);     
        
        tempIn = _serParams.getStopbits();
     
        switch (tempIn)
        {
            // One stop bit maps to 0 and two to 1; any other value falls back to 0.
            case 1: tempOut = 0;   break;
            case 2: tempOut = 1;   break;
            default:
               tempOut = 0;
               logger.error("Unsupported stop bit");
        }
        _serConfig.setStopBits(tempOut);
        
        // Parity is passed through without mapping.
        _serConfig.setParity(_serParams.getParity());
        // Hard flow is cleared first and turned on below only when flow control is requested.
        _serConfig.setHardFlow(false);
        int flowSIO;
        // map the flow control setting onto the Serialio handshake value
        switch (flowIn)
        {
            case SerialParams.FLOWCONTROL_RTSCTS_IN:
                 // RTS/CTS maps to 2, XON/XOFF to 1, and none or any unknown value to 0.
                 flowSIO = 2;
                 break;
            case SerialParams.FLOWCONTROL_XONXOFF_IN:
                 flowSIO = 1;
                 break;
            case SerialParams.FLOWCONTROL_NONE:
            default:
                flowSIO = 0;
        }
        _serConfig.setHandshake(flowSIO);
        // IF flow inactive, do not bother with setting hard flow,
        // switch remains undefined.  If flow active, set & warn:
        if (flowIn != SerialParams.FLOWCONTROL_NONE)
        {
            // Only FLOWCONTROL_NONE is excluded, so XON/XOFF also turns hard flow on.
            _serConfig.setHardFlow(true);
            logger.error("Flow control implementation NOT TESTED!  Use at your own risk.");
        }

    }

    public SerialPortLocal getSerialPort()
    {
        // Null before openConnection succeeds and after close.
        return _sPort;
    }
    
    /* 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return (_serParams.getPortName());
    }



}
