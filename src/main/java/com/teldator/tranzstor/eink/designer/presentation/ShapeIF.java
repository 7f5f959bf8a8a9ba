/*
 * Constants for drag-handle size and the minimum width and height of shapes.
 */
package com.teldator.tranzstor.eink.designer.presentation;

public interface ShapeIF
{
    double DRAG_HANDLE_SIZE      = 6;
    double DRAG_HANDLE_HALF_SIZE = DRAG_HANDLE_SIZE/2;

    double MINIMUM_WIDTH  = 5d;
    double MINIMUM_HEIGHT = 5d;
}
