package com.ellator.zmserial;

import java.util.concurrent.TimeUnit;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * Tracks one queued command through to success, failure or abort, and lets callers wait for that
 * outcome.
 */
public interface AsyncCommandFuture
{
	@Nonnull
	CommandIF getCommand();
	
	/**
	 * Returns true if and only if the operation was finished with success or failure or it was cancelled/aborted.
	 * This method indicates the operation is complete even when it was completed because it is cancelled.
	 * Use {@link #isSuccess()} to detect if the operation was completed with success.
	 * 
	 * @return true if the operation is complete
	 */
	boolean isDone();
	
	/**
	 * Returns true if and only if the operation was successful.
	 * 
	 * @return true if the operation was successful
	 */
	boolean isSuccess();
	
	/**
	 * Aborts this command's execution
	 */
	void abort();
	
	/**
	 * Returns true if and only if the operation was aborted.
	 * 
	 * @return true if the operation was aborted
	 */
	boolean isAborted();
	
	/**
	 * Sets the result from the command.
	 * 
	 * @param result
	 */
	void setResult(String result);
	
	/**
	 * Attempts to mark the command as successful and returns true if and only if it was done successfully.
	 * 
	 * @return true if the command was marked as successful
	 */
	boolean setSuccess();

	@CheckForNull
	String getResult();

	/**
	 * Returns the cause of the command failure if the command has failed with an exception.
	 * 
	 * @return - the cause of the failure.
	 */
	Throwable getCause();

	/**
	 * Attempts to mark the command as a failure and returns true if and only if it was done successfully.
	 * 
	 * @param cause - the cause of the failure.
	 * 
	 * @return true if the command was marked as a failure
	 */
	boolean setFailure(Throwable cause);

	/**
	 * Blocks until isDone becomes true; an abort also counts as done.
	 */
	AsyncCommandFuture await() throws InterruptedException;

	AsyncCommandFuture awaitUninterruptibly();

	/**
	 * Returns whether the command finished within the timeout, rather than returning this future.
	 */
	boolean await(long timeout, TimeUnit unit) throws InterruptedException;

	boolean await(long timeoutMillis) throws InterruptedException;

	boolean awaitUninterruptibly(long timeout, TimeUnit unit);

	boolean awaitUninterruptibly(long timeoutMillis);
}
