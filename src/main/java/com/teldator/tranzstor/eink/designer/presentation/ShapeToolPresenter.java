/*
 * Runs the shape tool tab, where three toggle buttons choose whether new shapes are rectangles,
 * circles or lines. initialize tags each button with its ShapeToolType, selects the type saved in
 * the designer settings, and registers on the event bus. createShape then reads the selected
 * button's tag and builds a shape with empty bounds and stroke properties taken from the shared
 * stroke tool. When the shape tool becomes the active designer tool, the shared stroke tool pane
 * is moved into this tab and a ShapeToolChanged event announces this presenter as the shape
 * creator.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.google.common.eventbus.Subscribe;
import com.ellator.zmfx.PersistentToggleGroup;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.designer.SharedControllers;
import com.teldator.tranzstor.eink.designer.config.DesignerConfig;
import com.teldator.tranzstor.eink.designer.config.ShapeToolSettings;
import com.teldator.tranzstor.eink.designer.config.model.ShapeToolType;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.CtxCircleBounds;
import com.teldator.tranzstor.eink.designer.model.CtxLineBounds;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.CreateShapeIF;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.CircleEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.LineEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.RectEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.StrokedEShape;
import com.teldator.tranzstor.eink.designer.presentation.event.DesignerToolChanged;
import com.teldator.tranzstor.eink.designer.presentation.event.ShapeToolChanged;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Pane;

/**
 * Acts as the CreateShapeIF that the drawing side uses to build a new shape and to get the cursors
 * shown while the shape tool is active.
 */
public class ShapeToolPresenter implements Initializable, CreateShapeIF
{
    @FXML private ToggleButton z_squareShape;
    @FXML private ToggleButton z_circleShape;
    @FXML private ToggleButton z_lineShape;

    @FXML private Pane z_strokePane;

    /**
     * The stroke tool presenter is shared with other tabs; its pane is moved into this tab's
     * z_strokePane when the shape tool becomes active.
     */
    private final StrokeToolPresenter _strokeToolPres = SharedControllers.INSTANCE.getStrokeController();
    private final PersistentToggleGroup _shapeGroup     = new PersistentToggleGroup();
    /**
     * Supplies the small and large cursors handed out by getSmallCursor and getLargeCursor.
     */
    private final CursorHelper          _cursorHelper   = new CursorHelper( CursorHelper.CursorShapeRep.SHAPE );

    @Override
    public void initialize( URL url, ResourceBundle rb )
    {
        ShapeToolSettings shapeToolSettings = DesignerConfig.getInstance().getShapeToolSettings();

        z_squareShape.setTooltip( new Tooltip("Create rectangle, square with shift key") );
        z_circleShape.setTooltip( new Tooltip("Create oval, circle with shift key") );
        z_lineShape.setTooltip( new Tooltip("Create line") );

        // These user-data tags are what both the fill listener and createShape switch on, so each
        // toggle must carry one.
        z_squareShape.setUserData( ShapeToolType.RECTANGLE );
        z_circleShape.setUserData( ShapeToolType.CIRCLE );
        z_lineShape.setUserData( ShapeToolType.LINE );

        _shapeGroup.getToggles().addAll( z_squareShape, z_circleShape, z_lineShape );

        // hide the fill gadget when a line is drawn
        _shapeGroup.selectedToggleProperty().addListener( toggle -> _strokeToolPres.showFilledGadget(_shapeGroup.getSelectedToggle().getUserData() != ShapeToolType.LINE) );

        // A saved value with no matching case falls back to the rectangle button, so one shape
        // type is selected when setup ends.
        ShapeToolType toolShape = shapeToolSettings.getToolShape();
        switch( toolShape )
        {
            case CIRCLE:
                z_circleShape.setSelected( true );
                break;
            case LINE:
                z_lineShape.setSelected( true );
                break;

            case RECTANGLE:
            default:
                z_squareShape.setSelected( true );
                break;
        }
        // Registration happens last, after the FXML fields are in place, so onDesignerToolChanged
        // can use z_strokePane.
        ZEventBus.APP.register( this );
    }

    /**
     * Builds a new, unplaced shape of the selected type; each shape gets its own StrokeProperties
     * built from the stroke tool's current settings.
     */
    @Override
    public EShape createShape()
    {
        StrokedEShape shape;

        // The cast relies on the ShapeToolType user data set in initialize.
        switch( (ShapeToolType)_shapeGroup.getSelectedToggle().getUserData() )
        {
            case CIRCLE:
                shape = new CircleEShape(new CtxCircleBounds(), new StrokeProperties(_strokeToolPres.getStrokeProps()));
                break;
            case LINE:
            {
                // Fill is turned off for lines even when the stroke tool has fill turned on, for
                // example when switching from a filled rectangle to the line tool.
                StrokeProperties lineStrokeProps = new StrokeProperties(_strokeToolPres.getStrokeProps());
                // disable fill when a line is drawn
                lineStrokeProps.setFilled(false);
                shape = new LineEShape(new CtxLineBounds(), lineStrokeProps);
                break;
            }
            case RECTANGLE:
            default:
                // Unknown types fall through to a rectangle, the same default initialize uses.
                shape = new RectEShape( new CtxBounds(), new StrokeProperties(_strokeToolPres.getStrokeProps()));
            break;
        }

        return( shape );
    }

    /**
     * Reacts only when the shape tool becomes the active designer tool; events for other tools are
     * ignored.
     */
    @Subscribe
    public void onDesignerToolChanged( DesignerToolChanged toolChanged )
    {
        if( toolChanged.getToolType() == DesignerToolType.SHAPE )
        {
            // Place the stroke tool on this tab
            z_strokePane.getChildren().setAll( _strokeToolPres.getToolPane() );

            // Announces this presenter as both the source and the shape creator, so listeners
            // switch to building shapes through createShape.
            new ShapeToolChanged( this, this ).send();
        }
    }

    @Override
    public Cursor getSmallCursor()
    {
        return( _cursorHelper.getSmallCursor() );
    }
    @Override
    public Cursor getLargeCursor()
    {
        return( _cursorHelper.getLargeCursor() );
    }
}
