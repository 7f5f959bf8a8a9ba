package com.teldator.tranzstor.eink.designer.presentation;

import static com.teldator.tranzstor.eink.designer.DesignerFixture.fx;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.fxRun;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.lookup;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.settle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldator.tranzstor.eink.designer.DesignerFixture;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.CtxCircleBounds;
import com.teldator.tranzstor.eink.designer.model.CtxLineBounds;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;
import com.teldator.tranzstor.eink.designer.model.TextProperties;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.CircleEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.LineEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.RectEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.TextEShape;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.PickResult;
import javafx.scene.layout.Pane;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The drawing jobs as a user does them: mouse and key events fired on the nodes under the pointer
 * of the running designer (start zoom 4.0: one e-ink pixel is 4 canvas pixels), then the shapes,
 * their bounds and properties are checked.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class DrawingToolsTest {
    static EDrawManager draw;

    @BeforeAll
    static void start() {
        draw = DesignerFixture.start("-c", "config")._eDrawManager;
    }

    @BeforeEach
    void emptyCanvasAndSelectTool() {
        fxRun(() -> {
            button("z_selectBut");
            draw.performNewLayout();
        });
    }

    // ---- jobs ----

    @Test
    void selectToolSelectsMovesResizesAlignsAndRestyles() {
        EShape a = rect(20, 20, 40, 20), b = rect(100, 40, 40, 30);
        LineEShape c = new LineEShape(new CtxLineBounds(180, 80, 230, 110), stroke(1));
        TextEShape t1 = text(20, 80, "one"), t2 = text(80, 80, "two");
        add(a, b, c, t1, t2);

        click(40, 30, "");
        assertEquals(List.of(a), selection());
        click(120, 55, "c");
        assertEquals(List.of(a, b), selection());
        click(120, 55, "c");
        assertEquals(List.of(a), selection());
        click(120, 55, "s");
        assertEquals(List.of(a, b), selection());
        click(160, 10, "");
        assertEquals(List.of(), selection());
        drag(10, 5, 125, 45, "");                                   // rubber band over a and b only
        assertEquals(List.of(a, b), selection());

        Bounds a0 = bounds(a), b0 = bounds(b);
        drag(40, 30, 50, 35, "");                                   // both move by (10, 5) e-ink pixels
        assertEquals(a0.getMinX() + 40, bounds(a).getMinX(), 1);
        assertEquals(b0.getMinY() + 20, bounds(b).getMinY(), 1);

        click(50, 35, "");                                          // a's SE corner handle by (8, 4)
        Bounds a1 = bounds(a);
        dragFrom(new Point2D(a1.getMaxX(), a1.getMaxY()), 8, 4);
        assertEquals(a1.getWidth() + 32, bounds(a).getWidth(), 1);
        assertEquals(a1.getHeight() + 16, bounds(a).getHeight(), 1);
        click(205, 95, "");                                         // the line's end handle by (10, -10)
        Point2D end = fx(() -> c.getEndLocation().add(c.getComponent().getLayoutX(), c.getComponent().getLayoutY()));
        dragFrom(end, 10, -10);
        assertEquals(end.add(40, -40), fx(() -> c.getEndLocation().add(c.getComponent().getLayoutX(), c.getComponent().getLayoutY())));

        click(130, 60, "");                                         // b to the back and the front
        fxRun(() -> button("z_send2Back"));
        assertEquals(0, layerIndex(b));
        fxRun(() -> button("z_bring2Front"));
        assertEquals(fx(() -> draw.getDragHandler().getSelectionLayer().getComponent().getChildren().size()) - 1, layerIndex(b));

        click(50, 35, "");                                          // a, then b: stroke pane and alignment
        click(130, 60, "c");
        fxRun(() -> ((Spinner<?>) tool("z_strokeWidthSpinner")).increment(2));
        fxRun(() -> button("z_fillShape"));
        for (EShape s : List.of(a, b)) {
            assertEquals(3, s.getStrokeWidth());
            assertTrue(((RectEShape) s).getShapeProperties().isFilled());
        }
        fxRun(() -> ((MenuButton) tool("z_verticalMenuBut")).getItems().get(0).fire());    // Top
        assertEquals(bounds(a).getMinY(), bounds(b).getMinY(), 0.5);
        fxRun(() -> ((MenuButton) tool("z_horizontalMenuBut")).getItems().get(2).fire());  // Right
        assertEquals(bounds(a).getMaxX(), bounds(b).getMaxX(), 0.5);

        click(30, 90, "");
        click(90, 90, "c");
        fxRun(() -> button("z_underlineBut"));
        assertTrue(t1.getShapeProperties().isUnderlined() && t2.getShapeProperties().isUnderlined());
    }

    @Test
    void keysMoveAndResizeTheSelection() {
        EShape r = rect(50, 40, 40, 20);
        add(r);
        click(70, 50, "");
        Bounds b = bounds(r);
        key(KeyCode.RIGHT, "");
        key(KeyCode.END, "");
        key(KeyCode.PAGE_DOWN, "");
        key(KeyCode.UP, "");
        assertEquals(b.getMinX() + 11, bounds(r).getMinX(), 0.01);
        assertEquals(b.getMinY() + 9, bounds(r).getMinY(), 0.01);

        b = bounds(r);
        key(KeyCode.LEFT, "c");                                     // left edge out by 1
        assertEquals(b.getMinX() - 1, bounds(r).getMinX(), 0.01);
        assertEquals(b.getMaxX(), bounds(r).getMaxX(), 0.01);
        key(KeyCode.DOWN, "c");                                     // bottom edge out by 1
        assertEquals(b.getMaxY() + 1, bounds(r).getMaxY(), 0.01);
        key(KeyCode.RIGHT, "a");                                    // right edge in by 1
        assertEquals(b.getMaxX() - 1, bounds(r).getMaxX(), 0.01);
        key(KeyCode.PAGE_UP, "a");                                  // top edge in by 10
        assertEquals(b.getMinY() + 10, bounds(r).getMinY(), 0.01);
        assertEquals(b.getMaxY() + 1, bounds(r).getMaxY(), 0.01);
    }

    @Test
    void selectionKeysDeleteAndEscape() {
        EShape a = rect(20, 20, 30, 20), b = rect(80, 20, 30, 20), c = rect(140, 20, 30, 20);
        TextEShape t = text(40, 70, "Hi");
        add(a, b, c, t);

        key(KeyCode.A, "c");
        assertEquals(4, selection().size());
        key(KeyCode.B, "c");
        assertTrue(selection().isEmpty());
        click(30, 30, "");
        key(KeyCode.R, "c");
        assertEquals(List.of(b, c, t), selection().stream().sorted((x, y) -> Double.compare(bounds(x).getMinY() * 1000 + bounds(x).getMinX(), bounds(y).getMinY() * 1000 + bounds(y).getMinX())).toList());

        click(30, 30, "");
        key(KeyCode.DELETE, "");
        assertEquals(3, shapes().size());
        assertFalse(shapes().contains(a));

        fxRun(() -> button("z_shapeBut"));                          // Escape while a shape is drawn
        Point2D from = at(150, 60), to = at(200, 90);
        Node target = pick(from);
        fxRun(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, target, from, 1, "");
            mouse(MouseEvent.MOUSE_DRAGGED, target, to, 1, "");
        });
        key(KeyCode.ESCAPE, "");
        fxRun(() -> mouse(MouseEvent.MOUSE_RELEASED, target, to, 1, ""));
        assertEquals(3, shapes().size());

        fxRun(() -> button("z_selectBut"));                         // Escape in the in-place editor
        doubleClick(45, 75);
        TextArea editor = editor();
        fxRun(() -> editor.setText("changed"));
        key(KeyCode.ESCAPE, "");
        assertEquals("Hi", t.getText());
        assertNull(editor());
    }

    @Test
    void shapeToolDrawsWithTheStrokePaneAndReturnsToSelect() {
        fxRun(() -> {
            button("z_shapeBut");
            button("z_squareShape");
            ((Spinner<?>) tool("z_strokeWidthSpinner")).increment(2);
            button("z_fillShape");
        });
        drag(20, 20, 70, 45, "");
        RectEShape rect = (RectEShape) single();
        assertEquals(List.of(rect), selection());
        assertTrue(fx(() -> ((ToggleButton) lookup("z_selectBut")).isSelected()));
        assertEquals(3, rect.getStrokeWidth());
        assertTrue(rect.getShapeProperties().isFilled());
        CtxBounds e = fx(rect::storePosition);
        assertEquals(List.of(20.0, 20.0, 50.0, 25.0), List.of(e.getBaseX(), e.getBaseY(), e.getBaseWidth(), e.getBaseHeight()));

        fxRun(() -> {
            draw.performNewLayout();
            button("z_shapeBut");
            button("z_fillShape");
            button("z_circleShape");
        });
        drag(100, 20, 140, 30, "s");                                // Shift: a circle spanning the 40 pixel drag
        Bounds circle = bounds(single());
        assertTrue(single() instanceof CircleEShape);
        assertEquals(circle.getWidth(), circle.getHeight(), 0.5);
        assertEquals(40 * 4, circle.getWidth(), 1);
        assertEquals(100 * 4, circle.getMinX(), 1);

        fxRun(() -> {
            draw.performNewLayout();
            button("z_shapeBut");
            button("z_lineShape");
            button("z_invertShape");
        });
        drag(150, 60, 200, 63, "s");                                // Shift: straight line
        LineEShape line = (LineEShape) single();
        assertEquals(line.getStartLocation().getY(), line.getEndLocation().getY(), 0.01);
        assertEquals(draw.getScreenColors().getPixelOffColor(), line.getShapeProperties().getStrokeColor());
        fxRun(() -> {
            button("z_shapeBut");
            button("z_invertShape");
            ((Spinner<?>) tool("z_strokeWidthSpinner")).decrement(2);
            button("z_squareShape");
            button("z_selectBut");
        });
    }

    @Test
    void textToolCreatesEditsAndRemovesText() throws Exception {
        fxRun(() -> button("z_textBut"));
        TextField fontField = tool("z_fontTextField");
        Platform.runLater(() -> Event.fireEvent(fontField, mouseEvent(MouseEvent.MOUSE_CLICKED, fontField, new Point2D(5, 5), 1, "")));
        DialogPane fontDialog = waitForDialog();
        fxRun(() -> {
            List<Node> lists = new ArrayList<>(fontDialog.lookupAll(".list-view"));
            choose((ListView<?>) lists.get(0), "Serif");
            choose((ListView<?>) lists.get(2), "20.0");
            ((ButtonBase) fontDialog.lookupButton(ButtonType.OK)).fire();
        });
        settle();
        assertEquals("Serif  20", fx(fontField::getText));
        fxRun(() -> Arrays.asList("z_vcenterAlignBut", "z_bottomAlignBut", "z_underlineBut", "z_invertBut").forEach(DrawingToolsTest::button));

        drag(30, 30, 130, 70, "");
        TextEShape text = (TextEShape) single();
        TextProperties props = text.getShapeProperties();
        assertEquals("Serif", props.getFont().getFamily());
        assertEquals(20.0, props.getFontSize());
        assertEquals(TextAlignment.CENTER, props.getHAlignment());
        assertEquals(javafx.geometry.VPos.BOTTOM, props.getVAlignment());
        assertTrue(props.isUnderlined() && props.isTextInverted());
        TextArea editor = editor();
        assertEquals(bounds(text).getMinY(), fx(() -> editor.getBoundsInParent().getMinY()), 2);  // the editor covers the box
        fxRun(() -> "Hello".chars().forEach(ch -> Event.fireEvent(editor, new KeyEvent(KeyEvent.KEY_TYPED, String.valueOf((char) ch), "", KeyCode.UNDEFINED, false, false, false, false))));
        click(200, 110, "");
        assertEquals("Hello", text.getText());
        assertNull(editor());
        assertTrue(fx(() -> ((ToggleButton) lookup("z_selectBut")).isSelected()));

        doubleClick(60, 50);
        TextArea again = editor();
        fxRun(again::clear);
        click(200, 110, "");
        assertTrue(shapes().isEmpty());
        fxRun(() -> Arrays.asList("z_textBut", "z_underlineBut", "z_invertBut", "z_selectBut").forEach(DrawingToolsTest::button));
    }

    @Test
    void zoomPopoverAndKeysKeepEinkPositions() {
        EShape r = rect(30, 40, 50, 20);
        EShape c = new CircleEShape(new CtxCircleBounds(120, 60, 20, 15), stroke(2));
        EShape l = new LineEShape(new CtxLineBounds(150, 20, 200, 50), stroke(1));
        EShape t = text(20, 80, "Zoom");
        add(r, c, l, t);
        List<List<Double>> before = einkBounds(r, c, l, t);

        fxRun(() -> button("z_zoomBut"));
        Parent zoom = fx(() -> Window.getWindows().stream().filter(w -> w instanceof org.controlsfx.control.PopOver && w.isShowing())
                .findFirst().orElseThrow().getScene().getRoot());
        Label percent = (Label) zoom.lookup("#z_zoomPercentLabel");
        fxRun(() -> ((ButtonBase) zoom.lookup("#z_zoomPlusBut")).fire());
        assertEquals(4.5, scale());
        assertEquals("450%", fx(percent::getText));
        fxRun(() -> ((ButtonBase) zoom.lookup("#z_zoomMinusBut")).fire());
        key(KeyCode.MINUS, "c");
        assertEquals(3.5, scale());
        key(KeyCode.EQUALS, "c");
        assertEquals(4.0, scale());
        fxRun(() -> ((ButtonBase) zoom.lookup("#z_zoomResetBut")).fire());
        assertEquals(1.0, scale());
        fxRun(() -> ((ButtonBase) zoom.lookup("#z_zoomMinusBut")).fire());
        assertEquals(1.0, scale());
        for (int i = 0; i < 14; i++) {
            fxRun(() -> ((ButtonBase) zoom.lookup("#z_zoomPlusBut")).fire());
        }
        assertEquals(7.0, scale());
        assertEquals("700%", fx(percent::getText));
        for (int i = 0; i < 6; i++) {
            key(KeyCode.MINUS, "c");
        }
        assertEquals(4.0, scale());
        fxRun(() -> button("z_zoomBut"));
        settle();                                                   // the popover fades out

        List<List<Double>> after = einkBounds(r, c, l, t);
        for (int i = 0; i < before.size(); i++) {
            for (int j = 0; j < 4; j++) {
                assertEquals(before.get(i).get(j), after.get(i).get(j), 0.5, "shape " + i + " value " + j);
            }
        }
    }

    @Test
    void gridToggleShowsAndHidesTheGrid() {
        assertTrue(draw.getGridLayer().isDrawGrid());               // config/eink.config: show-grid = true
        fxRun(() -> button("z_gridToggleBut"));
        assertFalse(draw.getGridLayer().isDrawGrid());
        fxRun(() -> button("z_gridToggleBut"));
        assertTrue(draw.getGridLayer().isDrawGrid());
    }

    // ---- the rules the jobs rest on ----

    @Test
    void boundsScaleMinimumSizeAndAlignWithOneShape() {
        CtxBounds bounds = new CtxBounds(10, 20, 30, 40).setScaled(6);
        assertEquals(List.of(60.0, 120.0, 180.0, 240.0), List.of(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
        bounds.set(120, 60, 60, 30);
        assertEquals(List.of(20.0, 10.0, 10.0, 5.0), List.of(bounds.getBaseX(), bounds.getBaseY(), bounds.getBaseWidth(), bounds.getBaseHeight()));
        CtxBounds copy = bounds.copyConstructor();
        bounds.setScaled(2);
        assertEquals(List.of(120.0, 60.0, 60.0), List.of(copy.getX(), copy.getY(), copy.getWidth()));
        CtxCircleBounds circle = (CtxCircleBounds) new CtxCircleBounds(50, 40, 10, 5).setScaled(3);
        assertEquals(List.of(150.0, 30.0, 15.0), List.of(circle.copyConstructor().getCenterX(), circle.copyConstructor().getRadiusX(), circle.copyConstructor().getRadiusY()));
        CtxLineBounds line = new CtxLineBounds(1, 2, 3, 4, 5, 6);
        line.setScaled(2);
        assertEquals(List.of(6.0, 8.0, 10.0), List.of(line.copyConstructor().getMaxX(), line.copyConstructor().getMaxY(), line.copyConstructor().getLayoutX()));

        fxRun(() -> button("z_shapeBut"));                          // a 1 pixel drag still gives the minimum size
        drag(60, 60, 60.25, 60.25, "");
        EShape small = single();
        assertTrue(bounds(small).getWidth() >= 5 && bounds(small).getHeight() >= 5);
        for (int i = 0; i < 8; i++) {
            key(KeyCode.HOME, "a");                                 // shrinking stops at the minimum width
        }
        assertTrue(bounds(small).getWidth() >= small.getMinimumWidth());

        EShape other = rect(100, 20, 30, 20);
        add(other);
        click(110, 30, "");
        Bounds alone = bounds(other);
        assertTrue(fx(() -> tool("z_verticalMenuBut").isDisabled()));
        fxRun(() -> ((MenuButton) tool("z_verticalMenuBut")).getItems().get(2).fire());
        assertEquals(alone, bounds(other));
        assertFalse(UndoManager.getInstance().undoableProperty().get());
    }

    // ---- shapes ----

    private static StrokeProperties stroke(int width) {
        return new StrokeProperties.StrokePropsBuilder(draw.getScreenColors()).strokeWidth(width).build();
    }

    private static RectEShape rect(double x, double y, double w, double h) {
        return new RectEShape(new CtxBounds(x, y, w, h), stroke(1));
    }

    private static TextEShape text(double x, double y, String value) {
        TextEShape text = new TextEShape(new CtxBounds(x, y, 50, 20), new TextProperties.TextPropsBuilder(draw.getScreenColors())
                .fontName("Arial").fontSize(8).strokeWidth(1).textColor(draw.getScreenColors().getPixelOnColor()).build());
        text.setText(value);
        return text;
    }

    private static void add(EShape... shapes) {
        fxRun(() -> draw.addDefinedShapes(List.of(shapes)));
    }

    static List<EShape> shapes() {
        return fx(() -> new ArrayList<>(draw.getDragHandler().getShapesLayer().getShapes()));
    }

    static EShape single() {
        List<EShape> shapes = shapes();
        assertEquals(1, shapes.size());
        return shapes.get(0);
    }

    static List<EShape> selection() {
        return fx(() -> new ArrayList<>(draw.getDragHandler().getSelectionModel().getCurrentSelection()));
    }

    private static Bounds bounds(EShape shape) {
        return fx(shape::getComponentBounds);
    }

    private static int layerIndex(EShape shape) {
        return fx(() -> draw.getDragHandler().getSelectionLayer().getComponent().getChildren().indexOf(shape.getComponent()));
    }

    private static List<List<Double>> einkBounds(EShape... shapes) {
        return fx(() -> Arrays.stream(shapes).map(EShape::storePosition)
                .map(b -> List.of(b.getBaseX(), b.getBaseY(), b.getBaseWidth(), b.getBaseHeight())).toList());
    }

    static double scale() {
        return fx(() -> draw.getComponent().getScaleFactor());
    }

    @SuppressWarnings("unchecked")
    static <T extends Node> T tool(String fxId) {
        return (T) ((Parent) lookup("z_toolDetailPane")).lookup("#" + fxId);
    }

    /** A toolbar or tool pane button, as clicked (FX thread). */
    static void button(String fxId) {
        Node node = ((Parent) lookup("z_toolDetailPane")).lookup("#" + fxId);
        ((ButtonBase) (node != null ? node : lookup(fxId))).fire();
    }

    private static TextArea editor() {
        return fx(() -> (TextArea) draw.getDragHandler().getSelectionLayer().getComponent().getChildren().stream()
                .filter(TextArea.class::isInstance).findFirst().orElse(null));
    }

    private static void choose(ListView<?> list, String item) {
        list.getItems().stream().filter(i -> item.equals(String.valueOf(i))).findFirst()
                .ifPresent(i -> list.getSelectionModel().select(list.getItems().indexOf(i)));
    }

    private static DialogPane waitForDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            DialogPane pane = fx(() -> Window.getWindows().stream().filter(Window::isShowing)
                    .map(w -> w.getScene().getRoot()).filter(DialogPane.class::isInstance).map(DialogPane.class::cast)
                    .findFirst().orElse(null));
            if (pane != null) {
                return pane;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("font dialog not shown");
    }

    // ---- mouse and keys ----

    /** Scene point of an e-ink position at the current zoom. */
    private static Point2D at(double x, double y) {
        return fx(() -> {
            Pane canvas = draw.getDragHandler().getSelectionLayer().getComponent();
            return canvas.localToScene(x * draw.getComponent().getScaleFactor(), y * draw.getComponent().getScaleFactor());
        });
    }

    /** The node a press at this scene point reaches: top-most visible, not mouse transparent. */
    private static Node pick(Point2D scenePoint) {
        return fx(() -> pick(lookup("z_drawPane"), scenePoint));
    }

    private static Node pick(Node node, Point2D scenePoint) {
        if (!node.isVisible() || node.isMouseTransparent()) {
            return null;
        }
        if (node instanceof Parent parent) {
            List<Node> children = parent.getChildrenUnmodifiable();
            for (int i = children.size() - 1; i >= 0; i--) {
                Node hit = pick(children.get(i), scenePoint);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return node.contains(node.sceneToLocal(scenePoint)) ? node : null;
    }

    private static MouseEvent mouseEvent(EventType<MouseEvent> type, Node target, Point2D p, int clicks, String mods) {
        return new MouseEvent(type, p.getX(), p.getY(), p.getX(), p.getY(), MouseButton.PRIMARY, clicks,
                mods.contains("s"), mods.contains("c"), mods.contains("a"), false, type != MouseEvent.MOUSE_RELEASED
                && type != MouseEvent.MOUSE_CLICKED, false, false, false, false, false, new PickResult(target, p.getX(), p.getY()));
    }

    private static void mouse(EventType<MouseEvent> type, Node target, Point2D p, int clicks, String mods) {
        Event.fireEvent(target, mouseEvent(type, target, p, clicks, mods));
    }

    static void click(double x, double y, String mods) {
        press(at(x, y), 0, 0, 1, mods);
    }

    private static void doubleClick(double x, double y) {
        click(x, y, "");
        press(at(x, y), 0, 0, 2, "");
    }

    static void drag(double x1, double y1, double x2, double y2, String mods) {
        Point2D from = at(x1, y1), to = at(x2, y2);
        press(from, to.getX() - from.getX(), to.getY() - from.getY(), 1, mods);
    }

    /** Drags from a canvas point (canvas pixels) by an e-ink offset. */
    private static void dragFrom(Point2D canvasPoint, double dx, double dy) {
        Point2D from = fx(() -> draw.getDragHandler().getSelectionLayer().getComponent().localToScene(canvasPoint));
        press(from, dx * scale(), dy * scale(), 1, "");
    }

    /** Press, move in four steps, release (and click when the mouse did not move). */
    private static void press(Point2D from, double dx, double dy, int clicks, String mods) {
        Node target = pick(from);
        assertNotNull(target, "nothing under " + from);
        fxRun(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, target, from, clicks, mods);
            for (int step = 1; step <= 4 && (dx != 0 || dy != 0); step++) {
                mouse(MouseEvent.MOUSE_DRAGGED, target, from.add(dx * step / 4, dy * step / 4), clicks, mods);
            }
            mouse(MouseEvent.MOUSE_RELEASED, target, from.add(dx, dy), clicks, mods);
            if (dx == 0 && dy == 0) {
                mouse(MouseEvent.MOUSE_CLICKED, target, from, clicks, mods);
            }
        });
        settle();
    }

    /** Key press and release on the focused node, with "c" Ctrl, "a" Alt, "s" Shift held. */
    private static void key(KeyCode code, String mods) {
        fxRun(() -> {
            Node target = DesignerFixture.scene().getFocusOwner() != null ? DesignerFixture.scene().getFocusOwner() : DesignerFixture.scene().getRoot();
            for (EventType<KeyEvent> type : List.of(KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED)) {
                Event.fireEvent(target, new KeyEvent(type, "", "", code, mods.contains("s"), mods.contains("c"), mods.contains("a"), false));
            }
        });
        settle();
    }
}
