/*
 * Drives the designer's cut, copy, paste and duplicate shortcuts through synthetic Ctrl key events
 * on the running app, then checks shape counts, selections, placement offsets and undo
 * descriptions. Shapes are created directly through the DragHandler, and the helpers read its
 * layers on the FX thread through fx. Each copy is matched to its original by a reference point
 * and by component size. A Guava subscriber on the APP bus counts SnapshotRequest events, so the
 * test can see that a paste sends one. The second test checks that paste and duplicate do nothing
 * while a text shape is edited in place, and work again once editing is aborted.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import static com.teldator.tranzstor.eink.designer.DesignerFixture.fx;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.fxRun;
import static com.teldator.tranzstor.eink.designer.presentation.edraw.select.UndoRedoTest.key;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.eventbus.Subscribe;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.ScreenColors;
import com.teldator.tranzstor.eink.designer.DesignerFixture;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.CtxLineBounds;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;
import com.teldator.tranzstor.eink.designer.model.TextProperties;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.LineEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.RectEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.TextEShape;
import com.teldator.tranzstor.eink.designer.presentation.event.ShapeEditRequest;
import com.teldator.tranzstor.eink.designer.presentation.event.SnapshotRequest;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.geometry.Point2D;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Job: Ctrl+X / Ctrl+C / Ctrl+V / Ctrl+D on the program's own clipboard, each one undo step.
 */
@Timeout(90)
class ClipboardTest {

    /**
     * Counts every SnapshotRequest seen since the last reset; it is atomic because the bus handler
     * and the test thread both touch it.
     */
    private static final AtomicInteger SNAPSHOTS = new AtomicInteger();

    /**
     * Guava calls this for each SnapshotRequest posted on ZEventBus.APP, but only after the test
     * has registered this instance.
     */
    @Subscribe
    public void onSnapshotRequest(SnapshotRequest snapshot) {
        SNAPSHOTS.incrementAndGet();
    }

    /**
     * Set at the start of each test, before any helper that reads shapes or the selection is
     * called.
     */
    private DragHandler _dragHandler;

    /**
     * Copies the list on the FX thread, so the caller can inspect it from the test thread while
     * the live layer list keeps changing.
     */
    private List<EShape> shapes() {
        return fx(() -> new ArrayList<>(_dragHandler.getShapesLayer().getShapes()));
    }

    private List<EShape> selected() {
        return fx(() -> new ArrayList<>(_dragHandler.getSelectionModel().getCurrentSelection()));
    }

    /**
     * The reference point is the start point moved from local into parent coordinates for a line,
     * and the top-left corner of the component bounds for any other shape.
     */
    private static Point2D at(EShape shape) {
        return fx(() -> shape instanceof LineEShape line
                ? line.getComponent().localToParent(line.getStartLocation())
                : new Point2D(shape.getComponentBounds().getMinX(), shape.getComponentBounds().getMinY()));
    }

    /** A pasted copy sits at the original shifted by the offset (screen px) and has the same size. */
    private static void assertCopy(EShape original, EShape copy, double offset) {
        // Point2D equality is exact, so the paste offset must land on the very same coordinates,
        // with no tolerance.
        assertEquals(at(original).add(offset, offset), at(copy));
        assertEquals(fx(() -> original.getComponentBounds().getWidth()), fx(() -> copy.getComponentBounds().getWidth()), 0.01);
        assertEquals(fx(() -> original.getComponentBounds().getHeight()), fx(() -> copy.getComponentBounds().getHeight()), 0.01);
    }

    /**
     * Takes the first shape of the same class; this works because every selection checked here
     * holds exactly one rectangle and one line.
     */
    private EShape copyOf(EShape original, List<EShape> copies) {
        return copies.stream().filter(copy -> copy.getClass() == original.getClass()).findFirst().orElseThrow();
    }

    @Test
    void cutCopyPasteAndDuplicateAreUndoableSteps() {
        DesignerFixture.Injected app = DesignerFixture.start("-c", "config");
        // Registering makes onSnapshotRequest count the snapshots sent by the paste below.
        ZEventBus.APP.register(this);
        _dragHandler = app._eDrawManager.getDragHandler();
        ScreenColors colors = app._eDrawManager.getScreenColors();
        StrokeProperties stroke = new StrokeProperties.StrokePropsBuilder(colors).strokeWidth(1).build();
        RectEShape rect = new RectEShape(new CtxBounds(20, 20, 40, 20), new StrokeProperties(stroke));
        LineEShape line = new LineEShape(new CtxLineBounds(100, 60, 150, 30), new StrokeProperties(stroke));
        fxRun(() -> _dragHandler.createShape(rect));
        fxRun(() -> _dragHandler.createShape(line));
        key(KeyCode.A, true);
        DesignerFixture.settle();
        // The paste offset is 10 layout units scaled to screen pixels; with a scale factor of 2,
        // for example, step would be 20.
        double step = 10 * app._eDrawManager.getComponent().getShapesLayer().getScaleFactor();

        // copy + two pastes: every paste shifts all copies by one more 10 px step, lines included
        key(KeyCode.C, true);
        // Reset after the copy, so the assertion below counts only what the paste sends.
        SNAPSHOTS.set(0);
        key(KeyCode.V, true);
        DesignerFixture.settle();
        assertTrue(SNAPSHOTS.get() > 0, "paste refreshes the preview and marks the layout changed");
        List<EShape> firstPaste = selected();
        // 2 originals plus 2 pasted copies.
        assertEquals(4, shapes().size());
        assertCopy(rect, copyOf(rect, firstPaste), step);
        assertCopy(line, copyOf(line, firstPaste), step);
        key(KeyCode.V, true);
        DesignerFixture.settle();
        // The second paste from the same clipboard lands one more step away: 2 * step from the
        // originals.
        assertCopy(rect, copyOf(rect, selected()), 2 * step);
        assertEquals("Undo Paste", UndoManager.getInstance().undoableDescriptionProperty().get());

        // duplicate the selection (the second paste); cut the duplicates
        key(KeyCode.D, true);
        DesignerFixture.settle();
        List<EShape> duplicates = selected();
        // 2 originals, 2 from the first paste, 2 from the second paste and 2 duplicates.
        assertEquals(8, shapes().size());
        // The duplicates sit one step from the second paste, which sits one step from the first,
        // hence 2 * step.
        assertCopy(copyOf(rect, firstPaste), copyOf(rect, duplicates), 2 * step);
        key(KeyCode.X, true);
        // Checked without settle, so the cut has already taken effect when the key handler
        // returns.
        assertEquals(6, shapes().size());
        assertEquals(List.of(), selected());
        assertEquals("Undo Cut", UndoManager.getInstance().undoableDescriptionProperty().get());

        // after a cut the first paste lands where the cut shapes were
        key(KeyCode.V, true);
        DesignerFixture.settle();
        // Offset 0: the first paste after a cut lands on the cut shapes' own position.
        assertCopy(copyOf(rect, duplicates), copyOf(rect, selected()), 0);

        // paste, cut, duplicate, paste, paste: five steps back to the two shapes
        for (int i = 0; i < 5; i++) {
            key(KeyCode.Z, true);
        }
        // Undoing select-all and the two createShape calls is not among the five steps, so the two
        // original shapes remain.
        assertEquals(List.of(rect, line).size(), shapes().size());
        assertTrue(shapes().containsAll(List.of(rect, line)));
        for (int i = 0; i < 5; i++) {
            // Redo replays paste (4), paste (6), duplicate (8), cut (6) and paste (8), ending at 8
            // shapes.
            key(KeyCode.Y, true);
        }
        assertEquals(8, shapes().size());
    }

    @Test
    void clipboardIsOffDuringInPlaceEditing() {
        DesignerFixture.Injected app = DesignerFixture.start("-c", "config");
        _dragHandler = app._eDrawManager.getDragHandler();
        ScreenColors colors = app._eDrawManager.getScreenColors();
        TextEShape text = new TextEShape(new CtxBounds(20, 80, 60, 20), new TextProperties.TextPropsBuilder(colors)
                .fontName("System").fontSize(10).textColor(colors.getPixelOnColor()).strokeWidth(1).build());
        text.setText("T");
        fxRun(() -> _dragHandler.createShape(text));
        // Copies the new text shape, so the clipboard holds one shape for the paste at the end.
        key(KeyCode.C, true);
        int count = shapes().size();

        fxRun(() -> new ShapeEditRequest(text, ShapeEditRequest.EditableType.BEGIN).send());
        key(KeyCode.V, true);
        key(KeyCode.D, true);
        // While in-place editing is active, neither Ctrl+V nor Ctrl+D adds a shape.
        assertEquals(count, shapes().size());
        fxRun(() -> new ShapeEditRequest(this, ShapeEditRequest.EditableType.ABORT).send());
        key(KeyCode.V, true);
        // Once editing is aborted the clipboard works again, and the paste adds the one copied
        // text shape.
        assertEquals(count + 1, shapes().size());
    }
}
