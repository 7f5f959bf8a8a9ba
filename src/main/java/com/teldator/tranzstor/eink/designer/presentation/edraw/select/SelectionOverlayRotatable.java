/*
 * Adds a rotate handle to the selection overlay and turns horizontal drags on it into rotation
 * steps of the selected shape. A plain drag snaps the angle to an even value and moves it 2
 * degrees. A shift drag snaps it to a multiple of 45 and moves it 45 degrees each time the drag
 * distance reaches a multiple of 40 pixels. Each drag event records its own undo entry holding the
 * angle before and after. The handle is created here, but subclasses add it to the children and
 * position it.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import com.teldator.tranzstor.eink.designer.ResourceLoader;
import com.teldator.tranzstor.eink.designer.model.ShapePositionTypes;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.MarginLayer;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeListPropertyChange;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeListUndoable;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeUndoableKeyValue;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoManager;

import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.ImageCursor;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class SelectionOverlayRotatable extends SelectionOverlay
{
    protected final RotateDragHandle _rotateHandle;

    /**
     * Loaded once for the class. The cursor built from it in the constructor has its hotspot at
     * the image center.
     */
    private static final Image _rotateCursorImage = ResourceLoader.getImage("rotate-cursor.png");

    /**
     * Last absolute drag distances that caused a shift step; they start at -1 so a distance of 0
     * can trigger the first step.
     */
    private int _lastRotateX = -1;
    private int _lastRotateY = -1;
    /**
     * A shift-drag takes a 45 degree step when the absolute x or y drag distance reaches a new
     * multiple of this value.
     */
    private final int _rotateShiftModulus = 40;

    SelectionOverlayRotatable(@Nonnull EShape eshape, @Nullable MarginLayer marginLayer, @Nonnull SelectedPositionManager selectedPositionManager, boolean dragHandlesVisible)
    {
        super(eshape, marginLayer, selectedPositionManager, dragHandlesVisible);

        Image r = _rotateCursorImage;
        ImageCursor rotateCursor = new ImageCursor(r, r.getWidth() * 0.5, r.getHeight() * 0.5);

        _rotateHandle = new RotateDragHandle(rotateCursor);
    }

    private void setupRotateGesture(RotateDragHandle dragHandle)
    {
        DeltaDragLocal dragDelta = new DeltaDragLocal();

        dragHandle.setOnMousePressed(mouseEvent ->
        {
            dragDelta.startDrag(mouseEvent);

            getScene().setCursor(dragHandle.getDragCursor());

            mouseEvent.consume();
        });
        dragHandle.setOnMouseReleased(mouseEvent ->
        {
            getScene().setCursor(Cursor.DEFAULT);

            mouseEvent.consume();
        });
        dragHandle.setOnMouseDragged(mouseEvent ->
        {
            dragDelta.calcDragEvent(mouseEvent);

            double undoableAngle = _eshape.getRotationAngle();

            // Example with shift: the angle is 100 and x distance first reaches 40 moving right,
            // so round gives 90 and 135 is set. From 345 or more, the angle wraps to 0 whatever
            // the direction.
            if (mouseEvent.isShiftDown())
            {
                int xunit = Math.abs((int)dragDelta.getDeltaX());
                int yunit = Math.abs((int)dragDelta.getDeltaY());

                if (xunit != _lastRotateX && xunit % _rotateShiftModulus == 0
                    || yunit != _lastRotateY && yunit % _rotateShiftModulus == 0)
                {
                    _lastRotateX = xunit;
                    _lastRotateY = yunit;

                    if (undoableAngle >= 345)
                    {
                        _eshape.setRotationAngle(0);
                    }
                    else
                    {
                        int nextAngle = round((int)undoableAngle, 45);
                        // Only the x direction picks the sign, even when the y distance caused the
                        // step.
                        double aoffset = dragDelta.getDirectionX() == DeltaDragLocal.Direction.LEFT ? -45 : 45;
                        _eshape.setRotationAngle(nextAngle + aoffset);
                    }
                }
            }
            else
            {
                // Example without shift: angle 37 rounds to 36, and a rightward drag sets 38. This
                // happens on every drag event, however small the move.
                int nextAngle = round((int)undoableAngle, 2);
                double aoffset = dragDelta.getDirectionX() == DeltaDragLocal.Direction.LEFT ? -2 : 2;
                _eshape.setRotationAngle(nextAngle + aoffset);
            }

            // record undo: setRotationAngle hands back the old angle, so the redo value is the
            // angle read now, which is the unchanged one when no step was taken.
            double redoableAngle = _eshape.getRotationAngle();
            ShapeListUndoable<ShapePositionTypes> shapeListUndoable = new ShapeListUndoable<>();
            shapeListUndoable.add(new ShapeUndoableKeyValue(getEShape(), ShapePositionTypes.ROTATE, undoableAngle),
                new ShapeUndoableKeyValue(getEShape(), ShapePositionTypes.ROTATE, redoableAngle));
            UndoManager.getInstance().add(new ShapeListPropertyChange(getSelectedPositionManager(), shapeListUndoable));

            mouseEvent.consume();
        });
        dragHandle.setOnMouseEntered(mouseEvent ->
        {
            if (mouseEvent.isPrimaryButtonDown())
                return;

            getScene().setCursor(dragHandle.getDragCursor());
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
     * A short vertical line with a circle on top; the line at x = 3 is the point that
     * SelectionOverlayRect centers over the shape.
     */
    final class RotateDragHandle extends Group
    {
        private final Cursor _dragCursor;

        RotateDragHandle(Cursor dragCursor)
        {
            _dragCursor = dragCursor;

            Line line = new Line();
            line.setStartX(3);
            line.setStartY(0);
            line.setEndX(3);
            line.setEndY(8);

            Circle circle = new Circle(ROTATE_CIRCLE_RADIUS);
            circle.setCenterX(3);
            circle.setCenterY(-1);

            getChildren().add(circle);
            getChildren().add(line);

            getStyleClass().add(SELECT_DRAG_HANDLE);

            setupRotateGesture(this);
        }

        Cursor getDragCursor()
        {
            return _dragCursor;
        }
    }

    /**
     * Rounds to the nearest multiple, with ties going down: round(70, 45) gives 90 since 25 > 20,
     * and round(47, 45) gives 45.
     */
    private static int round(int value, int multiple)
    {
        int lower = (value / multiple) * multiple;
        int upper = lower + multiple;

        return (value - lower) > (upper - value) ? upper : lower;
    }
}
