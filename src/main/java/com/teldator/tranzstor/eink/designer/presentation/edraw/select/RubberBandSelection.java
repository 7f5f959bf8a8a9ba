/*
 * Draws a rubber-band rectangle while the primary button is dragged over the selection pane, and
 * on release selects the shapes whose nodes the rectangle touches. A press clears the selection
 * unless Shift or Control is held, puts the rectangle on the margin pane and records the start
 * point in the drag context. Each drag resizes the rectangle from that start. The release tests
 * every child of the selection pane against the rectangle and then takes it away. Two flags carry
 * the gesture across these handlers, and tool-change events from the application bus switch the
 * pane's mouse input on or off.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import com.google.common.eventbus.Subscribe;
import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.designer.presentation.DesignerToolType;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.MarginLayer;
import com.teldator.tranzstor.eink.designer.presentation.event.DesignerToolChanged;
import com.teldator.tranzstor.eink.designer.presentation.event.ShapeEditRequest;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;

import javax.annotation.Nonnull;

public class RubberBandSelection {
    private final SelectionModel _selectionModel;
    private final Pane _selectionPane;
    private final Pane _marginPane;
    private final Rectangle _rubberRect;
    /**
     * Set by a primary-button press. The drag and release handlers do nothing while it is false,
     * so gestures started with other buttons are ignored.
     */
    private boolean _primaryButton = false;
    private final DeltaDragLocalX _dragContext;
    /**
     * True from the moment the rectangle is added to the margin pane until release removes it. A
     * second press in between returns early, because adding the same node twice to a JavaFX
     * parent's children fails.
     */
    private boolean _rubberMouseRunning = false;


    //---------------------------------------------------------------------
    // constructor
    //---------------------------------------------------------------------
    public RubberBandSelection(@Nonnull DragHandler dragHandler) {
        _selectionModel = dragHandler.getSelectionModel();
        SelectionLayer selectionLayer = dragHandler.getSelectionLayer();
        _selectionPane = selectionLayer.getComponent();
        MarginLayer marginLayer = _selectionModel.getMarginLayer();
        _marginPane = marginLayer.getComponent();
        // Start and current points are measured in the margin pane, the same pane the rectangle is
        // drawn in.
        _dragContext = new DeltaDragLocalX(_marginPane);
        _rubberRect = new Rectangle(0, 0, 0, 0);
        _rubberRect.getStyleClass().add("rubberband");
        _selectionPane.addEventHandler(MouseEvent.MOUSE_PRESSED, this::onMousePressed);
        _selectionPane.addEventHandler(MouseEvent.MOUSE_DRAGGED, this::onMouseDragged);
        _selectionPane.addEventHandler(MouseEvent.MOUSE_RELEASED, this::onMouseReleased);

        // Registering makes onDesignerToolChanged receive DesignerToolChanged events posted on the
        // application bus.
        ZEventBus.APP.register(this);
    }

    //---------------------------------------------------------------------
    // ZEventHandlers
    //---------------------------------------------------------------------
    @Subscribe
    public void onDesignerToolChanged(final DesignerToolChanged toolChanged) {
        boolean isHandleSelect = (toolChanged.getToolType() == DesignerToolType.SELECT);

        JfxUpdater.doit(() -> {
            // With any tool other than SELECT, the pane lets mouse events pass through, so no
            // rubber band can start. Any selection left over is dropped and its editing is
            // completed.
            _selectionPane.setMouseTransparent(!isHandleSelect);
            if (!isHandleSelect) {
                _selectionModel.clear();
                new ShapeEditRequest(this, ShapeEditRequest.EditableType.COMPLETE).send();
            }
        });
    }

    //---------------------------------------------------------------------
    // private
    //---------------------------------------------------------------------
    private void onMousePressed(final MouseEvent mouseEvent) {
        if (!mouseEvent.isPrimaryButtonDown()) {
            return;
        }
        _primaryButton = true;

        if (_rubberMouseRunning) {
            return;
        }

        // clear selection unless shift or control is down
        if (!mouseEvent.isShiftDown() && !mouseEvent.isControlDown()) {
            _selectionModel.clear();
            new ShapeEditRequest(this, ShapeEditRequest.EditableType.COMPLETE).send();

        }

        // start rubber
        _dragContext.startDrag(mouseEvent);
        _rubberRect.setX(_dragContext.getStartX());
        _rubberRect.setY(_dragContext.getStartY());
        // A 1 by 1 rectangle marks the press point until the first drag event gives it a real
        // size.
        _rubberRect.setWidth(1);
        _rubberRect.setHeight(1);

        // The rectangle lives on the margin pane, which is shifted against the selection pane, so
        // on release its bounds are taken into the selection pane's space for the intersection test.
        _marginPane.getChildren().add(_rubberRect);
        mouseEvent.consume();

        _rubberMouseRunning = true;
    }

    private void onMouseReleased(final MouseEvent mouseEvent) {
        if (!_primaryButton) {
            return;
        }

        // clear selection unless shift or control is down
        if (!mouseEvent.isShiftDown() && !mouseEvent.isControlDown()) {
            _selectionModel.clear();
        }

        // Add any intersects to selection
        final Bounds rubberBounds = _selectionPane.sceneToLocal(_marginPane.localToScene(_rubberRect.getBoundsInParent()));
        for (Node node : _selectionPane.getChildrenUnmodifiable()) {
            Bounds bounds = node.getBoundsInParent();

            // test for intersects
            boolean intersects = bounds.intersects(rubberBounds);
            if (intersects) {
                // add to selection
                EShape dragNode = (EShape) node.getProperties().get("owner");
                if (dragNode != null) {
                    // With Shift, each hit is added. With Control, each hit flips its selected
                    // state. With neither, the hits form a new selection because the model was
                    // cleared above.
                    if (mouseEvent.isShiftDown()) {
                        _selectionModel.add(dragNode);
                    } else if (mouseEvent.isControlDown()) {
                        // toggle
                        if (_selectionModel.contains(dragNode)) {
                            _selectionModel.remove(dragNode);
                        } else {
                            _selectionModel.add(dragNode);
                        }
                    } else {
                        _selectionModel.add(dragNode);
                    }
                }
            }
        }

        JfxUpdater.doit(() -> {
            _rubberRect.setX(0);
            _rubberRect.setY(0);
            _rubberRect.setWidth(0);
            _rubberRect.setHeight(0);
            // The rectangle is reset to zero size and detached, so the next press starts from a
            // clean state and adds it again.
            _marginPane.getChildren().remove(_rubberRect);
        });

        mouseEvent.consume();
        _primaryButton = false;
        _rubberMouseRunning = false;
    }

    private void onMouseDragged(final MouseEvent mouseEvent) {
        if (!_primaryButton) {
            return;
        }

        _dragContext.calcDragEvent(mouseEvent);

        // Taking the minimum corner and the absolute delta lets the band be dragged in any
        // direction. For example, a press at x 50 dragged to x 20 gives x 20, and a delta of -30
        // gives width 30.
        _rubberRect.setX(Math.min(_dragContext.getStartX(), _dragContext.getX()));
        _rubberRect.setY(Math.min(_dragContext.getStartY(), _dragContext.getY()));
        _rubberRect.setWidth(Math.abs(_dragContext.getDeltaX()));
        _rubberRect.setHeight(Math.abs(_dragContext.getDeltaY()));

        mouseEvent.consume();
    }
}
