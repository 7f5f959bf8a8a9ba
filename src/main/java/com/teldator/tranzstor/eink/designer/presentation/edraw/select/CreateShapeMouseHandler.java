package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import com.google.common.eventbus.Subscribe;
import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.EinkLog;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.LineEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.MarginLayer;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.ShapesLayer;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.TextEShape;
import com.teldator.tranzstor.eink.designer.presentation.event.KeyboardRequest;
import com.teldator.tranzstor.eink.designer.presentation.event.ShapeToolChanged;

import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

import javax.annotation.Nonnull;

/**
 * Draws a new shape with a primary button press, drag and release on the shapes layer; Escape or
 * Delete cancels it.
 */
public class CreateShapeMouseHandler {
  private static final EinkLog logger = new EinkLog();

  private final DeltaDragLocalX _dragContext;
  private final DragHandler _dragHandler;
  private final MarginLayer _marginLayer;
  private final ShapesLayer _shapesLayer;


  private boolean _primaryButton = false;
  private boolean _mouseRunning = false;
  private CreateShapeIF _curShapeCreator;
  private final SelectionLayer _selectionLayer;
  private EShape _drawingShape;
  private Node _drawingComponent;
  private SelectionOverlay _selectionOverlay;

  public CreateShapeMouseHandler(@Nonnull DragHandler dragHandler) {
    _dragHandler = dragHandler;
    _marginLayer = dragHandler.getMarginLayer();
    _shapesLayer = dragHandler.getShapesLayer();
    _selectionLayer = dragHandler.getSelectionLayer();
    _dragContext = new DeltaDragLocalX(_shapesLayer.getComponent());

    Pane shapeCreatePane = _shapesLayer.getComponent();
    shapeCreatePane.addEventHandler(MouseEvent.MOUSE_PRESSED, this::onMousePressed);
    shapeCreatePane.addEventHandler(MouseEvent.MOUSE_DRAGGED, this::onMouseDragged);
    shapeCreatePane.addEventHandler(MouseEvent.MOUSE_RELEASED, this::onMouseReleased);

    ZEventBus.APP.register(this);
  }

  private EShape createShape(CreateShapeIF shapeCreator) {
    return shapeCreator == null ? null : shapeCreator.createShape();
  }

  @Subscribe
  public void onShapeToolPropsChanged(ShapeToolChanged toolChanged) {
    // The event source must implement CreateShapeIF, or this cast throws.
    _curShapeCreator = (CreateShapeIF) toolChanged.getSource();
  }
  @Subscribe
  public void onKeyboardRequest(KeyboardRequest keyboardRequest) {
    if(keyboardRequest.getKeyEvent().getCode() == KeyCode.ESCAPE
    || keyboardRequest.getKeyEvent().getCode() == KeyCode.DELETE) {

      if (_drawingShape != null) {
        Node cleanUpComponent = _drawingShape.getComponent();
        // should be creating and no longer running.
        JfxUpdater.doit(() -> {
          _shapesLayer.removeCreatedNode(cleanUpComponent);
          _selectionLayer.removeOverlay(_selectionOverlay);
          _selectionOverlay = null;
        });
      }

      _mouseRunning = false;
    }
  }

  // ------------------------------------------------------------------------------------
  // MOUSE EVENT MOUSE EVENT MOUSE EVENT MOUSE EVENT MOUSE EVENT MOUSE EVENT MOUSE EVENT
  // ------------------------------------------------------------------------------------

  private void onMousePressed(MouseEvent mouseEvent) {
    // Only the primary button starts a shape; presses of other buttons pass through unconsumed.
    if (!mouseEvent.isPrimaryButtonDown()) return;

    _shapesLayer.getComponent().setCursor(Cursor.DEFAULT);
    _primaryButton = true;
    // A press while a shape is already being drawn does not start a second one.
    if (_mouseRunning) return;

    _dragContext.startDrag(mouseEvent);

    // create the shape...
    _drawingShape = createShape(_curShapeCreator);
    if (_drawingShape == null) {
      logger.fatal("DrawShape was null in CreateShape??");
      return;
    }

    // init the component for creation...
    _drawingShape.initComponent(_dragHandler);
    _drawingComponent = _drawingShape.getComponent();

    // Text shapes start at 100 by 40 so there is room to type; other shapes start at the 5 by 5
    // minimum.
    if (_drawingShape instanceof TextEShape)
      _drawingShape.getBounds().set(_dragContext.getStartX(), _dragContext.getStartY(), 100, 40);
    else _drawingShape.getBounds().set(_dragContext.getStartX(), _dragContext.getStartY(), 5, 5);

    // allow us to draw inside the Marginlayer of the shapeCreatePane (SelectionRect)
    _drawingShape.setCreating(true);
    _selectionOverlay = SelectedOverlayFactory.createOverlay(_drawingShape, _dragHandler, false);
    _selectionLayer.addOverlay(_selectionOverlay);

    // add it to the drawing area and not the selection layer!
    _shapesLayer.addCreatedNode(_drawingComponent);

    // handled
    mouseEvent.consume();
    _mouseRunning = true;
  }


  private void onMouseReleased(MouseEvent mouseEvent) {
    if (!_primaryButton) return;

    boolean handleRelease = _mouseRunning && _drawingShape != null;
    if (handleRelease) {

      // remove for real (lock and Load shape)
      _shapesLayer.removeCreatedNode(_drawingComponent);
      _dragHandler.createShape(_drawingShape);

      _drawingShape.setCreating(false);

      if (_selectionOverlay != null) {
          _selectionLayer.removeOverlay(_selectionOverlay);
          _selectionOverlay.release();
      }


      _selectionOverlay = null;
      _drawingShape = null;
    }

    // consume it.
    mouseEvent.consume();
    // Both flags are reset even when nothing was drawn, so the next press starts clean.
    _primaryButton = false;
    _mouseRunning = false;
  }

  private void onMouseDragged(MouseEvent mouseEvent) {
    if (!_primaryButton) return;

    if (_mouseRunning && _drawingShape != null) {
      _dragContext.calcDragEvent(mouseEvent);

      // special line drawing...
      if (_drawingShape instanceof LineEShape) {
        double x1 = _dragContext.getStartX();
        double y1 = _dragContext.getStartY();
        double x2 = _dragContext.getX();
        double y2 = _dragContext.getY();

        // player wants to draw a perfect horizontal or vertical line...
        if (mouseEvent.isShiftDown()) {
          // A zero x change divides by zero and gives an infinite slope (vertical) or NaN; NaN is
          // not above 1, so that case draws a horizontal line.
          double slope = (y2 - y1) / (x2 - x1);

          // A slope steeper than 45 degrees either way snaps to vertical; a flatter one snaps to
          // horizontal.
          if (Math.abs(slope) > 1) _drawingShape.reshapeDuringCreate(x1, y1, x1, y2);
          else _drawingShape.reshapeDuringCreate(x1, y1, x2, y1);
        }
        else _drawingShape.reshapeDuringCreate(x1, y1, x2, y2);
      }
      else {
        // The top-left corner is the minimum of start and current point, so dragging up or left
        // still gives a positive width and height.
        double x1 = Math.min(_dragContext.getStartX(), _dragContext.getX());
        double y1 = Math.min(_dragContext.getStartY(), _dragContext.getY());

        // MUST MAKE SURE >=5 but still handle -delta
        double width = Math.max(5, Math.abs(_dragContext.getDeltaX()));
        double height = Math.max(5, Math.abs(_dragContext.getDeltaY()));

        if (mouseEvent.isShiftDown() ) {
          // take the max of the xDelta or yDelta
          double extent = Math.max(width, height);
          // Shift makes a square; for a drag of 30 by 12 both sides become 30.
          width = extent;
          height = extent;

          // make sure we don't go outside the MarginLayer boundaries
          if (x1 + width >= (_marginLayer.getMaxX() + _marginLayer.getOffsetX())) {
          }
          // make sure we don't go outside the MarginLayer boundaries
          else if (y1 + height >= (_marginLayer.getMaxY() + _marginLayer.getOffsetY())) {
          }

          else _drawingShape.reshapeDuringCreate(x1, y1, width, height);
        }
        else _drawingShape.reshapeDuringCreate(x1, y1, width, height);
      }
    }

    // consume IT!
    mouseEvent.consume();
  }



}
