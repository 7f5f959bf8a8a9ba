package com.teldator.tranzstor.eink.designer.presentation.upload;

import static com.teldator.tranzstor.eink.designer.DesignerFixture.fx;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.fxRun;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldator.tranzstor.eink.designer.DesignerFixture;
import com.teldator.tranzstor.eink.transfer.SerialPortPref;

import java.nio.file.Path;

import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ToggleButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * --port: the named port is the one the upload dialog selects; Connect on it (the dock stand-in)
 * shows its disks and makes it the port the next dialog lists first.
 */
@Timeout(value = 90, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class UploadPortChoiceTest {
    @TempDir
    Path _dir;

    @Test
    @SuppressWarnings("unchecked")
    void namedPortIsSelectedAndAConnectedPortIsListedFirstNextTime() throws Exception {
        String tty = UploadTestSupport.uniqueTtyName();
        Process dock = UploadTestSupport.startDock(tty, "2", _dir);
        try {
            DesignerFixture.start("-c", UploadTestSupport.configCopy(_dir), "-p", tty);

            Parent view = UploadTestSupport.openDialogView();
            UploadPresenter presenter = (UploadPresenter) view.getUserData();
            ComboBox<SerialPortPref> combo = (ComboBox<SerialPortPref>) view.lookup("#z_serialCombo");
            Button connect = (Button) view.lookup("#z_connectBut");
            // The combo's selected value comes from the port named on the command line.
            assertEquals(tty, fx(() -> combo.getValue().getPortName()));
            assertFalse(fx(connect::isDisabled));

            // Connect is invoked on the presenter directly, with no event, on the FX thread.
            fxRun(() -> presenter.onConnect(null));
            // one disk present: its toggle is preselected, so Upload is ready
            assertTrue(fx(() -> view.lookup("#z_selectDisk1").isDisabled()
                                && ((ToggleButton) view.lookup("#z_selectDisk2")).isSelected()
                                && !view.lookup("#z_uploadBut").isDisabled()));
            fxRun(presenter::close);

            Parent next = UploadTestSupport.openDialogView();
            // A fresh view and presenter: the order can only come from what the earlier Connect
            // stored.
            assertEquals(tty, fx(() -> ((ComboBox<SerialPortPref>) next.lookup("#z_serialCombo")).getItems().get(0)
                                                                                          .getPortName()));
        } finally {
            UploadTestSupport.stopDock(dock, tty);
        }
    }
}
