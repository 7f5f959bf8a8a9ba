package com.ellator.zmserial;

import com.google.common.collect.Lists;
import com.ellator.zmsa.Zfunc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Thread that processes commands on the command list. All commands entering 
 * this system are conforming to the CommandIF interface.
 * <p>
 * Instances are {@link ThreadSafe}
 * 
 */
@ThreadSafe
public class AsyncCommandProcessor extends Thread implements CommandWireIF
{
	/**
	 * Indicates that this thread should be running (true), or should stop
	 * running (false).
	 */
	private final AtomicBoolean _running;

	/**
	 * List of commands ready to execute
	 */
	private final AsyncCommandQueueIF _cmdList;
	
	/**
	 * The handlers to the serial devices used in sending commands to hardware.
	 */
	private final List<CommandSerialDeviceIF> _commandDevices;
	
	/**
	 * Determines how command strategy is handed by this command processor
	 */
	private boolean _replaceDuplicates = true;
	
	/**
	 * time in ms of sleep if no events in queue
	 */
	private static final int DEFAULT_SLEEP_TIME = 25;

	/**
	 * Constructor
	 */
	public AsyncCommandProcessor(String threadName)
	{
		// This list is mutable, so addCommandDevice can add devices after construction.
		this(threadName, new ArrayList<CommandSerialDeviceIF>());
	}

	/**
	 * Constructor
	 */
	public AsyncCommandProcessor(CommandSerialDeviceIF commandDevice)
	{
		// Lists.newArrayList gives a mutable copy containing just the one device.
		this(Lists.newArrayList(commandDevice));
	}

	/**
	 * Constructor
	 */
	public AsyncCommandProcessor(List<CommandSerialDeviceIF> commandDevices)
	{
		this("AsyncCommandProcessor", commandDevices);
	}
	
	/**
	 * Constructor
	 */
	public AsyncCommandProcessor(String threadName, List<CommandSerialDeviceIF> commandDevices)
	{
		super(threadName);
		_running = new AtomicBoolean(false);
		_cmdList = createCommandQueue();
		// As a daemon, this thread does not keep the JVM alive, so queued commands may be lost at
		// exit.
		setDaemon(true); // thread will not prevent shutdown
		_commandDevices = commandDevices;
	}
	
	/**
	 * Creates the queue used to store commands for execution.
	 */
	protected AsyncCommandQueueIF createCommandQueue()
	{
		return new AsyncCommandQueue();
	}

	/**
	 * Adds a command device; lets subclasses delay initialization of their devices
	 */
	public synchronized void addCommandDevice(CommandSerialDeviceIF commandDevice)
	{
		_commandDevices.add(commandDevice);
	}

	/**
	 * Determines if commands should be sent with a query or a simple send command. By default false
	 * <p>true will mean that all commands sent to processor will be executed as a query
	 * 
	 * @return true means to send a query instead of simple command
	 */
	protected boolean waitForEachCmd()
	{
		return false;
	}
	
	/**
	 * Allows derived classes to set running status
	 */
	protected void startRunning()
	{
		_running.set(true);
	}

	/**
	 * allows other threads to check if running
	 * 
	 * @return running flag set by this thread
	 */
	protected boolean isRunning()
	{
		return _running.get();
	}

	/**
	 * Gets next command in list, processes it. Waits forever for things to be
	 * added to list.
	 */
	@Override
	public void run()
	{
		startRunning();
		
		// Clearing _running takes effect only after the current take() returns. A thread blocked
		// on an empty queue keeps waiting until a command arrives or it is interrupted.
		while (_running.get())
		{
			// Get the next command, wait if there isn't one till we have one
			final AsyncCommandFuture cmd = _cmdList.getNextCommand();
			if (cmd == null)
			{
				// A null command means take() was interrupted; the short sleep keeps the loop from
				// spinning while interrupts repeat.
				Zfunc.msleep(DEFAULT_SLEEP_TIME);
			}
			else
			{
				// The lock keeps device sends from interleaving with sendQuery, addCommandDevice
				// and close. Every device receives every command.
				synchronized (this)
				{
					//get actual command and process it...
					final CommandIF command = cmd.getCommand();
					for (CommandWireIF device : _commandDevices)
					{
						if (waitForEachCmd())
							device.sendQuery(command);
						else
							device.sendCmd(command);
					}
				}
			}
		}
	}

	/**
	 * Removes any pending commands from the Async Command List
	 */
	public void purgeCommands()
	{
		_cmdList.purgeCommands();
	}
	
	/**
	 * Stops processing and closes the serial devices
	 */
	@Override
	public synchronized void close()
	{
		_running.set(false);
		for (CommandWireIF device : _commandDevices)
		{
			try
			{
				device.close();
			}
			catch (IOException ignored)
			{
				//nothing to do if can't close
			}
		}
	}

	/**
	 * Changes the replace strategy
	 */
	public void setReplaceStrategy(boolean replaceDuplicates)
	{
		_replaceDuplicates = replaceDuplicates;
	}

	@Override
	public boolean sendCmd(@Nonnull CommandIF cmd)
	{
		// Returns as soon as the command is queued; the send itself happens later on this thread.
		// False means no error, as CommandWireIF.sendCmd says.
		_cmdList.addCommand(new SerialCommandFuture(cmd), _replaceDuplicates);
		return false;
	}

	@Nonnull
	@Override
	public CommandReplyIF sendQuery(@Nonnull CommandIF cmd)
	{
		// Always queries device 0 directly, skipping the queue.
		return sendQuery(cmd, 0);
	}

	@Nonnull
	public synchronized CommandReplyIF sendQuery(@Nonnull CommandIF cmd, int deviceNum)
	  throws IndexOutOfBoundsException
	{
		// Throws IndexOutOfBoundsException when no device exists at deviceNum.
		return (_commandDevices.get(deviceNum).sendQuery(cmd));
	}

	@Nonnull
	@Override
	public CommandReplyIF readReply(@Nonnull CommandIF cmd)
	{
		// FIXME need to ensure we have a serial device to use. What if we don't?
		return _commandDevices.get(0).readReply(cmd);
	}
}
