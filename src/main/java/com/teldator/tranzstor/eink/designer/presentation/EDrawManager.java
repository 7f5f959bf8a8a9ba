/*
 * Builds the drawing surface for an e-ink display design and moves shapes in and out of it. The
 * display's screen details size a margin layer, a grid layer and a shapes layer. These, with a
 * selection layer, are wrapped in one scalable group, and a drag handler works on that group.
 * Shapes enter through the drag handler, either as a whole list after a reset that clears undo
 * history and sends a CLOSED state event, or singly as a full-screen background image.
 * populateDesignerLayout goes the other way, ordering the shapes by their node's index among the
 * selection layer's children. setupKeyHandler must be called with the scene before keyboard and
 * drag gestures reach the shared position manager.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.ellator.zmsa.Zfunc;
import com.teldator.tranzstor.eink.EinkDisplay;
import com.teldator.tranzstor.eink.ScreenColors;
import com.teldator.tranzstor.eink.ScreenDetails;
import com.teldator.tranzstor.eink.designer.config.DesignerConfig;
import com.teldator.tranzstor.eink.designer.event.AppState;
import com.teldator.tranzstor.eink.designer.event.AppStateEvent;
import com.teldator.tranzstor.eink.designer.layout.DesignerLayout;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.CtxCircleBounds;
import com.teldator.tranzstor.eink.designer.model.CtxLineBounds;
import com.teldator.tranzstor.eink.designer.model.ImageProperties;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;
import com.teldator.tranzstor.eink.designer.model.TextProperties;
import com.teldator.tranzstor.eink.designer.presentation.edraw.grid.GridLayer;
import com.teldator.tranzstor.eink.designer.presentation.edraw.layer.ScaledGroup;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.DragHandler;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.KeyboardGestureHandler;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.SelectedPositionManager;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.SelectionLayer;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.CircleEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.ImageEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.LineEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.MarginLayer;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.RectEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.ShapesLayer;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.TextEShape;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

import javax.annotation.Nonnull;

public class EDrawManager {

    /**
     * Root node handed out by getComponent; holds all four layers, so scaling it scales them
     * together.
     */
    private final ScaledGroup _layersGroup;
    private final MarginLayer _marginLayer;
    private final GridLayer _gridLayer;
    private final ShapesLayer _shapesLayer;
    /**
     * Kept so populateDesignerLayout can tag the saved layout with the display it was drawn for.
     */
    private final EinkDisplay _displayType;
    private final ScreenDetails _screenDetails;
    /**
     * Every shape added or removed here goes through this handler, and it also supplies the shapes
     * and selection layers that populateDesignerLayout reads.
     */
    private final DragHandler _dragHandler;

    /**
     * Screen details are read once from the display and passed to each layer, so the layers share
     * one physical size and colour set. The drag handler is created last because it takes the
     * finished group. The selection layer is not stored in a field; populateDesignerLayout reaches
     * a selection layer through the drag handler instead.
     */
    public EDrawManager(final EinkDisplay displayType) {
        _displayType = displayType;
        _screenDetails = displayType.getScreenDetails();
        _marginLayer = new MarginLayer(_screenDetails);
        _gridLayer = new GridLayer(_screenDetails);
        _shapesLayer = new ShapesLayer(_screenDetails);
        _layersGroup = new ScaledGroup(_gridLayer, new SelectionLayer(_screenDetails), _shapesLayer, _marginLayer);

        _dragHandler = new DragHandler(_layersGroup);
    }

    public DragHandler getDragHandler() {
        return _dragHandler;
    }

    public ScaledGroup getComponent() { return _layersGroup; }

    public MarginLayer getMarginLayer() { return _marginLayer; }

    public GridLayer getGridLayer() { return _gridLayer; }

    public ScreenDetails getScreenDetails() { return _screenDetails; }

    public ScreenColors getScreenColors() { return _screenDetails.getScreenColors(); }

    /**
     * The factor goes to the group rather than to each layer, so grid, margin, selection and
     * shapes always zoom by the same amount.
     */
    public void setScaleFactor(double scaleFactor) {
        _layersGroup.setScaleFactor(scaleFactor);
    }

    // TODO: replace the selectPresenter with a more specific interface
    public void setupKeyHandler(Scene scene, SelectToolPresenter selectToolPresenter)
    {
        // context uses these gesture handlers
        new SelectedShapeManager(selectToolPresenter);
        // One SelectedPositionManager is handed to both the keyboard handler and the drag handler,
        // so keyboard and drag gestures act on the same position state. Calling this twice would
        // build a second, separate set of handlers.
        SelectedPositionManager selectedPositionManager = new SelectedPositionManager(selectToolPresenter);
        new KeyboardGestureHandler(scene, selectedPositionManager);
        _dragHandler.setupGestureHandlers(selectedPositionManager);
    }

    /**
     * Clears undo history first so no entry can refer to shapes from the previous layout. Then it
     * empties the drag handler, and only after that announces CLOSED to listeners.
     */
    void performNewLayout() {
        UndoManager.getInstance().clear();
        _dragHandler.clear();
        new AppStateEvent(this, AppState.CLOSED).send();
    }

    /**
     * Always resets through performNewLayout before adding, so the list replaces the current
     * shapes rather than extending them. An empty list therefore still clears the canvas and sends
     * CLOSED. Shapes are added in list order, each one through the drag handler.
     */
    public void addDefinedShapes(@Nonnull List<EShape> shapes) {
        performNewLayout();
        if(Zfunc.isNotEmpty(shapes))
        {
            shapes.forEach(_dragHandler::addDefinedShape);
        }
    }

    public DesignerLayout populateDesignerLayout() {
        List<EShape> layoutShapes = new ArrayList<>(_dragHandler.getShapesLayer().getShapes());
        // The array is sized by the shape count and filled at each node's index among the
        // selection layer's children. This needs every shape's component to be such a child, at an
        // index below that count, since indexOf gives -1 for a missing node. Example: shapes A, B
        // and C whose nodes sit at child indices 2, 0 and 1 give the array [B, C, A].
        EShape zorderShapes[] = new EShape[layoutShapes.size()];
        ObservableList<Node> children = _dragHandler.getSelectionLayer().getComponent().getChildren();
        layoutShapes.forEach(eshape -> {
            // Runs storePosition on each shape before it goes into the layout, in the order the
            // copied shapes list yields them.
            eshape.storePosition();
            int indexOf = children.indexOf(eshape.getComponent());
            // shapes are stored in the zorder for store/restore
            zorderShapes[indexOf] = eshape;
        });
        DesignerLayout designerLayout = new DesignerLayout(_displayType);
        // The array is copied into a new ArrayList so the layout receives a resizable list rather
        // than the fixed-size view that Arrays.asList returns.
        designerLayout.setShapes(new ArrayList<>(Arrays.asList(zorderShapes)));
        return designerLayout;
    }

    public void createTestShapes() {
        ScreenColors screenColors = _marginLayer.getScreenDetails().getScreenColors();
        // Selects which sample set the switch builds; at 2 the four quadrant rectangles are built,
        // and values 1, 3, 4 and 5 pick the mixed, circle, line and text sets.
        final int testType = 2;
        List<EShape> shapes = new ArrayList<>();
        switch (testType) {
            case 1:
                shapes.addAll(createAllTestShapes(screenColors));
                break;
            case 2:
                shapes.addAll(createTestQuadrantShapes(screenColors));
                break;
            case 3:
                shapes.addAll(createTestCircleShapes(screenColors));
                break;
            case 4:
                shapes.addAll(createTestLineShapes(screenColors));
                break;
            case 5:
                shapes.addAll(createTestTextShapes(screenColors));
                break;
        }
        // addDefinedShapes sends CLOSED during its reset, so listeners see CLOSED, then the shapes
        // being added, then the OPENED event below.
        addDefinedShapes(shapes);
        // sends the "Opened" state change event
        new AppStateEvent(this, AppState.OPENED).send();
    }

    private List<EShape> createAllTestShapes(ScreenColors screenColors) {
        List<EShape> shapes = new ArrayList<>();

        // Origin 0,0, sized by half the physical width and height, drawn with a 10-wide blue
        // outline and no fill.
        RectEShape halfScreenRect1 = new RectEShape(new CtxBounds(0, 0, _shapesLayer.getPhyWidth() / 2, _shapesLayer.getPhyHeight() / 2),
                new StrokeProperties.StrokePropsBuilder(screenColors)
                        .strokeColor(Color.BLUE)
                        .strokeWidth(10)
                        .filled(false)
                        .build()
        );
        shapes.add(halfScreenRect1);
        RectEShape smallRect = new RectEShape(new CtxBounds(20, 40, 50, 50),
                new StrokeProperties.StrokePropsBuilder(screenColors)
                        .strokeColor(Color.GREEN)
                        .strokeWidth(1)
                        .filled(true)
                        .build()
        );
        shapes.add(smallRect);
        // The placeholder file name comes from the designer's image tool settings, so this sample
        // needs DesignerConfig to be loaded.
        shapes.add(new ImageEShape(new CtxBounds(100, 20, _shapesLayer.getPhyWidth() / 4, _shapesLayer.getPhyHeight() / 4),
                new ImageProperties.ImagePropsBuilder(screenColors)
                        .imageFileName(DesignerConfig.getInstance().getImageToolSettings().getImagePlaceHolder())
                        .strokeColor(Color.PURPLE)
                        .strokeWidth(2)
                        .build())

        );
        TextEShape textEShape1 = new TextEShape(new CtxBounds(40, 90, _shapesLayer.getPhyWidth() / 4, _shapesLayer.getPhyHeight() / 4),
                new TextProperties.TextPropsBuilder(screenColors)
                        .fontName("Arial")
                        .fontSize(12)
                        .halignment(TextAlignment.CENTER)
                        .valignment(VPos.CENTER)
                        .textColor(screenColors.getPixelOnColor())
                        .strokeWidth(2)
                        .build());
        textEShape1.setText("Hello World!");
        shapes.add(textEShape1);
        // Reverses textEShape1's colours: text in the pixel-off colour with a pixel-on stroke 8
        // wide, right and bottom aligned in a 60 by 44 box.
        TextEShape textEShape2 = new TextEShape(new CtxBounds(180, 70, 60, 44),
                new TextProperties.TextPropsBuilder(screenColors)
                        .fontName("Arial")
                        .fontSize(9)
                        .halignment(TextAlignment.RIGHT)
                        .valignment(VPos.BOTTOM)
                        .textColor(screenColors.getPixelOffColor())
                        .strokeColor(screenColors.getPixelOnColor())
                        .strokeWidth(8)
                        .build());
        textEShape2.setText("Inverse Text!");
        shapes.add(textEShape2);
        shapes.add(new CircleEShape(new CtxCircleBounds(150, 80, 30, 30),
                new StrokeProperties.StrokePropsBuilder(screenColors)
                        .strokeColor(Color.BURLYWOOD)
                        .strokeWidth(4)
                        .filled(false)
                        .build())
        );
        // Drawn in the pixel-off colour rather than a named colour, so its look follows the
        // display's colour set.
        shapes.add(new LineEShape(new CtxLineBounds(100, 80, 40, 40),
                new StrokeProperties.StrokePropsBuilder(screenColors)
                        .strokeColor(screenColors.getPixelOffColor())
                        .strokeWidth(3)
                        .filled(false)
                        .build())
        );
        return shapes;
    }

    private List<EShape> createTestQuadrantShapes(ScreenColors   screenColors) {
        List<EShape> shapes = new ArrayList<>();
        // All four rectangles share this unfilled setting.
        boolean isFilled = false;
        // upper left
        shapes.add(new RectEShape(new CtxBounds(0, 0, _shapesLayer.getPhyWidth() / 2, _shapesLayer.getPhyHeight() / 2),
                new StrokeProperties.StrokePropsBuilder(screenColors)
                        .strokeColor(Color.BLUE)
                        .strokeWidth(1)
                        .filled(isFilled)
                        .build()
        ));
        // Lower left: the same size as the first, with its second value moved down by half the
        // height. On a 250 by 122 display each quadrant is 125 by 61, so this one starts at 0,61.
        shapes.add(new RectEShape(new CtxBounds(0, _shapesLayer.getPhyHeight() / 2, _shapesLayer.getPhyWidth() / 2, _shapesLayer.getPhyHeight() / 2),
                new StrokeProperties.StrokePropsBuilder(screenColors)
                        .strokeColor(Color.GREEN)
                        .strokeWidth(1)
                        .filled(isFilled)
                        .build()
        ));
        // Upper right starts at half the width (125,0 in the same example). The right-hand pair
        // use a stroke of 10 against 1 on the left, so both widths show side by side.
        shapes.add(new RectEShape(new CtxBounds(_shapesLayer.getPhyWidth() / 2, 0, _shapesLayer.getPhyWidth() / 2, _shapesLayer.getPhyHeight() / 2),
                new StrokeProperties.StrokePropsBuilder(screenColors)
                        .strokeColor(Color.RED)
                        .strokeWidth(10)
                        .filled(isFilled)
                        .build()
        ));
        // Lower right: both origin values are halved sizes, 125,61 in the example, so the four
        // rectangles together span the full physical area.
        shapes.add(new RectEShape(new CtxBounds(_shapesLayer.getPhyWidth() / 2, _shapesLayer.getPhyHeight() / 2, _shapesLayer.getPhyWidth() / 2, _shapesLayer.getPhyHeight() / 2),
                new StrokeProperties.StrokePropsBuilder(screenColors)
                        .strokeColor(Color.YELLOW)
                        .strokeWidth(10)
                        .filled(isFilled)
                        .build()
        ));
        return shapes;
    }

    private List<EShape> createTestCircleShapes(ScreenColors screenColors) {
        List<EShape> shapes = new ArrayList<>();
        boolean isFilled = false;
        //  center circle
        double radiusWidth = _shapesLayer.getPhyHeight() / 2;
        double radiusHeight = _shapesLayer.getPhyHeight() / 2;
        shapes.add(new CircleEShape(new CtxCircleBounds(radiusWidth + radiusWidth, radiusHeight, radiusWidth, radiusHeight),
              new StrokeProperties.StrokePropsBuilder(screenColors)
                      .strokeColor(Color.PURPLE)
                      .strokeWidth(1)
                      .filled(isFilled)
                      .build()
        ));
        // circles in corners
        radiusWidth = _shapesLayer.getPhyHeight() / 4;
        radiusHeight = _shapesLayer.getPhyHeight() / 4;
        shapes.add(new CircleEShape(new CtxCircleBounds(radiusWidth, radiusHeight, radiusWidth, radiusHeight),
                new StrokeProperties.StrokePropsBuilder(screenColors)
                        .strokeColor(Color.BLUE)
                        .strokeWidth(1)
                        .filled(isFilled)
                        .build()
        ));
        // Second value is the height minus the radius, placing this circle one radius up from the
        // bottom edge.
        shapes.add(new CircleEShape(new CtxCircleBounds(radiusWidth, _shapesLayer.getPhyHeight() - radiusHeight, radiusWidth, radiusHeight),
                new StrokeProperties.StrokePropsBuilder(screenColors)
                        .strokeColor(Color.GREEN)
                        .strokeWidth(1)
                        .filled(isFilled)
                        .build()
        ));
        // First value is the physical width minus the radius, one radius in from the right edge,
        // drawn with a 10-wide red stroke.
        shapes.add(new CircleEShape(new CtxCircleBounds(_shapesLayer.getPhyWidth() - radiusWidth, radiusHeight, radiusWidth, radiusHeight),
                new StrokeProperties.StrokePropsBuilder(screenColors)
                        .strokeColor(Color.RED)
                        .strokeWidth(10)
                        .filled(isFilled)
                        .build()
        ));
        // Combines both offsets from the right and bottom edges, for the circle nearest the far
        // corner.
        shapes.add(new CircleEShape(new CtxCircleBounds(_shapesLayer.getPhyWidth() - radiusWidth, _shapesLayer.getPhyHeight() - radiusHeight, radiusWidth, radiusHeight),
                new StrokeProperties.StrokePropsBuilder(screenColors)
                        .strokeColor(Color.YELLOW)
                        .strokeWidth(10)
                        .filled(isFilled)
                        .build()
        ));
        return shapes;
    }

    private List<EShape> createTestLineShapes(ScreenColors screenColors) {
        List<EShape> shapes = new ArrayList<>();
        boolean isFilled = false;
        // The casts make the halves double values before they are used as line coordinates.
        double hlineLength = (double) _shapesLayer.getPhyWidth() / 2;
        double vlineLength = (double) _shapesLayer.getPhyHeight() / 2;

        // Uses the half height for both y values and spans x from 0 to the full width, so this
        // black line crosses the middle of the screen.
        shapes.add(new LineEShape(new CtxLineBounds(0, vlineLength, _shapesLayer.getPhyWidth(), vlineLength),
                new StrokeProperties.StrokePropsBuilder(screenColors)
                        .strokeColor(Color.BLACK)
                        .strokeWidth(1)
                        .filled(isFilled)
                        .build()
        ));
        // Mirror of the previous line: x fixed at half the width, y running from 0 to the full
        // height.
        shapes.add(new LineEShape(new CtxLineBounds(hlineLength, 0, hlineLength, _shapesLayer.getPhyHeight()),
                new StrokeProperties.StrokePropsBuilder(screenColors)
                        .strokeColor(Color.BLACK)
                        .strokeWidth(1)
                        .filled(isFilled)
                        .build()
        ));
        int strokeWidth = 10;
        double offset = (double) strokeWidth / 2;
        shapes.add(new LineEShape(new CtxLineBounds(0, offset, hlineLength, offset),
                new StrokeProperties.StrokePropsBuilder(screenColors)
                        .strokeColor(Color.BLUE)
                        .strokeWidth(strokeWidth)
                        .filled(isFilled)
                        .build()
        ));
        // Red line runs from half the height down to twice that value, the full height, five units
        // in from the left edge.
        shapes.add(new LineEShape(new CtxLineBounds(offset, vlineLength, offset, vlineLength + vlineLength),
                new StrokeProperties.StrokePropsBuilder(screenColors)
                        .strokeColor(Color.RED)
                        .strokeWidth(strokeWidth)
                        .filled(isFilled)
                        .build()
        ));
        // Green line continues the blue one along the top edge, from half the width to the full
        // width.
        shapes.add(new LineEShape(new CtxLineBounds(hlineLength, offset, hlineLength + hlineLength, offset),
                new StrokeProperties.StrokePropsBuilder(screenColors)
                        .strokeColor(Color.GREEN)
                        .strokeWidth(strokeWidth)
                        .filled(isFilled)
                        .build()
        ));
        // The last value reuses the horizontal half length. With a width of 250 that gives 125 -
        // 40 = 85, so this purple line has the values 20,20,125,85.
        shapes.add(new LineEShape(new CtxLineBounds(20, 20, hlineLength, hlineLength - 40),
                new StrokeProperties.StrokePropsBuilder(screenColors)
                        .strokeColor(Color.PURPLE)
                        .strokeWidth(6)
                        .filled(isFilled)
                        .build()
        ));
        return shapes;
    }

    private List<EShape> createTestTextShapes(ScreenColors screenColors)
    {

        List<EShape> shapes = new ArrayList<>();
        // One stroke width of 5 is shared by all four text boxes so that only their placement,
        // alignment and colours differ.
        int strokeWidth = 5;
        TextEShape t1 = new TextEShape(new CtxBounds(0, 0, _shapesLayer.getPhyWidth() / 2, _shapesLayer.getPhyHeight() / 2),
                new TextProperties.TextPropsBuilder(screenColors)
                        .fontName("Arial")
                        .fontSize(12)
                        .halignment(TextAlignment.CENTER)
                        .valignment(VPos.CENTER)
                        .textColor(screenColors.getPixelOnColor())
                        .strokeWidth(strokeWidth)
                        .build());
        t1.setText("top left");
        shapes.add(t1);
        TextEShape t2 = new TextEShape(new CtxBounds(0, _shapesLayer.getPhyHeight() / 2, _shapesLayer.getPhyWidth() / 2, _shapesLayer.getPhyHeight() / 2),
                new TextProperties.TextPropsBuilder(screenColors)
                        .fontName("Arial")
                        .fontSize(12)
                        .halignment(TextAlignment.CENTER)
                        .valignment(VPos.CENTER)
                        .textColor(screenColors.getPixelOnColor())
                        .strokeWidth(strokeWidth)
                        .build());
        t2.setText("bottom left");
        shapes.add(t2);
        TextEShape t3 = new TextEShape(new CtxBounds(_shapesLayer.getPhyWidth() / 2, 0, _shapesLayer.getPhyWidth() / 2, _shapesLayer.getPhyHeight() / 2),
                new TextProperties.TextPropsBuilder(screenColors)
                        .fontName("Arial")
                        .fontSize(12)
                        .halignment(TextAlignment.CENTER)
                        .valignment(VPos.CENTER)
                        .textColor(screenColors.getPixelOnColor())
                        .strokeWidth(strokeWidth)
                        .build());
        t3.setText("top right");
        shapes.add(t3);
        // The bottom-right box uses the inverse colour scheme (pixel-off text, pixel-on stroke), a
        // smaller font of 9, and right and bottom alignment, unlike the three centred boxes.
        TextEShape t4 = new TextEShape(new CtxBounds(_shapesLayer.getPhyWidth() / 2, _shapesLayer.getPhyHeight() / 2, _shapesLayer.getPhyWidth() / 2, _shapesLayer.getPhyHeight() / 2),
                new TextProperties.TextPropsBuilder(screenColors)
                        .fontName("Arial")
                        .fontSize(9)
                        .halignment(TextAlignment.RIGHT)
                        .valignment(VPos.BOTTOM)
                        .textColor(screenColors.getPixelOffColor())
                        .strokeColor(screenColors.getPixelOnColor())
                        .strokeWidth(strokeWidth)
                        .build());
        t4.setText("bottom right");
        shapes.add(t4);
        return shapes;
    }

    /**
     * Unlike addDefinedShapes there is no reset here, so the background is added on top of the
     * current shapes. A null file throws a NullPointerException at getPath.
     */
    public void setBackgroundImage(File backgroundImageFile) {
        ImageProperties imageProps = new ImageProperties.ImagePropsBuilder(_shapesLayer.getScreenDetails().getScreenColors())
                .background(true)
                .imageFileName(backgroundImageFile.getPath())
                .build();
        // Bounds start at 0,0 and take the full physical width and height, so the image covers the
        // whole display area.
        ImageEShape imageEShape = new ImageEShape(new CtxBounds(0, 0, _shapesLayer.getPhyWidth(), _shapesLayer.getPhyHeight()), imageProps);
        // The component is initialised with the drag handler before the shape is added to it, an
        // extra step that addDefinedShapes does not take for its list.
        imageEShape.initComponent(_dragHandler);
        _dragHandler.addDefinedShape(imageEShape);
    }
}
