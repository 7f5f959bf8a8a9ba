package com.ellator.zmserial;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * Implementations feed AsyncCommandProcessor, which calls getNextCommand repeatedly from its own
 * thread.
 */
public interface AsyncCommandQueueIF
{
	/**
	 * Adds a command to the List of commands to be sent.
	 * 
	 * @param commandFuture the Command future to add
	 * @param replaceDuplicates If true, allows only unique commands. It does this by searching through the queued commands and
	 * removes duplicates each time a command is added.
	 */
	@Nonnull
	AsyncCommandFuture addCommand(@Nonnull AsyncCommandFuture commandFuture, boolean replaceDuplicates);

	/**
	 * Gets the next command in the list. Will wait for a command to arrive if the list was empty at the time this
	 * method was called.
	 * 
	 * @return the next command to process, or null if value can't be retrieved
	 */
	@CheckForNull
	AsyncCommandFuture getNextCommand();
	
	/**
	 * Removes any currently pending commands from the list to be executed.
	 */
	void purgeCommands();

}
