package com.ellator.zmserial;

import com.ellator.zmsa.Zfunc;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * This class contains functionality for a serial device which
 * accepts commands, and returns replies.
 * 
 * Assumes the existence of a complex 
 * command type which has preamble,
 * body and eol sections.
 */
@SuppressWarnings("javadoc")
@ThreadSafe
public class CommandSerialDevice 
extends SerialDevice
implements CommandSerialDeviceIF
{
    private final static SerialLog logger = new SerialLog();

    /**
     * Draining before each exchange is on unless turned off with setDrainForQuery.
     */
    private boolean _doDrain = true;
 
    public CommandSerialDevice(@Nonnull SerialParams serialPortConfig) 
    throws SerialConnectionException
    {
        super(serialPortConfig);
    }

    /**
     * Called when we need to reopen the port on
     * an IO exception.
     * @return true if successful.
     */
    @SuppressWarnings("static-method")
    public boolean reinitDevice()
    {
        // The default reports success without reopening anything, so the retry in handleCmd writes
        // to the same streams again.
        return true;
    }   
    
    /*
     * Hook called between sending a query
     * and reading the reply.
     */
    public void turnAroundDelay(CommandIF command)
    {
        // no delay by default.
    }
    
    /**
     * Add draining for commands/queries?
     * @param drain
     */
    public void setDrainForQuery(boolean drain)
    {
        _doDrain = drain;
    }
    
    // -----------------
    // the cmd methods
    // returns true for error
    @Override
    public synchronized boolean sendCmd(@Nonnull CommandIF command)
    {
        // The reply is only checked for its error flag; a plain command's reply body is not used.
        CommandReplyIF reply = handleCmd(command, false);
        return reply.isError();
    }
    // returns device's reply string
    @Override
    @Nonnull
    public synchronized CommandReplyIF sendQuery(@Nonnull CommandIF cmd)
    {
        return handleCmd(cmd, true);
    }
    
    @Override
    @Nonnull
    public CommandReplyIF readReply(@Nonnull CommandIF cmd)
    {
        // With no input stream there is nothing to read from, so the shared comm-error reply is
        // returned instead of throwing.
        if (getInputStream() == null)
        {
            return (CommandReply.COMM_ERROR);
        }
        final String reply;
        if (cmd.getCmdEnum() instanceof ComplexCommandTypeIF)
        {
            logger.trace("STARTING COMPLEX DEVICE READ LINE");
            ComplexCommandTypeIF complexCmd   
               = (ComplexCommandTypeIF)cmd.getCmdEnum();
            // An empty or null preamble skips the pre-read; otherwise input up to the preamble is
            // read and dropped so the reply starts after it.
            if (! Zfunc.isEmpty(complexCmd.getPreamble()))
            {
                getInputStream().readLine(complexCmd.getPreamble());
            }
            // The reply is read up to the command's own end-of-reply marker rather than a plain
            // line end.
            reply = getInputStream().readLine(complexCmd.getEndOfReply());
            if (logger.isTrace())
            {
                logger.trace("CMD <" + cmd + "> RESULT = [" + reply + "]");
            }
        }
        else
        {
            // SIMPLE IMPL OF QUERY:
            logger.trace("STARTING DEVICE READ LINE");
            reply = getInputStream().readLine();
            if (logger.isTrace())
            {
                logger.trace("CMD <" + cmd + "> RESULT = [" + reply + "]");
            }    
        }
        // A null read becomes the shared error reply, so callers never see null and makeReply
        // always gets a string.
        return (reply == null ? CommandReply.ERROR : makeReply(cmd, reply));
    }
    
    /**
     * Subclass should override for special wire impl.
     * @param cmd
     */
    protected boolean writeCommand(@Nonnull CommandIF cmd)
    {
        return getOutputStream() != null && getOutputStream().writeLine(cmd.toWire());
    }
    
    /**
     * Both public entry points lock this instance, so a write and its matching read are never
     * interleaved with another thread's exchange.
     */
    @Nonnull
    private synchronized CommandReplyIF handleCmd(@Nonnull CommandIF cmd, boolean readResult)
    {
        // Draining happens before the write so that stale bytes from an earlier exchange are not
        // taken as this command's reply.
        if (_doDrain)
        {
            drain();
        }
        if (logger.isTrace())
        {
            if (readResult)
            {
                logger.trace("SENDING DEVICE QUERY ["+cmd+"]");
            }
            else
            {
                logger.trace("SENDING DEVICE COMMAND ["+cmd+"]");
            }
        }
        // A failed write gets one retry after reinitDevice; if reinit reports failure, or the
        // second write also fails, the result is a comm error.
        if (! writeCommand(cmd))
        {
            logger.error("Failed to send command:: "+cmd);
            if (! reinitDevice())
            {
                return(CommandReply.COMM_ERROR);
            }
            if (! writeCommand(cmd))
            {
                logger.error("Failed to send command:: "+cmd);
                return(CommandReply.COMM_ERROR);
            }
        } 
        if (readResult)
        {
            // The delay hook runs only for queries, between the write and the read.
            turnAroundDelay(cmd);
            return readReply(cmd);
        }
        else
        {
            // Plain commands never read; the empty reply has no error, so sendCmd reports success.
            return CommandReply.EMPTY;
        }
    }
    
//###########################################################################
//##########################     DEBUG      #################################
//= Sets the debug flag on both the output and the input stream =
//###########################################################################
    public void setDebug(boolean debug)
    {
        // Both streams must exist; after close() they are null and this call fails.
        getOutputStream().setDebug(debug);      
        getInputStream().setDebug(debug);
    }
    
    /**
     * Subclass should override to make
     * a more specific reply object.
     * @param cmd
     * @param reply
     */
    @SuppressWarnings("static-method")
    @Nonnull
    protected CommandReplyIF makeReply(@Nonnull CommandIF cmd, @Nonnull String reply)
    {
        return new CommandReply(cmd, reply);
    }
   
}    // end CommandSerialDevice class
