/*
 * Measures a drag in scene coordinates: startDrag records the press point and each calcDragEvent
 * stores the offset from it, so a move from scene x 100 to 130 gives getDeltaX 30.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import javafx.scene.input.MouseEvent;

/**
 * dragScene gives you scene coordinates of the mouse movement
 **/
public class DeltaDragScene {

    private double dragStartX;
    private double dragStartY;
    private double offsetX;
    private double offsetY;

    public void startDrag(MouseEvent mevent){
        // convert to scene coord
        dragStartX = mevent.getSceneX();
        dragStartY = mevent.getSceneY();
    }

    /**
     * Offsets are totals from the start, not steps since the last event; each call overwrites the
     * previous offsets.
     */
    public void calcDragEvent(MouseEvent mevent) {
        // convert to scene coord
        offsetX = mevent.getSceneX() - dragStartX;
        offsetY = mevent.getSceneY() - dragStartY;
    }


    public double getStartX() {
        return dragStartX;
    }

    public double getStartY() {
        return dragStartY;
    }

    public double getDeltaX() {
        return offsetX;
    }

    public double getDeltaY() {
        return offsetY;
    }
}
