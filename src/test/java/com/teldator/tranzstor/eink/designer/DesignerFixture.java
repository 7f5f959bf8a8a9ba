package com.teldator.tranzstor.eink.designer;

import com.airhacks.afterburner.injection.Injector;
import com.teldator.tranzstor.eink.designer.config.DesignerConfig;
import com.teldator.tranzstor.eink.designer.presentation.EDrawManager;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.stage.Stage;

import javax.inject.Inject;

/**
 * Starts the designer as its main does (settings first, then DesignerApp on a Stage), once per
 * test JVM (surefire forks one JVM per test class), and runs test code on the FX thread.
 */
public final class DesignerFixture {
    /** Filled by afterburner from the injection map that DesignerApp.start sets up. */
    public static final class Injected {
        @Inject public Stage _primaryStage;
        @Inject public EDrawManager _eDrawManager;
        /** The started application (not injected). */
        public DesignerApp _app;
    }

    /**
     * This is shared by every test in the JVM; it is set by the first start call only.
     */
    private static Injected _injected;

    private DesignerFixture() {
    }

    /** Loads the settings from the command line arguments and starts the designer window. */
    public static synchronized Injected start(String... args) {
        // Only the first call's arguments take effect; later calls return the same running
        // designer whatever arguments they pass.
        if (_injected == null) {
            if (!DesignerConfig.getInstance().loadAppDefaults(args)) {
                throw new IllegalStateException("settings not loaded");
            }
            // Platform.startup throws if the toolkit is already running, so it must stay inside
            // this once-only branch.
            Platform.startup(() -> { });
            _injected = fx(() -> {
                DesignerApp app = new DesignerApp();
                app.init();
                app.start(new Stage());
                Injected injected = new Injected();
                // This must come after app.start, which fills the injection map these fields are
                // taken from.
                Injector.injectMembers(Injected.class, injected);
                injected._app = app;
                return injected;
            });
            // This lets the first layout and preview finish before any test looks at the window.
            settle();
        }
        return _injected;
    }

    /** Runs the code on the FX thread and waits for its result. */
    public static <T> T fx(Callable<T> code) {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(code.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            // An exception thrown by the code, or no result after 20 seconds, comes back as an
            // IllegalStateException. Calling fx from the FX thread itself always ends in that
            // timeout, because the queued code cannot run while this waits.
            return result.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void fxRun(Runnable code) {
        fx(() -> { code.run(); return null; });
    }

    /** Lets the FX thread and the debounced preview work through what is queued. */
    public static void settle() {
        try {
            // This is a fixed wait for the debounced preview to fire.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // runLater runs in order, so this empty task returns only after everything queued before
        // it has run.
        fxRun(() -> { });
    }

    public static Scene scene() {
        // This is valid only after start; before that _injected is null.
        return _injected._primaryStage.getScene();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Node> T lookup(String fxId) {
        // This returns null when no node has the id; a node of the wrong type fails with a
        // ClassCastException where the caller uses it.
        return (T) scene().lookup("#" + fxId);
    }
}
