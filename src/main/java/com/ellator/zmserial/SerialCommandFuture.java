/*
 * Tracks completion of one command so that a producing thread can hand a result or failure to
 * waiting threads under the object's monitor. A producer completes it through setResult,
 * setSuccess or setFailure, and only the first completion takes effect. abort marks it done with a
 * private sentinel cause. Waiting threads block in the await variants, which count themselves in
 * _waiters so that setSuccess and setFailure call notifyAll only when someone is waiting. The
 * timed waits share await0, which recomputes the remaining time after each wake-up.
 */
package com.ellator.zmserial;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Futures handler in its own class
 * so that its components can be sync locked.
 */
@ThreadSafe
public class SerialCommandFuture
implements AsyncCommandFuture
{
    @SuppressWarnings("javadoc")
    @Nonnull
    private final CommandIF _command;
    
    /**
     * Set by setSuccess, setFailure or abort; every wait loop tests it after each wake-up.
     */
    private boolean _done;
    /**
     * Sentinel stored in _cause by abort; isAborted compares by identity, so no other Throwable
     * counts as an abort.
     */
    private static final Throwable ABORTED = new Throwable();
    /**
     * Stays null on success; isSuccess treats any non-null value as failure.
     */
    private Throwable _cause;
    /**
     * Number of threads currently inside wait; it is incremented before and decremented in a
     * finally around each wait.
     */
    private int _waiters;
    /**
     * Written only by setResult while not yet done.
     */
    private String _result;
    
    
    
    public SerialCommandFuture(@Nonnull CommandIF command)
    {
        _command = command;
    }

    @SuppressWarnings("javadoc")
    @Nonnull
    @Override
    public CommandIF getCommand()
    {
        return _command;
    }
  
    @SuppressWarnings("javadoc")
    @Override
    public synchronized boolean isDone()
    {
        return _done;
    }
    
    @SuppressWarnings("javadoc")
    @Override
    public synchronized boolean isSuccess()
    {
        // A future that is not yet done, failed or aborted all read as false here.
        return _done && _cause == null;
    }
    
    @SuppressWarnings("javadoc")
    @Override
    public synchronized void abort()
    {
        // Abort sets done and wakes the waiters, like setFailure.
        _cause = ABORTED;
        _done = true;
        notifyAll();
    }
    
    @SuppressWarnings("javadoc")
    @Override
    public synchronized boolean isAborted()
    {
        return _cause == ABORTED;
    }
    
    @SuppressWarnings("javadoc")
    @Override
    public synchronized Throwable getCause()
    {
        return _cause;
    }
    
    @Override
    public synchronized void setResult(String result)
    {
        // Once done, a new result is dropped. Otherwise the result is stored and setSuccess
        // re-enters the same monitor to mark completion and wake waiters.
        if (!_done)
        {
            _result = result;
            setSuccess();
        }
    }
    
    @SuppressWarnings("javadoc")
    @Override
    public synchronized String getResult()
    {
        // Returns null until done.
        return _done ? _result : null;
    }
    
    @SuppressWarnings("javadoc")
    @Override
    public AsyncCommandFuture await()
            throws InterruptedException
    {
        // Checks before taking the lock so that an already interrupted caller fails at once.
        // Thread.interrupted also clears the flag.
        if (Thread.interrupted())
        {
            throw new InterruptedException();
        }
        
        synchronized (this)
        {
            // The loop re-tests _done because wait can return without a completion.
            while (!_done)
            {
                _waiters++;
                try
                {
                    wait();
                }
                finally
                {
                    // Runs even when wait throws InterruptedException, which then leaves await, so
                    // the count stays balanced.
                    _waiters--;
                }
            }
        }
        return this;
    }
    
    @SuppressWarnings("javadoc")
    @Override
    public boolean await(long timeout, TimeUnit unit)
            throws InterruptedException
    {
        return await0(unit.toNanos(timeout), true);
    }
    
    @SuppressWarnings("javadoc")
    @Override
    public boolean await(long timeoutMillis)
            throws InterruptedException
    {
        // For example, 1500 ms becomes 1,500,000,000 ns before the shared wait.
        return await0(
                TimeUnit.MILLISECONDS.toNanos(timeoutMillis), true);
    }
    
    @SuppressWarnings("javadoc")
    @Override
    public AsyncCommandFuture awaitUninterruptibly()
    {
        // Interrupts are recorded rather than thrown, and waiting goes on until done. The flag is
        // restored afterwards so the caller still sees it.
        boolean interrupted = false;
        synchronized (this)
        {
            while (!_done)
            {
                _waiters++;
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    interrupted = true;
                }
                finally
                {
                    _waiters--;
                }
            }
        }
        
        if (interrupted)
        {
            Thread.currentThread().interrupt();
        }
        
        return this;
    }
    
    @SuppressWarnings("javadoc")
    @Override
    public boolean awaitUninterruptibly(long timeout, TimeUnit unit)
    {
        try
        {
            // await0 with interruptable false catches interrupts itself and skips the initial
            // check, so it never throws InterruptedException here.
            return await0(unit.toNanos(timeout), false);
        }
        catch (InterruptedException e)
        {
            throw new InternalError();
        }
    }
    
    @SuppressWarnings("javadoc")
    @Override
    public boolean awaitUninterruptibly(long timeoutMillis)
    {
        try
        {
            return await0(
                    TimeUnit.MILLISECONDS.toNanos(timeoutMillis), false);
        }
        catch (InterruptedException e)
        {
            throw new InternalError();
        }
    }
    
    private boolean await0(
            long timeoutNanos, boolean interruptable)
    throws InterruptedException
    {
        if (interruptable && Thread.interrupted())
        {
            throw new InterruptedException();
        }
        // The start time is needed only for a positive timeout. Zero or negative timeouts return
        // before any wait.
        final long startTime = timeoutNanos <= 0 ? 0
                : System.nanoTime();
        long waitTime = timeoutNanos;
        boolean interrupted = false;
        try
        {
            synchronized (this)
            {
                if (_done)
                {
                    return _done;
                }
                else if (waitTime <= 0)
                {
                    // A non-positive timeout polls: it returns false when not yet done.
                    return _done;
                }
                
                _waiters++;
                try
                {
                    for (;;)
                    {
                        try
                        {
                            // Splits nanoseconds into wait's millis and nanos; 2,500,000,123 ns
                            // gives 2500 ms and 123 ns.
                            wait(waitTime / 1000000,
                                    (int) (waitTime % 1000000));
                        }
                        catch (InterruptedException e)
                        {
                            // The interruptible path rethrows and the finally still decrements
                            // _waiters. Otherwise the interrupt is noted and waiting continues.
                            if (interruptable)
                            {
                                throw e;
                            }
                            else
                            {
                                interrupted = true;
                            }
                        }
                        
                        if (_done)
                        {
                            return true;
                        }
                        else
                        {
                            // Remaining time is the total minus elapsed; a 100 ms timeout after 40
                            // ms leaves 60 ms.
                            waitTime = timeoutNanos
                                    - (System.nanoTime() - startTime);
                            if (waitTime <= 0)
                            {
                                return _done;
                            }
                        }
                    }
                }
                finally
                {
                    // The monitor is already held here; re-entering it is allowed.
                    synchronized (this)
                    {
                        _waiters--;
                    }
                }
            }
        }
        finally
        {
            if (interrupted)
            {
                // Restores an interrupt swallowed in non-interruptible mode.
                Thread.currentThread().interrupt();
            }
        }
    }
    
    @SuppressWarnings("javadoc")
    @Override
    public boolean setSuccess()
    {
        synchronized (this)
        {
            if (_done)
            {
                // The first completion wins; false tells the caller its completion was ignored.
                return false;
            }
            _done = true;
            if (_waiters > 0)
            {
                notifyAll();
            }
        }
        return true;
    }
    
    @SuppressWarnings("javadoc")
    @Override
    public boolean setFailure(Throwable cause)
    {
        synchronized (this)
        {
            if (_done)
            {
                return false;
            }
            // A null cause would leave the future reading as successful, since isSuccess tests for
            // a null cause.
            _cause = cause;
            _done = true;
            if (_waiters > 0)
            {
                notifyAll();
            }
        }
        return true;
    }
    
    @SuppressWarnings("javadoc")
    @Override
    public String toString()
    {
        // The cause is not part of this summary.
        final StringBuilder buf = new StringBuilder();
        buf.append("FutureCommand[done=");
        buf.append(_done);
        buf.append(",cmd=");
        buf.append(_command);
        buf.append(",result=");
        buf.append(_result);
        return buf.toString();
    }


}
