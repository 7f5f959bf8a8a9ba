package com.teldator.tranzstor.eink.transfer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Port preference order: discovery order at first, then the last connected port first, kept in the prefs file. */
class ConnectionConfigTest {

    private static List<SerialPortPref> ports(String... names) {
        return Arrays.stream(names).map(name -> new SerialPortPref(name, "port " + name))
                               .collect(Collectors.toList());
    }

    /** The port names in the order the next dialog lists them. */
    private static List<String> nextListing(File prefsFile, String... osPorts) {
        // A fresh ConnectionConfig each time means only the prefs file carries the order from one
        // call to the next.
        ConnectionConfig connectionConfig = new ConnectionConfig(prefsFile);
        connectionConfig.configure(ports(osPorts));
        return connectionConfig.getPortPreferencesList().stream().map(SerialPortPref::getPortName)
                               .collect(Collectors.toList());
    }

    /** Connects to the named port as SerialPortManager does after a good Connect. */
    private static void connect(File prefsFile, String portName, String... osPorts) {
        ConnectionConfig connectionConfig = new ConnectionConfig(prefsFile);
        connectionConfig.configure(ports(osPorts));
        // orElseThrow fails the test if the name is not among the ports just configured.
        connectionConfig.setTopPreference(connectionConfig.getPortPreferencesList().stream()
                                                          .filter(sport -> sport.getPortName().equals(portName))
                                                          .findFirst().orElseThrow());
        // Only the written file passes the new top preference on to the next ConnectionConfig.
        assertTrue(connectionConfig.writeCurrentPrefs());
    }

    @Test
    void lastConnectedPortComesFirst(@TempDir Path dir) {
        File prefsFile = dir.resolve(ConnectionConfig.SERIAL_FNAME).toFile();
        // With no prefs file yet, the listing follows the order the system reported the ports in.
        assertEquals(List.of("ttyS0", "ttyUSB0", "ttyACM0"), nextListing(prefsFile, "ttyS0", "ttyUSB0", "ttyACM0"));

        connect(prefsFile, "ttyACM0", "ttyS0", "ttyUSB0", "ttyACM0");
        assertEquals(List.of("ttyACM0", "ttyS0", "ttyUSB0"), nextListing(prefsFile, "ttyS0", "ttyUSB0", "ttyACM0"));

        connect(prefsFile, "ttyUSB0", "ttyS0", "ttyUSB0", "ttyACM0");
        // The previous top port drops to second place. A port that was never connected stays after
        // every connected one.
        assertEquals(List.of("ttyUSB0", "ttyACM0", "ttyS0"), nextListing(prefsFile, "ttyS0", "ttyUSB0", "ttyACM0"));

        // only ports the system reports now are listed
        assertEquals(List.of("ttyACM0"), nextListing(prefsFile, "ttyACM0"));
    }
}
