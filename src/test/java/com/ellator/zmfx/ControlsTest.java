/*
 * Checks three JavaFX controls. The first is a logging panel fed by print calls, by loading or
 * tailing a file, and by a logback appender. The second is a button that keeps firing while held,
 * and the third is a text field that refuses text over a limit. The JavaFX runtime is started once
 * for the class, and timing checks rely on the test thread sleeping or polling.
 */
package com.ellator.zmfx;

import static com.teldator.tranzstor.eink.designer.DesignerFixture.fx;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.fxRun;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellator.zmlogger.EZlog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.util.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JavaFX controls job: a logging panel fed directly, from a file and by a logback appender; a
 * button that repeats while held; a text field with a length limit.
 */
@Timeout(60)
class ControlsTest {

    @TempDir
    Path dir;

    @BeforeAll
    static void startFx() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        try {
            // startup throws IllegalStateException when the runtime is already running, and that
            // case counts as started too.
            Platform.startup(started::countDown);
        } catch (IllegalStateException alreadyStarted) {
            started.countDown();
        }
        // Keeps the runtime alive when no window is open, since the test never shows one.
        Platform.setImplicitExit(false);
        assertTrue(started.await(20, TimeUnit.SECONDS));
    }

    @Test
    void loggingPanelTrimsTailsAndShowsLogEvents() throws Exception {
        LoggingPanel panel = fx(LoggingPanel::new);
        String text = fx(() -> {
            panel.setThreshold(40);
            panel.setChunkSize(22);
            for (int i = 0; i < 5; i++) {
                panel.println("012345678" + i);    // 11 chars each; over 40 the oldest 22 go
            }
            panel.println(2, "debug line");      // above the bug level: left out
            // setBugLevel returns the level it replaces, here 0.
            assertEquals(0, panel.setBugLevel(2));
            panel.println(2, "shown");
            // The caret sits at the end, so the view follows the newest line.
            assertEquals(panel.getTextArea().getLength(), panel.getTextArea().getCaretPosition());
            return panel.getTextArea().getText();
        });
        assertEquals("0123456782\n0123456783\n0123456784\nshown\n", text);

        Path file = dir.resolve("app.log");
        Files.writeString(file, "from file 1\nfrom file 2\n");
        LoggingPanel filePanel = fx(LoggingPanel::new);
        assertTrue(fx(() -> filePanel.loadData(file.toString())));
        assertEquals("from file 1\nfrom file 2\n", fx(() -> filePanel.getTextArea().getText()));

        fxRun(() -> {
            filePanel.setThreshold(40);
            filePanel.setChunkSize(12);
        });
        // The thread comes back unstarted, and the test starts it.
        Thread tail = filePanel.tailDataFromThread(file.toString());
        tail.start();
        Files.writeString(file, "from file 3\n", java.nio.file.StandardOpenOption.APPEND);
        // Polls for up to 100 tries of 100 ms, about ten seconds.
        for (int i = 0; i < 100 && !fx(() -> filePanel.getTextArea().getText()).contains("from file 3"); i++) {
            Thread.sleep(100);
        }
        // the tail reads all three lines again; over 40 chars the oldest 12 go
        assertEquals("from file 1\nfrom file 2\nfrom file 3\n", fx(() -> filePanel.getTextArea().getText()));
        tail.interrupt();
        tail.join(5000);
        assertFalse(tail.isAlive(), "an interrupt stops the tailing thread");

        EZlog log = new EZlog("jobs.panel");
        LoggingPanelAppender appender = new LoggingPanelAppender(panel);
        log.addAppender(appender);
        try {
            log.info("to the panel");
            assertTrue(fx(() -> panel.getTextArea().getText()).endsWith("INFO  jobs.panel - to the panel\n"));
        } finally {
            // Detaching in finally keeps the panel appender off the "jobs.panel" logger even when
            // an assertion fails.
            log.getLBLogger().detachAppender(appender);
        }
    }

    @Test
    void clickRepeaterFiresWhileArmed() throws Exception {
        // The count is an atomic because the action runs on the FX thread while the test thread
        // reads it.
        AtomicInteger fired = new AtomicInteger();
        Button button = fx(() -> {
            Button b = new Button("+");
            b.setOnAction(e -> fired.incrementAndGet());
            ClickRepeater.install(b, Duration.millis(50));
            // Arming stands in for a held mouse press.
            b.arm();
            return b;
        });
        Thread.sleep(1200);  // a 500 ms first pause, then a fire every 50 ms
        fxRun(button::disarm);
        int whileHeld = fired.get();
        // Only a lower bound is checked, which leaves room for timer jitter.
        assertTrue(whileHeld >= 4, "fired " + whileHeld);
        Thread.sleep(300);
        assertEquals(whileHeld, fired.get(), "no more fires once released");

        fxRun(() -> {
            ClickRepeater.uninstall(button);
            // With the repeater gone, arming alone fires nothing.
            button.arm();
        });
        Thread.sleep(800);
        fxRun(button::disarm);
        assertEquals(whileHeld, fired.get(), "an uninstalled repeater does not fire");

        fxRun(() -> {
            ClickRepeater.install(button, Duration.millis(50));
            button.arm();
        });
        Thread.sleep(800);
        fxRun(() -> ClickRepeater.uninstall(button));  // while still held
        int atUninstall = fired.get();
        // The repeats resume after installing the repeater again.
        assertTrue(atUninstall > whileHeld, "fired " + atUninstall);
        Thread.sleep(300);
        fxRun(button::disarm);
        assertEquals(atUninstall, fired.get(), "uninstalling a held button stops its repeats");
    }

    @Test
    void limitTextFieldRefusesLongerText() throws Exception {
        fxRun(() -> {
            LimitTextField field = new LimitTextField(5);
            field.setText("abc");
            field.setText("abcdefg");
            // "abcdefg" is over 5 characters, so the old text stays.
            assertEquals("abc", field.getText());
            field.appendText("de");
            // Appending "de" reaches exactly 5, which is allowed.
            assertEquals("abcde", field.getText());
            field.setLimit(8);
            field.setText("abcdefg");
            assertEquals("abcdefg", field.getText());

            TextField plain = new TextField("ab");
            LimitTextField.installLimit(plain, 3);
            plain.appendText("cd");
            // Appending "cd" would make 4 characters against a limit of 3, so it is refused whole
            // rather than cut down.
            assertEquals("ab", plain.getText());
            plain.appendText("c");
            assertEquals("abc", plain.getText());
        });
    }
}
