/*
 * Handles cut, copy, paste, duplicate and Delete-key removal of the selected shapes, which arrive
 * as events on the application event bus, and replays those edits on undo and redo. Each edit
 * moves shapes between the shapes layer, the selection layer and the selection model. Each edit
 * also records one ShapeListPropertyChange with this object as its handler, so UndoManager later
 * calls undoChange or redoChange here. The clipboard list holds the shapes from the last cut or
 * copy, and paste adds the shape that each held shape's copyConstructor returns. The paste count
 * links copy, cut and paste to set how far each paste is offset.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import com.google.common.collect.Lists;
import com.google.common.eventbus.Subscribe;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.designer.model.ShapeClipboardTypes;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.ShapesLayer;
import com.teldator.tranzstor.eink.designer.presentation.event.ClipboardRequest;
import com.teldator.tranzstor.eink.designer.presentation.event.KeyboardRequest;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeListPropertyChange;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeListUndoable;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeUndoableKeyValue;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoChangeHandlerIF;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.scene.input.KeyCode;

import javax.annotation.Nonnull;

public class ClipboardManager implements UndoChangeHandlerIF {

    private final DragHandler _dragHandler;

    private final SelectionModel _selectionModel;
    private final ShapesLayer _shapesLayer;
    private final SelectionLayer _selectionLayer;
    /**
     * Shapes captured by the last cut or copy; emptied at the start of every cut, copy, undo and
     * redo.
     */
    private final List<EShape> _clipboard = Collections.synchronizedList(Lists.newArrayList());
    /**
     * Drives the paste offset: each pasted shape moves 10.0 times this count, and the count rises
     * once per paste, so the pasted shapes keep their arrangement.
     */
    private int _pasteCount;
    /**
     * Checked only in onClipboardRequest, so turning it off blocks cut, copy, paste and duplicate
     * but not the Delete key handling in onKeyboardRequest.
     */
    private final AtomicBoolean _isClipboardEnabled = new AtomicBoolean(true);

    public ClipboardManager(DragHandler dragHandler) {
        _dragHandler = dragHandler;
        _selectionModel = dragHandler.getSelectionModel();
        _shapesLayer = dragHandler.getShapesLayer();
        _selectionLayer = dragHandler.getSelectionLayer();

        // Registration lets the @Subscribe methods below receive ClipboardRequest and
        // KeyboardRequest events.
        ZEventBus.APP.register(this);
    }

    void setEnabled(boolean enabled) {
        _isClipboardEnabled.set(enabled);
    }

    @Subscribe
    public void onClipboardRequest(ClipboardRequest clipboardRequest) {
        if (_isClipboardEnabled.get()) {
            switch (clipboardRequest.getClipboardType()) {
                case CUT:
                    clipboardCut();
                    break;

                case COPY:
                    clipboardCopy();
                    break;

                case DUPLICATE:
                    // Duplicate only acts when something is selected; it copies the current
                    // selection and pastes it at once.
                    if (!_selectionModel.getCurrentSelection().isEmpty()) {
                        clipboardCopy();
                        clipboardPaste(ShapeClipboardTypes.DUPLICATE);
                    }
                    break;

                case PASTE:
                    // With an empty clipboard, paste does nothing, so no undo entry is recorded
                    // and the current selection, which clipboardPaste clears first, is kept.
                    if (!_clipboard.isEmpty()) {
                        clipboardPaste(ShapeClipboardTypes.PASTE);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Subscribe
    public void onKeyboardRequest(KeyboardRequest keyboardRequest) {
        // Delete removes every selected shape through the drag handler and records one undo entry
        // for all of them; the selection is cleared even when it was already empty.
        if (keyboardRequest.getKeyEvent().getCode() == KeyCode.DELETE) {
            List<EShape> selectionList = _selectionModel.getCurrentSelection();
            if (!selectionList.isEmpty()) {
                ShapeListUndoable<ShapeClipboardTypes> shapeListUndoable = new ShapeListUndoable<>();

                _selectionModel.getCurrentSelection().forEach(eShape -> {
                    shapeListUndoable.add(
                            new ShapeUndoableKeyValue<>(eShape, ShapeClipboardTypes.REMOVE, true),
                            new ShapeUndoableKeyValue<>(eShape, ShapeClipboardTypes.REMOVE, true));

                    _dragHandler.removeDrawingShape(eShape);
                });
                // Undoing this entry reaches handleClipboardUndoChanged, where REMOVE puts each
                // shape back on both layers and reselects it without touching the clipboard.
                UndoManager.getInstance().add(new ShapeListPropertyChange(this, shapeListUndoable));
            }
            _selectionModel.clear();
        }
    }


    /**
     * Empties only the held shapes; the paste count keeps its value.
     */
    public void clear() {
        _clipboard.clear();
    }

    /**
     * Unlike copy, cut takes the selected shapes themselves off both layers and holds them, after
     * storePosition has recorded where each one was.
     */
    private void clipboardCut() {
        clear();
        List<EShape> selectionList = _selectionModel.getCurrentSelection();
        if (!selectionList.isEmpty()) {
            ShapeListUndoable<ShapeClipboardTypes> shapeListUndoable = new ShapeListUndoable<>();
            _selectionModel.getCurrentSelection().forEach(eShape -> {
                eShape.storePosition();
                _clipboard.add(eShape);
                _shapesLayer.removeShape(eShape);
                _selectionLayer.removeNode(eShape.getComponent());

                shapeListUndoable.add(
                        new ShapeUndoableKeyValue<>(eShape, ShapeClipboardTypes.CUT, true),
                        new ShapeUndoableKeyValue<>(eShape, ShapeClipboardTypes.CUT, true));
            });

            UndoManager.getInstance().add(new ShapeListPropertyChange(this, shapeListUndoable));
        }

        _selectionModel.clear();
        // A count of 0 makes the first paste after a cut apply no shift; later pastes shift by 10,
        // then 20, and so on.
        _pasteCount = 0;
    }

    private void clipboardCopy() {
        clear();
        // Copy leaves the selected shapes on the canvas and holds them in the clipboard as they
        // are.
        _clipboard.addAll(_selectionModel.getCurrentSelection());

        // store current positions.
        _clipboard.forEach(shape -> shape.storePosition());
        // A count of 1 makes the first paste after a copy shift by 10 and the next by 20, so
        // repeated pastes do not land on the original or on each other; duplicate always copies
        // first, so it always shifts by 10.
        _pasteCount = 1;
    }

    private void clipboardPaste(ShapeClipboardTypes undoClipboardType) {
        // The pasted shapes become the new selection, so the old selection is dropped first.
        _selectionModel.clear();
        if (!_clipboard.isEmpty()) {
            ShapeListUndoable<ShapeClipboardTypes> shapeListUndoable = new ShapeListUndoable<>();

            _clipboard.forEach(pasteShape -> {
                EShape eShape = pasteShape.copyConstructor();
                _dragHandler.addDefinedShape(eShape);

                if (_pasteCount > 0) {
                    // With a count of 1 and two shapes, both shift by 10.
                    eShape.getBounds().shiftPosition(10.0 * _pasteCount);
                }

                eShape.initScaledComponent(_shapesLayer.getScaleFactor());

                _selectionModel.add(eShape);

                shapeListUndoable.add(
                        new ShapeUndoableKeyValue<>(eShape, undoClipboardType, true),
                        new ShapeUndoableKeyValue<>(eShape, undoClipboardType, true));
            });
            // Raised once per paste, not once per shape, so all shapes in one paste share the same
            // offset.
            _pasteCount++;

            // fires changed: the pasted shapes are added without a snapshot of their own
            UndoManager.getInstance().add(new ShapeListPropertyChange(this, shapeListUndoable));
        }

    }

    /**
     * Reverses one recorded step: a cut or removed shape goes back onto both layers and into the
     * selection, and a cut shape also goes back into the clipboard; a pasted, duplicated or added
     * shape leaves the selection and both layers.
     */
    private void handleClipboardUndoChanged(@Nonnull ShapeUndoableKeyValue<ShapeClipboardTypes> changedShapeValue) {
        EShape clipBoardShape = changedShapeValue.getShape();

        // Rebuilds the component for the layer's scale factor as it is now, not as it was when the
        // step was recorded.
        clipBoardShape.initScaledComponent(_shapesLayer.getScaleFactor());

        switch (changedShapeValue.getKey()) {
            case CUT:
            case REMOVE:
                if (changedShapeValue.getKey() == ShapeClipboardTypes.CUT) _clipboard.add(clipBoardShape);
                _shapesLayer.addShape(clipBoardShape);
                _selectionLayer.addDefinedNode(clipBoardShape.getComponent());
                _selectionModel.add(clipBoardShape);
                break;

            case PASTE:
            case DUPLICATE:
            case ADD:
                _selectionModel.remove(clipBoardShape);
                _shapesLayer.removeShape(clipBoardShape);
                _selectionLayer.removeNode(clipBoardShape.getComponent());
                break;

            default:
                break;
        }
    }

    @Override
    public void undoChange(@Nonnull Object undoValue) {
        // Values of any other type are ignored. The clipboard is emptied before replay, so after a
        // cut is undone it holds just the shapes of that cut.
        if (undoValue instanceof ShapeListPropertyChange shapeListPropChange) {
            List<ShapeUndoableKeyValue<ShapeClipboardTypes>> undoList = shapeListPropChange.getUndoList();

            clear();
            undoList.forEach(this::handleClipboardUndoChanged);
        }
    }

    /**
     * Mirrors handleClipboardUndoChanged by re-applying the step: cut and removed shapes come off
     * both layers and out of the selection, and pasted, duplicated or added shapes go back on and
     * are selected.
     */
    private void handleClipboardRedoChanged(@Nonnull ShapeUndoableKeyValue<ShapeClipboardTypes> changedShapeValue) {
        EShape clipBoardShape = changedShapeValue.getShape();

        clipBoardShape.initScaledComponent(_shapesLayer.getScaleFactor());

        switch (changedShapeValue.getKey()) {
            case CUT:
            case REMOVE:
                if (changedShapeValue.getKey() == ShapeClipboardTypes.CUT) _clipboard.add(clipBoardShape);
                _selectionModel.remove(clipBoardShape);
                _shapesLayer.removeShape(clipBoardShape);
                _selectionLayer.removeNode(clipBoardShape.getComponent());
                break;

            case PASTE:
            case DUPLICATE:
            case ADD:
                _shapesLayer.addShape(clipBoardShape);
                _selectionLayer.addDefinedNode(clipBoardShape.getComponent());
                _selectionModel.add(clipBoardShape);
                break;

            default:
                break;
        }
    }

    @Override
    public void redoChange(@Nonnull Object redoValue) {
        if (redoValue instanceof ShapeListPropertyChange shapeListPropChange) {
            List<ShapeUndoableKeyValue<ShapeClipboardTypes>> redoList = shapeListPropChange.getRedoList();

            // As in undoChange, emptying the clipboard first means a redone cut leaves it holding
            // exactly that cut's shapes.
            clear();
            redoList.forEach(this::handleClipboardRedoChanged);
        }
    }
}
