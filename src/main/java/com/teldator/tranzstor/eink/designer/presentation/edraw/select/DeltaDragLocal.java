/*
 * Tracks a drag using MouseEvent getX and getY, which are in the coordinates of the event's own
 * node. It gives the offset from the press point and the direction of the latest move.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import javafx.scene.input.MouseEvent;

public class DeltaDragLocal {
  private double dragStartX;
  private double dragStartY;
  private double mouseX;
  private double mouseY;
  private double lastMouseX;
  private double lastMouseY;

  public void startDrag(MouseEvent mevent) {
    // convert to local pane coord
    dragStartX = mevent.getX();
    dragStartY = mevent.getY();
  }

  /**
   * The previous position is saved before the new one is read, so the direction getters compare
   * the last two drag events.
   */
  public void calcDragEvent(MouseEvent me) {
    lastMouseX = mouseX;
    lastMouseY = mouseY;

    // convert to local pane coord
    mouseX = me.getX();
    mouseY = me.getY();
  }

  public double getStartX() { return dragStartX; }
  public double getStartY() { return dragStartY; }
  public double getDeltaX() { return mouseX - dragStartX; }
  public double getDeltaY() { return mouseY - dragStartY; }

  /**
   * Unlike getDeltaX, this gives the previous drag event's offset from the start: a start of 10
   * and a previous x of 25 give 15.
   */
  public double getLastDeltaX() { return lastMouseX - dragStartX; }
  public double getLastDeltaY() { return lastMouseY - dragStartY; }
  /**
   * Equal positions count as LEFT here, and as BOTTOM in getDirectionY.
   */
  public Direction getDirectionX() { return (mouseX > lastMouseX) ? Direction.RIGHT : Direction.LEFT; }
  public Direction getDirectionY() { return (mouseY < lastMouseY) ? Direction.TOP : Direction.BOTTOM; }

  @Override
  public String toString() {
    return "xDRAG=" + (int)getDeltaX() + ", yDRAG=" + (int)getDeltaY() + " :: " + getDirectionX() + " - " + getDirectionY();
  }



  public enum Direction {
      TOP, BOTTOM, LEFT, RIGHT, NONE
  }

}
