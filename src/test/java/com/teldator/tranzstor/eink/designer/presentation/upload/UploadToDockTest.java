package com.teldator.tranzstor.eink.designer.presentation.upload;

import static com.teldator.tranzstor.eink.designer.DesignerFixture.fx;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.fxRun;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldator.tranzstor.eink.comms.DockCmd;
import com.teldator.tranzstor.eink.comms.InstalledDisksHelper;
import com.teldator.tranzstor.eink.comms.TranzStorCmdSender;
import com.teldator.tranzstor.eink.comms.TranzStorCmdSenderIF;
import com.teldator.tranzstor.eink.designer.DesignerFixture;
import com.teldator.tranzstor.eink.designer.config.DesignerConfig;
import com.teldator.tranzstor.eink.transfer.ConnectionConfig;
import com.teldator.tranzstor.eink.transfer.SerialPortManager;
import com.teldator.tranzstor.eink.transfer.SerialPortPref;
import com.teldator.tranzstor.eink.transfer.TransferResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ToggleButton;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Upload over a serial port, against the dock stand-in: Connect (SerialPortManager), the installed
 * disks, then the preview sent to two disks (ImageTransferSender), joined as UploadPresenter joins them;
 * and the dialog's disk polling when the dock changes (the stand-in restarted with other disks).
 */
@Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class UploadToDockTest {
    @TempDir
    Path _dir;
    /**
     * JUnit creates a new instance for each test method by default, so every test gets its own tty
     * name.
     */
    private final String _tty = UploadTestSupport.uniqueTtyName();
    private Process _dock;
    private DesignerFixture.Injected _app;
    private SerialPortManager _serialPortManager;

    @BeforeEach
    void startDockAndDesigner() throws Exception {
        _dock = UploadTestSupport.startDock(_tty, "1,2", _dir);
        _app = DesignerFixture.start("-c", UploadTestSupport.configCopy(_dir));
        // as UploadPresenter.initialize makes it
        _serialPortManager = new SerialPortManager(new ConnectionConfig(DesignerConfig.getInstance()
                .getConfigFile("serial-port-list.json")), DesignerConfig.getInstance().isDemoMode());
        _serialPortManager.initialize();
        // Test shapes give the preview something to draw before previewToB64 reads it.
        fxRun(() -> _app._eDrawManager.createTestShapes());
        DesignerFixture.settle();
    }

    @AfterEach
    void stopDock() throws Exception {
        UploadTestSupport.stopDock(_dock, _tty);
    }

    private SerialPortPref dockPort() {
        return _serialPortManager.getSerialPorts().stream().filter(sport -> sport.getPortName().equals(_tty))
                                 .findFirst().orElseThrow();
    }

    @Test
    void previewGoesToTwoDisksOfTheDock() throws Exception {
        File b64 = UploadTestSupport.previewToB64(_app, _dir);

        TranzStorCmdSenderIF sender = _serialPortManager.openTransportSender(dockPort());
        assertInstanceOf(TranzStorCmdSender.class, sender);
        InstalledDisksHelper disks = new InstalledDisksHelper(sender.sendCmd(DockCmd.GET_INSTALLED_DSKS));
        assertEquals(16, disks.getMaxDiskCount());
        assertTrue(disks.isDisk(1) && disks.isDisk(2) && !disks.isDisk(3));
        // the connected port is now the top preference, written beside the config file
        assertEquals(_tty, new ConnectionConfig(DesignerConfig.getInstance().getConfigFile("serial-port-list.json"))
                .readCurrentPrefs().get(0).getPortName());

        // Disk 1 then disk 2 share the one open sender, which is closed only after both.
        List<TransferResult> results = UploadTestSupport.upload(_app, sender, b64, 1, 2);
        sender.close();

        assertTrue(results.stream().allMatch(TransferResult::isOK), results.toString());
        byte[] sent = Files.readAllBytes(b64.toPath());
        assertTrue(new String(sent, StandardCharsets.US_ASCII).replace("A", "").length() > 25, "blank preview");
        assertArrayEquals(sent, Files.readAllBytes(_dir.resolve("disk1.b64")));
        assertArrayEquals(sent, Files.readAllBytes(_dir.resolve("disk2.b64")));
    }

    @Test
    void errorReplyStopsTheUploadAndASilentPortHasNoFirmware() throws Exception {
        // a record the device refuses: its error reply ends the transfer before EEND
        File b64 = UploadTestSupport.previewToB64(_app, _dir);
        byte[] bad = Files.readAllBytes(b64.toPath());
        // 3 × 217 + 5 is the sixth character of the fourth record (index 3); '!' is not a Base64
        // character.
        bad[3 * 217 + 5] = '!';
        Files.write(b64.toPath(), bad);
        TranzStorCmdSenderIF sender = _serialPortManager.openTransportSender(dockPort());
        TransferResult result = UploadTestSupport.upload(_app, sender, b64, 1).get(0);
        sender.close();
        // The refusal comes back as an error result carrying the device's reply, not as an
        // exception.
        assertTrue(result.isError());
        assertTrue(result.getMessage().startsWith("IPS ERROR: EREC"), result.getMessage());
        String log = Files.readString(_dir.resolve("dock.log"));
        // The log must show the third of the 25 records succeeding, nothing from the fourth on,
        // and no EEND.
        assertTrue(log.contains("(03/25) Success") && !log.contains("(04/25)") && !log.contains("EEND"), log);

        // a port where nothing answers: Connect gives up with the firmware message
        new ProcessBuilder("kill", "-STOP", Long.toString(_dock.pid())).start().waitFor();
        IOException noFirmware = assertThrows(IOException.class, () -> _serialPortManager.openTransportSender(dockPort()));
        assertEquals("No TranzStor firmware detected. Please try another port.", noFirmware.getMessage());
    }

    @Test
    @SuppressWarnings("unchecked")
    void aSelectedDiskThatLeavesTheDockIsDeselected() throws Exception {
        Parent view = UploadTestSupport.openDialogView();
        UploadPresenter presenter = (UploadPresenter) view.getUserData();
        ComboBox<SerialPortPref> combo = (ComboBox<SerialPortPref>) view.lookup("#z_serialCombo");
        ToggleButton disk1 = (ToggleButton) view.lookup("#z_selectDisk1");
        fxRun(() -> {
            combo.getItems().stream().filter(sport -> sport.getPortName().equals(_tty)).forEach(combo::setValue);
            presenter.onConnect(null);
            disk1.fire();
        });
        // the dock changes from disks 1,2 to 2,3 while disk 1 is selected
        UploadTestSupport.stopDock(_dock, _tty);
        _dock = UploadTestSupport.startDock(_tty, "2,3", _dir);
        // At most 100 polls of 200 ms, about 20 seconds; disk 3 becoming enabled shows the dialog
        // has read the new disk list.
        for (int i = 0; i < 100 && fx(view.lookup("#z_selectDisk3")::isDisabled); i++) {
            Thread.sleep(200);
        }
        // Disk 1 left the dock, so its toggle is disabled and cleared, and Upload is disabled.
        assertTrue(fx(() -> disk1.isDisabled() && !disk1.isSelected() && view.lookup("#z_uploadBut").isDisabled()));
        fxRun(presenter::close);
    }

    @Test
    @SuppressWarnings("unchecked")
    void openingTheDialogAgainResumesDiskPolling() throws Exception {
        // Fires the main window's transfer button later on the FX thread, as a click would.
        Runnable open = () -> Platform.runLater(((Button) DesignerFixture.lookup("z_imageTransferBut"))::fire);
        open.run();
        DesignerFixture.settle();
        // The first window other than the primary stage is taken as the dialog.
        Stage dialog = (Stage) fx(() -> Window.getWindows().stream().filter(w -> w != _app._primaryStage).findFirst().orElseThrow());
        // This root is kept and checked again after the dialog is reopened.
        Parent view = dialog.getScene().getRoot();
        // Sends the request a window's close control sends, rather than calling the presenter.
        Runnable close = () -> dialog.fireEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSE_REQUEST));
        fxRun(() -> {
            ComboBox<SerialPortPref> combo = (ComboBox<SerialPortPref>) view.lookup("#z_serialCombo");
            combo.getItems().stream().filter(sport -> sport.getPortName().equals(_tty)).forEach(combo::setValue);
            ((Button) view.lookup("#z_connectBut")).fire();
            close.run();
        });
        // the dock changes from disks 1,2 to 2,3 while the dialog is closed; then it is opened again
        UploadTestSupport.stopDock(_dock, _tty);
        _dock = UploadTestSupport.startDock(_tty, "2,3", _dir);
        open.run();
        // Checks the view captured at the first opening: disk 3 becomes enabled only if reopening
        // resumed disk polling on that view.
        for (int i = 0; i < 100 && fx(view.lookup("#z_selectDisk3")::isDisabled); i++) {
            Thread.sleep(200);
        }
        assertFalse(fx(view.lookup("#z_selectDisk3")::isDisabled));
        // Closes the dialog again so no dialog window is left open after the test.
        fxRun(close);
    }
}
