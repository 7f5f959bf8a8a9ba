package com.ellator.zmserial;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * A default implementation for commands being sent to the hardware over the
 * serial interface. Note that this is thread safe also!
 * 
 */
@ThreadSafe
public class AsyncCommandQueue implements AsyncCommandQueueIF
{
	private static final SerialLog logger = new SerialLog();
	
	/**
	 * List of commands to be executed.
	 */
	@Nonnull
	private final BlockingQueue<AsyncCommandFuture> _futureCmdList;

	/**
	 * Creates an empty command queue
	 */
	public AsyncCommandQueue()
	{
		_futureCmdList = new LinkedBlockingQueue<>();
	}

	@Nonnull
	protected BlockingQueue<AsyncCommandFuture> getCommandList()
	{
		return _futureCmdList;
	}

	/**
	 * Adds a command to the List of commands to be sent..
	 * 
	 * @param command
	 *            Command to add
	 * @param replaceDuplicates
	 *            If true, allows only unique commands. It does this by
	 *            searching through the queued commands and removes duplicates
	 *            each time a command is added.
	 */
	@Override
	@Nonnull
	public synchronized AsyncCommandFuture addCommand(@Nonnull AsyncCommandFuture command, boolean replaceDuplicates)
	{
		if (replaceDuplicates)
		{
			boolean removed = false;
			
			// LinkedBlockingQueue iterators are weakly consistent, so removing during this loop
			// does not throw.
			for (AsyncCommandFuture queuedFuture : getCommandList())
			{
				//if a command type is getting replaced, well 
				//remove all duplicates (shouldn't typically be any!!)
				if (queuedFuture.getCommand().getCmdType() == command.getCommand().getCmdType())
				{
					// The replaced future is aborted so anyone waiting on it is released rather
					// than blocked forever.
					queuedFuture.abort();
					getCommandList().remove(queuedFuture);
					removed = true;
					logger.debug("Removed duplicate command:: {}", queuedFuture.getCommand());
				}
			}
			
			if (!removed)
			{
				logger.debug("Command had no duplicate :: {}", command);
			}
		}
		
		// The unbounded LinkedBlockingQueue accepts offer unless it reaches Integer.MAX_VALUE
		// entries.
		if (!getCommandList().offer(command))
		{
			logger.warn("AsyncCommandQueue:: could not add command to queue???? -- {}", command);
		}

		return command;
	}

	/**
	 * Gets the next command in the list. Will wait for a command to arrive if
	 * the list was empty at the time this method was called.
	 * 
	 * @return The next command to process, or <b>null</b> if value can't be
	 *         retrieved
	 */
	@Override
	@CheckForNull
	public AsyncCommandFuture getNextCommand()
	{
		try
		{
			// Blocks while the queue is empty; an interrupt comes back as null rather than as an
			// exception.
			return getCommandList().take();
		}
		catch (InterruptedException failed)
		{
			// this is probably normal
			return null;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void purgeCommands()
	{
		// Cleared futures are not aborted, so anyone awaiting them is not released by this.
		getCommandList().clear();
	}
}
