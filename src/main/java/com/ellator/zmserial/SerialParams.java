package com.ellator.zmserial;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Serial port parameter constants.
 * 
 */
@ThreadSafe
/*
 * A class to stick all the parameter values for serial port configuration in one place.
 */
public class SerialParams {

  /**
   * These plain int codes are what the int setters and getters store and return; the setters do
   * not check the range.
   */
  public static final int DATABITS_5 = 5;
  public static final int DATABITS_6 = 6;
  public static final int DATABITS_7 = 7;
  public static final int DATABITS_8 = 8;

  public static final int PARITY_NONE = 0;
  public static final int PARITY_ODD = 1;
  public static final int PARITY_EVEN = 2;
  public static final int PARITY_MARK = 3;
  public static final int PARITY_SPACE = 4;

  public static final int STOPBITS_1 = 1;
  public static final int STOPBITS_2 = 2;
  public static final int STOPBITS_1_5 = 3;

  public static final int FLOWCONTROL_NONE = 0;
  public static final int FLOWCONTROL_RTSCTS_IN = 1;
  public static final int FLOWCONTROL_RTSCTS_OUT = 2;
  /**
   * Flow-control values are separate bits, but the string helpers handle only one value at a time.
   */
  public static final int FLOWCONTROL_XONXOFF_IN = 4;
  public static final int FLOWCONTROL_XONXOFF_OUT = 8;

  public static final int DEF_TIMEOUT_MS = 500;

  private String _portName;
  private int _baudRate;
  private int _flowControlIn;
  private int _flowControlOut;
  private int _databits;
  private int _stopbits;
  private int _parity;
  private int _txTimeOut = DEF_TIMEOUT_MS;
  private int _rxTimeOut = DEF_TIMEOUT_MS;

  // display name for "no parity" / "no flow control"
  private static final String NONE = "None";

  /**
   * Constructor.
   * 
   * @param portName
   */
  public SerialParams(String portName) {
    // The defaults are 9600 baud, no flow control, 8 data bits, 1 stop bit and no parity.
    this(portName, 9600, FLOWCONTROL_NONE, FLOWCONTROL_NONE, DATABITS_8, STOPBITS_1, PARITY_NONE, DEF_TIMEOUT_MS,
        DEF_TIMEOUT_MS);
  }

  /**
   * Constructor.
   * 
   * @param portName
   * @param baudRate
   * @param parity
   * @param databits
   */
  public SerialParams(String portName, int baudRate, int parity, int databits) {
    this(portName, baudRate, FLOWCONTROL_NONE, FLOWCONTROL_NONE, databits, STOPBITS_1, parity, DEF_TIMEOUT_MS,
        DEF_TIMEOUT_MS);
  }

  /**
   * Constructor.
   * 
   * @param portName the com port
   * @param baudRate the baudrate
   * @param flowControlIn port flow control in
   * @param flowControlOut port flow control out
   * @param databits databits
   * @param stopbits stop bits
   * @param parity parity
   */
  public SerialParams(String portName, int baudRate, int flowControlIn, int flowControlOut, int databits,
      int stopbits, int parity) {
    this(portName, baudRate, flowControlIn, flowControlOut, databits, stopbits, parity, DEF_TIMEOUT_MS, DEF_TIMEOUT_MS);
  }

  /**
   * Constructor.
   * 
   * @param portName the com port
   * @param baudRate the baudrate
   * @param flowControlIn port flow control in
   * @param flowControlOut port flow control out
   * @param databits databits
   * @param stopbits stop bits
   * @param parity parity
   * @param txtimeout transmit timeout
   * @param rxtimeout receive timeout
   */
  public SerialParams(String portName, int baudRate, int flowControlIn, int flowControlOut, int databits,
      int stopbits, int parity, int txtimeout, int rxtimeout) {
    setPortName(portName);
    setBaudRate(baudRate);
    setFlowControlIn(flowControlIn);
    setFlowControlOut(flowControlOut);
    setDatabits(databits);
    setStopbits(stopbits);
    setParity(parity);
    setTxTimeOut(txtimeout);
    setRxTimeOut(rxtimeout);
  }

  /**
   * Set the com port name.
   * 
   * @param portName
   */
  public void setPortName(String portName) {
    _portName = portName;
  }

  /**
   * Get the com port name.
   * 
   * @return
   */
  public String getPortName() {
    return _portName;
  }

  /**
   * Set the com port baudrate.
   * 
   * @param baudRate
   */
  public void setBaudRate(int baudRate) {
    _baudRate = baudRate;
  }

  /**
   * Set the com port baudrate.
   * 
   * @param baudRate
   */
  public void setBaudRate(String baudRate) {
    // A non-numeric string throws NumberFormatException.
    _baudRate = Integer.parseInt(baudRate);
  }

  /**
   * Get the com port baudrate.
   * 
   * @return
   */
  public int getBaudRate() {
    return _baudRate;
  }

  /**
   * Get the com port baudrate string for display.
   * 
   * @return
   */
  public String getBaudRateString() {
    return Integer.toString(_baudRate);
  }

  /**
   * Set the com port flow control in.
   * 
   * @param flowControlIn
   */
  public void setFlowControlIn(int flowControlIn) {
    _flowControlIn = flowControlIn;
  }

  /**
   * Set the com port flow control in.
   * 
   * @param flowControlIn
   */
  public void setFlowControlIn(String flowControlIn) {
    _flowControlIn = stringToFlow(flowControlIn);
  }

  /**
   * Get the com port flow control in.
   * 
   * @return
   */
  public int getFlowControlIn() {
    return _flowControlIn;
  }

  /**
   * Get the com port flow control in for display.
   * 
   * @return
   */
  public String getFlowControlInString() {
    return flowToString(_flowControlIn);
  }

  /**
   * Set the com port flow control out.
   * 
   * @param flowControlOut
   */
  public void setFlowControlOut(int flowControlOut) {
    _flowControlOut = flowControlOut;
  }

  /**
   * Set the com port flow control out.
   * 
   * @param flowControlOut
   */
  public void setFlowControlOut(String flowControlOut) {
    _flowControlOut = stringToFlow(flowControlOut);
  }

  /**
   * Get the com port flow control out.
   * 
   * @return
   */
  public int getFlowControlOut() {
    return _flowControlOut;
  }

  /**
   * Get the com port flow control out for display.
   * 
   * @return
   */
  public String getFlowControlOutString() {
    return flowToString(_flowControlOut);
  }

  /**
   * Set the com port data bits.
   * 
   * @param databits
   */
  public void setDatabits(int databits) {
    _databits = databits;
  }

  /**
   * Set the com port data bits.
   * 
   * @param databits
   */
  public void setDatabits(String databits) {
    // A string not listed leaves the current value unchanged.
    if ("5".equals(databits)) {
      _databits = DATABITS_5;
    } else if ("6".equals(databits)) {
      _databits = DATABITS_6;
    } else if ("7".equals(databits)) {
      _databits = DATABITS_7;
    } else if ("8".equals(databits)) {
      _databits = DATABITS_8;
    }
  }

  /**
   * Get the com port data bits.
   * 
   * @return
   */
  public int getDatabits() {
    return _databits;
  }

  /**
   * Get the com port data bits for display.
   * 
   * @return
   */
  public String getDatabitsString() {
    String s = null;
    switch (_databits) {
      case DATABITS_5: {
        s = "5";
        break;
      }
      case DATABITS_6: {
        s = "6";
        break;
      }
      case DATABITS_7: {
        s = "7";
        break;
      }
      case DATABITS_8: {
        s = "8";
        break;
      }
      default: {
        // Unknown values display as "8" even though the stored value differs.
        s = "8";
        break;
      }
    }
    return s;
  }

  /**
   * Set the com port stop bits.
   * 
   * @param stopbits
   */
  public void setStopbits(int stopbits) {
    _stopbits = stopbits;
  }

  /**
   * Set the com port stop bits.
   * 
   * @param stopbits
   */
  public void setStopbits(String stopbits) {
    // Note that "1.5" maps to code 3, not to a value between 1 and 2.
    if ("1".equals(stopbits)) {
      _stopbits = STOPBITS_1;
    } else if ("1.5".equals(stopbits)) {
      _stopbits = STOPBITS_1_5;
    } else if ("2".equals(stopbits)) {
      _stopbits = STOPBITS_2;
    }
  }

  /**
   * Get the com port stop bits.
   * 
   * @return
   */
  public int getStopbits() {
    return _stopbits;
  }

  /**
   * Get the com port stop bits for display.
   * 
   * @return
   */
  public String getStopbitsString() {
    String s = null;
    switch (_stopbits) {
      case STOPBITS_1: {
        s = "1";
        break;
      }
      case STOPBITS_2: {
        s = "2";
        break;
      }
      case STOPBITS_1_5: {
        s = "1.5";
        break;
      }
      default: {
        s = "1";
        break;
      }
    }
    return s;
  }

  /**
   * Set the com port parity.
   * 
   * @param parity
   */
  public void setParity(int parity) {
    _parity = parity;
  }

  /**
   * Set the com port parity.
   * 
   * @param parity
   */
  public void setParity(String parity) {
    // Mark and Space have no string form; other strings leave the parity unchanged.
    if ("None".equals(parity)) {
      _parity = PARITY_NONE;
    } else if ("Even".equals(parity)) {
      _parity = PARITY_EVEN;
    } else if ("Odd".equals(parity)) {
      _parity = PARITY_ODD;
    }
  }

  /**
   * Get the com port parity.
   * 
   * @return
   */
  public int getParity() {
    return _parity;
  }

  /**
   * Get the com port parity for display.
   * 
   * @return
   */
  public String getParityString() {
    String s = null;
    switch (_parity) {
      case PARITY_NONE: {
        s = "None";
        break;
      }
      case PARITY_ODD: {
        s = "Odd";
        break;
      }
      case PARITY_EVEN: {
        s = "Even";
        break;
      }
      default: {
        // Mark, Space and unknown codes all display as "None".
        s = "None";
        break;
      }
    }
    return s;
  }

  /**
   * Get the com port transmit timeout in milliseconds.
   * 
   * @return
   */
  public int getTxTimeOut() {
    return _txTimeOut;
  }

  /**
   * Set the com port transmit timeout in milliseconds.
   * 
   * @param txTimeOut
   */
  public void setTxTimeOut(int txTimeOut) {
    _txTimeOut = txTimeOut;
  }

  /**
   * Get the com port receive timeout in milliseconds.
   * 
   * @return
   */
  public int getRxTimeOut() {
    return _rxTimeOut;
  }

  /**
   * Set the com port receive timeout in milliseconds.
   * 
   * @param rxTimeOut
   */
  public void setRxTimeOut(int rxTimeOut) {
    _rxTimeOut = rxTimeOut;
  }

  /*
   * STATIC HELPERS
   */

  /*
   * For each flow control string return the value for the getFlowControl method.
   */
  private static int stringToFlow(String flowControl) {
    if ("None".equals(flowControl)) {
      return FLOWCONTROL_NONE;
    } else if ("Xon/Xoff Out".equals(flowControl)) {
      return FLOWCONTROL_XONXOFF_OUT;
    } else if ("Xon/Xoff In".equals(flowControl)) {
      return FLOWCONTROL_XONXOFF_IN;
    } else if ("RTS/CTS In".equals(flowControl)) {
      return FLOWCONTROL_RTSCTS_IN;
    } else if ("RTS/CTS Out".equals(flowControl)) {
      return FLOWCONTROL_RTSCTS_OUT;
    }
    // Unknown strings, and null, map to no flow control.
    return FLOWCONTROL_NONE;
  }

  /*
   * For each flow control return the string to display.
   */
  private static String flowToString(int flowControl) {
    String s = null;
    switch (flowControl) {
      case FLOWCONTROL_NONE: {
        s = "None";
        break;
      }
      case FLOWCONTROL_RTSCTS_IN: {
        s = "RTS/CTS In";
        break;
      }
      case FLOWCONTROL_RTSCTS_OUT: {
        s = "RTS/CTS Out";
        break;
      }
      case FLOWCONTROL_XONXOFF_IN: {
        s = "Xon/Xoff In";
        break;
      }
      case FLOWCONTROL_XONXOFF_OUT: {
        s = "Xon/Xoff Out";
        break;
      }
      default: {
        // Combined bit values, such as RTS/CTS In plus Out, fall here and display as "None".
        s = "None";
      }
    }
    return s;
  }

  /**
   * Overide the class toString() method to display the serial params properly in a combobox (for
   * example).
   * 
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return getPortName() + " (" + getBaudRateString() + "," + getParityString() + "," + getDatabitsString() + ","
        + getStopbitsString() + ")";
  }
}
