/*
 * Single-instance enum whose static method returns the serial ports jSerialComm reports at the
 * moment of the call, wrapped as a fixed-size list.
 */
package com.teldator.tranzstor.eink.comms;

import com.fazecast.jSerialComm.SerialPort;

import java.util.Arrays;
import java.util.List;

public enum Comms
{
	INSTANCE;

	public static List<SerialPort> getAvailablePorts()
	{
		final SerialPort[] allPorts = SerialPort.getCommPorts();

		return Arrays.asList(allPorts);
	}

}
