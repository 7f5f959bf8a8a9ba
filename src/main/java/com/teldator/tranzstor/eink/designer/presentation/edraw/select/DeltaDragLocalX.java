/*
 * Tracks a drag in the coordinates of one pane by converting each event's scene position with
 * sceneToLocal, so the values stay in that pane's own space whichever node fired the event. Each
 * drag event keeps the previous position, which gives totals from the start, per-event steps and a
 * direction.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import com.ellator.zmsa.ZMath;

import javafx.geometry.Point2D;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

public class DeltaDragLocalX {

    private final Pane _relative2Pane;

    private Point2D _startDragPoint;
    private double dragStartX;
    private double dragStartY;
    private double mouseX;
    private double mouseY;
    private double lastMouseX;
    private double lastMouseY;
    /**
     * Fixed at true; isConstrained only reports this value.
     */
    private final boolean _isConstrained = true;

    public enum Direction {
        TOP, BOTTOM, LEFT, RIGHT, NONE
    }

    public DeltaDragLocalX(Pane relative2Pane) {
        _relative2Pane = relative2Pane;
    }

    public Pane getRelativePane() {
        return _relative2Pane;
    }

    public void startDrag(MouseEvent mevent) {
        // convert to local pane coord
        _startDragPoint = _relative2Pane.sceneToLocal(mevent.getSceneX(), mevent.getSceneY());
        dragStartX = _startDragPoint.getX();
        dragStartY = _startDragPoint.getY();
        // Seeding the current position with the start keeps the deltas at 0 and makes the step
        // getters measure from the press until the first drag event arrives.
        mouseX = dragStartX;
        mouseY = dragStartY;
    }

    public void calcDragEvent(MouseEvent mevent) {
        lastMouseX = mouseX;
        lastMouseY = mouseY;

        // convert to local pane coord
        Point2D sceneToLocal = _relative2Pane.sceneToLocal(mevent.getSceneX(), mevent.getSceneY());
        // Drag positions, unlike the start point, pass through ZMath.fencePost with 1.0 and the
        // pane's width or height less 1.0 as its bounds.
        mouseX = ZMath.fencePost(1.0, _relative2Pane.getWidth() - 1.0, sceneToLocal.getX());
        mouseY = ZMath.fencePost(1.0, _relative2Pane.getHeight() - 1.0, sceneToLocal.getY());
    }

    public boolean isConstrained() {
        return _isConstrained;
    }

    public Point2D getStartDragPoint() {
        return _startDragPoint;
    }

    public double getStartX() {
        return dragStartX;
    }

    public double getStartY() {
        return dragStartY;
    }

    public double getX(){
        return mouseX;
    }

    public double getY() {
        return mouseY;
    }

    public double getDeltaX() {
        return mouseX - dragStartX;
    }

    public double getDeltaY() {
        return mouseY - dragStartY;
    }

    /**
     * The step since the previous drag event, not the total from the start: positions of 40 and
     * then 47 give 7.
     */
    public double getLastDeltaX() {
        return mouseX - lastMouseX;
    }

    public double getLastDeltaY() {
        return mouseY - lastMouseY;
    }

    public Direction getDirectionX() {
        return (mouseX > lastMouseX) ? Direction.RIGHT : Direction.LEFT;
    }

    /**
     * Screen y grows downward, so a y smaller than before reports TOP, and no change reports
     * BOTTOM.
     */
    public Direction getDirectionY() {
        return (mouseY < lastMouseY) ? Direction.TOP : Direction.BOTTOM;
    }

    /**
     * Compares only the latest step: a step of 3 across and 5 down counts as vertical.
     */
    public boolean isMovingHorizontally() {
        double diffX = Math.abs(mouseX - lastMouseX);
        double diffY = Math.abs(mouseY - lastMouseY);

        // ties count as horizontal motion
        return diffX >= diffY;
    }

    public boolean isMovingVertically() {
        return !isMovingHorizontally();
    }

    @Override
    public String toString() {
        return "xDRAG=" + (int) getDeltaX() + ", yDRAG=" + (int) getDeltaY() + " :: " + getDirectionX() + " - " + getDirectionY();
    }
}
