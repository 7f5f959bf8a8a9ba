package com.teldator.tranzstor.eink.designer.presentation;

import static com.teldator.tranzstor.eink.designer.DesignerFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.eventbus.Subscribe;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.designer.DesignerFixture;
import com.teldator.tranzstor.eink.designer.event.AppState;
import com.teldator.tranzstor.eink.designer.event.AppStateEvent;
import com.teldator.tranzstor.eink.designer.presentation.DesignerMainMenu.MenuName;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.scene.control.MenuItem;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Exit: the window's close button and the menu's Exit ask to save changes, then DesignerApp ends the
 * JVM with status 0. A security manager records that status and refuses it, so the test JVM lives
 * on (the FX platform does end, which is why this test has a class, and a JVM, of its own).
 */
class LayoutExitTest {
    /**
     * Static and copy-on-write because the bus subscriber adds to it while checkExit, which may
     * run on another thread, reads it.
     */
    private static final List<AppState> _events = new CopyOnWriteArrayList<>();

    /** Refuses only System.exit, and keeps its status and whether PREPARE_EXIT came before it. */
    private static final class NoExit extends SecurityManager {
        /**
         * Volatile because the exiting thread sets these while the test thread polls them.
         */
        private volatile Integer _status;
        private volatile boolean _preparedFirst;

        /**
         * Every other permission is granted, so installing this manager blocks nothing else the
         * designer does.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            _status = status;
            // Read at the moment of exit, so this records whether PREPARE_EXIT was sent before
            // System.exit was called.
            _preparedFirst = _events.contains(AppState.PREPARE_EXIT);
            // The exception makes System.exit fail, so the JVM keeps running after recording the
            // status.
            throw new SecurityException("exit " + status + " refused by the test");
        }
    }

    @Subscribe
    public void onAppStateEvent(AppStateEvent event) {
        _events.add(event.getAppEvent());
    }

    @AfterAll
    static void allowExit() {
        // Removes the manager so the test JVM can end normally once the class is done.
        System.setSecurityManager(null);
    }

    @Test
    @Timeout(90)
    @SuppressWarnings("removal")
    void closeAndExitAskThenEndWithStatusZero() throws Exception {
        // The designer starts before the manager is installed, so startup runs without it.
        DesignerFixture.start("-c", "config");
        NoExit noExit = new NoExit();
        System.setSecurityManager(noExit);
        ZEventBus.APP.register(this);
        // A drawn shape is an unsaved change, so both close paths must show the save prompt.
        LayoutFilesTest.draw(LayoutFilesTest.rect());
        Stage stage = fx(() -> (Stage) DesignerFixture.scene().getWindow());

        // the window's close button, with changes: Cancel keeps the program and the layout
        Platform.runLater(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
        // The close request is posted with runLater, so this thread is free to answer the modal
        // prompt.
        LayoutFilesTest.answer("Cancel");
        DesignerFixture.settle();
        assertTrue(fx(stage::isShowing));
        assertNull(noExit._status);
        assertFalse(_events.contains(AppState.PREPARE_EXIT));

        // menu Exit: Don't Save, then PREPARE_EXIT, the window goes and the JVM is to end with 0
        MenuItem exit = fx(() -> LayoutFilesTest.item(MenuName.EXIT));
        Platform.runLater(exit::fire);
        LayoutFilesTest.answer("Don't Save");
        // Waits at most 100 × 100 ms = 10 s for the refused exit to be recorded.
        for (int i = 0; i < 100 && noExit._status == null; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, noExit._status);
        assertTrue(noExit._preparedFirst);
        assertFalse(stage.isShowing());
    }
}
