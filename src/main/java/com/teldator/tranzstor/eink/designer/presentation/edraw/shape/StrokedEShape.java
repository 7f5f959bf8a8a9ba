/*
 * Base for stroked shapes that keeps the stroke width in unscaled units together with its full and
 * half widths scaled to the current zoom. Colour, width and fill changes go through StrokedHelper.
 * The border is repainted after each change to the scaled width. The scaled values are recomputed
 * before the component is initialised or rescaled and whenever the width is set, so they track
 * both the width and the scale factor.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape;

import com.ellator.zmsa.ZMath;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;
import com.teldator.tranzstor.eink.designer.model.StrokePropertiesIF;

import javafx.geometry.Bounds;
import javafx.scene.paint.Color;
import javafx.scene.shape.Shape;

import javax.annotation.Nonnull;

public abstract class StrokedEShape extends EShape implements StrokedShapeIF
{
    private int _lineWidth;
    /**
     * Both scaled fields stay 0 until initScaledComponent, rescaleComponent or setStrokeWidth
     * computes them.
     */
    private double _scaledStrokeWidth;
    private double _halfScaledStrokeWidth;

    protected StrokedEShape(@Nonnull final CtxBounds position, @Nonnull final StrokeProperties shapeProps)
    {
        super(position, shapeProps);
        
        // Here the width only passes through ZMath.fencePost with 0 and 40; the unfilled minimum
        // of 1 in constrainLineWidth is not applied.
        _lineWidth = ZMath.fencePost(0, 40, shapeProps.getStrokeWidth());
    }

    @Override
    public Shape getShapeComponent()
    {
        return (Shape) getComponent();
    }
    
    @Override
    public CtxBounds storePosition()
    {
        final Bounds compBounds = getComponentBounds();
        final CtxBounds rbounds = getBounds();
        // Copies the component's current bounds into the stored CtxBounds and records the scale
        // factor they were taken at.
        rbounds.setPosition(compBounds.getMinX(), compBounds.getMinY());
        rbounds.setSize(compBounds.getWidth(), compBounds.getHeight());
        rbounds.setScaled(getScaleFactor());

        return rbounds;
    }

    @Override
    public void rescaleComponent(final double factor)
    {
        // The width is computed before super, so the scaled widths already match the new factor
        // while the component rescales and when the border repaints.
        calcStrokeOffset(factor);
        super.rescaleComponent(factor);
        
        repaintBorder();
    }

    @Override
    public void initScaledComponent(final double factor)
    {
        calcStrokeOffset(factor);
        super.initScaledComponent(factor);
        
        repaintBorder();
    }

    @Override
    protected void setShapeProperties(@Nonnull final StrokePropertiesIF props)
    {
        // The cast throws ClassCastException for any other StrokePropertiesIF implementation.
        final StrokeProperties strokeProps = (StrokeProperties)props;
        
        setColor(strokeProps.getStrokeColor());
        // Width is set before fill, so constrainLineWidth checks the fill state as it was before
        // these properties are applied.
        setStrokeWidth(strokeProps.getStrokeWidth());
        
        StrokedHelper.setShapeFill(this, strokeProps.isFilled());
    }
    
    @Override
    public StrokeProperties getShapeProperties()
    {
        return (StrokeProperties) super.getShapeProperties();
    }
    
    @Override
    public StrokeProperties getStrokeProperties()
    {
        return getShapeProperties();
    }

    @Override
    public void setStrokeProperties(@Nonnull final StrokeProperties props)
    {
        setShapeProperties(props);
    }

    @Override
    public void setColor(final Color color)
    {
        StrokedHelper.setColor(this, color);
    }

    @Override
    public boolean invertColor()
    {
        return StrokedHelper.invertColor(this);
    }

    @Override
    public boolean setShapeFill(final boolean isFill)
    {
        return  StrokedHelper.setShapeFill(this, isFill);
    }

    @Override
    public int setStrokeWidth(final int width)
    {
        _lineWidth = constrainLineWidth(width);
        calcStrokeOffset(getScaleFactor());
        
        final int undoableStrokeWidth = StrokedHelper.setStrokeWidth(this, _lineWidth);
        
        repaintBorder();
        
        return undoableStrokeWidth;
    }

    protected int constrainLineWidth(final int value)
    {
        // An unfilled shape gets a width of at least 1, while a filled shape may keep 0. For
        // example, 0 becomes 1 when unfilled and stays 0 when filled, and other values pass
        // through fencePost with 0 and 40.
        return value < 1 && !getShapeProperties().isFilled() ? 1 : ZMath.fencePost(0, 40, value);
    }
    
    protected void repaintBorder()
    {
        StrokedHelper.repaintBorder(this);
    }

    @Override
    public double getStrokeWidth()
    {
        return _lineWidth;
    }

    @Override
    public double getScaledStrokeWidth()
    {
        return _scaledStrokeWidth;
    }

    private void calcStrokeOffset(final double factor)
    {
        // For example, a width of 3 at scale factor 2 gives a scaled width of 6 and a half width
        // of 3.
        _scaledStrokeWidth = _lineWidth * factor;
        
        // notice: always half of a scaled stroke
        // so if line width is 0 then we offset 0 as well
        _halfScaledStrokeWidth = _scaledStrokeWidth / 2;
    }

    @Override
    public double getHalfScaledStrokeWidth()
    {
        return _halfScaledStrokeWidth;
    }

}
