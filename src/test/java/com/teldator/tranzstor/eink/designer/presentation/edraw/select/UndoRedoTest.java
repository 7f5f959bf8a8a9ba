/*
 * Exercises the designer's undo history: it makes changes of many kinds through simulated mouse
 * drags, key events, selection-gadget controls and edit requests, then steps back and forward with
 * the Undo button and Ctrl+Z / Ctrl+Y. A state supplier captures the shape count, the rectangle's
 * bounds and stroke width, and the text's content, underline and colour. Those lists are compared
 * against the states recorded before and after the changes. The key helper is package-visible and
 * also used by ClipboardTest. A second test drags a rotation handle and checks that the whole
 * gesture is a single undo step.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import static com.teldator.tranzstor.eink.designer.DesignerFixture.fx;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.fxRun;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.lookup;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.settle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldator.tranzstor.eink.ScreenColors;
import com.teldator.tranzstor.eink.designer.DesignerFixture;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;
import com.teldator.tranzstor.eink.designer.model.TextProperties;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.RectEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.TextEShape;
import com.teldator.tranzstor.eink.designer.presentation.event.ShapeEditRequest;

import java.util.List;
import java.util.function.Supplier;

import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Spinner;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Job: the Undo/Redo buttons and Ctrl+Z / Ctrl+Y undo and redo every kind of change, step by step.
 */
@Timeout(90)
class UndoRedoTest {

    /** A key pressed and released on the scene, as KeyboardGestureHandler sees it. */
    static void key(KeyCode code, boolean ctrl) {
        // Runs on the FX thread and fires both events at the scene root, where they bubble to the
        // scene's key handlers; ctrl sets the control modifier, and the character and text are
        // left empty.
        fxRun(() -> {
            Node root = DesignerFixture.scene().getRoot();
            Event.fireEvent(root, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, ctrl, false, false));
            Event.fireEvent(root, new KeyEvent(KeyEvent.KEY_RELEASED, "", "", code, false, ctrl, false, false));
        });
    }

    /**
     * Scene and screen coordinates are both set to at, and the click count is 1. The primary
     * button counts as down for press and drag events and up only for the release. The pick result
     * is null.
     */
    private static void mouse(Node node, javafx.event.EventType<MouseEvent> type, Point2D at, boolean shift) {
        Event.fireEvent(node, new MouseEvent(type, at.getX(), at.getY(), at.getX(), at.getY(), MouseButton.PRIMARY, 1,
                shift, false, false, false, type != MouseEvent.MOUSE_RELEASED, false, false, false, false, false, null));
    }

    /** Drags the shape by the mouse through its node's gesture handlers. */
    static void drag(EShape shape, double dx) {
        // Starts at the centre of the node's local bounds in scene coordinates and moves in four
        // equal drag events before the release; for dx 40 these land at +10, +20, +30 and +40.
        fxRun(() -> {
            Node node = shape.getComponent();
            Point2D from = node.localToScene(node.getBoundsInLocal().getCenterX(), node.getBoundsInLocal().getCenterY());
            mouse(node, MouseEvent.MOUSE_PRESSED, from, false);
            for (int i = 1; i <= 4; i++) {
                mouse(node, MouseEvent.MOUSE_DRAGGED, from.add(dx * i / 4, 0), false);
            }
            mouse(node, MouseEvent.MOUSE_RELEASED, from.add(dx, 0), false);
        });
    }

    @SuppressWarnings("unchecked")
    static <T extends Node> T gadget(String fxId) {
        // Searches by fx id only inside the selection gadget pane. The cast is unchecked, so a
        // wrong type fails where the caller uses the result.
        return (T) ((Node) lookup("z_selectionGadgetPane")).lookup("#" + fxId);
    }

    @Test
    void ctrlZAndCtrlYUndoAndRedoEveryChange() {
        DesignerFixture.Injected app = DesignerFixture.start("-c", "config");
        DragHandler dragHandler = app._eDrawManager.getDragHandler();
        SelectionModel selection = dragHandler.getSelectionModel();
        ScreenColors colors = app._eDrawManager.getScreenColors();
        RectEShape rect = new RectEShape(new CtxBounds(20, 20, 40, 20),
                new StrokeProperties.StrokePropsBuilder(colors).strokeWidth(1).build());
        TextEShape text = new TextEShape(new CtxBounds(100, 20, 60, 30), new TextProperties.TextPropsBuilder(colors)
                .fontName("System").fontSize(10).textColor(colors.getPixelOnColor()).strokeWidth(1).build());
        text.setText("A");
        Button undoBut = lookup("z_undoBut");
        Button redoBut = lookup("z_redoBut");
        // Both buttons start disabled, because the fresh app has an empty undo history.
        assertTrue(undoBut.isDisabled() && redoBut.isDisabled());

        fxRun(() -> dragHandler.createShape(rect));
        fxRun(() -> dragHandler.createShape(text));
        settle();
        // Index 0 is the shape count, 1 and 2 the rectangle's bounds and stroke width, 3 to 5 the
        // text's content, underline flag and colour.
        Supplier<List<Object>> state = () -> fx(() -> List.of(dragHandler.getShapesLayer().getShapes().size(),
                rect.getComponentBounds(), rect.getStrokeWidth(), text.getText(),
                text.getShapeProperties().isUnderlined(), text.getShapeProperties().getTextColor()));
        List<Object> created = state.get();

        // mouse move, key move, key resize, stroke width, underline, text invert, text edit
        drag(rect, 40);
        key(KeyCode.RIGHT, false);
        key(KeyCode.PAGE_DOWN, true);
        // Raises the stroke width from 1 to 2, as asserted below.
        fxRun(() -> ((Spinner<?>) gadget("z_strokeWidthSpinner")).increment());
        // The remaining changes act on the text, so the selection is switched from the rectangle
        // to it.
        fxRun(() -> { selection.clear(); selection.add(text); });
        fxRun(() -> ((ButtonBase) gadget("z_underlineBut")).fire());
        fxRun(() -> ((ButtonBase) gadget("z_invertBut")).fire());
        fxRun(() -> new ShapeEditRequest(text, ShapeEditRequest.EditableType.BEGIN).send());
        fxRun(() -> text.getEditableComponent().setText("B"));
        fxRun(() -> new ShapeEditRequest(this, ShapeEditRequest.EditableType.COMPLETE).send());
        settle();
        List<Object> changed = state.get();
        // Skips the rectangle bounds (index 1); the undo and redo checks cover them by comparing
        // whole states.
        assertEquals(List.of(2, 1.0 + 1, "B", true, colors.getPixelOffColor()), List.of(changed.get(0), changed.get(2),
                changed.get(3), changed.get(4), changed.get(5)));
        assertEquals("Undo Text", fx(() -> undoBut.getTooltip().getText()));

        // the button undoes one step, Ctrl+Z the rest, each a step of its own; the adds go last
        fxRun(undoBut::fire);
        assertEquals("A", text.getText());
        assertEquals("Redo Text", fx(() -> redoBut.getTooltip().getText()));
        // Starts at 1 to count the button's undo; the loop bound of 20 stops a runaway loop if
        // undo never disables.
        int steps = 1;
        while (!undoBut.isDisabled()) {
            key(KeyCode.Z, true);
            assertTrue(++steps < 20);
        }
        settle();
        // 9 = the 7 changes plus the 2 shape creations, each undone separately.
        assertEquals(9, steps);
        assertEquals(List.of(0), state.get().subList(0, 1));
        // With both shapes removed, their own objects still hold the properties they had when
        // created.
        assertEquals(created.subList(1, 6), state.get().subList(1, 6));
        assertEquals("", undoBut.getTooltip().getText());

        // Each redo takes back one counted undo, so steps reaches 0 only if redo replays exactly
        // as many steps.
        while (!redoBut.isDisabled()) {
            key(KeyCode.Y, true);
            steps--;
        }
        settle();
        assertEquals(0, steps);
        // Redo restores the whole state, rectangle bounds included.
        assertEquals(changed, state.get());
        assertFalse(undoBut.isDisabled());
    }

    @Test
    void rotateHandleDragIsOneStepThatRedoesTheAngleItLeft() {
        DesignerFixture.Injected app = DesignerFixture.start("-c", "config");
        DragHandler dragHandler = app._eDrawManager.getDragHandler();
        RectEShape rect = new RectEShape(new CtxBounds(20, 60, 40, 20),
                new StrokeProperties.StrokePropsBuilder(app._eDrawManager.getScreenColors()).strokeWidth(1).build());
        fxRun(() -> dragHandler.createShape(rect));
        // Sets the start angle to 90 before the drag; the undo below returns here, not to 0.
        fxRun(() -> rect.setRotationAngle(90));
        // The handle is the _rotateHandle field of the first rotatable overlay among the overlay
        // layer's children.
        Node handle = fx(() -> dragHandler.getSelectionLayer().getOverlayLayer().getComponent().getChildren().stream()
                .filter(SelectionOverlayRotatable.class::isInstance).map(o -> ((SelectionOverlayRotatable) o)._rotateHandle)
                .findFirst().orElseThrow());
        // a 2 degree step to the right, then a Shift move short of a 40 pixel step
        fxRun(() -> {
            Point2D at = handle.localToScene(0, 0);
            mouse(handle, MouseEvent.MOUSE_PRESSED, at, false);
            mouse(handle, MouseEvent.MOUSE_DRAGGED, at.add(10, 0), false);
            mouse(handle, MouseEvent.MOUSE_DRAGGED, at.add(13, 10), true);
            mouse(handle, MouseEvent.MOUSE_RELEASED, at.add(13, 10), true);
        });
        // 90 plus the single 2 degree step; the Shift move adds nothing because it stays short of
        // a 40 pixel step.
        assertEquals(92.0, rect.getRotationAngle());
        key(KeyCode.Z, true);
        // One undo reverts the whole press-drag-release gesture back to 90.
        assertEquals(90.0, rect.getRotationAngle());
        key(KeyCode.Y, true);
        assertEquals(92.0, rect.getRotationAngle());
    }
}
