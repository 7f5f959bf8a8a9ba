/*
 * Writes eink.config with testing = true and a layout that cannot be read, passes that file itself
 * to -c, and checks testing mode in the started window: its x position, the four test shapes, and
 * the Clear button that empties the canvas. Then it sends the exit shortcut and checks that one
 * EXIT request goes out and no second window opens. Before the exit, the DesignerApp is
 * unregistered from the Guava EventBus inside ZEventBus.APP through reflection, and the test's own
 * listener collects the AppStateRequest instead.
 */
package com.teldator.tranzstor.eink.designer;

import static com.teldator.tranzstor.eink.designer.DesignerFixture.fx;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.fxRun;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.lookup;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.settle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellator.zmsa.event.ZEventBus;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.teldator.tranzstor.eink.designer.event.AppRequest;
import com.teldator.tranzstor.eink.designer.event.AppStateRequest;
import com.teldator.tranzstor.eink.designer.presentation.event.SnapshotRequest;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Testing mode (eink.testing = true): window at x = 2600, the Clear button, the four test
 * rectangles when no start layout is readable, and Shortcut+Q exits without the save prompt.
 */
@Timeout(90)
class DesignerTestingModeTest {

    /**
     * Static so that it exists for the single designer start in this JVM.
     */
    @TempDir
    static Path dir;

    @Test
    void testingModeDrawsTestShapesClearsAndExitsWithoutPrompt() throws Exception {
        // The layout file does not exist, so no start layout is readable and testing mode draws
        // its test shapes instead.
        Files.writeString(dir.resolve("eink.config"), "eink { testing = true, layout = \"no-such-layout.tpe\" }");
        // The file form of -c, pointing at eink.config itself rather than at its folder.
        DesignerFixture.Injected app = DesignerFixture.start("-c", dir.resolve("eink.config").toString());

        // The fixed testing-mode x position of the window.
        assertEquals(2600.0, fx(() -> app._primaryStage.getX()));
        // The four test rectangles.
        assertEquals(4, fx(() -> app._eDrawManager.getDragHandler().getShapesLayer().getShapes().size()));
        Button clear = lookup("z_clearBut");
        // Clear shows only in testing mode.
        assertTrue(fx(clear::isVisible));
        fxRun(clear::fire);
        // Lets the clear finish before the canvas is counted.
        settle();
        assertEquals(0, fx(() -> app._eDrawManager.getDragHandler().getShapesLayer().getShapes().size()));

        // the canvas changes, then Shortcut+Q: the exit request goes out and no save prompt shows.
        // DesignerApp leaves the bus first, so the request does not end this JVM.
        Field bus = ZEventBus.class.getDeclaredField("_bus");
        // _bus is a private field, so it is made accessible to reach the Guava EventBus and
        // unregister DesignerApp from it.
        bus.setAccessible(true);
        ((EventBus) bus.get(ZEventBus.APP)).unregister(app._app);
        // Bus delivery and the test's reads may run on different threads, so a thread-safe list is
        // used.
        List<AppRequest> requests = new CopyOnWriteArrayList<>();
        ZEventBus.APP.register(new Object() {
            @Subscribe
            public void on(AppStateRequest request) {
                requests.add(request.getAppRequest());
            }
        });
        // Marks the canvas as changed, so the exit below runs in the state where a save prompt
        // could show.
        new SnapshotRequest(this).send();
        settle();
        // The accelerator is fetched on the FX thread but started with runLater, so the test
        // thread does not wait on the exit handler; settle then lets it finish.
        Runnable exit = fx(() -> DesignerFixture.scene().getAccelerators().get(DesignerKeyCodes.EXIT_APP));
        Platform.runLater(exit);
        settle();
        // Exactly one request, and it is EXIT.
        assertEquals(List.of(AppRequest.EXIT), requests);
        // Only the main window is showing, so no save prompt opened.
        assertEquals(1, fx(() -> Window.getWindows().filtered(Window::isShowing).size()));
    }
}
