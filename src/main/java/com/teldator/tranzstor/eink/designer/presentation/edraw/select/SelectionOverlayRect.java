/*
 * Draws the eight resize handles and the rotate handle around a selected shape and turns handle
 * drags into new shape bounds. A drag runs from setupDragGesture through adjustShapeWidth or
 * adjustShapeHeight: a RectEShape is resized at once, and any other shape sends its event through
 * a throttled subject so it gets at most one resize per throttle window. updateBoundsDisplay
 * places the handles on the corners and edge midpoints of the bounds it is given. Undo is handled
 * in two steps, setupUndoGenerator on press and generateUndoEvent on release, so each full drag
 * gives one undo step.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import com.ellator.zmfx.JfxUpdater;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.ImageEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.MarginLayer;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.RectEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.TextEShape;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import javafx.geometry.Bounds;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Rectangle;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class SelectionOverlayRect extends SelectionOverlayRotatable
{
    /**
     * Handle fields stay null when the overlay is built without visible handles, so any code that
     * touches them checks isDragHandlesVisible first.
     */
    private DragHandle _dragHandleNW;
    private DragHandle _dragHandleNE;
    private DragHandle _dragHandleSE;
    private DragHandle _dragHandleSW;
    private DragHandle _dragHandleN;
    private DragHandle _dragHandleS;
    private DragHandle _dragHandleE;
    private DragHandle _dragHandleW;

    /**
     * Tracks the drag in scene coordinates; it is started on press and updated on each drag event
     * for every handle.
     */
    private final DeltaDragScene _mouseDelta = new DeltaDragScene();
    /**
     * Carries width drags for shapes that are not RectEShape into the throttled pipeline set up in
     * the constructor.
     */
    private final PublishSubject<HDragger> _hdragger = PublishSubject.create();
    private final PublishSubject<VDragger> _vdragger = PublishSubject.create();

    SelectionOverlayRect(@Nonnull EShape eshape, @Nullable MarginLayer marginLayer, @Nonnull SelectedPositionManager selectedPositionManager, boolean dragHandlesVisible)
    {
        super(eshape, marginLayer, selectedPositionManager, dragHandlesVisible);

        // The rotate handle is built by the superclass constructor, so it can already be added
        // here with the resize handles.
        if (dragHandlesVisible)
        {
            _dragHandleNW = new DragHandle(Cursor.NW_RESIZE);
            _dragHandleNE = new DragHandle(Cursor.NE_RESIZE);
            _dragHandleSE = new DragHandle(Cursor.SE_RESIZE);
            _dragHandleSW = new DragHandle(Cursor.SW_RESIZE);
            _dragHandleN = new DragHandle(Cursor.N_RESIZE);
            _dragHandleS = new DragHandle(Cursor.S_RESIZE);
            _dragHandleE = new DragHandle(Cursor.E_RESIZE);
            _dragHandleW = new DragHandle(Cursor.W_RESIZE);

            getChildren().addAll(_dragHandleNW, _dragHandleNE, _dragHandleSE, _dragHandleSW, _dragHandleN, _dragHandleS, _dragHandleE, _dragHandleW, _rotateHandle);

            // Corner-only mode hides the four edge-midpoint handles, and updateBoundsDisplay also
            // stops placing them.
            if (isDragCornersOnly())
            {
                _dragHandleN.setVisible(false);
                _dragHandleS.setVisible(false);
                _dragHandleE.setVisible(false);
                _dragHandleW.setVisible(false);
            }

            // These rules are applied after the corner-only rule: an image keeps only its N and S
            // midpoints (if shown) and corners, and text keeps only its edge midpoints.
            if (eshape instanceof ImageEShape)
            {
                _dragHandleE.setVisible(false);
                _dragHandleW.setVisible(false);
            }
            else if (eshape instanceof TextEShape)
            {
                _dragHandleNW.setVisible(false);
                _dragHandleNE.setVisible(false);
                _dragHandleSE.setVisible(false);
                _dragHandleSW.setVisible(false);
            }

            _rotateHandle.setVisible(eshape.isRotatable());
        }

        initOverlay();

        // setup throttled drag handling for shapes that are not rectangles
        Observable<HDragger> horzDebounce = _hdragger.throttleLatest(GHOST_THROTTLE_DELAY_MS, TimeUnit.MILLISECONDS);
        // throttleLatest passes on the first event of a burst and then the newest one every 30 ms,
        // so most drag events in a fast move are dropped rather than queued.
        horzDebounce.subscribe(this::adjustShapeWidthGhosted);
        Observable<VDragger> vertDebounce = _vdragger.throttleLatest(GHOST_THROTTLE_DELAY_MS, TimeUnit.MILLISECONDS);
        vertDebounce.subscribe(this::adjustShapeHeightGhosted);
    }

    @Override
    protected void updateBoundsDisplay(Bounds updatedBounds, boolean sendEvent)
    {
        // Each handle is a square of DRAG_HANDLE_SIZE, so taking DRAG_HANDLE_HALF_SIZE from a
        // corner or midpoint centers the handle on that point.
        super.updateBoundsDisplay(updatedBounds, sendEvent);

        final double nodeMaxX = updatedBounds.getMaxX();
        final double nodeMaxY = updatedBounds.getMaxY();

        if (isDragHandlesVisible())
        {
            // top left
            _dragHandleNW.setX(updatedBounds.getMinX() - DRAG_HANDLE_HALF_SIZE);
            _dragHandleNW.setY(updatedBounds.getMinY() - DRAG_HANDLE_HALF_SIZE);

            // top right
            _dragHandleNE.setX(nodeMaxX - DRAG_HANDLE_HALF_SIZE);
            _dragHandleNE.setY(updatedBounds.getMinY() - DRAG_HANDLE_HALF_SIZE);

            // bottom right
            _dragHandleSE.setX(nodeMaxX - DRAG_HANDLE_HALF_SIZE);
            _dragHandleSE.setY(nodeMaxY - DRAG_HANDLE_HALF_SIZE);

            // bottom left
            _dragHandleSW.setX(updatedBounds.getMinX() - DRAG_HANDLE_HALF_SIZE);
            _dragHandleSW.setY(nodeMaxY - DRAG_HANDLE_HALF_SIZE);

            if (!isDragCornersOnly())
            {
                // top mid
                _dragHandleN.setX(updatedBounds.getMinX() + _selectionRectangle.getWidth() / 2 - DRAG_HANDLE_HALF_SIZE);
                _dragHandleN.setY(updatedBounds.getMinY() - DRAG_HANDLE_HALF_SIZE);

                // bottom mid
                _dragHandleS.setX(updatedBounds.getMinX() + _selectionRectangle.getWidth() / 2 - DRAG_HANDLE_HALF_SIZE);
                _dragHandleS.setY(nodeMaxY - DRAG_HANDLE_HALF_SIZE);

                // right mid
                _dragHandleE.setX(nodeMaxX - DRAG_HANDLE_HALF_SIZE);
                _dragHandleE.setY(updatedBounds.getMinY() + _selectionRectangle.getHeight() / 2 - DRAG_HANDLE_HALF_SIZE);

                // left mid
                _dragHandleW.setX(updatedBounds.getMinX() - DRAG_HANDLE_HALF_SIZE);
                _dragHandleW.setY(updatedBounds.getMinY() + _selectionRectangle.getHeight() / 2 - DRAG_HANDLE_HALF_SIZE);
            }

            if (_eshape.isRotatable())
            {
                // top mid rotate
                _rotateHandle.setLayoutX(updatedBounds.getMinX() + _selectionRectangle.getWidth() / 2 - 3);
                _rotateHandle.setLayoutY(updatedBounds.getMinY() - 3 - 10);
            }
        }
    }

    /**
     * Runs from the DragHandle constructor, before the handle is stored in its field; the identity
     * checks in the drag handler only run at drag time, when every field has been set.
     */
    private void setupDragGesture(DragHandle dragHandle)
    {
        // This local delta is started and updated but its values are not read in this method.
        DeltaDragLocalX dragDelta = new DeltaDragLocalX(getMarginLayer().getComponent());

        dragHandle.setOnMousePressed(mouseEvent ->
        {
            dragDelta.startDrag(mouseEvent);
            _mouseDelta.startDrag(mouseEvent);
            setupUndoGenerator();

            // The cursor is set on the scene rather than the handle, so it stays the resize cursor
            // when the pointer moves off the small handle during a drag.
            getScene().setCursor(dragHandle.getDragCursor());

            mouseEvent.consume();
        });
        dragHandle.setOnMouseReleased(mouseEvent ->
        {
            getScene().setCursor(Cursor.DEFAULT);
            generateUndoEvent();

            mouseEvent.consume();
        });
        // if Rect: direct update
        // otherwise: send to throttle (ghost update)
        dragHandle.setOnMouseDragged(mouseEvent ->
        {
            dragDelta.calcDragEvent(mouseEvent);
            _mouseDelta.calcDragEvent(mouseEvent);

            // A corner handle resizes both axes from one event; for example NW moves the left and
            // top edges.
            if (dragHandle == _dragHandleN)
            {
                adjustShapeHeight(mouseEvent, VPos.TOP);
            }
            else if (dragHandle == _dragHandleS)
            {
                adjustShapeHeight(mouseEvent, VPos.BOTTOM);
            }
            else if (dragHandle == _dragHandleW)
            {
                adjustShapeWidth(mouseEvent, HPos.LEFT);
            }
            else if (dragHandle == _dragHandleE)
            {
                adjustShapeWidth(mouseEvent, HPos.RIGHT);
            }
            else if (dragHandle == _dragHandleNW)
            {
                adjustShapeWidth(mouseEvent, HPos.LEFT);
                adjustShapeHeight(mouseEvent, VPos.TOP);
            }
            else if (dragHandle == _dragHandleNE)
            {
                adjustShapeWidth(mouseEvent, HPos.RIGHT);
                adjustShapeHeight(mouseEvent, VPos.TOP);
            }
            else if (dragHandle == _dragHandleSW)
            {
                adjustShapeWidth(mouseEvent, HPos.LEFT);
                adjustShapeHeight(mouseEvent, VPos.BOTTOM);
            }
            else if (dragHandle == _dragHandleSE)
            {
                adjustShapeWidth(mouseEvent, HPos.RIGHT);
                adjustShapeHeight(mouseEvent, VPos.BOTTOM);
            }

            mouseEvent.consume();
        });
        dragHandle.setOnMouseEntered(mouseEvent ->
        {
            // While the primary button is held, entering or leaving a handle leaves the cursor
            // alone so an active drag keeps its cursor.
            if (!mouseEvent.isPrimaryButtonDown())
            {
                getScene().setCursor(dragHandle.getDragCursor());
            }
        });
        dragHandle.setOnMouseExited(mouseEvent ->
        {
            if (!mouseEvent.isPrimaryButtonDown())
            {
                getScene().setCursor(Cursor.DEFAULT);
            }
        });
    }

    /**
     * A RectEShape is resized at once on the calling thread; any other shape goes through the
     * throttled subject.
     */
    protected void adjustShapeWidth(MouseEvent mouseEvent, HPos edge)
    {
        if (_eshape instanceof RectEShape)
        {
            adjustShapeWidthImpl(mouseEvent, edge);
        }
        else
        {
            _hdragger.onNext(new HDragger(mouseEvent, edge));
        }
    }

    /**
     * On the left edge the new left is the mouse x, and the right edge stays fixed. Example:
     * bounds minX 100, width 50, mouse x 90 gives offset -10, left 90, width 60; this is applied
     * only if 60 is more than twice the minimum width and 90 is at least the margin's minX plus 6.
     * Failed checks leave the shape unchanged.
     */
    private void adjustShapeWidthImpl(MouseEvent mouseEvent, HPos edge)
    {
        Bounds currentBounds = _eshape.getComponentBounds();

        if (edge == HPos.LEFT)
        {
            double offsetX = mouseEvent.getX() - currentBounds.getMinX();
            double proposedLeft = currentBounds.getMinX() + offsetX;
            double proposedWidth = currentBounds.getWidth() - offsetX;

            if (proposedWidth > _eshape.getMinimumWidth() * 2 && proposedLeft >= _marginLayer.getMinX() + 6)
            {
                _eshape.setShapeBounds(proposedLeft, currentBounds.getMinY(), proposedWidth, currentBounds.getHeight());
            }
        }
        else
        {
            // On the right edge the new right is the mouse x, and the left stays fixed. Example:
            // minX 100, width 50 (maxX 150), mouse x 170 gives width 70 and right 170, which must
            // be no more than the margin's maxX minus 6.
            double offsetX = mouseEvent.getX() - currentBounds.getMaxX();
            double proposedWidth = currentBounds.getWidth() + offsetX;
            double proposedRight = currentBounds.getMinX() + proposedWidth;

            if (proposedWidth > _eshape.getMinimumWidth() && proposedRight <= _marginLayer.getMaxX() - 6)
            {
                _eshape.setShapeSize(proposedWidth, currentBounds.getHeight());
            }
        }
    }

    private void adjustShapeWidthGhosted(HDragger dragger)
    {
        // throttleLatest emits on RxJava's computation scheduler, so the resize is passed to
        // JfxUpdater.doit instead of being run directly on the emitting thread.
        JfxUpdater.doit(() -> adjustShapeWidthImpl(dragger.mouseEvent(), dragger.edge()));
    }

    protected void adjustShapeHeight(MouseEvent mouseEvent, VPos edge)
    {
        if (_eshape instanceof RectEShape)
        {
            adjustShapeHeightImpl(mouseEvent, edge);
        }
        else
        {
            _vdragger.onNext(new VDragger(mouseEvent, edge));
        }
    }

    /**
     * Works like adjustShapeWidthImpl on the vertical axis. On top, the mouse y becomes the new
     * top and the bottom stays fixed. On bottom, the mouse y becomes the new bottom and is checked
     * against the margin's maxY.
     */
    private void adjustShapeHeightImpl(MouseEvent mouseEvent, VPos edge)
    {
        Bounds currentBounds = _eshape.getComponentBounds();

        if (edge == VPos.TOP)
        {
            double offsetY = mouseEvent.getY() - currentBounds.getMinY();
            double proposedTop = currentBounds.getMinY() + offsetY;
            double proposedHeight = currentBounds.getHeight() - offsetY;

            if (proposedHeight > _eshape.getMinimumHeight() * 2 && proposedTop >= _marginLayer.getMinY() + 6)
            {
                _eshape.setShapeBounds(currentBounds.getMinX(), proposedTop, currentBounds.getWidth(), proposedHeight);
            }
        }
        else
        {
            double offsetY = mouseEvent.getY() - currentBounds.getMaxY();
            double proposedHeight = currentBounds.getHeight() + offsetY;
            double proposedBottom = currentBounds.getMinY() + proposedHeight;
            System.err.println("BOUNDS BEFORE RESHAPE == " + currentBounds);
            System.err.println("PROPOSED SIZE BEFORE RESHAPE == width =" + currentBounds.getWidth()
                    + " -- height == " + proposedHeight);

            if (proposedHeight > _eshape.getMinimumHeight() && proposedBottom <= _marginLayer.getMaxY())
            {
                _eshape.setShapeSize(currentBounds.getWidth(), proposedHeight);
            }
        }
    }

    private boolean adjustShapeHeightGhosted(VDragger dragger)
    {
        JfxUpdater.doit(() -> adjustShapeHeightImpl(dragger.mouseEvent(), dragger.edge()));
        return true;
    }

    /**
     * A square handle that keeps the cursor shown while the pointer is over it and during its
     * drag, and wires its own mouse handlers when built.
     */
    private final class DragHandle extends Rectangle
    {
        private final Cursor _dragCursor;

        DragHandle(Cursor dragCursor)
        {
            _dragCursor = dragCursor;
            setWidth(DRAG_HANDLE_SIZE);
            setHeight(DRAG_HANDLE_SIZE);

            getStyleClass().add(SELECT_DRAG_HANDLE);

            setupDragGesture(this);
        }

        Cursor getDragCursor()
        {
            return _dragCursor;
        }
    }

    /**
     * At 30 ms, ghosted resizes run at most about 33 times a second.
     */
    private static final int GHOST_THROTTLE_DELAY_MS = 30; // 16 == 60 fps 10 == 120 fps

    /**
     * Holds a mouse event and the edge it moves as one item, so both pass through the throttled
     * subject together.
     */
    private record HDragger(MouseEvent mouseEvent, HPos edge)
    {
    }

    private record VDragger(MouseEvent mouseEvent, VPos edge)
    {
    }
}
