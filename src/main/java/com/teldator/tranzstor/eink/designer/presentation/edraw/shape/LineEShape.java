/*
 * Draws a straight line as a JavaFX Line whose stored bounds keep the start point in X and Y and
 * the end point in the width and height slots, as storePosition, initializeBounds and
 * rescaleBounds read and write them. Resizes move the endpoint on the dragged side and are refused
 * when the drawn line would cross a margin edge. Endpoint drags go through clampLineStart and
 * clampLineEnd, which fence each end inside the margin layer. reshapeBounds fits the line into a
 * box.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape;

import com.ellator.zmsa.ZMath;
import com.teldator.tranzstor.eink.designer.config.model.ShapeToolType;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.CtxLineBounds;
import com.teldator.tranzstor.eink.designer.model.ShapePos;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;
import com.teldator.tranzstor.eink.designer.model.StrokePropertiesIF;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.DeltaDragLocalX;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.DragHandler;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.PosOffset;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.geometry.Rectangle2D;
import javafx.scene.input.KeyEvent;
import javafx.scene.shape.Line;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeType;

import javax.annotation.Nonnull;

/**
    Note -- Lines have a "center-drawn" stroke. Therefore, MINIMUM and MAX bounds for
    scaling are different than Rects. That is why "getHalfScaledStrokeWidth()" is used
    in reshapeBounds() to offset the "Rect" type bounds.
 */
public class LineEShape extends StrokedEShape {
    /**
     * The line's layoutX and layoutY are added to its endpoint coordinates whenever the position
     * is stored.
     */
    private final Line _line;

    public LineEShape(@Nonnull final CtxLineBounds position, @Nonnull StrokeProperties shapeProps)  {
        super(position, shapeProps);
        _line   = new Line();
    }

    /**
     * Copy Constructor
     * @param copyShape Shape to Copy
     */
    public LineEShape(@Nonnull final LineEShape copyShape)   {
        this(
                (CtxLineBounds)copyShape.getBounds().copyConstructor(),
                new StrokeProperties(copyShape.getShapeProperties())
        );
    }

    @Override
    public LineEShape copyConstructor()   {
        return new LineEShape(this);
    }

    @Override
    public ShapeToolType getShapeType() {
        return ShapeToolType.LINE;
    }

    @Override
    public void initComponent(@Nonnull DragHandler dragHandler) {
        super.initComponent(dragHandler);
        // A centred stroke with butt caps stops exactly at each endpoint and spreads half its
        // width to each side, which is the half-stroke inset reshapeBounds applies.
        _line.setStrokeType(StrokeType.CENTERED);
        _line.setStrokeLineCap(StrokeLineCap.BUTT);
    }

    @Override
    protected void setShapeProperties(StrokePropertiesIF shapeProperties) {
        StrokeProperties strokeProps = (StrokeProperties)shapeProperties;
        setColor(strokeProps.getStrokeColor());
        setStrokeWidth(strokeProps.getStrokeWidth());
    }

    @Override
    public Bounds getUndoableComponentBounds()  {
        // Unlike the stored bounds, these are the drawn extent in parent coordinates, including
        // the layout offset and the stroke.
        return _line.getBoundsInParent();
    }

    @Override
    public void setCreating(boolean isCreating) {
        super.setCreating(isCreating);
        // Creation draws from the stored box's corner to its opposite corner; for example bounds
        // at (20, 30) with width 100 and height 0 give a horizontal line from (20, 30) to (120,
        // 30).
        if(isCreating)  {
            CtxBounds nodeBounds = getBounds();
            _line.setStartX(nodeBounds.getX());
            _line.setStartY(nodeBounds.getY());
            _line.setEndX(nodeBounds.getX() + nodeBounds.getWidth());
            _line.setEndY(nodeBounds.getY() + nodeBounds.getHeight());
        }
    }

    @Override
    protected boolean reshapeSize(double width, double height, boolean isClamped)  {
        // Width and height act as offsets from the current start, so negative values put the end
        // left of or above the start.
        _line.setEndX(_line.getStartX() + width);
        _line.setEndY(_line.getStartY() + height);
        return true;
    }

    @Override
    protected boolean reshapePosition(double posX, double posY, boolean isClamped) {
        // relocate places the corner of the line's layout bounds at the clamped position by
        // changing layoutX and layoutY, leaving the endpoint coordinates as they are.
        final ShapePos shapePos = clampShapePos(posX, posY);
        _line.relocate(shapePos.posX(), shapePos.posY());
        return true;
    }

    @Override
    public boolean reshapeBounds(Bounds bounds) {
        // Get current bounds from ORIGIN
        Bounds lbounds  = _line.getLayoutBounds();
        // Each end stays on its side of the box, so the line keeps its direction.
        boolean startLeft = _line.getStartX() <= _line.getEndX();
        boolean startTop  = _line.getStartY() <= _line.getEndY();
        // relocate(0, 0) sets layoutX to minus lbounds.getMinX(), so adding lbounds.getMinX() to
        // each target below cancels that offset and the endpoints land on the requested box in
        // parent coordinates.
        _line.relocate(0d, 0d);
        // Each edge is pulled in by half the stroke so the drawn stroke stays inside the box; e.g.
        // lbounds minX 10, box minX 50 and half stroke 1 give start X 61, which with layoutX -10
        // is drawn at 51.
        double minX = bounds.getMinX() + lbounds.getMinX() + getHalfScaledStrokeWidth();
        double minY = bounds.getMinY() + lbounds.getMinY() + getHalfScaledStrokeWidth();
        double maxX = bounds.getMaxX() + lbounds.getMinX() - getHalfScaledStrokeWidth();
        double maxY = bounds.getMaxY() + lbounds.getMinY() - getHalfScaledStrokeWidth();
        _line.setStartX(startLeft ? minX : maxX);
        _line.setStartY(startTop ? minY : maxY);
        _line.setEndX(startLeft ? maxX : minX);
        _line.setEndY(startTop ? maxY : minY);
        return true;
    }

    @Override
    public Bounds handleKeyboardNodeGesture(KeyEvent keyEvent)  {
        return ShapeKeyEventHelper.lineHandleKeyboardNodeGesture(this, keyEvent);
    }

    @Override
    public boolean changeShapeSizeBy(PosOffset posOffset)   {
        final MarginLayer marginLayer    = getMarginLayer();
        Bounds boundsInParent   = _line.getBoundsInParent();
        // The comparisons are strict, so for a vertical line LEFT moves the end and RIGHT the
        // start, and for a horizontal line TOP moves the end and BOTTOM the start.
        boolean startClosest2Left   = _line.getStartX() < _line.getEndX();
        boolean startClosest2Top    = _line.getStartY() < _line.getEndY();

        // For example, a LEFT drag of 5 on a line from (40, 10) to (90, 50) moves the start to X
        // 35, unless the drawn left edge minus 5 would fall left of the margin's minX, in which
        // case nothing changes and false is returned.
        if (posOffset.getDirection() == DeltaDragLocalX.Direction.LEFT) {
            if (boundsInParent.getMinX() - posOffset.getOffsetX() < marginLayer.getMinX()) {
                return false;
            }
            if(startClosest2Left) {
                _line.setStartX(_line.getStartX() - posOffset.getOffsetX());
            } else {
                _line.setEndX(_line.getEndX() - posOffset.getOffsetX());
            }
        } else if (posOffset.getDirection() == DeltaDragLocalX.Direction.RIGHT) {
            if (boundsInParent.getMaxX() + posOffset.getOffsetX() > marginLayer.getMaxX()) {
                return false;
            }
            if(!startClosest2Left) {
                _line.setStartX(_line.getStartX() + posOffset.getOffsetX());
            } else {
                _line.setEndX(_line.getEndX() + posOffset.getOffsetX());
            }
        } else if (posOffset.getDirection() == DeltaDragLocalX.Direction.BOTTOM) {
            if (boundsInParent.getMaxY() + posOffset.getOffsetY() > marginLayer.getMaxY()) {
                return false;
            }
            // Vertical resizing moves whichever endpoint is on the dragged side, as horizontal does.
            if(!startClosest2Top) {
                _line.setStartY(_line.getStartY() + posOffset.getOffsetY());
            } else {
                _line.setEndY(_line.getEndY() + posOffset.getOffsetY());
            }
        } else if (posOffset.getDirection() == DeltaDragLocalX.Direction.TOP) {
            if (boundsInParent.getMinY() - posOffset.getOffsetY() < marginLayer.getMinY()) {
                return false;
            }
            if(startClosest2Top) {
                _line.setStartY(_line.getStartY() - posOffset.getOffsetY());
            } else {
                _line.setEndY(_line.getEndY() - posOffset.getOffsetY());
            }
        } else {
            return false; // Only supporting "unitary" drags for this shape
        }
        return true;
    }

    public Point2D getStartLocation()   {
        return new Point2D(_line.getStartX(), _line.getStartY());
    }

    public Point2D getEndLocation()   {
        return new Point2D(_line.getEndX(), _line.getEndY());
    }

    protected ShapePos clampLineStart(final double proposedStartX, final double proposedStartY)    {
        // When the proposed start is within the minimum width of the end on both axes at once, the
        // current start is kept, so a drag cannot shrink the line to a point; being close on one
        // axis only, as for a horizontal or vertical line, still proceeds.
        if(Math.abs(proposedStartX - _line.getEndX()) < getMinimumWidth() &&
                Math.abs(proposedStartY - _line.getEndY()) < getMinimumWidth()) {
            return new ShapePos(_line.getStartX(), _line.getStartY());
        }
        final MarginLayer marginLayer    = getMarginLayer();
        // The margin edges are turned into the line's local coordinates by subtracting its layout
        // offset, pulled in by 5, and passed to ZMath.fencePost as lower and upper limits; e.g. a
        // margin X range of -30 to 430 with layoutX 0 gives limits -25 and 425.
        double nStartX = ZMath.fencePost(marginLayer.getMinX() - _line.getLayoutX() + 5d, marginLayer.getMaxX() - _line.getLayoutX() - 5d, proposedStartX);
        double nStartY = ZMath.fencePost(marginLayer.getMinY() - _line.getLayoutY() + 5d, marginLayer.getMaxY() - _line.getLayoutY() - 5d, proposedStartY);
        System.err.println("CLAMP PROPOSED STARTX " + proposedStartX + " -- CLAMPED STARTX == " + nStartX);
        System.err.println("CLAMP PROPOSED STARTY == " + proposedStartY + " -- CLAMPED STARTY == " + nStartY);
        return new ShapePos(nStartX, nStartY);
    }

    protected ShapePos clampLineEnd(final double proposedEndX, final double proposedEndY)    {
        final MarginLayer marginLayer    = getMarginLayer();
        double nEndX;
        double nEndY;
        // Same point rule and margin limits as clampLineStart, applied to the proposed end against
        // the current start.
        if(Math.abs(proposedEndX - _line.getStartX()) < getMinimumWidth() &&
                Math.abs(proposedEndY - _line.getStartY()) < getMinimumWidth()) {
            return new ShapePos(_line.getEndX(), _line.getEndY());
        }
        nEndX = ZMath.fencePost(marginLayer.getMinX() - _line.getLayoutX() + 5d, marginLayer.getMaxX() - _line.getLayoutX() - 5d, proposedEndX);
        nEndY = ZMath.fencePost(marginLayer.getMinY() - _line.getLayoutY() + 5d, marginLayer.getMaxY() - _line.getLayoutY() - 5d, proposedEndY);
        return new ShapePos(nEndX, nEndY);
    }

    protected Rectangle2D clampLineBounds(double proposedStartX, double proposedStartY,
                                    double proposedEndX, double proposedEndY)    {
        ShapePos startPos = clampLineStart(proposedStartX, proposedStartY);
        ShapePos endPos   = clampLineEnd(proposedEndX, proposedEndY);
        // The rectangle carries the clamped end in its width and height slots, following the same
        // start/end layout as the stored bounds.
        return new Rectangle2D(startPos.posX(), startPos.posY(),
                endPos.posX(), endPos.posY());
    }

    /**
     * Returns true even when the start is kept because the proposed point was too close to the
     * end.
     */
    public boolean setStartLocation(final double startX, final double startY)   {
        // Clamp LINE Bounds
        ShapePos startPos = clampLineStart(startX, startY);
        _line.setStartX(startPos.posX());
        _line.setStartY(startPos.posY());
        return true;
    }

    public boolean setEndLocation(final double endX, final double endY)   {
        // Clamp LINE Bounds
        ShapePos endPos = clampLineEnd(endX, endY);
        _line.setEndX(endPos.posX());
        _line.setEndY(endPos.posY());
        return true;
    }

    @Override
    public void reshapeDuringCreate(final double startX, final double startY, final double endX, final double endY)   {
        CtxBounds nodeBounds = getBounds();
        // While the stored bounds report zero, the call changes nothing; otherwise the drag's
        // start and end points are stored as position and size and copied to the line.
        if(!nodeBounds.isZero())    {
            nodeBounds.setPosition(startX, startY);
            nodeBounds.setSize(endX, endY);
            _line.setStartX(startX);
            _line.setStartY(startY);
            _line.setEndX(endX);
            _line.setEndY(endY);
        }
    }

    @Override
    protected void rescaleBounds(final CtxBounds ctxBounds) {
        _line.setStartX(ctxBounds.getX());
        _line.setStartY(ctxBounds.getY());
        // Width and height are read as end coordinates, and clearing layoutX and layoutY makes the
        // given points absolute, matching storePosition, which adds the layout offset into the
        // points it saves.
        _line.setEndX(ctxBounds.getWidth());
        _line.setEndY(ctxBounds.getHeight());
        _line.setLayoutX(0d);
        _line.setLayoutY(0d);
    }

    /**
     * Initializes the bounds from a saved "layout bounds" object.
     * @param layoutBounds saved line bounds
     */
    @Override
    protected boolean initializeBounds(@Nonnull final CtxBounds layoutBounds) {
        if(!layoutBounds.isZero())    {
            CtxLineBounds lineBounds = ((CtxLineBounds)layoutBounds);
            // The line is relocated when either layout coordinate is non-zero, so a layout offset
            // on just one axis is applied too.
            if(lineBounds.getLayoutX() != 0d || lineBounds.getLayoutY() != 0d)          {
                _line.relocate(lineBounds.getLayoutX(), lineBounds.getLayoutY());
            }
            _line.setStartX(layoutBounds.getX());
            _line.setStartY(layoutBounds.getY());
            _line.setEndX(layoutBounds.getWidth());
            _line.setEndY(layoutBounds.getHeight());
        }

        return true;
    }

    /**
     * Captures current node positional/size data and sets as "layout bounds".
     */
    @Override
    public CtxBounds storePosition() {
        final CtxBounds nodeBounds = getBounds();
        // Folding in the layout offset saves parent coordinates; e.g. start (10, 10), end (60, 40)
        // with layoutX 5 and layoutY 0 store position (15, 10) and size (65, 40), together with
        // the current scale factor.
        nodeBounds.setPosition(_line.getStartX() + _line.getLayoutX(), _line.getStartY() + _line.getLayoutY());
        nodeBounds.setSize(_line.getEndX() + _line.getLayoutX(), _line.getEndY() + _line.getLayoutY());
        nodeBounds.setScaled(getScaleFactor());
        return nodeBounds;
    }

    @Override
    public Bounds setPositionAlignment(double posX, double posY)  {
        // The end is shifted by the same difference as the start, keeping length and direction;
        // e.g. start (10, 10), end (40, 30) moved to (0, 5) ends at (30, 25).
        double diffPosX = _line.getStartX() - posX;
        double diffPosY = _line.getStartY() - posY;
        _line.setStartX(posX);
        _line.setStartY(posY);
        _line.setEndX(_line.getEndX() - diffPosX);
        _line.setEndY(_line.getEndY() - diffPosY);
        // relocate then puts the corner of the layout bounds, which include the stroke, rather
        // than the start point at (posX, posY).
        _line.relocate(posX, posY);
        return getComponentBounds();
    }

    @Override
    public Line getComponent()    {
        return _line;
    }

    @Override
    public boolean isRotatable() { return false; }
}
