/*
 * Checks the undo history kept by the UndoManager singleton, using real shapes and the
 * application's event bus. Each test starts the designer fixture and clears the shared history,
 * builds TextEShape instances, and records changes into the history. Text edits go in as
 * ShapeFieldChange entries and position changes as ShapeListPropertyChange entries. undoAll drains
 * the history and returns how many steps it held, which is how the tests see what merged.
 * SnapshotRequest events are counted to show which calls post one.
 */
package com.teldator.tranzstor.eink.designer.presentation.undo;

import static com.teldator.tranzstor.eink.designer.DesignerFixture.fx;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.fxRun;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.eventbus.Subscribe;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.ScreenColors;
import com.teldator.tranzstor.eink.designer.DesignerFixture;
import com.teldator.tranzstor.eink.designer.event.AppRequest;
import com.teldator.tranzstor.eink.designer.event.AppStateRequest;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.ShapeFieldTypes;
import com.teldator.tranzstor.eink.designer.model.ShapePositionTypes;
import com.teldator.tranzstor.eink.designer.model.TextProperties;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.TextEShape;
import com.teldator.tranzstor.eink.designer.presentation.event.SnapshotRequest;
import com.teldator.tranzstor.eink.designer.presentation.event.ZoomLevelRequest;

import java.util.concurrent.atomic.AtomicInteger;

import javafx.geometry.BoundingBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The rules the undo and redo jobs rest on: a new change clears the redo stack, an empty history
 * does nothing, isMergeable decides what merges, and a new zoom or layout forgets the history.
 */
@Timeout(60)
class UndoManagerTest {

    /**
     * One history for the whole JVM, so start must clear it before each test; entries left from
     * another test would change every count below.
     */
    private static final UndoManager UNDO = UndoManager.getInstance();
    /**
     * Static so the handler and the test read the same counter; it is reset to zero just before
     * the calls it measures.
     */
    private static final AtomicInteger SNAPSHOTS = new AtomicInteger();
    private static ScreenColors _colors;

    /**
     * Guava calls this for each SnapshotRequest posted on a bus this object is registered with;
     * only the first test registers it.
     */
    @Subscribe
    public void onSnapshotRequest(SnapshotRequest snapshot) {
        SNAPSHOTS.incrementAndGet();
    }

    @BeforeEach
    void start() {
        DesignerFixture.Injected app = DesignerFixture.start("-c", "config");
        // text() builds its properties from these colours, so it can only run after start.
        _colors = app._eDrawManager.getScreenColors();
        fxRun(UNDO::clear);
    }

    private static TextEShape text(String value) {
        // The shape is built on the FX thread; its text is set before anything is recorded, so
        // that value is where undoing ends.
        TextEShape text = fx(() -> new TextEShape(new CtxBounds(10, 10, 40, 20),
                new TextProperties.TextPropsBuilder(_colors).fontName("System").fontSize(10).build()));
        text.setText(value);
        return text;
    }

    /** The text edit as TextEShape.finishEditing records it. */
    private static void edit(TextEShape text, String value) {
        fxRun(() -> {
            // The old text is read before setText runs, so the entry holds the before and after
            // pair; swapping the two steps would record the new value on both sides.
            UNDO.add(new ShapeFieldChange(text, new UndoableKeyValue<>(ShapeFieldTypes.TEXT_VALUE, text.getText()),
                    new UndoableKeyValue<>(ShapeFieldTypes.TEXT_VALUE, value)));
            text.setText(value);
        });
    }

    private static void position(TextEShape text, ShapePositionTypes key, Object from, Object to) {
        ShapeListUndoable<ShapePositionTypes> list = new ShapeListUndoable<>();
        list.add(text, key, from, to);
        fxRun(() -> UNDO.add(new ShapeListPropertyChange<>(text, list), false));
    }

    private static int undoAll() {
        int steps = 0;
        // Each pass is one undo step, so the count equals the entries left after merging; an empty
        // history returns 0.
        while (UNDO.undoableProperty().get()) {
            fxRun(UNDO::undo);
            steps++;
        }
        return steps;
    }

    @Test
    void newChangeClearsRedoAndEmptyHistoryDoesNothing() {
        ZEventBus.APP.register(this);
        SNAPSHOTS.set(0);
        fxRun(UNDO::undo);
        fxRun(UNDO::redo);
        // On an empty history neither call posts a snapshot, and both flags stay false and both
        // descriptions empty.
        assertEquals(0, SNAPSHOTS.get());
        assertFalse(UNDO.undoableProperty().get() || UNDO.redoableProperty().get());
        assertEquals("", UNDO.undoableDescriptionProperty().get() + UNDO.redoableDescriptionProperty().get());

        TextEShape a = text("a0");
        TextEShape b = text("b0");
        edit(a, "a1");
        assertEquals(1, SNAPSHOTS.get());
        edit(b, "b1");
        fxRun(UNDO::undo);
        assertEquals("b0", b.getText());
        assertEquals("Redo Text", UNDO.redoableDescriptionProperty().get());
        // This new change drops the undone b edit from the redo stack, so the redo below has
        // nothing to apply and b keeps b0.
        edit(a, "a2");
        assertFalse(UNDO.redoableProperty().get());
        fxRun(UNDO::redo);
        assertEquals("b0", b.getText());
        // One step only: once b's edit was undone, a's first edit was on top again and a2 merged
        // into it, so redo goes straight from a0 to a2.
        assertEquals(1, undoAll());
        assertEquals("a0", a.getText());
        fxRun(UNDO::redo);
        assertEquals("a2", a.getText());
    }

    @Test
    void mergesOnlyWhereIsMergeableSaysSo() {
        TextEShape a = text("a0");
        TextEShape b = text("b0");
        // text edits of one shape merge into one step; another shape's edit does not join it
        edit(a, "a1");
        edit(a, "a2");
        edit(b, "b1");
        // Two steps: a0 to a2 as one merged entry, then b0 to b1.
        assertEquals(2, undoAll());
        assertEquals("a0", a.getText());
        // keyboard moves of the same shape stay steps of their own; rotations merge
        position(a, ShapePositionTypes.KEYBOARD_MOVE, new BoundingBox(0, 0, 5, 5), new BoundingBox(1, 0, 5, 5));
        position(a, ShapePositionTypes.KEYBOARD_MOVE, new BoundingBox(1, 0, 5, 5), new BoundingBox(2, 0, 5, 5));
        position(a, ShapePositionTypes.ROTATE, 0.0, 2.0);
        position(a, ShapePositionTypes.ROTATE, 2.0, 4.0);
        position(b, ShapePositionTypes.ROTATE, 0.0, 2.0);
        // Worked count: the two keyboard moves give 2, a's two rotations merge into 1, and b's
        // rotation adds 1, for 4.
        assertEquals(4, undoAll());
    }

    @Test
    void zoomAndNewLayoutClearTheHistory() {
        TextEShape a = text("a0");
        edit(a, "a1");
        // Posting a zoom change on the bus is enough to empty the history.
        fxRun(() -> new ZoomLevelRequest(this, ZoomLevelRequest.ZoomDirection.MINUS).send());
        assertFalse(UNDO.undoableProperty().get());

        edit(a, "a2");
        fxRun(UNDO::undo);
        assertTrue(UNDO.redoableProperty().get());
        // A new layout clears the redo side as well as the undo side.
        fxRun(() -> new AppStateRequest(this, AppRequest.NEW_LAYOUT).send());
        assertFalse(UNDO.undoableProperty().get() || UNDO.redoableProperty().get());
    }
}
