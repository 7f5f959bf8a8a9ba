/*
 * Presents a JavaFX Ellipse as an editable design shape. Its radii and placement are kept inside
 * the margin layer, with room left for half the scaled stroke. During a drag, reshapeDuringCreate
 * sizes the ellipse first, then positions it, then writes the radii and the scene-space centre
 * back into the shared CtxCircleBounds. storePosition does the same write-back and adds the scale
 * factor. rescaleBounds goes the other way: it loads the stored radii and centre into the ellipse
 * and clears its layout offsets.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape;

import com.ellator.zmsa.ZMath;
import com.teldator.tranzstor.eink.designer.config.model.ShapeToolType;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.CtxCircleBounds;
import com.teldator.tranzstor.eink.designer.model.ShapePos;
import com.teldator.tranzstor.eink.designer.model.ShapeSize;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.PosOffset;

import javafx.geometry.Bounds;
import javafx.scene.input.KeyEvent;
import javafx.scene.shape.Ellipse;

import javax.annotation.Nonnull;

/**
 * The class holds one Ellipse node, and every size and position change goes through it.
 */
public class CircleEShape extends StrokedEShape {

    //------------------------------------------------------------------------------------------------------------------
    // DATA MEMBERS
    //------------------------------------------------------------------------------------------------------------------
    private final Ellipse _circle = new Ellipse();

    //------------------------------------------------------------------------------------------------------------------
    // CONSTRUCTION
    //------------------------------------------------------------------------------------------------------------------
    public CircleEShape(@Nonnull CtxCircleBounds position, @Nonnull StrokeProperties shapeProps) {
        super(position, shapeProps);
    }

    //------------------------------------------------------------------------------------------------------------------
    // COPY CONSTRUCTION
    //------------------------------------------------------------------------------------------------------------------
    public CircleEShape(@Nonnull CircleEShape copyShape) {
        // The cast assumes the source's bounds copy is a CtxCircleBounds; any other type throws
        // ClassCastException.
        this((CtxCircleBounds)copyShape.getBounds().copyConstructor(), new StrokeProperties(copyShape.getShapeProperties()));
    }

    @Override
    public CircleEShape copyConstructor() {
        return new CircleEShape(this);
    }

    /**
     * <p>
     * Get Shape Type.
     * </p>
     */
    @Override
    public ShapeToolType getShapeType() {
        return ShapeToolType.CIRCLE;
    }

    /**
     * <p>
     * Clamp the width within the activity layer. Also make sure the design
     * layer is not too large for the margins.
     * </p>
     * @param radiusWidth proposal nodeWidth
     * @return always true
     */
    public boolean setComponentWidth(double radiusWidth) {
        // The incoming value includes half the stroke, so that half is removed before clamping.
        // For example, 20 with a half stroke of 1 proposes a radius of 19.
        double proposedRadiusWidth = radiusWidth - getHalfScaledStrokeWidth();
        _circle.setRadiusX(clampShapeWidth(proposedRadiusWidth));
        return true;
    }

    /**
     * The radius never goes below half the scaled stroke. If the new diameter would push an edge
     * past the margin, the current radius is kept rather than set to the limit. For example, with
     * maxX 100, margin minX 10 and stroke 2, radius 40 gives 100-80-2-5=13, which passes; radius
     * 42 gives 9, which is below 10, so the old radius stays.
     */
    protected double clampShapeWidth(double proposedRadiusWidth) {
        Bounds currentBounds = getComponentBounds();
        MarginLayer marginLayer = getMarginLayer();
        if (proposedRadiusWidth < getHalfScaledStrokeWidth()) {
            return getHalfScaledStrokeWidth();
        } else if (currentBounds.getMaxX() - proposedRadiusWidth * 2. - getScaledStrokeWidth() - 5. < marginLayer.getMinX()) {
            return _circle.getRadiusX();
        } else if (currentBounds.getMinX() + proposedRadiusWidth * 2. + getScaledStrokeWidth() + 5. >  marginLayer.getMaxX()) {
            return _circle.getRadiusX();
        }
        return proposedRadiusWidth;
    }

    public boolean setComponentHeight(double radiusHeight) {
        double proposedRadiusHeight = radiusHeight - getHalfScaledStrokeWidth();
        _circle.setRadiusY(clampShapeHeight(proposedRadiusHeight));
        return true;
    }

    /**
     * This mirrors clampShapeWidth on the vertical axis, but the padding is 2.5 instead of 5.
     */
    protected double clampShapeHeight(double proposedRadiusHeight) {
        Bounds currentBounds = getComponentBounds();
        MarginLayer marginLayer = getMarginLayer();
        if (proposedRadiusHeight < getHalfScaledStrokeWidth()) {
            return getHalfScaledStrokeWidth();
        } else if (currentBounds.getMaxY() - proposedRadiusHeight * 2. - getScaledStrokeWidth() - 2.5 < marginLayer.getMinY()) {
            return _circle.getRadiusY();
        } else if (currentBounds.getMinY() + proposedRadiusHeight * 2. + getScaledStrokeWidth() + 2.5 >  marginLayer.getMaxY()) {
            return _circle.getRadiusY();
        }
        return proposedRadiusHeight;
    }

    @Override
    protected boolean reshapeBounds(@Nonnull Bounds bounds) {
        // Bounds hold full width and height with the stroke, but the ellipse takes radii, so both
        // are halved; reshapeSize takes a full stroke off, so half of it is added back first.
        return reshapeSize((bounds.getWidth() + getScaledStrokeWidth()) / 2., (bounds.getHeight() + getScaledStrokeWidth()) / 2., false);
    }

    @Override
    protected boolean reshapeSize(double width, double height, boolean isClamped) {
        // In the clamped branch these floored values go unused, and setComponentWidth and
        // setComponentHeight remove the half stroke themselves. In the unclamped branch a rejected
        // constraint returns false and leaves the ellipse unchanged.
        double nWidth = Math.max(width - getHalfScaledStrokeWidth(), getMinimumWidth());
        double nHeight = Math.max(height - getHalfScaledStrokeWidth(), getMinimumHeight());
        if (isClamped) {
            setComponentWidth(width);
            return setComponentHeight(height);
        } else if (enforceSizeConstraint(nWidth, nHeight)) {
            setLayoutSize(nWidth, nHeight);
            return true;
        }
        return false;
    }

    private void setLayoutSize(double width, double height) {
        // This is a second half-stroke subtraction after reshapeSize's, so the radius ends at
        // width minus the full stroke. For example, width 30 with half stroke 1 gives nWidth 29
        // and a radius of 28.
        _circle.setRadiusX(width - getHalfScaledStrokeWidth());
        _circle.setRadiusY(height - getHalfScaledStrokeWidth());
    }

    @Override
    protected ShapeSize clampShapeSize(double proposedWidth, double proposedHeight) {
        // Unlike setComponentWidth, the proposed radii are clamped as given, with no half stroke
        // removed.
        return new ShapeSize(clampShapeWidth(proposedWidth), clampShapeHeight(proposedHeight));
    }

    @Override
    protected boolean reshapePosition(double posX, double posY, boolean isClamped) {
        if (isClamped) {
            // Half the stroke is added here and clampShapePos takes it off again, so the proposed
            // point reaches the clamp unchanged.
            ShapePos shapePos = clampShapePos(posX + getHalfScaledStrokeWidth(), posY + getHalfScaledStrokeWidth());
            setLayoutPosition(shapePos.posX(), shapePos.posY());
            return true;
        } else if (enforcePositionConstraint(posX, posY)) {
            setLayoutPosition(posX, posY);
            return true;
        }
        return false;
    }

    private void setLayoutPosition(double posX, double posY) {
        // relocate moves the node so the top-left of its layout bounds lands on the point. The
        // position is therefore the bounding corner, not the centre.
        _circle.relocate(posX, posY);
    }

    @Override
    protected ShapePos clampShapePos(double proposedPosX, double proposedPosY) {
        Bounds componentBounds = getComponentBounds();
        MarginLayer marginLayer = getMarginLayer();
        // The upper limit subtracts the component width so the right edge stays inside the margin.
        // For example, with margin 0..200, width 50 and half stroke 1, the limits are -1.5 and
        // 151.5, and the value passed is the proposed X minus 1.
        double nposX = ZMath.fencePost(marginLayer.getMinX() - 2.5 + getHalfScaledStrokeWidth(),  marginLayer.getMaxX() - componentBounds.getWidth() + 2.5 - getHalfScaledStrokeWidth(), proposedPosX - getHalfScaledStrokeWidth());
        double nposY = ZMath.fencePost(marginLayer.getMinY() - 2.5 + getHalfScaledStrokeWidth(), marginLayer.getMaxY() - componentBounds.getHeight() + 2.5 - getHalfScaledStrokeWidth(), proposedPosY - getHalfScaledStrokeWidth());
        return new ShapePos(nposX, nposY);
    }

    @Override
    public Bounds handleKeyboardNodeGesture(@Nonnull KeyEvent keyEvent) {
        // Keyboard handling for circles lives in ShapeKeyEventHelper, which receives this shape.
        return ShapeKeyEventHelper.circleHandleKeyboardNodeGesture(this, keyEvent);
    }

    @Override
    public boolean changeShapeSizeBy(@Nonnull PosOffset posOffset) {
        // The offset is added to the radii, so a step of 1 changes the diameter by 2. The result
        // is clamped against the margin.
        ShapeSize shapeSize = clampShapeSize(_circle.getRadiusX() + posOffset.getOffsetX(),  _circle.getRadiusY() + posOffset.getOffsetY());
        _circle.setRadiusX(shapeSize.width());
        _circle.setRadiusY(shapeSize.height());
        return true;
    }

    @Override
    public void reshapeDuringCreate(double posX, double posY, double width, double height) {
        // Size comes before position, because position clamping reads the component bounds that
        // the new radii produce. The dragged width and height span the ellipse, so the radii are
        // half of them.
        reshapeSize(width / 2., height / 2., true);
        reshapePosition(posX, posY, true);
        // The stored centre is the ellipse centre plus the layout offset that relocate left
        // behind, which gives its real placement.
        CtxCircleBounds nodeBounds = (CtxCircleBounds)getBounds();
        nodeBounds.setSize(_circle.getRadiusX(), _circle.getRadiusY());
        nodeBounds.setPosition(_circle.getCenterX() + _circle.getLayoutX(), _circle.getCenterY() + _circle.getLayoutY());
    }

    @Override
    protected void rescaleBounds(CtxBounds ctxBounds) {
        CtxCircleBounds circleBounds = (CtxCircleBounds)ctxBounds;
        _circle.setRadiusX(circleBounds.getRadiusX());
        _circle.setRadiusY(circleBounds.getRadiusY());
        _circle.setCenterX(circleBounds.getCenterX());
        _circle.setCenterY(circleBounds.getCenterY());
        // The layout offsets are cleared so the stored centre alone places the ellipse, dropping
        // any shift left by an earlier relocate.
        _circle.setLayoutX(0.);
        _circle.setLayoutY(0.);
    }

    @Override
    protected boolean initializeBounds(@Nonnull CtxBounds layoutBounds) {
        // Zero bounds are skipped so the ellipse keeps its current geometry. The method returns
        // true in both cases.
        if (!layoutBounds.isZero()) {
            rescaleBounds(layoutBounds);
        }
        return true;
    }

    @Override
    public CtxBounds storePosition() {
        CtxBounds nodeBounds = getBounds();
        // Radii and the offset-adjusted centre go back into the shape's own bounds object, which
        // is then returned with the current scale factor.
        nodeBounds.setPosition(_circle.getCenterX() + _circle.getLayoutX(), _circle.getCenterY() + _circle.getLayoutY());
        nodeBounds.setSize(_circle.getRadiusX(), _circle.getRadiusY());
        nodeBounds.setScaled(getScaleFactor());
        return nodeBounds;
    }

    @Override
    public Ellipse getComponent() {
        // This is the live node, so callers that resize it directly bypass the margin clamping.
        return _circle;
    }
}
