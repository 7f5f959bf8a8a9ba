package com.ellator.zmserial;

import java.io.InputStream;
import java.io.OutputStream;

@SuppressWarnings("javadoc")
public interface SerialHandlerIF 
{

    public InputStream getInputStream();
    
    public OutputStream getOutputStream();
    
    public void openConnection()
    throws SerialConnectionException;

    /**
     * Applies the stored settings to a port that is already open.
     */
    public void setConnectionParameters()
    throws SerialConnectionException;
    
    /**
     * This method closes the long term connection with the Serial Port.
     */
    public void closeConnection();
    
    /**
     * Unlike closeConnection, this is the general close; implementations may make one call the
     * other.
     */
    public void close();
    
    public boolean isOpen();
}
