/*
 * Changes the positions of the selected shapes and turns each change into one undoable step.
 * Alignment requests from the select-tool presenter move every selected shape except the first so
 * it lines up with the first, and record a BOUNDS pair for each moved shape. Keyboard gestures
 * move the shapes on each key press; on release they record one KEYBOARD_MOVE pair per shape,
 * starting from the snapshot taken at the first press. Undo and redo hand back lists of those
 * pairs, and handlePositionChanged applies each stored value to its shape according to the pair's
 * key.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import com.google.common.collect.Maps;
import com.teldator.tranzstor.eink.designer.model.ShapeAlignment;
import com.teldator.tranzstor.eink.designer.model.ShapePos;
import com.teldator.tranzstor.eink.designer.model.ShapePositionTypes;
import com.teldator.tranzstor.eink.designer.presentation.SelectToolPresenter;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.event.SnapshotRequest;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeListPropertyChange;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeListUndoable;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeUndoableKeyValue;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoChangeHandlerIF;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoManager;

import java.util.List;
import java.util.Map;

import javafx.geometry.Bounds;
import javafx.scene.input.KeyEvent;

import javax.annotation.Nonnull;

/**
 * Positions the {@link EShape}s selected in a {@link SelectionModel}: aligns them, moves them by keyboard
 * and applies undo / redo of their position changes from the {@link UndoManager}.
 */
public class SelectedPositionManager implements UndoChangeHandlerIF {
    private final SelectionModel                 _selectionModel;
    /**
     * Bounds of each selected shape before the current keyboard gesture; these are the values undo
     * restores.
     */
    private final Map<EShape, Bounds>            _undoableBounds = Maps.newHashMap();
    /**
     * Latest bounds reported by each shape during the current keyboard gesture. While this map is
     * empty no move has been recorded, and that is what makes the next key press take a fresh
     * snapshot.
     */
    private final Map<EShape, Bounds>            _currentBounds = Maps.newHashMap();

    //----------------------------------------------------------------------
    // constructors
    //----------------------------------------------------------------------
    public SelectedPositionManager(SelectToolPresenter selectToolPresenter) {
        _selectionModel = selectToolPresenter.getSelectionModel();


        // Add alignment listeners - the first selected shape is the alignment reference
        selectToolPresenter.verticalAlignmentProperty().setValueListener(shapeAlignment -> alignSelectedShapes( _selectionModel.getCurrentSelection(), shapeAlignment));
        selectToolPresenter.horizontalAlignmentProperty().setValueListener(shapeAlignment -> alignSelectedShapes(_selectionModel.getCurrentSelection(), shapeAlignment));
    }

    //----------------------------------------------------------------------
    // public API
    //----------------------------------------------------------------------
    public SelectionModel getSelectionModel() {
        return _selectionModel;
    }


    //----------------------------------------------------------------------
    // private
    // handle position changes (move, resize, rotate)
    //----------------------------------------------------------------------
    private void saveUndoablePosition(final List<EShape> selectedShapes) {
        _undoableBounds.clear();
        // The current map is cleared as well, so a snapshot always begins a gesture with no moved
        // shapes.
        _currentBounds.clear();
        selectedShapes.forEach((eShape) -> {
            Bounds undoableBounds  = eShape.getUndoableComponentBounds();
            _undoableBounds.put(eShape, undoableBounds);
        });
    }

    private void finalizeUndoablePosition(final List<EShape> selectedShapes) {
        // Both maps must hold entries, so a press and release that moved nothing adds no step to
        // the undo history.
        if (!_currentBounds.isEmpty() && !_undoableBounds.isEmpty()) {
            // insert property changes to undo manager for all selected shapes
            ShapeListUndoable<ShapePositionTypes> componentListUndoable = new ShapeListUndoable<>();
            selectedShapes.forEach((eShape) -> {
                // Each shape gets an undo value and a redo value under KEYBOARD_MOVE, so both
                // directions restore size as well as position.
                componentListUndoable.add(
                        new ShapeUndoableKeyValue<>(eShape, ShapePositionTypes.KEYBOARD_MOVE, _undoableBounds.get(eShape)),
                        new ShapeUndoableKeyValue<>(eShape, ShapePositionTypes.KEYBOARD_MOVE, _currentBounds.get(eShape)));
            });

            UndoManager.getInstance().add(new ShapeListPropertyChange(this, componentListUndoable));
        }

        // cleanup
        _undoableBounds.clear();
        _currentBounds.clear();
    }

    private void handlePositionChanged(@Nonnull  ShapeUndoableKeyValue<ShapePositionTypes> changedShapeValue) {
        final EShape eShape = changedShapeValue.getShape();

        // The key tells how to read the value: a Bounds for KEYBOARD_MOVE, BOUNDS and RESIZE, and
        // a Double angle for ROTATE. Any other key leaves the shape unchanged.
        switch (changedShapeValue.getKey()) {
            case KEYBOARD_MOVE:
                // Ctrl and Alt keys resize, so the size is set back too, then the position below.
                eShape.setShapeBounds((Bounds) changedShapeValue.getValue());
            // BOUNDS moves the shape to a position built from the stored bounds and does not set
            // its size.
            case BOUNDS :
                eShape.setShapePosition(ShapePos.fromBounds((Bounds) changedShapeValue.getValue()));
                break;

            case RESIZE:
                eShape.setShapeBounds((Bounds) changedShapeValue.getValue());
                break;

            case ROTATE:
                eShape.setRotationAngle((Double) changedShapeValue.getValue());
                break;

            //No change
            default:
                break;
        }
    }

    private void handleListPositionChanged(@Nonnull List<ShapeUndoableKeyValue<ShapePositionTypes>> changedList) {
        // Values are applied in list order, one shape at a time.
        changedList.forEach(this::handlePositionChanged);
    }
    //----------------------------------------------------------------------
    // UndoChangeHandlerIF Implementations
    //----------------------------------------------------------------------
    @Override
    public void undoChange(@Nonnull final Object undoValue) {
        // Only ShapeListPropertyChange values are handled; any other undo value is ignored.
        if (undoValue instanceof ShapeListPropertyChange shapeListPropChange) {
            handleListPositionChanged(shapeListPropChange.getUndoList());
        }
    }

    @Override
    public void redoChange(@Nonnull final Object redoValue) {
        // Redo applies the new values recorded next to the old ones, while undo applies the old
        // ones.
        if (redoValue instanceof ShapeListPropertyChange shapeListPropChange) {
            handleListPositionChanged(shapeListPropChange.getRedoList());
        }
    }

    //----------------------------------------------------------------------
    // align / position selected components
    //----------------------------------------------------------------------
    private void alignSelectedShapes(List<EShape> selectedShapes, ShapeAlignment shapeAlignment) {
        // With fewer than two shapes there is nothing to align against, so no undo step is made.
        if (selectedShapes.size() < 2) {
            return;
        }

        // The first entry of the selection list is the reference and is never moved; the loop
        // skips it by identity.
        EShape firstShape = selectedShapes.get(0);
        Bounds firstBounds = firstShape.getComponentBounds();

        ShapeListUndoable<ShapePositionTypes> shapeListUndoable = new ShapeListUndoable<>();

        selectedShapes.forEach((eShape) -> {
            if (eShape != firstShape) {
                Bounds bounds;

                Bounds originalPosition = eShape.getComponentBounds();

                // Each case keeps one coordinate of the shape and derives the other from the
                // reference. With MIDDLE, a reference with minY 10 and height 40 has its centre at
                // 30, so a shape 20 high gets y 30 - 10 = 20. With RIGHT, a reference ending at x
                // 200 puts a shape 50 wide at x 150.
                switch (shapeAlignment) {

                    case TOP:
                        //Compute Y only
                        bounds = eShape.setPositionAlignment(originalPosition.getMinX(), firstBounds.getMinY());
                        break;

                    case MIDDLE:
                        //Compute Y only
                        bounds = eShape.setPositionAlignment(originalPosition.getMinX(), firstBounds.getCenterY() - (originalPosition.getHeight() / 2.0d));
                        break;

                    case BOTTOM:
                        //Compute Y only
                        bounds = eShape.setPositionAlignment(originalPosition.getMinX(), firstBounds.getMaxY() - originalPosition.getHeight());
                        break;

                    case LEFT:
                        //Compute X only
                        bounds = eShape.setPositionAlignment(firstBounds.getMinX(), originalPosition.getMinY());
                        break;

                    case CENTER:
                        //Compute X only
                        bounds = eShape.setPositionAlignment(firstBounds.getCenterX() - (originalPosition.getWidth() / 2.0d), originalPosition.getMinY());
                        break;

                    case RIGHT:
                        //Compute X only
                        bounds = eShape.setPositionAlignment(firstBounds.getMaxX() - originalPosition.getWidth(), originalPosition.getMinY());
                        break;
                    default:
                        // Reached only by an alignment value that none of the cases above covers.
                        throw new IncompatibleClassChangeError();
                }

                //Record positions for undo
                shapeListUndoable.add(new ShapeUndoableKeyValue<>(eShape, ShapePositionTypes.BOUNDS, originalPosition),
                                      new ShapeUndoableKeyValue<>(eShape, ShapePositionTypes.BOUNDS, bounds));
            }
        });

        // undos etc.
        if (shapeListUndoable.isNotEmpty()) {
            // All moved shapes go into one step, so a single undo puts the whole alignment back. A
            // snapshot is requested only when something was recorded.
            UndoManager.getInstance().add(new ShapeListPropertyChange(this, shapeListUndoable), false);
            new SnapshotRequest(this).send();
        }
    }

    //----------------------------------------------------------------------
    // keyboard gestures
    //----------------------------------------------------------------------
    void handleKeyboardNodeGesture(KeyEvent keyEvent) {
        // Acts on whatever is selected when the key event arrives.
        handleKeyboardNodeGesture(_selectionModel.getCurrentSelection(),keyEvent);
    }

    // Move the given shapes by keyboard; the move becomes undoable when the key is released
    void handleKeyboardNodeGesture(List<EShape> selectedShapes, KeyEvent keyEvent) {
        if (selectedShapes.isEmpty()) {
            return;
        }

        // A release ends the gesture; any other key event type moves the shapes.
        if (keyEvent.getEventType() == KeyEvent.KEY_RELEASED) {
            finalizeUndoablePosition(selectedShapes);
        } else {
            // Only the first press of a gesture takes a snapshot, and later presses keep it. So
            // three presses that move a shape from x 10 to x 13 give one undo step back to 10.
            if (_currentBounds.isEmpty()) {
                saveUndoablePosition(selectedShapes);
            }
            selectedShapes.forEach(eShape -> {
                Bounds currentBounds = eShape.handleKeyboardNodeGesture(keyEvent);
                // A shape that returns null adds nothing to the current map for this press.
                if (currentBounds != null) {
                    _currentBounds.put(eShape, currentBounds);
                }
            });
        }


    }
}
