/*
 * A scalable JavaFX pane that keeps the set of drawn shapes, rescales them along with the layer,
 * and shows the cursor of the current shape tool. After makeReady it listens on the application
 * event bus. Picking any tool other than SELECT lets the layer take mouse input, and a shape tool
 * change swaps the creator that supplies the cursors. Nodes under creation are added to and
 * removed from the pane's children directly, apart from the shape set.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape;

import com.google.common.collect.Sets;
import com.google.common.eventbus.Subscribe;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.ScreenDetails;
import com.teldator.tranzstor.eink.designer.config.ZoomLevel;
import com.teldator.tranzstor.eink.designer.presentation.DesignerToolType;
import com.teldator.tranzstor.eink.designer.presentation.edraw.layer.ScalableJfxPane;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.CreateShapeIF;
import com.teldator.tranzstor.eink.designer.presentation.event.DesignerToolChanged;
import com.teldator.tranzstor.eink.designer.presentation.event.ShapeToolChanged;

import java.util.Set;

import javafx.scene.Cursor;
import javafx.scene.Node;

public class ShapesLayer extends ScalableJfxPane
{
    private final Set<EShape> _shapes = Sets.newHashSet();
    private CreateShapeIF _shapeCreator; 

    public ShapesLayer(final ScreenDetails screenDetails)
    {
        super(screenDetails);
        
        getComponent().setOnMouseEntered(me -> {
            getComponent().setCursor(getToolCursor());
        });
        
        getComponent().setOnMouseExited(me -> {
            getComponent().setCursor(Cursor.DEFAULT);
        });
    }

    @Override
    public void makeReady()
    {
        // The layer starts mouse-transparent, so mouse input passes through until a non-SELECT
        // tool arrives; the subscribers below only fire after this registration.
        getComponent().setMouseTransparent(true);
        ZEventBus.APP.register(this);
    }

    private Cursor getToolCursor()
    {
        if (_shapeCreator == null)
        {
            return Cursor.DEFAULT;
        }
        
        // At or below the LEVEL25 zoom level the creator's small cursor is used, and above it the
        // large one.
        return getScaleFactor() <= ZoomLevel.LEVEL25.getLevel() ?
                _shapeCreator.getSmallCursor() : _shapeCreator.getLargeCursor();
    }
    
    @Subscribe
    public void onDesignerToolChanged(final DesignerToolChanged toolChanged)
    {
        final boolean isHandleCreate = toolChanged.getToolType() != DesignerToolType.SELECT;
        getComponent().setMouseTransparent(!isHandleCreate);
    }

    @Subscribe
    public void onShapeToolPropsChanged(final ShapeToolChanged toolChanged)
    {
        this._shapeCreator = toolChanged.getShapeCreator();
    }

    public void addCreatedNode(final Node drawingComponent)
    {
        getComponent().getChildren().add(drawingComponent);
    }

    public void removeCreatedNode(final Node drawingComponent)
    {
        getComponent().getChildren().remove(drawingComponent);
    }

    public void addShape(final EShape shape)
    {
        _shapes.add(shape);
    }

    public void removeShape(final EShape shape)
    {
        shape.storePosition();
        
        _shapes.remove(shape);
    }

    public Set<EShape> getShapes()
    {
        // Callers get the live set itself, so any change they make to it changes this layer's
        // shapes.
        return _shapes;
    }
    
    @Override
    public void resizeScaledLayer()
    {
        super.resizeScaledLayer();

        final double scaleFactor = getScaleFactor();
        
        _shapes.forEach(eShape -> {
            eShape.rescaleComponent(scaleFactor);
        });    
        
        // The cursor is refreshed because a zoom change may cross the LEVEL25 threshold between
        // the small and large cursors.
        getComponent().setCursor(getToolCursor());
    }
}
