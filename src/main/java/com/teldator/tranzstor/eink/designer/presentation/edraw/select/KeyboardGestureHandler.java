/*
 * Turns key events on the scene into designer requests. Both handlers are event filters, so they
 * run before the focused node sees the key. Key presses go straight to the position manager. On
 * release, Escape, Delete and Ctrl shortcuts become requests, and any other key is handed to the
 * position manager, so a keyboard move or resize sees both press and release.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import com.teldator.tranzstor.eink.designer.DesignerKeyCodes;
import com.teldator.tranzstor.eink.designer.presentation.event.ClipboardRequest;
import com.teldator.tranzstor.eink.designer.presentation.event.KeyboardRequest;
import com.teldator.tranzstor.eink.designer.presentation.event.SelectionRequest;
import com.teldator.tranzstor.eink.designer.presentation.event.ShapeEditRequest;
import com.teldator.tranzstor.eink.designer.presentation.event.UndoRedoRequest;
import com.teldator.tranzstor.eink.designer.presentation.event.ZoomLevelRequest;

import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import javax.annotation.Nonnull;

public class KeyboardGestureHandler
{
    private final SelectedPositionManager _positionManager;

    public KeyboardGestureHandler(@Nonnull final Scene scene, @Nonnull final SelectedPositionManager positionManager)
    {
        _positionManager = positionManager;
        // Presses are passed on unchanged; the first matching branch in handleKeyboardTyped only
        // applies to releases.
        scene.addEventFilter(KeyEvent.KEY_PRESSED, positionManager::handleKeyboardNodeGesture);
        scene.addEventFilter(KeyEvent.KEY_RELEASED, this::handleKeyboardTyped);
    }

    private void handleKeyboardTyped(final KeyEvent keyEvent)
    {
        // Escape sends the raw key first and then ABORT, which ends any in-place edit.
        if (keyEvent.getCode() == KeyCode.ESCAPE)
        {
            new KeyboardRequest(this, keyEvent).send();

            new ShapeEditRequest(this, ShapeEditRequest.EditableType.ABORT).send();
        }
        else if (keyEvent.getCode() == KeyCode.DELETE)
        {
            // Delete is only forwarded as a keyboard request; this class does not act on it
            // further.
            new KeyboardRequest(this, keyEvent).send();
        }
        else if (keyEvent.isControlDown())
        {
            // Shortcuts are checked top to bottom and only the first match is sent, so an earlier
            // key combination hides any later one it also matches.
            if (DesignerKeyCodes.CUT.match(keyEvent))
            {
                new ClipboardRequest(this, ClipboardRequest.ClipboardType.CUT).send();
            }
            else if (DesignerKeyCodes.COPY.match(keyEvent))
            {
                new ClipboardRequest(this, ClipboardRequest.ClipboardType.COPY).send();
            }
            else if (DesignerKeyCodes.PASTE.match(keyEvent))
            {
                new ClipboardRequest(this, ClipboardRequest.ClipboardType.PASTE).send();
            }
            else if (DesignerKeyCodes.DUPLICATE.match(keyEvent))
            {
                new ClipboardRequest(this, ClipboardRequest.ClipboardType.DUPLICATE).send();
            }
            else if (DesignerKeyCodes.UNDO.match(keyEvent))
            {
                new UndoRedoRequest(this, UndoRedoRequest.RequestType.UNDO).send();
            }
            else if (DesignerKeyCodes.REDO.match(keyEvent))
            {
                new UndoRedoRequest(this, UndoRedoRequest.RequestType.REDO).send();
            }
            else if (DesignerKeyCodes.SELECTION_ALL.match(keyEvent))
            {
                new SelectionRequest(this, SelectionRequest.SelectionType.ALL).send();
            }
            else if (DesignerKeyCodes.SELECTION_INVERSE.match(keyEvent))
            {
                new SelectionRequest(this, SelectionRequest.SelectionType.INVERSE).send();
            }
            else if (DesignerKeyCodes.SELECTION_CLEAR.match(keyEvent))
            {
                new SelectionRequest(this, SelectionRequest.SelectionType.NONE).send();
            }
            else if (keyEvent.getCode() == KeyCode.EQUALS || keyEvent.getCode() == KeyCode.ADD)
            {
                new ZoomLevelRequest(this, ZoomLevelRequest.ZoomDirection.PLUS).send();
            }
            else if (keyEvent.isShiftDown() && keyEvent.getCode() == KeyCode.PLUS)
            {
                new ZoomLevelRequest(this, ZoomLevelRequest.ZoomDirection.PLUS).send();
            }
            else if (keyEvent.getCode() == KeyCode.MINUS || keyEvent.getCode() == KeyCode.SUBTRACT)
            {
                new ZoomLevelRequest(this, ZoomLevelRequest.ZoomDirection.MINUS).send();
            }
            else
            {
                // Ctrl combinations that are not shortcuts still reach the position manager.
                _positionManager.handleKeyboardNodeGesture(keyEvent);
            }
        }
        else
        {
            // The release of a plain or Alt key ends a keyboard move or resize as well.
            _positionManager.handleKeyboardNodeGesture(keyEvent);
        }
    }
}
