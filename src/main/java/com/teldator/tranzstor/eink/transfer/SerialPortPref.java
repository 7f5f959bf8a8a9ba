/*
 * Holds a serial port's name, description and preference order, where a lower order means more
 * preferred. Instances sort by order, while equality and hashing use only the port name, so list
 * membership checks match a port whatever its saved order or description.
 */
package com.teldator.tranzstor.eink.transfer;

import com.google.common.base.Objects;

public class SerialPortPref implements Comparable<SerialPortPref> {
    private int preferenceOrder;
    private String portName;
    private String portDescription;

    /**
     * Ports without a saved preference get this order, which places them after explicitly ranked
     * ones.
     */
    public static final int UNKNOWN_PREFERENCE = 100; // arbitrary -- set to higher order than we think we'll ever use

    public SerialPortPref() {
    }

    public SerialPortPref(String portName, String portDescription) {
        this(UNKNOWN_PREFERENCE, portName, portDescription);
    }

    public SerialPortPref(int preferenceOrder, String portName, String portDescription) {
        this.preferenceOrder = preferenceOrder;
        this.portName = portName;
        // A null description is stored as empty, so paramString prints no null text from it.
        this.portDescription = (portDescription == null) ? "" : portDescription;
    }

    public int getPreferenceOrder() {
        return preferenceOrder;
    }

    public void setPreferenceOrder(int preferenceOrder) {
        this.preferenceOrder = preferenceOrder;
    }

    public void bumpPreferenceOrder() {
        ++preferenceOrder;
    }

    public String getPortName() {
        return portName;
    }

    public String getPortDescription() {
        return portDescription;
    }

    @Override
    public int compareTo(SerialPortPref sport) {
        // Subtraction gives a negative result when this order is lower, e.g. 0 against 100 gives
        // -100, so the top preference sorts first.
        return this.getPreferenceOrder() - sport.getPreferenceOrder();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        SerialPortPref that = (SerialPortPref) other;
        // only the port name is compared
        return Objects.equal(portName, that.portName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(portName);
    }

    public String paramString() {
        return this.getPortName() + " -- " + this.getPortDescription();
    }

    @Override
    public String toString() {
        return getPortDescription();
    }
}
