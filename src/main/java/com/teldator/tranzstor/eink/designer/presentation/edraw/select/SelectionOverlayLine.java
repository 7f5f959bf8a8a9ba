/*
 * Overlay for a line shape that adds a circular handle on each endpoint when drag handles are
 * enabled. Its bounds update places both handles at the line's endpoints, shifted by the line
 * node's layout and translate offsets. It then sends a snapshot request at once rather than
 * through the throttle. Dragging a handle moves the matching endpoint while keeping the grab
 * offset. Press records the bounds for undo, and release adds the undo entry and requests a
 * snapshot.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.LineEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.MarginLayer;
import com.teldator.tranzstor.eink.designer.presentation.event.SnapshotRequest;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Wrapper for a line selection overlay.
 */

class SelectionOverlayLine extends SelectionOverlay {
    /**
     * Null when drag handles are off; each use is guarded by the handle flag or sits in an event
     * of a created handle.
     */
    private CircleDragHandle _lineStartHandle;
    private CircleDragHandle _lineEndHandle;
    private final LineEShape _eLineShape;
    private final Line _line;

    SelectionOverlayLine(@Nonnull final LineEShape eshape, @Nullable MarginLayer marginLayer,
                         @Nonnull SelectedPositionManager selectedPositionManager, final boolean dragHandlesVisible) {
        super(eshape, marginLayer, selectedPositionManager, dragHandlesVisible);
        _eLineShape = eshape;
        // Endpoint locations are in the line's local space, so adding its layout and translate
        // offsets gives the position where the handles are drawn.
        _line = _eLineShape.getComponent();
        if (dragHandlesVisible) {
            _lineStartHandle = new CircleDragHandle(Cursor.MOVE, "-start");
            _lineEndHandle = new CircleDragHandle(Cursor.MOVE, "-end");
            getChildren().addAll(_lineStartHandle, _lineEndHandle);
            _lineStartHandle.setVisible(true);
            _lineEndHandle.setVisible(true);
        }
        // The handles must exist before initOverlay, because the first bounds update positions
        // them.
        initOverlay();
    }

    @Override
    protected void updateBoundsDisplay(final Bounds updatedBounds, final boolean sendEvent) {
        // The handle fields are null unless this flag was set in the constructor.
        if (isDragHandlesVisible()) {
            final Point2D startLocation = _eLineShape.getStartLocation();
            _lineStartHandle.setCenterX(startLocation.getX() + _line.getLayoutX() + _line.getTranslateX());
            _lineStartHandle.setCenterY(startLocation.getY() + _line.getLayoutY() + _line.getTranslateY());
            final Point2D endLocation = _eLineShape.getEndLocation();
            _lineEndHandle.setCenterX(endLocation.getX() + _line.getLayoutX() + _line.getTranslateX());
            _lineEndHandle.setCenterY(endLocation.getY() + _line.getLayoutY() + _line.getTranslateY());
        }
        _selectionRectangle.setX(updatedBounds.getMinX());
        _selectionRectangle.setY(updatedBounds.getMinY());
        _selectionRectangle.setWidth(updatedBounds.getWidth());
        _selectionRectangle.setHeight(updatedBounds.getHeight());
        if (sendEvent) new SnapshotRequest(this).send();
    }

    /**
     * Wires press, drag, release, enter and exit on one handle; each call makes its own Delta, so
     * the two handles keep separate grab offsets.
     */
    private void setupLineDragGesture(final CircleDragHandle dragHandle) {
        final Delta dragDelta = new Delta();
        dragHandle.setOnMousePressed((final MouseEvent mouseEvent) -> {
            // This stores the offset between the grab point and the endpoint in the line's local
            // space, so the endpoint does not jump to the cursor. For example, a center at 110
            // with layoutX 100, translateX 0 and mouse x 8 gives a delta of 2.
            dragDelta.x = dragHandle.getCenterX() - _line.getLayoutX() - _line.getTranslateX() - mouseEvent.getX();
            dragDelta.y = dragHandle.getCenterY() - _line.getLayoutY() - _line.getTranslateY() - mouseEvent.getY();
            setupUndoGenerator();
            getScene().setCursor(dragHandle.getDragCursor());
            mouseEvent.consume();
        });
        dragHandle.setOnMouseReleased((final MouseEvent mouseEvent) -> {
            generateUndoEvent();
            mouseEvent.consume();
            new SnapshotRequest(this).send();
        });
        dragHandle.setOnMouseDragged((final MouseEvent mouseEvent) -> {
            // Mouse position plus the stored offset is the new endpoint in line-local space: with
            // offset 2 and mouse x 20, the endpoint goes to 22.
            final double dx = mouseEvent.getX() + dragDelta.x;
            final double dy = mouseEvent.getY() + dragDelta.y;

            if (dragHandle == _lineStartHandle) {
                // The handle moves only when the shape accepts the location; on false it stays
                // where it was.
                if (_eLineShape.setStartLocation(dx, dy)) {
                    final Point2D startLocation = _eLineShape.getStartLocation();
                    _lineStartHandle.setCenterX(startLocation.getX() + _line.getLayoutX());
                    _lineStartHandle.setCenterY(startLocation.getY() + _line.getLayoutY());
                }
            } else if (dragHandle == _lineEndHandle) {
                if (_eLineShape.setEndLocation(dx, dy)) {
                    final Point2D endLocation = _eLineShape.getEndLocation();
                    _lineEndHandle.setCenterX(endLocation.getX() + _line.getLayoutX());
                    _lineEndHandle.setCenterY(endLocation.getY() + _line.getLayoutY());
                }
            }
            mouseEvent.consume();
        });
        dragHandle.setOnMouseEntered((final MouseEvent mouseEvent) -> {
            // While the primary button is down, entering a handle leaves the cursor alone, so an
            // ongoing drag keeps its own cursor.
            if (!mouseEvent.isPrimaryButtonDown()) {
                getScene().setCursor(dragHandle.getDragCursor());
            }
        });
        dragHandle.setOnMouseExited((final MouseEvent mouseEvent) -> {
            // Leaving resets the cursor even in the middle of a drag.
            getScene().setCursor(Cursor.DEFAULT);
        });
    }


    /**
     * An inner class, not a static one, so its constructor can wire the enclosing overlay's drag
     * gesture; its style class is SELECT_LINE_HANDLE plus the suffix, such as
     * selection-line-handle-start, and its radius is 8.0.
     */
    private final class CircleDragHandle extends Circle {
        private final Cursor _dragCursor;

        CircleDragHandle(final Cursor cursor, final String lineCap) {
            super();
            _dragCursor = cursor;
            this.setRadius(ROTATE_CIRCLE_SIZE);
            this.getStyleClass().add(SELECT_LINE_HANDLE + lineCap);
            setupLineDragGesture(this);
        }

        Cursor getDragCursor() {
            return _dragCursor;
        }
    }

    /**
     * A mutable holder, because the handler lambdas can capture only effectively final locals but
     * must share the offset between press and drag.
     */
    private static class Delta {
        double x, y;
    }
}
