/*
 * Writes a 20 by 12 picture (left half red, right half white) and an eink.config with zoom 2.5, no
 * grid and that picture as the image tool's placeholder. It starts the designer once in @BeforeAll
 * and hands its EDrawManager to DrawingToolsTest.draw, the static field its helpers (button, tool,
 * drag, click, scale, selection, single) work on. One test checks the start zoom and grid; the
 * other draws the picture inverted with the image tool, then dithers the selected shape, and each
 * time checks the gray levels of the shown image.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import static com.teldator.tranzstor.eink.designer.DesignerFixture.fx;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.fxRun;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.lookup;
import static com.teldator.tranzstor.eink.designer.presentation.DrawingToolsTest.button;
import static com.teldator.tranzstor.eink.designer.presentation.DrawingToolsTest.click;
import static com.teldator.tranzstor.eink.designer.presentation.DrawingToolsTest.drag;
import static com.teldator.tranzstor.eink.designer.presentation.DrawingToolsTest.scale;
import static com.teldator.tranzstor.eink.designer.presentation.DrawingToolsTest.selection;
import static com.teldator.tranzstor.eink.designer.presentation.DrawingToolsTest.single;
import static com.teldator.tranzstor.eink.designer.presentation.DrawingToolsTest.tool;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldator.tranzstor.eink.designer.DesignerFixture;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.ImageEShape;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Start settings from the config file (zoom 2.5, no grid, a picture for the image tool) and the
 * image tool, whose file chooser is a native dialog: the file comes from image-placeholder.
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class DrawingStartSettingsTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        // Two flat colours, so the shown image has exactly two gray levels before dithering.
        BufferedImage picture = new BufferedImage(20, 12, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 12; y++) {
                picture.setRGB(x, y, x < 10 ? 0xFF0000 : 0xFFFFFF);        // red | white
            }
        }
        ImageIO.write(picture, "png", dir.resolve("picture.png").toFile());
        // No layout setting, so the designer opens an empty canvas.
        Files.writeString(dir.resolve("eink.config"), "eink {\n display { zoom = 2.5, show-grid = false }\n"
                + " image-tool { image-placeholder = \"" + dir.resolve("picture.png") + "\" }\n}\n");
        // The DrawingToolsTest helpers read this field, so it must be set before any of them runs.
        DrawingToolsTest.draw = DesignerFixture.start("-c", dir.toString())._eDrawManager;
    }

    @Test
    void startZoomAndGridComeFromTheConfig() {
        // The grid's scale equals the configured 2.5 exactly.
        assertEquals(2.5, scale());
        assertFalse(fx(() -> ((ToggleButton) lookup("z_gridToggleBut")).isSelected()));
        // Both the toggle button and the grid layer reflect show-grid = false.
        assertFalse(DrawingToolsTest.draw.getGridLayer().isDrawGrid());
    }

    @Test
    void imageToolPlacesThePictureInBlackAndWhite() {
        // Choosing the image tool fills its file field from image-placeholder, which stands in for
        // the native file chooser.
        fxRun(() -> button("z_imageBut"));
        assertEquals(dir.resolve("picture.png").toString(), fx(() -> ((TextField) tool("z_selectImageTextField")).getText()));
        // Invert is set before drawing, so the new shape is created inverted.
        fxRun(() -> button("z_invertBut"));
        // Dragging from (20, 20) to (60, 44) draws the image shape.
        drag(20, 20, 60, 44, "");
        // The drag leaves exactly one shape, and it is the selection.
        ImageEShape image = (ImageEShape) single();
        assertEquals(List.of(image), selection());
        assertTrue(image.getShapeProperties().isInverted());
        // Inverting maps gray g to 255 - g: red becomes 255 - 76 = 179, white 255 becomes 0.
        assertEquals(Set.of(255 - 76, 0), grays(image));            // red is gray 76, white 255, both inverted

        // A click at (40, 30) lies inside the 20..60 by 20..44 drag box, so it selects the image
        // and shows the selection's panes.
        click(40, 30, "");
        fxRun(() -> button("z_ditherBut"));                         // the selection's image pane
        assertTrue(image.getShapeProperties().isDithered());
        // Dithering leaves only black and white pixels.
        assertEquals(Set.of(0, 255), grays(image));
        // Turns the image tool's invert off and returns to the select tool, so later tests in this
        // JVM start from the default tools.
        fxRun(() -> {
            button("z_imageBut");
            button("z_invertBut");
            button("z_selectBut");
        });
    }

    /** The gray levels of the shown image; fails on any colored pixel. */
    private static Set<Integer> grays(ImageEShape shape) {
        // Reading the node's image happens on the FX thread.
        return fx(() -> {
            Image shown = shape.getComponent().getImage();
            Set<Integer> grays = new TreeSet<>();
            for (int x = 0; x < shown.getWidth(); x++) {
                for (int y = 0; y < shown.getHeight(); y++) {
                    // For 0xFFB3B3B3 the red byte is 0xB3 = 179; alpha is ignored.
                    int argb = shown.getPixelReader().getArgb(x, y);
                    int red = (argb >> 16) & 0xFF;
                    // Equal red, green and blue bytes mean a gray pixel; any other pixel fails the
                    // test here.
                    assertEquals(red, argb & 0xFF);
                    assertEquals(red, (argb >> 8) & 0xFF);
                    // The TreeSet keeps each level once, so the result is just the distinct grays.
                    grays.add(red);
                }
            }
            return grays;
        });
    }
}
