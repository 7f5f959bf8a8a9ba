package com.teldator.tranzstor.eink.designer.presentation;

import static com.teldator.tranzstor.eink.designer.DesignerFixture.fx;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.fxRun;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.lookup;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.settle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.teldator.tranzstor.eink.designer.DesignerFixture;
import com.teldator.tranzstor.eink.designer.event.AppRequest;
import com.teldator.tranzstor.eink.designer.event.AppStateRequest;
import com.teldator.tranzstor.eink.designer.presentation.event.ClipboardRequest;
import com.teldator.tranzstor.eink.designer.presentation.event.SelectionRequest;
import com.teldator.tranzstor.eink.designer.presentation.event.UndoRedoRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelReader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The live preview job: opening, editing and clearing the canvas redraw the 250x122 preview, and
 * the Invert and Dither toggles redraw it at once.
 */
@Timeout(90)
class PreviewSnapshotTest {

    /** One filled black rectangle covering screen pixels x 20..119, y 30..69. */
    private static final String LAYOUT = "{ \"info\" : \"eink-layout\", \"version\" : \"1.0.0\", \"display\" : \"TP1_DISPLAY\","
            + " \"shapes\" : [ { \"uuid\" : \"11111111-1111-1111-1111-111111111111\", \"shapeType\" : \"RECTANGLE\","
            + " \"zorder\" : 0.0, \"rotationAngle\" : 0.0,"
            + " \"bounds\" : { \"baseX\" : 20.0, \"baseY\" : 30.0, \"baseWidth\" : 100.0, \"baseHeight\" : 40.0 },"
            + " \"properties\" : { \"strokeColor\" : -16777216, \"strokeWidth\" : 1, \"filled\" : true, \"inverted\" : false } } ] }";

    @TempDir
    Path dir;

    @Test
    void previewFollowsTheCanvasAndTheToggles() throws IOException {
        DesignerFixture.start("-c", "config");
        File layout = dir.resolve("rect.tpe").toFile();
        Files.writeString(layout.toPath(), LAYOUT);

        // Opening goes through the event bus, and settle() waits for the debounced preview redraw
        // before the pixels are read.
        new AppStateRequest(this, AppRequest.OPEN_LAYOUT, layout).send();
        settle();
        assertPreview(false, false);
        ToggleButton invert = lookup("z_imageInvertBut");
        ToggleButton dither = lookup("z_imageDitherBut");
        // The toggles are checked only after a layout is open, since the assertion requires them
        // enabled at that point.
        assertFalse(fx(invert::isDisabled) || fx(dither::isDisabled), "toggles enabled once a layout is loaded");

        // an edit (select all, cut) goes through the debounced snapshot; undo brings the shape back
        new SelectionRequest(this, SelectionRequest.SelectionType.ALL).send();
        new ClipboardRequest(this, ClipboardRequest.ClipboardType.CUT).send();
        settle();
        // The cut removed the only shape, so the preview must show the empty screen.
        assertPreview(false, true);
        new UndoRedoRequest(this, UndoRedoRequest.RequestType.UNDO).send();
        new SelectionRequest(this, SelectionRequest.SelectionType.NONE).send();
        settle();
        assertPreview(false, false);

        // the toggles redraw without waiting; dithering the screen's grey background leaves it plain
        fxRun(dither::fire);
        // No settle() follows the toggle, so the redraw must already be done when fire() returns
        // on the FX thread.
        assertPreview(false, false);
        fxRun(invert::fire);
        assertPreview(true, false);

        // clearing the layout redraws an empty (here inverted, so all black) preview
        new AppStateRequest(this, AppRequest.NEW_LAYOUT).send();
        settle();
        assertPreview(true, true);
        // Both toggles are switched back off, so the test ends with the default preview settings.
        fxRun(() -> { invert.setSelected(false); dither.setSelected(false); });
    }

    /** Every preview pixel is black inside the rectangle and white outside, or the other way round. */
    private static void assertPreview(boolean inverted, boolean empty) {
        Image image = fx(() -> ((ImageView) lookup("z_previewImage")).getImage());
        // The preview is 250x122 at one pixel per layout unit, so layout coordinates are preview
        // pixel coordinates.
        assertEquals(250, (int) image.getWidth());
        assertEquals(122, (int) image.getHeight());
        PixelReader reader = image.getPixelReader();
        // Every mismatch is counted, so a failure reports how many pixels are off, not just the
        // first one.
        int wrong = 0;
        for (int y = 0; y < 122; y++) {
            for (int x = 0; x < 250; x++) {
                // The rectangle spans 20 + 100 = 120 and 30 + 40 = 70, so the upper bounds are
                // exclusive.
                boolean inRect = !empty && x >= 20 && x < 120 && y >= 30 && y < 70;
                // This is an XOR. Not inverted, (0,0) must be white and (20,30) black; inverted,
                // (0,0) is black and (20,30) white.
                int want = inRect != inverted ? 0xFF000000 : 0xFFFFFFFF;
                if (reader.getArgb(x, y) != want) {
                    wrong++;
                }
            }
        }
        assertEquals(0, wrong, "preview pixels off (inverted=" + inverted + ", empty=" + empty + ")");
    }
}
