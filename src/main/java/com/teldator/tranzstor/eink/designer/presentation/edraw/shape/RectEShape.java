/*
 * Keeps a JavaFX Rectangle in step with the shape's outer bounds. The node sits half a scaled
 * stroke inside those bounds and is a full stroke smaller, so the drawn outline fits them. Bounds
 * enter through initializeBounds, rescaleBounds, reshapeSize and reshapePosition, and
 * storePosition turns the node geometry back into outer bounds. Drag resizing goes through a
 * RectResizeHelper that initComponent builds, so initComponent must run before changeShapeSizeBy.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape;

import com.teldator.tranzstor.eink.designer.config.model.ShapeToolType;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.ShapePos;
import com.teldator.tranzstor.eink.designer.model.ShapeSize;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.DragHandler;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.PosOffset;

import javafx.geometry.Bounds;
import javafx.scene.input.KeyEvent;
import javafx.scene.shape.Rectangle;

import javax.annotation.Nonnull;

public class RectEShape extends StrokedEShape {

    /**
     * The drawn node; it holds the inset geometry rather than the outer bounds.
     */
    private final Rectangle _rectangle = new Rectangle();
    private RectResizeHelper _resizeHelper;

    public RectEShape(@Nonnull CtxBounds position, @Nonnull StrokeProperties shapeProps) {
        super(position, shapeProps);
    }

    public RectEShape(@Nonnull RectEShape copyShape) {
        // Builds new CtxBounds and StrokeProperties objects from the original's values, so the
        // copy does not share those instances with the source shape.
        this(new CtxBounds(copyShape.getBounds()),
                new StrokeProperties(copyShape.getShapeProperties()));
    }

    @Override
    public RectEShape copyConstructor() {
        return new RectEShape(this);
    }

    @Override
    public ShapeToolType getShapeType() {
        return ShapeToolType.RECTANGLE;
    }

    @Override
    public void initComponent(@Nonnull DragHandler dragHandler) {
        super.initComponent(dragHandler);
        // The helper uses the drag handler's margin layer as the limit for resizing.
        _resizeHelper = new RectResizeHelper(dragHandler.getMarginLayer(), this);
    }

    @Override
    protected boolean reshapeSize(double width, double height, boolean isClamped) {
        // Removes one full scaled stroke and floors the result at the minimum, e.g. width 100 with
        // a scaled stroke of 4 gives 96.
        final double nWidth = Math.max(width - getScaledStrokeWidth(), getMinimumWidth());
        final double nHeight = Math.max(height - getScaledStrokeWidth(), getMinimumHeight());
        System.err.println("reshapeSize BOUNDS == " + getComponentBounds());
        // In the clamped branch the clamped size is applied and the call reports success.
        if (isClamped) {
            final ShapeSize shapeSize = clampShapeSize(nWidth, nHeight);
            setLayoutSize(shapeSize.width(), shapeSize.height());
            return true;
        } else {
            // Each dimension is applied on its own, so one may change while the call still returns
            // false.
            boolean widthApplied = false;
            boolean heightApplied = false;
            if (enforceWidthConstraint(nWidth)) {
                _rectangle.setWidth(nWidth);
                widthApplied = true;
            }
            if (enforceHeightConstraint(nHeight)) {
                _rectangle.setHeight(nHeight);
                heightApplied = true;
            }
            return widthApplied && heightApplied;
        }
    }

    private void setLayoutSize(double width, double height) {
        _rectangle.setWidth(width);
        _rectangle.setHeight(height);
    }

    @Override
    protected boolean reshapePosition(double posX, double posY, boolean isClamped) {
        // The node sits half a stroke inside the outer position, e.g. x 10 with a scaled stroke of
        // 4 gives layoutX 12.
        final double nposX = posX + getHalfScaledStrokeWidth();
        final double nposY = posY + getHalfScaledStrokeWidth();
        System.err.println("reshapePosition BOUNDS == " + getComponentBounds());
        if (isClamped) {
            final ShapePos shapePos = clampShapePos(nposX, nposY);
            setLayoutPosition(shapePos.posX(), shapePos.posY());
            return true;
        } else if (enforcePositionConstraint(posX, posY)) {
            setLayoutPosition(nposX, nposY);
            return true;
        }
        return false;
    }

    private void setLayoutPosition(double posX, double posY) {
        _rectangle.setLayoutX(posX);
        _rectangle.setLayoutY(posY);
    }

    @Override
    protected boolean changeShapeSizeBy(PosOffset posOffset) {
        // Delegates to the helper, which handles one axis per offset and takes width first when
        // both offsets are nonzero.
        return _resizeHelper.resizeBy(posOffset);
    }

    @Override
    public Bounds handleKeyboardNodeGesture(KeyEvent keyEvent) {
        return ShapeKeyEventHelper.rectHandleKeyboardNodeGesture(this, keyEvent);
    }

    @Override
    protected void rescaleBounds(CtxBounds ctxBounds) {
        // Applies the same inset as initializeBounds but without the zero check.
        _rectangle.setLayoutX(ctxBounds.getX() + getHalfScaledStrokeWidth());
        _rectangle.setLayoutY(ctxBounds.getY() + getHalfScaledStrokeWidth());
        _rectangle.setWidth(ctxBounds.getWidth() - getScaledStrokeWidth());
        _rectangle.setHeight(ctxBounds.getHeight() - getScaledStrokeWidth());
    }

    @Override
    protected boolean initializeBounds(@Nonnull CtxBounds layoutBounds) {
        // Bounds for which isZero holds leave the node unchanged, yet the method still returns
        // true.
        if (!layoutBounds.isZero()) {
            _rectangle.setLayoutX(layoutBounds.getX() + getHalfScaledStrokeWidth());
            _rectangle.setLayoutY(layoutBounds.getY() + getHalfScaledStrokeWidth());
            _rectangle.setWidth(layoutBounds.getWidth() - getScaledStrokeWidth());
            _rectangle.setHeight(layoutBounds.getHeight() - getScaledStrokeWidth());
        }
        return true;
    }

    @Override
    public CtxBounds storePosition() {
        // Converts the inset node geometry back to outer bounds, adding half the stroke to the
        // position and a full stroke to the size, and tags the result with the current scale
        // factor.
        // The stroke is taken at the shape's own scale factor: on a zoom change the cached stroke
        // widths already hold the new scale while the node still has the old geometry.
        CtxBounds nodeBounds = getBounds();
        final double scaledStroke = getStrokeWidth() * getScaleFactor();
        nodeBounds.setPosition(_rectangle.getLayoutX() -  scaledStroke / 2,
                _rectangle.getLayoutY() -  scaledStroke / 2);
        nodeBounds.setSize(_rectangle.getWidth() + scaledStroke,
                _rectangle.getHeight() + scaledStroke);
        nodeBounds.setScaled(getScaleFactor());
        return nodeBounds;
    }

    @Override
    public Rectangle getComponent() {
        return _rectangle;
    }
}
