package com.teldator.tranzstor.eink.transfer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ConnectionConfig {
    private static final TransferLog logger = new TransferLog();
    public static final String SERIAL_FNAME = "serial-port-list.json";
    private static final ObjectMapper objectMapper = new ObjectMapper();

    private final List<SerialPortPref> _portPreferences = Lists.newArrayList();

    // used to hold port prefs for ports no longer available

    private final List<SerialPortPref> _unavailablePorts = Lists.newArrayList();
    private final File _currentSerialPrefsFile;

    public ConnectionConfig(File currentSerialPrefsFile) throws NullPointerException {
        Objects.requireNonNull(currentSerialPrefsFile);
        _currentSerialPrefsFile = currentSerialPrefsFile;
    }

    /**
     * Must be the first thing called or the current port preferences will not be known
     * @param osReportedAvailPorts current available ports, reported by underlying library
     */
    public void configure(List<SerialPortPref> osReportedAvailPorts) {
        _portPreferences.clear();
        processAvailablePort(osReportedAvailPorts);
    }


    /**
     * Merges the ports reported by the underlying library (per OS) with the previously saved port preferences.
     *
     * @param osReportedAvailPorts  ports currently reported as available
     */

    private void processAvailablePort(List<SerialPortPref> osReportedAvailPorts) {
        Objects.requireNonNull(osReportedAvailPorts);
        // add OS reported ports that have no saved preference yet to _portPreferences
        List<SerialPortPref> currentPrefs = readCurrentPrefs();
        osReportedAvailPorts.forEach(osAvailSport -> {
            logger.trace("ConnConfig: processing OS reported port {}", osAvailSport);
            // Matching is by port name only (see SerialPortPref.equals), so a saved entry stands
            // for the same port even if its description changed.
            if (!currentPrefs.contains(osAvailSport)) {
                logger.debug("ConnConfig: never been seen, adding {}", osAvailSport);
                _portPreferences.add(osAvailSport);
            }
        });

        // keep saved prefs of available ports; remember unavailable ones that have a set preference
        currentPrefs.forEach(sport -> {
            if (osReportedAvailPorts.contains(sport)) {
                logger.trace("ConnConfig: adding previous port {}", sport);
                _portPreferences.add(sport);
            } else {
                if (sport.getPreferenceOrder() != SerialPortPref.UNKNOWN_PREFERENCE) {
                    logger.trace("ConnConfig: skipping previous but unavailable port {}", sport);
                    // _unavailablePorts is never cleared, so calling configure more than once adds
                    // the same entries again.
                    _unavailablePorts.add(sport);
                } else {
                    logger.trace("ConnConfig: dropping unavailable port {}", sport);
                }
            }
        });
        // Ports seen for the first time carry UNKNOWN_PREFERENCE, so after sorting they come after
        // every saved port.
        Collections.sort(_portPreferences);
    }

    public List<SerialPortPref> getPortPreferencesList() {
        return _portPreferences;
    }


    public void setTopPreference(SerialPortPref serialPortPref) {
        // lower (bump by 1) the preference order of all ports, then explicitly set the one being designated as top preference
        _portPreferences.forEach(SerialPortPref::bumpPreferenceOrder);
        // serialPortPref must be the same object as the one in _portPreferences for the sorted
        // order to reflect the change; an equal but separate object leaves the list unchanged
        // apart from the bump.
        serialPortPref.setPreferenceOrder(0);
        Collections.sort(_portPreferences);
    }


    public boolean writeCurrentPrefs() {
        return writeCurrentPrefs(_portPreferences);
    }


    /**
     * Ports in _unavailablePorts are left out, so saving this way drops the preferences for ports
     * not currently attached.
     */
    public boolean writeCurrentPrefs(List<SerialPortPref> portPrefs) {
        return writeCurrentPrefs(portPrefs, false);
    }

    private boolean writeCurrentPrefs(List<SerialPortPref> portPrefs, boolean includeUnavailable) {
        boolean bOK;
        try {
            List<SerialPortPref> allPorts =  Lists.newArrayList(portPrefs);
            if (includeUnavailable) {
                allPorts.addAll(_unavailablePorts);
            }
            objectMapper.writerWithDefaultPrettyPrinter().writeValue(_currentSerialPrefsFile, allPorts);
            bOK = true;
        } catch (IOException e) {
            logger.error(e);
            bOK = false;
        }
        return bOK;
    }

    public List<SerialPortPref> readCurrentPrefs() {
        List<SerialPortPref> readCurrentPorts = Lists.newArrayList();
        try {
            // A missing or unreadable file gives an empty list, so every reported port is treated
            // as new.
            List<SerialPortPref> sports = Arrays.asList(objectMapper.readValue(_currentSerialPrefsFile, SerialPortPref[].class));
            if (sports != null) {
                readCurrentPorts.addAll(sports);
                Collections.sort(readCurrentPorts);
            }
        } catch (JsonProcessingException e) {
            logger.error(e);
        } catch (IOException e) {
            logger.debug(e);  // likely no prefs file found
        }
        return readCurrentPorts;
    }
}
