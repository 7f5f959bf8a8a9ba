/*
 * Writes a settings folder into a temporary directory (a one-rectangle layout, a placeholder PNG,
 * eink.config and logger.xml) and starts the designer once through DesignerFixture with -c
 * pointing at that folder. It then checks each setting in the running window: log levels, title,
 * loaded shapes, canvas width at the snapped zoom and the grid toggle. Tool defaults are checked
 * by firing each tool button and asking the creator it announces on ZEventBus.APP for a new shape.
 * DesignerFixture starts the designer only on its first call in a JVM, so this settings folder
 * must be in place before that call.
 */
package com.teldator.tranzstor.eink.designer;

import static com.teldator.tranzstor.eink.designer.DesignerFixture.fx;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.fxRun;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.lookup;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.settle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellator.zmsa.event.ZEventBus;
import com.google.common.eventbus.Subscribe;
import com.teldator.tranzstor.eink.designer.config.DesignerConfig;
import com.teldator.tranzstor.eink.designer.config.model.ShapeToolType;
import com.teldator.tranzstor.eink.designer.model.ImageProperties;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;
import com.teldator.tranzstor.eink.designer.model.TextProperties;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.CreateShapeIF;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.event.ShapeToolChanged;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.ToggleButton;
import javafx.scene.text.TextAlignment;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import org.slf4j.LoggerFactory;

/**
 * The settings file job: a folder given with -c holds eink.config and logger.xml, and each setting
 * shows in the started designer.
 */
@Timeout(90)
class DesignerSettingsTest {

    /**
     * Static because it is shared with the single designer start, which reads files from this
     * folder.
     */
    @TempDir
    static Path dir;

    /**
     * One RECTANGLE in the TP1_DISPLAY layout format; the test expects exactly one shape on the
     * canvas after start, so the shapes array must keep a single entry.
     */
    private static final String LAYOUT = "{\"info\":\"eink-layout\",\"version\":\"1.0.0\",\"display\":\"TP1_DISPLAY\",\"shapes\":["
            + "{\"uuid\":\"a\",\"shapeType\":\"RECTANGLE\",\"zorder\":0.0,\"rotationAngle\":0.0,"
            + "\"bounds\":{\"baseX\":10.0,\"baseY\":10.0,\"baseWidth\":50.0,\"baseHeight\":30.0},"
            + "\"properties\":{\"strokeColor\":-16777216,\"strokeWidth\":1,\"filled\":false,\"inverted\":false}}]}";

    /** The creator a tool button announces, as the canvas receives it. */
    private static EShape createWith(String toolButton) {
        // The listener fills this when the bus delivers the event, and the FX-thread lambda at the
        // end reads it, so a holder shared across both lambdas is needed.
        AtomicReference<CreateShapeIF> creator = new AtomicReference<>();
        // Each call registers a fresh listener with its own reference, so a call reads the creator
        // announced after its own registration.
        Object listener = new Object() {
            @Subscribe
            public void on(ShapeToolChanged changed) {
                creator.set(changed.getShapeCreator());
            }
        };
        // Registering before the button fires matters: otherwise the ShapeToolChanged event could
        // go out unheard, creator would stay null, and createShape would throw inside fx, which
        // rethrows it as IllegalStateException.
        ZEventBus.APP.register(listener);
        fxRun(() -> ((ButtonBase) lookup(toolButton)).fire());
        // Waits for the tool change and its event to be handled before the creator is read.
        settle();
        // The shape is built on the FX thread, with whatever defaults the tool holds at this
        // point.
        return fx(() -> creator.get().createShape());
    }

    @Test
    void settingsFileSetsTheStartOfTheDesigner() throws Exception {
        // A file name with spaces and a comma checks that the path is taken whole; the window
        // title is later compared with this exact string.
        Path layout = dir.resolve("start layout, v2.tpe");
        Files.writeString(layout, LAYOUT);
        Path placeholder = dir.resolve("ph.png");
        // An 8 by 8 PNG, just enough for the image tool to have a readable placeholder.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", placeholder.toFile());
        // Sets one value per tool and display section. The layout and image paths are put inside
        // quotes so their spaces and commas stay part of the value.
        Files.writeString(dir.resolve("eink.config"), "eink {\n layout = \"" + layout + "\"\n debug = true\n"
                + " display { zoom = 3.2, show-grid = false }\n shape-tool { tool-type = circle, stroke = 5, fill = true }\n"
                + " text-tool { alignment = right }\n image-tool { image-placeholder = \"" + placeholder + "\", image-dirname = \"" + dir + "\" }\n}\n");
        // Only the probe logger is set here; finding it at WARN shows that the logger.xml found
        // beside eink.config was applied.
        Files.writeString(dir.resolve("logger.xml"), "<configuration><logger name=\"settings-probe\" level=\"WARN\"/></configuration>");

        // The folder form of -c: eink.config and logger.xml are looked for inside it.
        DesignerFixture.Injected app = DesignerFixture.start("-c", dir.toString());

        // logger.xml beside the file is applied, then debug sets the root level
        assertEquals(Level.WARN, ((Logger) LoggerFactory.getLogger("settings-probe")).getLevel());
        // Checked after the probe so that both the file and the debug flag are seen to take
        // effect.
        assertEquals(Level.DEBUG, ((Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).getLevel());
        // the start layout is open, at zoom 3.5 (3.2 snapped up), without the grid
        assertEquals(layout.toString(), fx(() -> app._primaryStage.getTitle()));
        // Just the rectangle from LAYOUT.
        assertEquals(1, fx(() -> app._eDrawManager.getDragHandler().getShapesLayer().getShapes().size()));
        // 3.5 times the 250-pixel width gives 875, against 4 x 250 = 1000 in the default start;
        // the tolerance of 2 covers rounding at the grid edges.
        assertEquals(875.0, fx(() -> app._eDrawManager.getGridLayer().getMaxX() - app._eDrawManager.getGridLayer().getMinX()), 2.0);
        // show-grid = false leaves the toggle off.
        assertFalse(fx(() -> ((ToggleButton) lookup("z_gridToggleBut")).isSelected()));
        // the tools draw with their defaults
        EShape shape = createWith("z_shapeBut");
        // shape-tool defaults: circle, stroke 5, filled.
        assertEquals(ShapeToolType.CIRCLE, shape.getShapeType());
        assertEquals(5, ((StrokeProperties) shape.getShapeProperties()).getStrokeWidth());
        assertTrue(((StrokeProperties) shape.getShapeProperties()).isFilled());
        // text-tool alignment = right.
        assertEquals(TextAlignment.RIGHT, ((TextProperties) createWith("z_textBut").getShapeProperties()).getHAlignment());
        // The image tool takes the placeholder path as the new shape's file name.
        assertEquals(placeholder.toString(), ((ImageProperties) createWith("z_imageBut").getShapeProperties()).getImageFileName());
        // image-dirname has no widget to check, so it is read from the settings singleton.
        assertEquals(dir.toString(), DesignerConfig.getInstance().getImageToolSettings().getImageDirName());
    }
}
