/*
 * Ellipse bounds that reuse the inherited four-value storage: the center goes in the x/y slots and
 * the radii in the width/height slots, so the center getters return getX/getY and the radius
 * getters return width and height.
 */
package com.teldator.tranzstor.eink.designer.model;

/**
 * A copy of CtxLineBounds but an Ellipse
 */
public class CtxCircleBounds extends CtxBounds {
    
    public CtxCircleBounds() {}

    public CtxCircleBounds(CtxBounds copyBounds) {
        super(copyBounds);
    }
    
    public CtxCircleBounds(double  centerX, double centerY, double radiusX, double radiusY) {
        super(centerX, centerY, radiusX, radiusY);
    }

    @Override
    public CtxCircleBounds copyConstructor() {
        // Rebuilds from the unscaled base values, then reapplies the current scale factor.
        CtxCircleBounds shapeBounds = new CtxCircleBounds(baseX, baseY, baseWidth, baseHeight);
        shapeBounds.setScaled(scaleFactor);
        return shapeBounds;
    }
    
    public double getRadiusX() {
        return width;
    }

    public double getRadiusY() {
        return height;
    }

    @Override
    public double getCenterX() {
        return getX();
    }

    @Override
    public double getCenterY() {
        return getY();
    }

}
