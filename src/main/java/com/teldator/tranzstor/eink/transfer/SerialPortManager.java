package com.teldator.tranzstor.eink.transfer;

import com.fazecast.jSerialComm.SerialPort;
import com.google.common.collect.Lists;
import com.teldator.tranzstor.eink.comms.Comms;
import com.teldator.tranzstor.eink.comms.DockCmd;
import com.teldator.tranzstor.eink.comms.InstalledDisksHelper;
import com.teldator.tranzstor.eink.comms.TranzCmdMsg;
import com.teldator.tranzstor.eink.comms.TranzStorCmdSender;
import com.teldator.tranzstor.eink.comms.TranzStorCmdSenderIF;
import com.teldator.tranzstor.eink.comms.TranzStorCmdSenderMocked;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
* Scans serial ports, and opens a command connection to the one connected to a TranzStor unit.
 */
public class SerialPortManager {
    private static final TransferLog logger = new TransferLog();
    private final ConnectionConfig _connectionConfig;
    /** Demo mode: a demo port is listed and every port is served by the mocked sender. */
    private final boolean _demoMode;

    public SerialPortManager(ConnectionConfig connectionConfig, boolean demoMode) {
        _connectionConfig = connectionConfig;
        _demoMode = demoMode;
    }

    public boolean initialize() {
        List<SerialPortPref> osReportedAvailPorts = loadOsReportPorts();
        _connectionConfig.configure(osReportedAvailPorts);
        // Returns false when the OS reports no serial ports; the preferences are still reset in
        // that case.
        return osReportedAvailPorts.size() > 0;
    }

    public List<SerialPortPref> getSerialPorts() {
        return _connectionConfig.getPortPreferencesList();
    }

    /**
     * If successful, automatically marks the serial port in question as the most-preferred port.
     * @param sport SerialPortPref value
     * @return cmd connection if able to establish/verify the connection by demonstrating existence of a firmware-flashed TranzStor
     * @throws IOException typically related to inability to communicate with the serial device
     */
    public TranzStorCmdSenderIF openTransportSender(@Nonnull SerialPortPref sport) throws IOException {
        Objects.requireNonNull(sport);
        TranzStorCmdSenderIF tranzStorCmdSender = _demoMode ? new TranzStorCmdSenderMocked(sport.getPortName())
                                                            : new TranzStorCmdSender(sport.getPortName());
        try {
            // The sender is closed on every failure path so that the serial port is not left held
            // open.
            tranzStorCmdSender.open();
        } catch (IOException e) {
            tranzStorCmdSender.close();
            throw e;
        }

        // ascertain viability before returning from non-error path
        InstalledDisksHelper disksHelper
                = new InstalledDisksHelper(tranzStorCmdSender.sendCmd(new TranzCmdMsg(DockCmd.GET_INSTALLED_DSKS)));
        if (disksHelper.isError()) {
            tranzStorCmdSender.close();
            throw new IOException("No TranzStor firmware detected. Please try another port.");
        }

        // if we're here, all is good so make it the preferred port for next time
        _connectionConfig.setTopPreference(sport);
        // A failed write is only logged; the open connection is still returned.
        _connectionConfig.writeCurrentPrefs();
        return tranzStorCmdSender;
    }

    // ------------------------------------------------ private methods ------------------------------------------------

    /**
     * loads up the ports reported by the OS
     *
     * @return list of available ports
     */
    private List<SerialPortPref> loadOsReportPorts() {
        List<SerialPortPref> osReportedPorts = Lists.newArrayList();
        List<SerialPort> availablePorts = Comms.getAvailablePorts();
        availablePorts.forEach(sport -> {
            // Each new SerialPortPref starts at UNKNOWN_PREFERENCE until merged with the saved
            // preferences.
            SerialPortPref serialPortPref = new SerialPortPref(sport.getSystemPortName(),
                                                               sport.getDescriptivePortName());
            logger.trace("SerialPortManager: OS reported serial port {}", serialPortPref.paramString());
            osReportedPorts.add(serialPortPref);
        });
        if (_demoMode) {
            osReportedPorts.add(new SerialPortPref("demo", "Demo display"));
        }
        return osReportedPorts;
    }

}
