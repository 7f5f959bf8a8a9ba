/*
 * Drives the running designer the way a user would and checks the shapes that result. One designer
 * is started for the whole class, and each test first switches to the select tool and empties the
 * layout. The tests place shapes in e-ink pixels. The at helper scales those positions by the
 * current zoom and converts them from the selection layer to scene coordinates. The pick helper
 * then finds the node under that point, and press fires the mouse sequence on it before settling
 * the UI. Tests also check through getters that return canvas pixels, which at zoom 4 are four
 * times the e-ink values, and through storePosition, which returns e-ink values.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import static com.teldator.tranzstor.eink.designer.DesignerFixture.fx;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.fxRun;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.lookup;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.settle;
import static org.junit.jupiter.api.Assertions.*;

import com.teldator.tranzstor.eink.designer.DesignerFixture;
import com.teldator.tranzstor.eink.designer.model.*;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.*;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoManager;

import java.io.File;
import java.util.*;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.*;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.*;
import javafx.scene.input.*;
import javafx.scene.layout.Pane;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;

import org.junit.jupiter.api.*;

/**
 * The drawing jobs as a user does them: mouse and key events fired on the nodes under the pointer
 * of the running designer (start zoom 4.0: one e-ink pixel is 4 canvas pixels), then the shapes,
 * their bounds and properties are checked.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class DrawingToolsTest {
    /**
     * Shared by every test and never recreated, so tool and pane state one test leaves behind is
     * seen by the next. Tests that toggle Fill, Underline, Invert or the stroke spinner press them
     * back at the end.
     */
    static EDrawManager draw;

    @BeforeAll
    static void start() {
        // The grid test relies on this configuration turning the grid on.
        draw = DesignerFixture.start("-c", "config")._eDrawManager;
    }

    @BeforeEach
    void emptyCanvasAndSelectTool() {
        // Picks the select tool before the new layout, so a test never starts with the shape, text
        // or image tool still active.
        fxRun(() -> {
            button("z_selectBut");
            draw.performNewLayout();
        });
    }

    @Test
    void selectToolSelectsMovesResizesAlignsAndRestyles() {
        // E-ink rectangles: a spans x 20..60, y 20..40 and b spans x 100..140, y 40..70; the line
        // c and the three texts lie further right or lower.
        EShape a = rect(20, 20, 40, 20), b = rect(100, 40, 40, 30);
        LineEShape c = new LineEShape(new CtxLineBounds(180, 80, 230, 110), stroke(1));
        TextEShape t1 = text(20, 80, "one"), t2 = text(80, 80, "two"), t3 = text(20, 101, "three");
        add(a, b, c, t1, t2, t3);

        // (40, 30) lies inside a, so a plain click selects a alone; the Ctrl clicks at (120, 55)
        // inside b then add b and remove it again.
        click(40, 30, "");
        click(120, 55, "c");
        assertEquals(List.of(a, b), selection());
        click(120, 55, "c");
        assertEquals(List.of(a), selection());
        fxRun(() -> draw.getDragHandler().getSelectionModel().updatedShapeProps(a));
        assertEquals(List.of(a), selection());                     // a refresh keeps one entry
        click(120, 55, "s");
        assertEquals(List.of(a, b), selection());
        // (160, 10) hits no shape, so the click clears the selection.
        click(160, 10, "");
        assertTrue(selection().isEmpty());
        drag(95, 45, 50, 36, "");                                   // a band over a's lower right corner, short of b
        // a is selected although the band covers only its corner near (60, 40), so a partial
        // overlap is enough to select a shape.
        assertEquals(List.of(a), selection());
        // The band spans x 10..125 and y 5..45, which reaches a and the top of b but none of c (x
        // from 180) and none of the texts (y from 80).
        drag(10, 5, 125, 45, "");                                   // rubber band over a and b only
        assertEquals(List.of(a, b), selection());

        // Canvas pixels at zoom 4: a move of 10 e-ink pixels shows as 40 and a move of 5 as 20,
        // the values added in the checks below.
        Bounds a0 = bounds(a), b0 = bounds(b);
        drag(40, 30, 50, 35, "");                                   // both move by (10, 5) e-ink pixels
        assertEquals(a0.getMinX() + 40, bounds(a).getMinX(), 1);
        assertEquals(b0.getMinY() + 20, bounds(b).getMinY(), 1);

        // a now spans x 30..70, y 25..45, so (50, 35) selects only a; the handle drag of (8, 4)
        // e-ink pixels grows it by 32 by 16 canvas pixels.
        click(50, 35, "");                                          // a's SE corner handle by (8, 4)
        Bounds a1 = bounds(a);
        dragFrom(new Point2D(a1.getMaxX(), a1.getMaxY()), 8, 4);
        assertEquals(a1.getWidth() + 32, bounds(a).getWidth(), 1);
        assertEquals(a1.getHeight() + 16, bounds(a).getHeight(), 1);
        // (205, 95) is the midpoint of the line from (180, 80) to (230, 110). A drag of (10, -10)
        // e-ink pixels moves the end by (40, -40) in the component's parent coordinates.
        click(205, 95, "");                                         // the line's end handle by (10, -10)
        Point2D end = fx(() -> c.getComponent().localToParent(c.getEndLocation()));
        dragFrom(end, 10, -10);
        assertEquals(end.add(40, -40), fx(() -> c.getComponent().localToParent(c.getEndLocation())));

        // b now spans x 110..150, y 45..75. Its index in the selection layer's children is its z
        // order: 0 after Send to Back, and the last index after Bring to Front.
        click(130, 60, "");                                         // b to the back and the front
        fxRun(() -> button("z_send2Back"));
        assertEquals(0, layerIndex(b));
        fxRun(() -> button("z_bring2Front"));
        assertEquals(fx(() -> layer().getChildren().size()) - 1, layerIndex(b));

        click(50, 35, "");                                          // a, then b: stroke pane and alignment
        click(130, 60, "c");
        // Both shapes start with stroke width 1, and two spinner steps give the 3 checked below.
        fxRun(() -> ((Spinner<?>) tool("z_strokeWidthSpinner")).increment(2));
        fxRun(() -> button("z_fillShape"));
        for (EShape s : List.of(a, b)) {
            assertTrue(s.getStrokeWidth() == 3 && ((RectEShape) s).getShapeProperties().isFilled());
        }
        // After aligning to the top, the two minimum Y values match; after aligning to the right,
        // the two maximum X values match, within half a canvas pixel.
        fxRun(() -> ((MenuButton) tool("z_verticalMenuBut")).getItems().get(0).fire());    // Top
        assertEquals(bounds(a).getMinY(), bounds(b).getMinY(), 0.5);
        fxRun(() -> ((MenuButton) tool("z_horizontalMenuBut")).getItems().get(2).fire());  // Right
        assertEquals(bounds(a).getMaxX(), bounds(b).getMaxX(), 0.5);

        // (30, 90) lies in t1 (x 20..70, y 80..100) and (90, 90) in t2. (40, 110) lies only in t3,
        // which starts at y 101, and t3 was never underlined.
        click(30, 90, "");
        click(90, 90, "c");
        fxRun(() -> button("z_underlineBut"));
        assertTrue(t1.getShapeProperties().isUnderlined() && t2.getShapeProperties().isUnderlined());
        click(40, 110, "");                                         // U shows the selected text's underline
        assertFalse(fx(() -> ((ToggleButton) lookup("z_underlineBut")).isSelected()));
        click(30, 90, "");
        assertTrue(fx(() -> ((ToggleButton) lookup("z_underlineBut")).isSelected()));
    }

    @Test
    void keysMoveAndResizeTheSelection() {
        // r spans x 50..90, y 40..60, and (70, 50) is its center.
        EShape r = rect(50, 40, 40, 20);
        add(r);
        click(70, 50, "");
        Bounds b = bounds(r);
        key(KeyCode.RIGHT, "");
        key(KeyCode.END, "");
        key(KeyCode.PAGE_DOWN, "");
        key(KeyCode.UP, "");
        // The sums are read as steps of 1 for the arrows and 10 for End and the page keys: Right +
        // End give +11 on x, and Page Down − Up gives +9 on y.
        assertEquals(b.getMinX() + 11, bounds(r).getMinX(), 0.01);
        assertEquals(b.getMinY() + 9, bounds(r).getMinY(), 0.01);

        // Bounds are read again, so each edge check below compares with the state after the moves.
        // The last check confirms that Alt+Page Up moved only the top edge.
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

        // The line runs from (140, 30) to (200, 70), and (170, 50) is its midpoint. The end point
        // is the lower end and the start point the upper end.
        LineEShape line = new LineEShape(new CtxLineBounds(140, 30, 200, 70), stroke(1));
        add(line);
        click(170, 50, "");
        Point2D start = fx(line::getStartLocation), end = fx(line::getEndLocation);
        key(KeyCode.DOWN, "c");                                     // the lower end moves down
        key(KeyCode.UP, "c");                                       // the upper end moves up
        assertEquals(end.getY() + 1, fx(line::getEndLocation).getY(), 0.01);
        assertEquals(start.getY() - 1, fx(line::getStartLocation).getY(), 0.01);
    }

    @Test
    void selectionKeysDeleteAndEscape() {
        // Three rectangles side by side and one text; (30, 30) lies in a.
        EShape a = rect(20, 20, 30, 20), b = rect(80, 20, 30, 20), c = rect(140, 20, 30, 20);
        TextEShape t = text(40, 70, "Hi");
        add(a, b, c, t);

        // Ctrl+A selects all four shapes and Ctrl+B clears the selection. With only a selected,
        // Ctrl+R gives the other three, so it inverts the selection.
        key(KeyCode.A, "c");
        assertEquals(4, selection().size());
        key(KeyCode.B, "c");
        assertTrue(selection().isEmpty());
        click(30, 30, "");
        key(KeyCode.R, "c");
        assertEquals(Set.of(b, c, t), new HashSet<>(selection()));

        click(30, 30, "");
        key(KeyCode.DELETE, "");
        assertEquals(Set.of(b, c, t), new HashSet<>(shapes()));

        fxRun(() -> button("z_shapeBut"));                          // Escape while a shape is drawn
        // Press and drag are fired directly, not through press, so Escape can arrive before the
        // release. No new shape results, so the count stays at 3.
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
        // (45, 75) lies in t (x 40..90, y 70..90). The double click opens the in-place TextArea,
        // which lives in the selection layer.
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
        // Drawing leaves the new shape selected and switches back to the select tool.
        // storePosition returns e-ink values, so the 50 by 25 drag is the stored size.
        drag(20, 20, 70, 45, "");
        RectEShape rect = (RectEShape) single();
        assertEquals(List.of(rect), selection());
        assertTrue(fx(() -> ((ToggleButton) lookup("z_selectBut")).isSelected()));
        assertTrue(rect.getStrokeWidth() == 3 && rect.getShapeProperties().isFilled());
        CtxBounds e = fx(rect::storePosition);
        assertEquals(List.of(20.0, 20.0, 50.0, 25.0), List.of(e.getBaseX(), e.getBaseY(), e.getBaseWidth(), e.getBaseHeight()));

        fxRun(() -> {
            draw.performNewLayout();
            button("z_shapeBut");
            button("z_fillShape");
            button("z_circleShape");
        });
        // The drag is 40 by 10 e-ink pixels. With Shift the circle is 160 by 160 canvas pixels (40
        // × 4) from x 400 (100 × 4).
        drag(100, 20, 140, 30, "s");                                // Shift: a circle spanning the 40 pixel drag
        Bounds circle = bounds((CircleEShape) single());
        assertEquals(List.of(400.0, 160.0, 160.0), List.of(circle.getMinX(), circle.getWidth(), circle.getHeight()));

        fxRun(() -> {
            draw.performNewLayout();
            button("z_shapeBut");
            button("z_fillShape");
            button("z_lineShape");
            button("z_invertShape");
        });
        // The drag is 50 by 3 with Shift, and the end Y values come out equal. With Invert on, the
        // stroke uses the pixel-off color, and the line is unfilled even though Fill was pressed
        // just before.
        drag(150, 60, 200, 63, "s");                                // Shift: straight line
        LineEShape line = (LineEShape) single();
        assertEquals(line.getStartLocation().getY(), line.getEndLocation().getY(), 0.01);
        assertEquals(draw.getScreenColors().getPixelOffColor(), line.getShapeProperties().getStrokeColor());
        assertFalse(line.getShapeProperties().isFilled());
        fxRun(() -> {
            button("z_shapeBut");
            button("z_invertShape");
            button("z_squareShape");
        });
        drag(20, 20, 70, 45, "");                                   // the Fill shown after the line
        assertTrue(((RectEShape) selection().get(0)).getShapeProperties().isFilled());
        // Presses Fill again and takes the spinner down two steps, which undoes what this test
        // changed in the shared tool pane.
        fxRun(() -> {
            button("z_shapeBut");
            button("z_fillShape");
            ((Spinner<?>) tool("z_strokeWidthSpinner")).decrement(2);
            button("z_squareShape");
            button("z_selectBut");
        });
    }

    @Test
    void textToolCreatesEditsAndRemovesText() throws Exception {
        fxRun(() -> button("z_textBut"));
        TextField fontField = tool("z_fontTextField");
        // Posted with runLater and not waited on, so the test thread can go on to poll for the
        // font dialog with popup.
        Platform.runLater(() -> mouse(MouseEvent.MOUSE_CLICKED, fontField, fontField.localToScene(5, 5), 1, ""));
        DialogPane fontDialog = (DialogPane) popup(DialogPane.class);
        fxRun(() -> {
            // In the dialog's list views, the first holds the font families and the third the
            // sizes. choose does nothing if the item is absent.
            List<Node> lists = new ArrayList<>(fontDialog.lookupAll(".list-view"));
            choose((ListView<?>) lists.get(0), "Serif");
            choose((ListView<?>) lists.get(2), "20.0");
            ((ButtonBase) fontDialog.lookupButton(ButtonType.OK)).fire();
        });
        settle();
        assertEquals("Serif  20", fx(fontField::getText));
        // The check below expects these toggles to give centered horizontal and bottom vertical
        // alignment, an underline and inverted text.
        fxRun(() -> List.of("z_vcenterAlignBut", "z_bottomAlignBut", "z_underlineBut", "z_invertBut").forEach(DrawingToolsTest::button));

        // The drag creates a text box 100 by 40 e-ink pixels and opens its editor right away.
        drag(30, 30, 130, 70, "");
        TextEShape text = (TextEShape) single();
        TextProperties props = text.getShapeProperties();
        assertEquals(List.of("Serif", 20.0, TextAlignment.CENTER, VPos.BOTTOM),
                List.of(props.getFont().getFamily(), props.getFontSize(), props.getHAlignment(), props.getVAlignment()));
        assertTrue(props.isUnderlined() && props.isTextInverted());
        TextArea editor = editor();
        assertEquals(bounds(text).getMinY(), fx(() -> editor.getBoundsInParent().getMinY()), 2);  // the editor covers the box
        // Each character is sent to the editor as its own KEY_TYPED event.
        fxRun(() -> "Hello".chars().forEach(ch -> Event.fireEvent(editor, new KeyEvent(KeyEvent.KEY_TYPED, String.valueOf((char) ch), "", KeyCode.UNDEFINED, false, false, false, false))));
        // (200, 110) lies outside the box, so the click commits the text, removes the editor and
        // returns to the select tool.
        click(200, 110, "");
        assertEquals("Hello", text.getText());
        assertNull(editor());
        assertTrue(fx(() -> ((ToggleButton) lookup("z_selectBut")).isSelected()));

        // (60, 50) lies inside the text box. Committing an empty text removes the shape.
        doubleClick(60, 50);
        TextArea again = editor();
        fxRun(again::clear);
        click(200, 110, "");
        assertTrue(shapes().isEmpty());
        // The text tool is chosen first so that its Underline and Invert buttons are found in the
        // detail pane; pressing them again restores the shared pane state.
        fxRun(() -> List.of("z_textBut", "z_underlineBut", "z_invertBut", "z_selectBut").forEach(DrawingToolsTest::button));
    }

    @Test
    void zoomPopoverAndKeysKeepEinkPositions() throws Exception {
        EShape r = rect(30, 40, 50, 20);
        EShape c = new CircleEShape(new CtxCircleBounds(120, 60, 20, 15), stroke(2));
        EShape l = new LineEShape(new CtxLineBounds(150, 20, 200, 50), stroke(1));
        EShape t = text(20, 80, "Zoom");
        EShape img = new ImageEShape(new CtxBounds(100, 40, 40, 20), new ImageProperties.ImagePropsBuilder(draw.getScreenColors())
                .imageFileName("images/zimage-homepage.png").build());
        add(r, c, l, t, img);
        fxRun(() -> img.setRotationAngle(90));                      // a rotated shape keeps its unrotated size
        // Each entry holds the e-ink x, y, width and height. The image keeps 40 by 20 after the 90
        // degree turn.
        List<List<Double>> before = einkBounds(r, c, l, t, img);
        assertEquals(List.of(40.0, 20.0), before.get(4).subList(2, 4));

        fxRun(() -> button("z_zoomBut"));
        Parent zoom = popup(org.controlsfx.control.PopOver.class);
        Label percent = (Label) zoom.lookup("#z_zoomPercentLabel");
        // One Plus step adds 0.5 (4.0 to 4.5). Minus and Ctrl+Minus each take 0.5 off, and
        // Ctrl+Equals adds 0.5.
        zoomButton(zoom, "Plus", 1);
        assertEquals(4.5, scale());
        assertEquals("450%", fx(percent::getText));
        zoomButton(zoom, "Minus", 1);
        key(KeyCode.MINUS, "c");
        assertEquals(3.5, scale());
        key(KeyCode.EQUALS, "c");
        assertEquals(4.0, scale());
        zoomButton(zoom, "Reset", 1);
        zoomButton(zoom, "Minus", 1);
        assertEquals(1.0, scale());
        // Fourteen 0.5 steps from 1.0 would reach 8.0, so the asserted 7.0 shows the zoom stops
        // there; the six Ctrl+Minus steps then bring it back to 4.0.
        zoomButton(zoom, "Plus", 14);
        assertEquals(7.0, scale());
        assertEquals("700%", fx(percent::getText));
        for (int i = 0; i < 6; i++) {
            key(KeyCode.MINUS, "c");
        }
        assertEquals(4.0, scale());
        fxRun(() -> button("z_zoomBut"));
        settle();                                                   // the popover fades out

        List<List<Double>> after = einkBounds(r, c, l, t, img);
        // Twenty values, five shapes times four values each: i / 4 picks the shape and i % 4 the
        // value. Each must come back within half an e-ink pixel.
        for (int i = 0; i < 20; i++) {
            assertEquals(before.get(i / 4).get(i % 4), after.get(i / 4).get(i % 4), 0.5, "shape " + i / 4 + " value " + i % 4);
        }
    }

    @Test
    void zoomKeepsTheBoundsOfABackgroundImageAndAnImageInTheCorner() {
        // The image ends at (250, 122), the same corner as the background's 250 by 122 size, so it
        // touches the right and bottom edges.
        EShape corner = new ImageEShape(new CtxBounds(186, 90, 64, 32), new ImageProperties.ImagePropsBuilder(draw.getScreenColors())
                .imageFileName("images/zimage-homepage.png").build());
        add(corner);
        fxRun(() -> draw.setBackgroundImage(new File("images/zimage-homepage.png")));
        // The background image is added as a shape, so it is the one shape that is not corner.
        EShape background = shapes().stream().filter(s -> s != corner).findFirst().orElseThrow();
        // Two steps in, four out and two in again end at the start zoom of 4.0.
        for (KeyCode code : List.of(KeyCode.EQUALS, KeyCode.EQUALS, KeyCode.MINUS, KeyCode.MINUS, KeyCode.MINUS, KeyCode.MINUS, KeyCode.EQUALS, KeyCode.EQUALS)) {
            key(code, "c");
        }
        assertEquals(4.0, scale());
        List<Double> expected = List.of(0.0, 0.0, 250.0, 122.0, 186.0, 90.0, 64.0, 32.0);
        List<Double> after = einkBounds(background, corner).stream().flatMap(List::stream).toList();
        for (int i = 0; i < 8; i++) {
            assertEquals(expected.get(i), after.get(i), 0.01, "image " + i / 4 + " value " + i % 4);
        }
    }

    @Test
    void imageToolPlacesItsPlaceholderBeforeAFileIsChosen() {
        fxRun(() -> button("z_imageBut"));
        drag(20, 20, 60, 44, "");
        // Without a chosen file, the drawn image uses this placeholder file name.
        assertEquals("images/zimage-homepage.png", ((ImageEShape) single()).getShapeProperties().getImageFileName());
        fxRun(() -> button("z_selectBut"));
    }

    @Test
    void gridToggleShowsAndHidesTheGrid() {
        assertTrue(draw.getGridLayer().isDrawGrid());               // config/eink.config: show-grid = true
        fxRun(() -> button("z_gridToggleBut"));
        assertFalse(draw.getGridLayer().isDrawGrid());
        fxRun(() -> button("z_gridToggleBut"));
        assertTrue(draw.getGridLayer().isDrawGrid());
        // One cell is one e-ink pixel in canvas pixels; for example, a pixel size of 1 at zoom 4
        // gives a spacing of 4.
        double cell = draw.getGridLayer().getPixelSize() * scale();  // grid lines on pixel edges
        assertEquals(List.of(cell, cell), List.of(draw.getGridLayer().getColSpacing(), draw.getGridLayer().getRowSpacing()));
    }

    @Test
    void boundsScaleMinimumSizeAndAlignWithOneShape() {
        // setScaled(6) multiplies the base values: 10, 20, 30, 40 become 60, 120, 180, 240. set
        // then takes canvas values and divides them back, so 120, 60, 60, 30 at scale 6 gives 20,
        // 10, 10, 5.
        CtxBounds bounds = new CtxBounds(10, 20, 30, 40).setScaled(6);
        assertEquals(List.of(60.0, 120.0, 180.0, 240.0), List.of(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
        bounds.set(120, 60, 60, 30);
        assertEquals(List.of(20.0, 10.0, 10.0, 5.0), List.of(bounds.getBaseX(), bounds.getBaseY(), bounds.getBaseWidth(), bounds.getBaseHeight()));
        // The copy keeps its scaled values after the original is rescaled to 2.
        CtxBounds copy = bounds.copyConstructor();
        bounds.setScaled(2);
        assertEquals(List.of(120.0, 60.0, 60.0), List.of(copy.getX(), copy.getY(), copy.getWidth()));
        // Circle (50, 40, 10, 5) at scale 3 gives center X 150, radius X 30 and radius Y 15.
        CtxCircleBounds circle = ((CtxCircleBounds) new CtxCircleBounds(50, 40, 10, 5).setScaled(3)).copyConstructor();
        assertEquals(List.of(150.0, 30.0, 15.0), List.of(circle.getCenterX(), circle.getRadiusX(), circle.getRadiusY()));
        // Line (1, 2, 3, 4, 5, 6) at scale 2 gives max X 6 and max Y 8 from the third and fourth
        // values, and layout X 10 from the fifth.
        CtxLineBounds line = ((CtxLineBounds) new CtxLineBounds(1, 2, 3, 4, 5, 6).setScaled(2)).copyConstructor();
        assertEquals(List.of(6.0, 8.0, 10.0), List.of(line.getMaxX(), line.getMaxY(), line.getLayoutX()));

        fxRun(() -> button("z_shapeBut"));                          // a 1 pixel drag still gives the minimum size
        // A quarter e-ink pixel is one canvas pixel at zoom 4, yet the shape is at least 5 canvas
        // pixels wide and high.
        drag(60, 60, 60.25, 60.25, "");
        EShape small = single();
        assertTrue(bounds(small).getWidth() >= 5 && bounds(small).getHeight() >= 5);
        for (int i = 0; i < 8; i++) {
            key(KeyCode.HOME, "a");                                 // shrinking stops at the minimum width
        }
        assertTrue(bounds(small).getWidth() >= small.getMinimumWidth());

        // other spans x 100..130, y 20..40.
        EShape other = rect(100, 20, 30, 20);
        add(other);
        click(110, 30, "");
        Bounds alone = bounds(other);
        // With a single shape selected, the vertical align menu is disabled. Firing an item anyway
        // leaves the bounds unchanged and adds nothing to undo.
        assertTrue(fx(() -> tool("z_verticalMenuBut").isDisabled()));
        fxRun(() -> ((MenuButton) tool("z_verticalMenuBut")).getItems().get(2).fire());
        assertEquals(alone, bounds(other));
        assertFalse(UndoManager.getInstance().undoableProperty().get());

        TextEShape t = text(150, 60, "T");                          // a clamped resize stops at the margin layer
        add(t);
        settle();
        // The rectangle is sized with the true flag and the text with the two-argument call. Both
        // end within 10 canvas pixels of the margin layer's maximum.
        fxRun(() -> { other.setShapeSize(5000, 5000, true); t.setShapeSize(5000, 5000); });
        settle();
        double maxX = draw.getComponent().getMarginLayer().getMaxX(), maxY = draw.getComponent().getMarginLayer().getMaxY();
        for (EShape s : List.of(other, t)) {
            assertTrue(bounds(s).getMaxX() < maxX + 10 && bounds(s).getMaxY() < maxY + 10, bounds(s).toString());
        }
        // Both lines have the same points and differ only in the last value, the layout offset on
        // Y. The check shows the X layout offset is kept when Y is 0.
        LineEShape both = new LineEShape(new CtxLineBounds(10, 100, 60, 110, 5, 5), stroke(1));
        LineEShape oneAxis = new LineEShape(new CtxLineBounds(10, 100, 60, 110, 5, 0), stroke(1));
        add(both, oneAxis);                                         // a layout offset on one axis is kept
        assertEquals(fx(() -> both.getComponent().getLayoutX()), fx(() -> oneAxis.getComponent().getLayoutX()));
    }

    private static StrokeProperties stroke(int width) {
        return new StrokeProperties.StrokePropsBuilder(draw.getScreenColors()).strokeWidth(width).build();
    }

    private static RectEShape rect(double x, double y, double w, double h) {
        return new RectEShape(new CtxBounds(x, y, w, h), stroke(1));
    }

    private static TextEShape text(double x, double y, String value) {
        // Every text box is 50 by 20 e-ink pixels with 8 point Arial.
        TextEShape text = new TextEShape(new CtxBounds(x, y, 50, 20), new TextProperties.TextPropsBuilder(draw.getScreenColors())
                .fontName("Arial").fontSize(8).strokeWidth(1).build());
        text.setText(value);
        return text;
    }

    private static void add(EShape... shapes) {
        fxRun(() -> draw.addDefinedShapes(List.of(shapes)));
    }

    /**
     * Copies the list, so later edits to the layer do not change a result already taken.
     */
    static List<EShape> shapes() {
        return fx(() -> new ArrayList<>(draw.getDragHandler().getShapesLayer().getShapes()));
    }

    static EShape single() {
        assertEquals(1, shapes().size());
        return shapes().get(0);
    }

    /**
     * Keeps the selection order, which matters where a test compares with List.of(a, b).
     */
    static List<EShape> selection() {
        return fx(() -> new ArrayList<>(draw.getDragHandler().getSelectionModel().getCurrentSelection()));
    }

    private static Bounds bounds(EShape shape) {
        // Canvas pixels: at zoom 4, an e-ink value of 20 reads as 80.
        return fx(shape::getComponentBounds);
    }

    private static Pane layer() {
        // The selection layer's pane is the coordinate base for at and dragFrom. It also holds the
        // shapes' components and the in-place editor.
        return draw.getDragHandler().getSelectionLayer().getComponent();
    }

    private static int layerIndex(EShape shape) {
        return fx(() -> layer().getChildren().indexOf(shape.getComponent()));
    }

    private static void zoomButton(Parent zoom, String name, int times) {
        for (int i = 0; i < times; i++) {
            // The ids follow the pattern z_zoom<name>But, for example z_zoomPlusBut.
            fxRun(() -> ((ButtonBase) zoom.lookup("#z_zoom" + name + "But")).fire());
        }
    }

    private static List<List<Double>> einkBounds(EShape... shapes) {
        // storePosition gives the e-ink base values, so the result does not depend on the zoom.
        return fx(() -> Arrays.stream(shapes).map(EShape::storePosition)
                .map(b -> List.of(b.getBaseX(), b.getBaseY(), b.getBaseWidth(), b.getBaseHeight())).toList());
    }

    static double scale() {
        return fx(() -> draw.getComponent().getScaleFactor());
    }

    @SuppressWarnings("unchecked")
    static <T extends Node> T tool(String fxId) {
        // Finds the node only inside the tool detail pane, so it returns null for a control that
        // pane does not show.
        return (T) ((Parent) lookup("z_toolDetailPane")).lookup("#" + fxId);
    }

    /** A toolbar or tool pane button, as clicked (FX thread). */
    static void button(String fxId) {
        // Tries the tool detail pane first and falls back to a lookup of the bare id for toolbar
        // buttons.
        Node node = ((Parent) lookup("z_toolDetailPane")).lookup("#" + fxId);
        ((ButtonBase) (node != null ? node : lookup(fxId))).fire();
    }

    private static TextArea editor() {
        // The first TextArea in the selection layer, or null when no editor is open.
        return fx(() -> (TextArea) layer().getChildren().stream().filter(TextArea.class::isInstance).findFirst().orElse(null));
    }

    private static void choose(ListView<?> list, String item) {
        // Items are compared through String.valueOf, so a size is chosen by text such as 20.0.
        list.getItems().stream().filter(i -> item.equals(String.valueOf(i))).findFirst()
                .ifPresent(i -> list.getSelectionModel().select(list.getItems().indexOf(i)));
    }

    private static Parent popup(Class<?> kind) throws InterruptedException {
        // Polls 50 times, 100 ms apart, about 5 seconds in all. A PopOver matches as a window, and
        // a DialogPane matches as a window's scene root.
        for (int i = 0; i < 50; i++, Thread.sleep(100)) {
            Optional<Parent> root = fx(() -> Window.getWindows().stream().filter(Window::isShowing)
                    .filter(w -> kind.isInstance(w) || kind.isInstance(w.getScene().getRoot())).map(w -> w.getScene().getRoot()).findFirst());
            if (root.isPresent()) {
                return root.get();
            }
        }
        throw new AssertionError(kind + " not shown");
    }

    /** Scene point of an e-ink position at the current zoom. */
    private static Point2D at(double x, double y) {
        // At zoom 4, e-ink (20, 30) becomes canvas (80, 120), which is then converted to scene
        // coordinates.
        return fx(() -> layer().localToScene(x * draw.getComponent().getScaleFactor(), y * draw.getComponent().getScaleFactor()));
    }

    /** The node a press at this scene point reaches: top-most visible, not mouse transparent. */
    private static Node pick(Point2D scenePoint) {
        return fx(() -> pick(lookup("z_drawPane"), scenePoint));
    }

    private static Node pick(Node node, Point2D scenePoint) {
        List<Node> children = node instanceof Parent parent ? parent.getChildrenUnmodifiable() : List.of();
        // Children are searched from last to first, because later children are drawn on top. A
        // hidden or mouse-transparent node is skipped together with its whole subtree.
        for (int i = children.size() - 1; i >= 0 && node.isVisible() && !node.isMouseTransparent(); i--) {
            Node hit = pick(children.get(i), scenePoint);
            if (hit != null) {
                return hit;
            }
        }
        // Returns null when neither the node nor any child contains the point.
        return node.isVisible() && !node.isMouseTransparent() && node.contains(node.sceneToLocal(scenePoint)) ? node : null;
    }

    private static void mouse(EventType<MouseEvent> type, Node target, Point2D p, int clicks, String mods) {
        // The primary button counts as held only for press and drag events. The letters s, c and a
        // in mods set Shift, Ctrl and Alt.
        boolean down = type != MouseEvent.MOUSE_RELEASED && type != MouseEvent.MOUSE_CLICKED;
        Event.fireEvent(target, new MouseEvent(type, p.getX(), p.getY(), p.getX(), p.getY(), MouseButton.PRIMARY, clicks, mods.contains("s"),
                mods.contains("c"), mods.contains("a"), false, down, false, false, false, false, false, new PickResult(target, p.getX(), p.getY())));
    }

    static void click(double x, double y, String mods) {
        press(at(x, y), 0, 0, 1, mods);
    }

    private static void doubleClick(double x, double y) {
        click(x, y, "");
        // A single click followed by a press with a click count of 2, as in a real double click.
        press(at(x, y), 0, 0, 2, "");
    }

    static void drag(double x1, double y1, double x2, double y2, String mods) {
        Point2D from = at(x1, y1), to = at(x2, y2);
        // Both ends are in e-ink positions, converted to a scene start and a scene offset.
        press(from, to.getX() - from.getX(), to.getY() - from.getY(), 1, mods);
    }

    /** Drags from a canvas point (canvas pixels) by an e-ink offset. */
    private static void dragFrom(Point2D canvasPoint, double dx, double dy) {
        Point2D from = fx(() -> layer().localToScene(canvasPoint));
        // The offset is multiplied by the zoom, so (8, 4) at zoom 4 moves 32 by 16 scene units.
        press(from, dx * scale(), dy * scale(), 1, "");
    }

    /** Press, move in four steps, release (and click when the mouse did not move). */
    private static void press(Point2D from, double dx, double dy, int clicks, String mods) {
        // Every event goes to the node under the start point, just as a real drag keeps its press
        // target.
        Node target = pick(from);
        assertNotNull(target, "nothing under " + from);
        fxRun(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, target, from, clicks, mods);
            // Quarter steps: an offset of 40 gives drag events at 10, 20, 30 and 40.
            for (int step = 1; step <= 4 && (dx != 0 || dy != 0); step++) {
                mouse(MouseEvent.MOUSE_DRAGGED, target, from.add(dx * step / 4, dy * step / 4), clicks, mods);
            }
            mouse(MouseEvent.MOUSE_RELEASED, target, from.add(dx, dy), clicks, mods);
            if (dx == 0 && dy == 0) {
                mouse(MouseEvent.MOUSE_CLICKED, target, from, clicks, mods);
            }
        });
        // Waits for the UI to settle, so the caller's checks see the result of the gesture.
        settle();
    }

    /** Key press and release on the focused node, with "c" Ctrl, "a" Alt, "s" Shift held. */
    private static void key(KeyCode code, String mods) {
        // Without a focus owner, the events go to the scene root. Both events carry empty text.
        fxRun(() -> List.of(KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED).forEach(type -> Event.fireEvent(
                Objects.requireNonNullElse(DesignerFixture.scene().getFocusOwner(), DesignerFixture.scene().getRoot()),
                new KeyEvent(type, "", "", code, mods.contains("s"), mods.contains("c"), mods.contains("a"), false))));
        settle();
    }
}
