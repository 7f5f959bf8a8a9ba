/*
 * Adds mouse filters to each editable shape to select it, drag the whole selection and start
 * in-place editing on a double click, and records one undo entry per drag. All shapes share one
 * instance, so the drag tracker, the active-drag flag and the map of starting bounds are shared
 * state. A primary press selects and starts tracking; each drag event first stores the starting
 * bounds of every selected shape once and then moves them all by the same offset. Release fixes
 * each position, records the shapes whose bounds changed, and resets the state.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import com.teldator.tranzstor.eink.designer.model.ShapePositionTypes;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.InplaceEditableIF;
import com.teldator.tranzstor.eink.designer.presentation.event.ShapeEditRequest;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeListPropertyChange;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeListUndoable;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeUndoableKeyValue;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

import javax.annotation.Nonnull;

public class NodeGestureHandler
{
    private final SelectedPositionManager _selectedPositionManager;
    private final SelectionModel _selectionModel;

    /**
     * Tracks drag distance and direction relative to the margin layer's component.
     */
    private final DeltaDragLocalX dragDelta;
    /**
     * True from a primary-button press on a shape until release; drag events while it is false are
     * ignored.
     */
    private boolean _handleMouse = false;
    private boolean wasRightClick = false;

    /**
     * Bounds each selected shape had when the drag began; putIfAbsent keeps the first value
     * through later drag events.
     */
    private final Map<EShape, Bounds> _undoableBounds = new ConcurrentHashMap<>();

    public NodeGestureHandler(@Nonnull final SelectedPositionManager selectedPositionManager)
    {
        _selectedPositionManager = selectedPositionManager;
        _selectionModel = selectedPositionManager.getSelectionModel();
        dragDelta = new DeltaDragLocalX(_selectionModel.getMarginLayer().getComponent());
    }

    public EventHandler<MouseEvent> getOnMouseEnteredEventHandler(final EShape eshape)
    {
        return mouseEvent ->
        {
            eshape.getComponent().setCursor(Cursor.HAND);
            mouseEvent.consume();
        };
    }

    public EventHandler<MouseEvent> getOnMousePressedEventHandler(final EShape eshape)
    {
        return mouseEvent ->
        {
            // A secondary press makes the shape the only selection and returns before tracking
            // starts, so a following drag moves nothing.
            if (mouseEvent.isSecondaryButtonDown())
            {
                wasRightClick = true;

                _selectionModel.clear();
                _selectionModel.add(eshape);

                return;
            }

            wasRightClick = false;

            // A plain press on an unselected shape clears the selection and ends any in-place
            // edit; pressing an already selected shape keeps the group so it can be dragged
            // together.
            if (!mouseEvent.isControlDown() && !mouseEvent.isShiftDown())
            {
                if (!_selectionModel.contains(eshape))
                {
                    _selectionModel.clear();
                    new ShapeEditRequest(this, ShapeEditRequest.EditableType.COMPLETE).send();
                }
            }

            eshape.getComponent().setCursor(Cursor.MOVE);

            dragDelta.startDrag(mouseEvent);

            // Ctrl toggles the shape, otherwise it is added; with A and B selected, a Ctrl press
            // on B leaves only A, and the drag then moves A.
            if (mouseEvent.isControlDown())
            {
                if (_selectionModel.contains(eshape))
                {
                    _selectionModel.remove(eshape);
                }
                else
                {
                    _selectionModel.add(eshape);
                }
            }
            else
            {
                _selectionModel.add(eshape);
            }

            _handleMouse = true;
            mouseEvent.consume();
        };
    }

    public EventHandler<MouseEvent> getOnMouseDraggedEventHandler(final EShape eshape)
    {
        return mouseEvent ->
        {
            if (!_handleMouse)
            {
                return;
            }

            final List<EShape> selectedShapes = _selectionModel.getCurrentSelection();
            if (!selectedShapes.isEmpty())
            {
                // Shapes added to the selection during a drag get their bounds stored from the
                // event where they first appear.
                selectedShapes.forEach(
                        selectedShape -> _undoableBounds.putIfAbsent(selectedShape, selectedShape.getComponentBounds())
                );
            }

            // Deltas are measured from the last startDrag call.
            dragDelta.calcDragEvent(mouseEvent);

            final double dx = dragDelta.getDeltaX();
            final double dy = dragDelta.getDeltaY();

            final PosMouseOffset posOffset =
                    new PosMouseOffset(dx, dy, dragDelta.getDirectionX(), dragDelta.getDirectionY(), mouseEvent);

            _selectionModel.getCurrentSelection().forEach(
                    shape -> {
                        if (shape.changeShapePositionBy(posOffset))
                        {
                            // A true result restarts the drag origin here; the offset for this
                            // event is already built, so the other shapes still move by the same
                            // amount.
                            dragDelta.startDrag(mouseEvent);
                        }
                    }
            );
        };
    }

    public EventHandler<MouseEvent> getOnMouseClickedEventHandler(final EShape eshape)
    {
        return mouseEvent ->
        {
            // A double click on an in-place editable shape starts editing only if setupEditing
            // returns true, and sends the shape as the BEGIN source.
            if (mouseEvent.getClickCount() > 1 && eshape instanceof InplaceEditableIF editShape)
            {
                if (editShape.setupEditing())
                {
                    new ShapeEditRequest(eshape, ShapeEditRequest.EditableType.BEGIN).send();
                }
            }

            wasRightClick = false;
            mouseEvent.consume();
        };
    }

    public EventHandler<MouseEvent> getOnMouseReleasedEventHandler(final EShape eshape)
    {
        return mouseEvent ->
        {
            if (_handleMouse)
            {
                eshape.getComponent().setCursor(Cursor.DEFAULT);

                final var shapeListUndoable = new ShapeListUndoable<ShapePositionTypes>();

                final List<EShape> selectedShapes = _selectionModel.getCurrentSelection();
                // A click without a drag leaves the map empty, so no position is fixed and no undo
                // entry is made.
                if (!_undoableBounds.isEmpty() && !selectedShapes.isEmpty())
                {
                    selectedShapes.forEach(
                            selectedShape ->
                            {
                                final Bounds undoableBounds = _undoableBounds.get(selectedShape);
                                final Bounds boundsInParent = selectedShape.fixShapePosition();
                                // Only shapes with stored bounds that differ from the fixed bounds
                                // get a before and after pair.
                                if (undoableBounds != null && !undoableBounds.equals(boundsInParent))
                                {
                                    shapeListUndoable.add(
                                            new ShapeUndoableKeyValue(
                                                    selectedShape,
                                                    ShapePositionTypes.BOUNDS,
                                                    undoableBounds
                                            ),
                                            new ShapeUndoableKeyValue(
                                                    selectedShape,
                                                    ShapePositionTypes.BOUNDS,
                                                    boundsInParent
                                            )
                                    );
                                }
                            }
                    );

                    if (shapeListUndoable.isNotEmpty())
                    {
                        // All moved shapes share one undo entry, so one undo returns the whole
                        // group.
                        UndoManager.getInstance().add(
                                new ShapeListPropertyChange(_selectedPositionManager, shapeListUndoable)
                        );
                    }
                }
            }

            // The state is reset even when no drag was active.
            _undoableBounds.clear();
            _handleMouse = false;
            mouseEvent.consume();
        };
    }

    public void setupDragGesture(@Nonnull final EShape eshape)
    {
        final Node enode = eshape.getComponent();
        // Shapes that are not editable get no filters and so cannot be selected or dragged by this
        // handler.
        if (eshape.isEditable())
        {
            enode.addEventFilter(MouseEvent.MOUSE_ENTERED, getOnMouseEnteredEventHandler(eshape));
            enode.addEventFilter(MouseEvent.MOUSE_PRESSED, getOnMousePressedEventHandler(eshape));
            enode.addEventFilter(MouseEvent.MOUSE_DRAGGED, getOnMouseDraggedEventHandler(eshape));
            enode.addEventFilter(MouseEvent.MOUSE_RELEASED, getOnMouseReleasedEventHandler(eshape));
            enode.addEventFilter(MouseEvent.MOUSE_CLICKED, getOnMouseClickedEventHandler(eshape));
        }
    }
}
