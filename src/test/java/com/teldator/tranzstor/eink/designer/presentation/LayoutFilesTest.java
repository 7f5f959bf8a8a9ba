/*
 * Drives the running designer, started once through app(), by sending AppStateRequest events,
 * firing menu items and running scene accelerators, then waiting with settle and reading the
 * results back: the window title, the canvas shapes from populateDesignerLayout, that layout as
 * Jackson JSON, and the files on disk. Test layouts are written directly with LayoutSaverLoader by
 * seed, and shapes are built on the FX thread by the rect, circle, line, text and image helpers.
 * answer presses a button of the save-changes prompt by polling the open windows from the test
 * thread. The helpers rect, draw, item and answer are package-visible and LayoutExitTest uses
 * them.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import static com.teldator.tranzstor.eink.designer.DesignerFixture.fx;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.fxRun;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.lookup;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.scene;
import static com.teldator.tranzstor.eink.designer.DesignerFixture.settle;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.teldator.tranzstor.eink.EinkDisplay;
import com.teldator.tranzstor.eink.ScreenColors;
import com.teldator.tranzstor.eink.designer.DesignerFixture;
import com.teldator.tranzstor.eink.designer.DesignerKeyCodes;
import com.teldator.tranzstor.eink.designer.event.AppRequest;
import com.teldator.tranzstor.eink.designer.event.AppStateRequest;
import com.teldator.tranzstor.eink.designer.layout.DesignerLayout;
import com.teldator.tranzstor.eink.designer.layout.LayoutSaverLoader;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.CtxCircleBounds;
import com.teldator.tranzstor.eink.designer.model.CtxLineBounds;
import com.teldator.tranzstor.eink.designer.model.ImageProperties;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;
import com.teldator.tranzstor.eink.designer.model.TextProperties;
import com.teldator.tranzstor.eink.designer.presentation.DesignerMainMenu.MenuName;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.CircleEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.ImageEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.LineEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.RectEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.TextEShape;
import com.teldator.tranzstor.eink.designer.presentation.event.SelectionRequest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.geometry.VPos;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyCombination;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Layout files as a user handles them: New, Open (layout or background image), Save and the
 * save-changes prompt, through the menu items and shortcuts DesignerApp wires to
 * DesignerMenuHandler. The file dialogs are native and modal, so files are opened with the
 * OPEN_LAYOUT request that openLayoutFile serves, and saved with Save once a file is open.
 */
@Timeout(90)
class LayoutFilesTest {
    /**
     * The same window serves every test, so each one begins from a new layout.
     */
    @BeforeEach
    void newLayout() {
        // Starts the designer if this is the first test in the JVM.
        app();
        // Sent on the FX thread, then settled before the test body runs.
        fxRun(() -> new AppStateRequest(this, AppRequest.NEW_LAYOUT).send());
        settle();
    }

    @Test
    void newClearsTheCanvasTitleAndUndoHistory(@TempDir Path dir) {
        // A file with one rectangle is opened, a circle is added, then Save writes back to that
        // file.
        File file = seed(dir.resolve("a.tpe"), rect());
        open(file);
        draw(circle());
        shortcut(DesignerKeyCodes.SAVE_LAYOUT);
        // The title is the bare path, with no " * " marker, once the save succeeds.
        assertEquals(file.getPath(), title());
        // Drawing left an undo step.
        assertFalse(fx(() -> lookup("z_undoBut").isDisabled()));

        // item must run on the FX thread, so it is called inside fxRun.
        fxRun(() -> item(MenuName.NEW).fire());
        settle();
        // New empties the canvas and clears the title to null.
        assertTrue(canvas().isEmpty());
        assertNull(title());
        // With an empty, never-saved layout there is nothing to save or upload.
        for (MenuName name : new MenuName[] {MenuName.SAVE, MenuName.SAVEAS, MenuName.UPLOAD}) {
            assertTrue(fx(() -> item(name).isDisable()), name.name());
        }
        // With no image and no history, these buttons are disabled.
        for (String id : new String[] {"z_imageInvertBut", "z_imageDitherBut", "z_imageTransferBut", "z_undoBut"}) {
            assertTrue(fx(() -> lookup(id).isDisabled()), id);
        }
    }

    @Test
    void savedLayoutOpensBackTheSame(@TempDir Path dir) throws Exception {
        File png = png(dir.resolve("logo.png"));
        File file = seed(dir.resolve("b.tpe"), rect());
        open(file);
        // These shapes are added to an opened file, so Save writes them there.
        TextEShape text = text();
        ImageEShape image = image(png.getPath());
        draw(circle(), line(), text, image);
        // the image is the selection now: Back puts it behind the others
        fxRun(() -> ((Button) lookup("z_send2Back")).fire());
        // Captured before saving, to compare with the canvas after the file is opened again.
        String drawn = canvasJson();
        shortcut(DesignerKeyCodes.SAVE_LAYOUT);
        // No prompt is expected here, since the layout was just saved.
        shortcut(DesignerKeyCodes.NEW_LAYOUT);
        assertTrue(canvas().isEmpty());
        // Kept to show, after the reopen, that the preview was rendered again and is a new image.
        Object blankPreview = fx(() -> ((javafx.scene.image.ImageView) lookup("z_previewImage")).getImage());

        open(file);
        assertEquals(file.getPath(), title());
        assertEquals(drawn, canvasJson());
        // The file holds exactly what Jackson's default pretty printer makes of the canvas layout.
        assertEquals(Files.readString(file.toPath()), canvasJson());
        assertNotSame(blankPreview, fx(() -> ((javafx.scene.image.ImageView) lookup("z_previewImage")).getImage()));
        List<EShape> shapes = canvas();
        // The image sent back comes first, then the rest in the order they were drawn.
        assertEquals("[IMAGE, RECTANGLE, CIRCLE, LINE, TEXT]", shapes.stream().map(s -> s.getShapeType().name()).toList().toString());
        // The rectangle keeps its stroke of 3 and its fill from rect().
        assertEquals(3, shapes.get(1).getShapeProperties().getStrokeWidth());
        assertTrue(shapes.get(1).getShapeProperties().isFilled());
        // The width given to the line's bounds survives the save and reopen.
        assertEquals(240.0, shapes.get(3).getBounds().getBaseWidth());
        TextEShape textBack = (TextEShape) shapes.get(4);
        TextProperties textProps = (TextProperties) textBack.getShapeProperties();
        // Text content, size, style and both alignments come back as built in text().
        assertEquals("Hello", textBack.getText());
        assertEquals(14.0, textProps.getFontSize());
        assertTrue(textProps.isBold() && textProps.isItalic());
        assertEquals(TextAlignment.CENTER, textProps.getHAlignment());
        assertEquals(VPos.BOTTOM, textProps.getVAlignment());
        // The image keeps its file name and dither flag, and is not a background.
        ImageProperties imageProps = (ImageProperties) shapes.get(0).getShapeProperties();
        assertEquals(png.getPath(), imageProps.getImageFileName());
        assertTrue(imageProps.isDithered());
        assertFalse(imageProps.isBackground());
    }

    @Test
    void imageOpensAsTheBackgroundOfANewUnsavedLayout(@TempDir Path dir) throws Exception {
        // Kept to show at the end that the opened layout file is never written.
        File file = seed(dir.resolve("a.tpe"), rect());
        String layout = Files.readString(file.toPath());
        open(file);
        File png = png(dir.resolve("bg.png"));
        // Opening a picture instead of a layout starts a new, unsaved layout with the picture as
        // its background.
        open(png);
        assertEquals(" * unsaved layout", title());
        // An unsaved layout can be saved under a name or uploaded.
        for (MenuName name : new MenuName[] {MenuName.SAVEAS, MenuName.UPLOAD}) {
            assertFalse(fx(() -> item(name).isDisable()), name.name());
        }
        // The background image enables the transfer button.
        assertFalse(fx(() -> lookup("z_imageTransferBut").isDisabled()));
        draw(rect());
        List<EShape> shapes = canvas();
        // The background plus the rectangle drawn after it.
        assertEquals(2, shapes.size());
        ImageEShape background = (ImageEShape) shapes.get(0);
        ImageProperties props = (ImageProperties) background.getShapeProperties();
        assertTrue(props.isBackground());
        assertEquals(png.getPath(), props.getImageFileName());
        CtxBounds bounds = background.getBounds();
        // The background fills 250 by 122 base units from the origin, whatever the 50 by 40 size
        // of the PNG.
        assertEquals("0.0 0.0 250.0 122.0", bounds.getBaseX() + " " + bounds.getBaseY() + " " + bounds.getBaseWidth() + " " + bounds.getBaseHeight());
        // behind the shape drawn after it, and select-all passes it by
        assertTrue(background.getZOrder() > shapes.get(1).getZOrder());
        fxRun(() -> new SelectionRequest(this, SelectionRequest.SelectionType.ALL).send());
        // The selection is copied on the FX thread; only the rectangle is in it.
        assertEquals(List.of(shapes.get(1)), fx(() -> new ArrayList<>(app()._eDrawManager.getDragHandler().getSelectionModel().getSelection())));
        assertEquals(" * unsaved layout", title());

        // Save asks for a new file: its name is typed into the native dialog, which opens in the
        // layout's folder; xdotool focuses it, as no window manager runs under Xvfb
        Platform.runLater(() -> scene().getAccelerators().get(DesignerKeyCodes.SAVE_LAYOUT).run());
        // Waits, for at most 20 seconds, until more than one visible java window exists (the save
        // dialog is up), focuses them, types the name and presses Return. The accelerator above is
        // queued with runLater because fxRun would wait for the save to return while the dialog is
        // still open.
        new ProcessBuilder("timeout", "20", "sh", "-c", "until [ $(xdotool search --onlyvisible --classname java | wc -l) -gt 1 ]; do sleep 0.2; done;"
                + " xdotool search --onlyvisible --classname java windowfocus --sync %@ type bg.tpe; sleep 1; xdotool key Return").start().waitFor();
        // Lets the save finish before the title and files are read.
        settle();
        File saved = dir.resolve("bg.tpe").toFile();
        // The title switches to the new file.
        assertEquals(saved.getPath(), title());
        // Splitting on "shapeType" gives one piece more than there are matches: 3 pieces means 2
        // shapes.
        assertEquals(2, Files.readString(saved.toPath()).split("\"shapeType\"").length - 1);
        // The layout first opened stays as it was written.
        assertEquals(layout, Files.readString(file.toPath()));
    }

    @Test
    void saveWritesPrettyJsonAndAFailedSaveKeepsTheChanges(@TempDir Path dir) throws Exception {
        File file = seed(dir.resolve("c.tpe"), rect());
        open(file);
        // Save is disabled right after opening, as nothing has changed yet.
        assertTrue(fx(() -> item(MenuName.SAVE).isDisable()));
        draw(circle());
        // The " * " prefix marks unsaved changes.
        assertEquals(" * " + file.getPath(), title());
        assertFalse(fx(() -> item(MenuName.SAVE).isDisable()));

        shortcut(DesignerKeyCodes.SAVE_LAYOUT);
        assertEquals(file.getPath(), title());
        assertTrue(fx(() -> item(MenuName.SAVE).isDisable()));
        String nl = System.lineSeparator();
        String json = Files.readString(file.toPath());
        // Two-space indents, " : " between key and value, the platform line separator, and the
        // keys in the order info, version, display, shapes.
        assertTrue(json.startsWith("{" + nl + "  \"info\" : \"eink-layout\"," + nl + "  \"version\" : \"1.0.0\"," + nl
                + "  \"display\" : \"TP1_DISPLAY\"," + nl + "  \"shapes\" : [ {" + nl), json);
        assertEquals(2, json.split("\"shapeType\"").length - 1);

        // the file cannot be written any more: Save fails, the changes stay marked
        Files.delete(file.toPath());
        Files.createDirectory(file.toPath());
        draw(line());
        shortcut(DesignerKeyCodes.SAVE_LAYOUT);
        // The failed save leaves the title marked and Save enabled.
        assertEquals(" * " + file.getPath(), title());
        assertFalse(fx(() -> item(MenuName.SAVE).isDisable()));
        // The same failure, seen directly: saveLayout returns false instead of throwing.
        assertFalse(new LayoutSaverLoader(file).saveLayout(fx(() -> app()._eDrawManager.populateDesignerLayout())));
    }

    @Test
    void theSavePromptCancelsSavesOrDiscards(@TempDir Path dir) throws Exception {
        File file = seed(dir.resolve("d.tpe"), rect());
        open(file);
        draw(circle());
        // Kept to show that a Cancel leaves the canvas exactly as it was.
        String changed = canvasJson();
        // Both New and Open ask first when there are changes; Cancel keeps the canvas and the
        // marked title.
        for (KeyCombination key : new KeyCombination[] {DesignerKeyCodes.NEW_LAYOUT, DesignerKeyCodes.OPEN_LAYOUT}) {
            // Queued with runLater because the prompt waits on the FX thread; answer then presses
            // its button from the test thread.
            Platform.runLater(() -> scene().getAccelerators().get(key).run());
            answer("Cancel");
            settle();
            assertEquals(changed, canvasJson());
            assertEquals(" * " + file.getPath(), title());
        }

        // Save in the prompt writes the circle to the file, then New clears the canvas.
        Platform.runLater(() -> scene().getAccelerators().get(DesignerKeyCodes.NEW_LAYOUT).run());
        answer("Save");
        settle();
        assertTrue(canvas().isEmpty());
        // The rectangle and the circle.
        assertEquals(2, Files.readString(file.toPath()).split("\"shapeType\"").length - 1);

        // A new change is made, then dropped with Don't Save.
        draw(line());
        Platform.runLater(() -> scene().getAccelerators().get(DesignerKeyCodes.NEW_LAYOUT).run());
        answer("Don't Save");
        settle();
        assertTrue(canvas().isEmpty());
        assertNull(title());
        // The file still holds the two shapes from the earlier save, so Don't Save wrote nothing.
        assertEquals(2, Files.readString(file.toPath()).split("\"shapeType\"").length - 1);
    }

    @Test
    void openIgnoresWhatIsNeitherALayoutNorAnImage(@TempDir Path dir) throws Exception {
        File file = seed(dir.resolve("e.tpe"), rect());
        open(file);
        String canvas = canvasJson();
        String layout = Files.readString(file.toPath());
        // In turn: an unknown display, no version, an empty version, plain text, an empty shapes
        // list, and no display. Every one must leave the canvas and title as they were.
        String[] bad = {layout.replace("TP1_DISPLAY", "TP9_DISPLAY"), layout.replaceFirst("\"version\" : \"1.0.0\",", ""),
                layout.replaceFirst("\"version\" : \"1.0.0\"", "\"version\" : \"\""), "neither a layout nor an image",
                "{ \"info\" : \"eink-layout\", \"version\" : \"1.0.0\", \"display\" : \"TP1_DISPLAY\", \"shapes\" : [ ] }",
                layout.replaceFirst("\"display\" : \"TP1_DISPLAY\",", "")};
        for (String content : bad) {
            // The same bad.tpe is overwritten for each case.
            Path badFile = Files.writeString(dir.resolve("bad.tpe"), content);
            open(badFile.toFile());
            assertEquals(canvas, canvasJson(), content);
            assertEquals(file.getPath(), title());
        }
        // without a display the loader reads nothing, as for the other corrupt files
        assertTrue(new LayoutSaverLoader(dir.resolve("bad.tpe").toFile()).loadLayout().isEmpty());
    }

    @Test
    void handWrittenLayoutWithIntegerNumbersOpens(@TempDir Path dir) throws Exception {
        // Shared by both shapes; whole numbers stand where saved files have decimals.
        String props = "\"strokeColor\" : -16777216, \"strokeWidth\" : 2, \"filled\" : false, \"inverted\" : false";
        // zorder, rotationAngle, the bounds and fontSize are whole numbers here.
        Path file = Files.writeString(dir.resolve("ints.tpe"), "{ \"info\" : \"eink-layout\", \"version\" : \"1.0.0\", \"display\" : \"TP1_DISPLAY\", \"shapes\" : ["
                + "{ \"uuid\" : \"r1\", \"shapeType\" : \"RECTANGLE\", \"zorder\" : 0, \"rotationAngle\" : 0,"
                + "  \"bounds\" : { \"baseX\" : 10, \"baseY\" : 20, \"baseWidth\" : 60, \"baseHeight\" : 30 }, \"properties\" : { " + props + " } },"
                + "{ \"uuid\" : \"t1\", \"shapeType\" : \"TEXT\", \"zorder\" : 0, \"rotationAngle\" : 0, \"text\" : \"Hi\","
                + "  \"bounds\" : { \"baseX\" : 80, \"baseY\" : 10, \"baseWidth\" : 60, \"baseHeight\" : 20 }, \"properties\" : { " + props
                + ", \"fontName\" : \"Arial\", \"fontSize\" : 12, \"textColor\" : -16777216, \"alignment\" : \"LEFT\", \"vpos\" : \"TOP\","
                + "  \"bold\" : false, \"italic\" : false, \"underlined\" : false } } ] }");
        open(file.toFile());
        // The title shows that the hand-written file opened.
        assertEquals(file.toString(), title());
        List<EShape> shapes = canvas();
        assertEquals(2, shapes.size());
        // The whole number 20 is read back as 20.0.
        assertEquals(20.0, shapes.get(0).getBounds().getBaseY());
        assertEquals(12.0, ((TextProperties) shapes.get(1).getShapeProperties()).getFontSize());
        // the loaded black is an equal but new colour: Invert still turns it to pixel-off
        fxRun(() -> new SelectionRequest(this, SelectionRequest.SelectionType.ALL).send());
        // The invert button is looked up inside the selection's gadget pane.
        fxRun(() -> ((ButtonBase) ((Parent) lookup("z_selectionGadgetPane")).lookup("#z_invertShape")).fire());
        // Inverting the loaded black stroke gives the screen's pixel-off colour.
        assertEquals(colors().getPixelOffColor(), ((StrokeProperties) shapes.get(0).getShapeProperties()).getStrokeColor());
    }

    @Test
    void anImageWhoseFileIsGoneShowsTheLayoutsOwnCopy(@TempDir Path dir) throws Exception {
        // The image is saved into the layout, then its source file is deleted before the layout is
        // opened again.
        File png = png(dir.resolve("gone.png"));
        File file = seed(dir.resolve("g.tpe"), rect());
        open(file);
        draw(image(png.getPath()));
        shortcut(DesignerKeyCodes.SAVE_LAYOUT);
        shortcut(DesignerKeyCodes.NEW_LAYOUT);
        Files.delete(png.toPath());
        open(file);
        assertEquals(file.getPath(), title());
        ImageEShape back = (ImageEShape) canvas().stream().filter(ImageEShape.class::isInstance).findFirst().orElseThrow();
        // The reopened image still has bytes, taken from the layout file itself.
        assertTrue(fx(back::getImageBytes).isPresent());
        // a copy keeps that image; a file no image reader supports gives an empty image shape
        ImageEShape copy = fx(back::copyConstructor);
        // A text file named .png: no image reader accepts it.
        ImageEShape unreadable = image(Files.writeString(dir.resolve("notes.png"), "no image").toString());
        draw(copy, unreadable);
        assertTrue(fx(copy::getImageBytes).isPresent());
        assertTrue(fx(unreadable::getImageBytes).isEmpty());
    }

    @Test
    void invertedTextAndShapesOpenAsInverted(@TempDir Path dir) {
        // The inverted flags are set on the FX thread before the shapes are saved.
        TextEShape text = text();
        RectEShape rect = rect();
        fxRun(() -> {
            ((TextProperties) text.getShapeProperties()).setTextInverted(true);
            ((StrokeProperties) rect.getShapeProperties()).setInverted(true);
        });
        // A layout holding only the inverted text.
        open(seed(dir.resolve("text.tpe"), text));
        fxRun(() -> new SelectionRequest(this, SelectionRequest.SelectionType.ALL).send());
        // The invert toggle shows the loaded text as inverted.
        assertTrue(fx(() -> ((ToggleButton) lookup("z_invertBut")).isSelected()));
        fxRun(() -> ((ToggleButton) lookup("z_invertBut")).fire());        // one click shows it normal
        assertEquals(colors().getPixelOnColor(), ((TextProperties) canvas().get(0).getShapeProperties()).getTextColor());
        // A layout holding only the inverted rectangle.
        open(seed(dir.resolve("rect.tpe"), rect));
        fxRun(() -> new SelectionRequest(this, SelectionRequest.SelectionType.ALL).send());
        // For the rectangle it is the selection pane's invert toggle that shows the state.
        assertTrue(fx(() -> ((ToggleButton) lookup("z_invertShape")).isSelected()));
    }

    // ---------------------------------------------------------------------------------------

    /** Presses a button of the save-changes prompt once it shows. */
    static void answer(String button) {
        // Waits up to 15 seconds for the prompt.
        long end = System.currentTimeMillis() + 15000;
        // press runs on the FX thread on each try and returns true once it has clicked.
        while (!fx(() -> press(button))) {
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("no save prompt");
            }
            try {
                // Polls every 100 ms.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static boolean press(String button) {
        for (Window window : Window.getWindows()) {
            // The prompt is found among the open windows by its title.
            if (window instanceof Stage stage && "Discard Layout Changes".equals(stage.getTitle())) {
                // The dialog's pane is found by its style class.
                DialogPane pane = (DialogPane) stage.getScene().getRoot().lookup(".dialog-pane");
                for (ButtonType type : pane.getButtonTypes()) {
                    // Buttons are matched by their text; if none matches, false keeps answer
                    // polling until its deadline.
                    if (type.getText().equals(button)) {
                        ((Button) pane.lookupButton(type)).fire();
                        return true;
                    }
                }
            }
        }
        // The prompt is not showing yet.
        return false;
    }

    /** The item of the main menu, as the toolbar's Menu button shows it (call on the FX thread). */
    static MenuItem item(MenuName name) {
        ((Button) lookup("z_menuBut")).fire();
        // Firing the Menu button shows a DesignerMainMenu window; it is found among the open
        // windows and hidden again at once.
        DesignerMainMenu menu = (DesignerMainMenu) Window.getWindows().stream()
                .filter(DesignerMainMenu.class::isInstance).findFirst().orElseThrow();
        menu.hide();
        // The items are kept by MenuName.
        return menu.getMenuItems().get(name);
    }

    /**
     * Runs the shortcut's action directly and waits for it; used only where no prompt will show.
     */
    private static void shortcut(KeyCombination key) {
        fxRun(() -> scene().getAccelerators().get(key).run());
        settle();
    }

    private static void open(File file) {
        // The file is both the source of the request and its payload.
        fxRun(() -> new AppStateRequest(file, AppRequest.OPEN_LAYOUT, file).send());
        settle();
    }

    /** Adds shapes as the shape tools do when the user draws them. */
    static void draw(EShape... shapes) {
        // Each shape goes through the drag handler's createShape, the same step the shape tools
        // use.
        for (EShape shape : shapes) {
            fxRun(() -> app()._eDrawManager.getDragHandler().createShape(shape));
        }
        // One settle after all the shapes, not one per shape.
        settle();
    }

    /** The designer, started as its main does, once per test JVM. */
    private static DesignerFixture.Injected app() {
        // Returns the same Injected on every call after the first.
        return DesignerFixture.start("-c", "config");
    }

    private static String title() {
        return fx(() -> app()._primaryStage.getTitle());
    }

    /** The canvas shapes in z-order, as Save stores them. */
    private static List<EShape> canvas() {
        // The shapes as they would be saved, in z-order.
        return fx(() -> app()._eDrawManager.populateDesignerLayout().getShapes());
    }

    private static String canvasJson() {
        // The same pretty printer the saved file is compared with in savedLayoutOpensBackTheSame.
        return fx(() -> new ObjectMapper().writer(new DefaultPrettyPrinter()).writeValueAsString(app()._eDrawManager.populateDesignerLayout()));
    }

    private static File seed(Path path, EShape... shapes) {
        // A TP1_DISPLAY layout; the shapes go into a modifiable list.
        DesignerLayout layout = new DesignerLayout(EinkDisplay.TP1_DISPLAY);
        layout.setShapes(new ArrayList<>(List.of(shapes)));
        // The seeded file must be written, or the test fails here.
        assertTrue(new LayoutSaverLoader(path.toFile()).saveLayout(layout));
        return path.toFile();
    }

    private static File png(Path path) throws Exception {
        // A 50 by 40 RGB image with one filled 20 by 10 rectangle at (10, 10).
        BufferedImage image = new BufferedImage(50, 40, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(10, 10, 20, 10);
        ImageIO.write(image, "png", path.toFile());
        return path.toFile();
    }

    private static ScreenColors colors() {
        // The screen colours of the running draw manager, shared by all the shape builders.
        return app()._eDrawManager.getScreenColors();
    }

    static RectEShape rect() {
        // Black, stroke 3 and filled; savedLayoutOpensBackTheSame checks the stroke and fill after
        // reopening.
        return fx(() -> new RectEShape(new CtxBounds(10, 10, 60, 30),
                new StrokeProperties.StrokePropsBuilder(colors()).strokeColor(Color.BLACK).strokeWidth(3).filled(true).build()));
    }

    private static CircleEShape circle() {
        // A black circle with stroke 1.
        return fx(() -> new CircleEShape(new CtxCircleBounds(150, 60, 30, 20),
                new StrokeProperties.StrokePropsBuilder(colors()).strokeColor(Color.BLACK).strokeWidth(1).build()));
    }

    private static LineEShape line() {
        // A black line with stroke 2.
        return fx(() -> new LineEShape(new CtxLineBounds(10, 100, 240, 110),
                new StrokeProperties.StrokePropsBuilder(colors()).strokeColor(Color.BLACK).strokeWidth(2).build()));
    }

    private static TextEShape text() {
        return fx(() -> {
            // stroke 3 gives the text a width adjustment: its box keeps its width through save and open
            TextEShape text = new TextEShape(new CtxBounds(80, 10, 60, 20), new TextProperties.TextPropsBuilder(colors())
                    .fontName("Arial").fontSize(14).halignment(TextAlignment.CENTER).valignment(VPos.BOTTOM)
                    .textColor(colors().getPixelOnColor()).bold(true).italic(true).strokeWidth(3).build());
            // The content checked after the reopen.
            text.setText("Hello");
            return text;
        });
    }

    private static ImageEShape image(String fileName) {
        // A 40 by 40 image at (180, 20), dithered, with stroke 1.
        return fx(() -> new ImageEShape(new CtxBounds(180, 20, 40, 40), new ImageProperties.ImagePropsBuilder(colors())
                .imageFileName(fileName).dither(true).strokeWidth(1).build()));
    }
}
