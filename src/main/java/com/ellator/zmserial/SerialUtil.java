package com.ellator.zmserial;

import Serialio.SerialPortLocal;

import com.ellator.zmsa.Zfunc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static helper methods for serial ports.
 * 
 */
public final class SerialUtil {

  private SerialUtil() {
    // Thrown so that even a reflective call cannot create an instance.
    throw new AssertionError("SerialUtil is just a container for static methods");
  }

  /**
   * Return an array of serial port device names. The device name is the "path" used to locate a
   * serial device in the filesystem, such as "COM1" for Windows or "/dev/ttyS0" for Unix-like
   * systems.
   * 
   * @return String[] of available serial devices
   */
  public static String[] getPortNames() throws IOException {
    return SerialPortLocal.getPortList();
  }

  /**
   * Return a list of serial port device names. The device name is the "path" used to locate a
   * serial device in the filesystem, such as "COM1" for Windows or "/dev/ttyS0" for Unix-like
   * systems.
   * 
   * @return List<String> of available serial devices
   */
  public static List<String> getSerialDeviceNames() {
    List<String> list = new ArrayList<>();
    String[] ports = null;
    try {
      // A failure to list the ports gives an empty list, not an exception.
      ports = getPortNames();
    } catch (IOException ignore) {
      // Ignore
    }
    if (ports != null) {
      Collections.addAll(list, ports);
    }
    // The returned list cannot be modified.
    return Collections.unmodifiableList(list);
  }

  /**
   * Check if the device name is likely a valid serial device name. Null/empty string returns
   * false. Note that this only checks that the device name is correctly structured, and does not
   * guarantee that it exists, that a serial device can be openned using that name, etc.
   * 
   * @param serialPortName
   * @return true if device name looks valid (but doesn't guarantee it will exist)
   */
  public static boolean isSerialPortName(String serialPortName) {
    if (Zfunc.isEmpty(serialPortName)) {
      return false;
    }
    if (Zfunc.isMsWindows()) {
      // Only the prefix is checked, case-insensitively; "COMX" passes.
      return serialPortName.toUpperCase().startsWith("COM");
    } else {
      // Any path under /dev/ passes, including devices that are not serial.
      return serialPortName.startsWith("/dev/");
    }
  }
}
