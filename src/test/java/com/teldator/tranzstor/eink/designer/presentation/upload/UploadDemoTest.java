/*
 * Runs the upload dialog in demo mode with -p auto, where no port is preselected, on a
 * configuration copied into a fresh temporary directory for each test. The first test connects the
 * dialog to the demo port, checks which disk toggles can be used, and then uploads the preview to
 * disk 2 through the sender that a separate SerialPortManager opens for that port. The second test
 * cancels the waiting disk of a two-disk upload and expects CANCELED with no uncaught exception.
 * It then starts an upload with no port connected and expects ERROR, closing each error dialog as
 * it appears.
 */
package com.teldator.tranzstor.eink.designer.presentation.upload;

import static com.teldator.tranzstor.eink.designer.DesignerFixture.fx;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.fxRun;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldator.tranzstor.eink.comms.TranzStorCmdSenderIF;
import com.teldator.tranzstor.eink.comms.TranzStorCmdSenderMocked;
import com.teldator.tranzstor.eink.designer.DesignerFixture;
import com.teldator.tranzstor.eink.designer.config.DesignerConfig;
import com.teldator.tranzstor.eink.transfer.ConnectionConfig;
import com.teldator.tranzstor.eink.transfer.SerialPortManager;
import com.teldator.tranzstor.eink.transfer.SerialPortPref;
import com.teldator.tranzstor.eink.transfer.TransferResult;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.ImageView;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Demo mode (-d): the dialog lists a demo port even where no serial port exists, and Connect, the
 * disk toggles and Upload go through the mocked sender. With -p auto no port is preselected. Cancel
 * in a two-disk upload, and a transfer that fails.
 */
@Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class UploadDemoTest {
    /**
     * A fresh directory for each test, so the port preferences written on Connect never reach the
     * other test.
     */
    @TempDir
    Path _dir;

    @Test
    @SuppressWarnings("unchecked")
    void demoModeConnectsAndUploadsThroughTheMockedSender() throws Exception {
        DesignerFixture.Injected app = DesignerFixture.start("-c", UploadTestSupport.configCopy(_dir), "-d", "-p", "auto");
        assertTrue(DesignerConfig.getInstance().isDemoMode());
        fxRun(() -> app._eDrawManager.createTestShapes());
        DesignerFixture.settle();

        // the dialog: Connect on the demo port shows the mocked dock's disks (1 and 2 of 4 slots)
        Parent view = UploadTestSupport.openDialogView();
        UploadPresenter presenter = (UploadPresenter) view.getUserData();
        ComboBox<SerialPortPref> combo = (ComboBox<SerialPortPref>) view.lookup("#z_serialCombo");
        // With -p auto the combo starts empty; the demo port is then found among its items by
        // name.
        assertNull(fx(combo::getValue));
        SerialPortPref demoPort = fx(() -> combo.getItems().stream().filter(sport -> sport.getPortName().equals("demo"))
                                                 .findFirst().orElseThrow());
        fxRun(() -> {
            combo.getSelectionModel().select(demoPort);
            presenter.onConnect(null);
        });
        // Five slots so that disk numbers 1 to 4 can be used as indices; slot 0 stays empty.
        ToggleButton[] disks = new ToggleButton[5];
        for (int dsk = 1; dsk <= 4; dsk++) {
            disks[dsk] = (ToggleButton) view.lookup("#z_selectDisk" + dsk);
        }
        // Disks 1 and 2 are usable, disk 3 is shown but disabled, and disk 4 is visible while no
        // fifth toggle shows.
        assertTrue(fx(() -> disks[1].isVisible() && !disks[1].isDisabled() && !disks[2].isDisabled()
                            && disks[3].isDisabled() && disks[4].isVisible() && !view.lookup("#z_selectDisk5").isVisible()));
        fxRun(() -> disks[2].fire());
        assertTrue(fx(() -> !((Button) view.lookup("#z_uploadBut")).isDisabled()));
        fxRun(presenter::close);

        // Upload: the preview to disk 2 through the sender that demo mode gives for the chosen port
        SerialPortManager serialPortManager = new SerialPortManager(new ConnectionConfig(DesignerConfig.getInstance()
                .getConfigFile("serial-port-list.json")), DesignerConfig.getInstance().isDemoMode());
        serialPortManager.initialize();
        TranzStorCmdSenderIF sender = serialPortManager.openTransportSender(demoPort);
        assertInstanceOf(TranzStorCmdSenderMocked.class, sender);
        // Uploads the preview to disk 2; the full result list is the failure message.
        List<TransferResult> results = UploadTestSupport.upload(app, sender, UploadTestSupport.previewToB64(app, _dir), 2);
        assertEquals(TransferResult.TransferState.OK, results.get(0).getTransferState(), results.toString());
        // Read again from the file: after Connect, the demo port is the first saved preference.
        assertEquals("demo", new ConnectionConfig(DesignerConfig.getInstance().getConfigFile("serial-port-list.json"))
                .readCurrentPrefs().get(0).getPortName());
    }

    @Test
    @SuppressWarnings("unchecked")
    void cancelOfTheWaitingDiskEndsItAsCanceledWhileTheOtherRuns() throws Exception {
        DesignerFixture.Injected app = DesignerFixture.start("-c", UploadTestSupport.configCopy(_dir), "-d", "-p", "auto");
        fxRun(() -> app._eDrawManager.createTestShapes());
        DesignerFixture.settle();
        Parent view = UploadTestSupport.openDialogView();
        UploadPresenter presenter = (UploadPresenter) view.getUserData();
        ComboBox<SerialPortPref> combo = (ComboBox<SerialPortPref>) view.lookup("#z_serialCombo");
        // Collects uncaught exceptions on the thread this block runs on, so the check below fails
        // if the cancel throws there.
        List<Throwable> thrown = new ArrayList<>();
        fxRun(() -> {
            Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> thrown.add(e));
            combo.getItems().stream().filter(sport -> sport.getPortName().equals("demo")).forEach(combo::setValue);
            presenter.onConnect(null);
            presenter.pauseConnection();                            // no disk poll to clear the message checked below
            ((ToggleButton) view.lookup("#z_selectDisk1")).fire();
            ((ToggleButton) view.lookup("#z_selectDisk2")).fire();
            // The preview image is set up before onUpload, which starts one transfer for each
            // selected disk.
            presenter.setupImageUpload(((ImageView) DesignerFixture.lookup("z_previewImage")).getImage());
            presenter.onUpload(null);
            // both progress dialogs are open; Cancel on the top one, disk 2's, whose transfer waits for disk 1's
            ((Button) Window.getWindows().get(Window.getWindows().size() - 1).getScene().getRoot().lookup(".button")).fire();
        });
        TransferResult result = null;
        // Polls up to 300 times, 100 ms apart, until the presenter publishes a result.
        for (int i = 0; i < 300 && result == null; i++) {
            Thread.sleep(100);
            result = fx(presenter.uploadResultProperty()::get);
        }
        assertEquals(TransferResult.TransferState.CANCELED, result.getTransferState());
        assertTrue(thrown.isEmpty(), thrown.toString());
        // Read while the connection is paused, so no disk poll has replaced the message.
        assertEquals("Finished with transfer of 'temp'", fx(((Text) view.lookup("#z_messageText"))::getText));

        // a transfer that fails with an exception (here: no port connected any more) is an error
        fxRun(() -> {
            presenter.close();
            presenter.onUpload(null);
        });
        result = fx(presenter.uploadResultProperty()::get);
        // The result starts as the earlier CANCELED. Each pass presses the button of an open error
        // dialog titled "Error sending image file" and reads the result again, for at most about
        // 30 seconds.
        for (int i = 0; i < 300 && result.getTransferState() == TransferResult.TransferState.CANCELED; i++) {
            Thread.sleep(100);
            fxRun(() -> Window.getWindows().stream().filter(w -> w instanceof Stage stage && "Error sending image file".equals(stage.getTitle()))
                    .findFirst().ifPresent(w -> ((Button) w.getScene().getRoot().lookup(".button")).fire()));
            result = fx(presenter.uploadResultProperty()::get);
        }
        assertEquals(TransferResult.TransferState.ERROR, result.getTransferState());
    }
}
