/*
 * STAND-IN for the commercial Serialio serial-port library (class Serialio.SerialConfig), which no
 * package registry serves. Only the members that com.ellator.zmserial calls are here; the port
 * work is handed on to jSerialComm by SerialPortLocal.
 */
package Serialio;

/**
 * The settings of a serial port, as indexes: bit rate 0..14 = 110..921600 baud, data bits
 * 0..3 = 5..8, stop bits 0 = one, 1 = two, parity 0..4 = none, odd, even, mark, space,
 * handshake 0 = none, 1 = XON/XOFF, 2 = RTS/CTS.
 */
public class SerialConfig {
    static final int[] BIT_RATES = {110, 150, 300, 600, 1200, 2400, 4800, 9600, 19200, 38400,
            57600, 115200, 230400, 460800, 921600};

    String portName;
    int bitRate = 7;
    int dataBits = 3;
    int stopBits;
    int parity;
    boolean hardFlow;
    int handshake;

    public void setPortName(String portName) { this.portName = portName; }

    public void setBitRate(int index) { bitRate = index; }

    public void setDataBits(int index) { dataBits = index; }

    public void setStopBits(int index) { stopBits = index; }

    public void setParity(int parity) { this.parity = parity; }

    public void setHardFlow(boolean hardFlow) { this.hardFlow = hardFlow; }

    public void setHandshake(int handshake) { this.handshake = handshake; }
}
