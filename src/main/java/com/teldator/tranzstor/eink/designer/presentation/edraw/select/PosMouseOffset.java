/*
 * Drag offset passed to changeShapePositionBy, carrying a vertical direction and the mouse event
 * beside the base class's offsets and direction.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

import javafx.scene.input.MouseEvent;

public class PosMouseOffset extends PosOffset
{
    private final DeltaDragLocalX.Direction directionY;
    private final MouseEvent mouseEvent;

    public PosMouseOffset(
            final double offsetX,
            final double offsetY,
            final DeltaDragLocalX.Direction directionX,
            final DeltaDragLocalX.Direction directionY,
            final MouseEvent mouseEvent
    )
    {
        // The base class direction is used as the horizontal one.
        super(offsetX, offsetY, directionX);
        this.directionY = directionY;
        this.mouseEvent = mouseEvent;
    }

    /**
     * Returns the base class direction under its horizontal name.
     */
    public DeltaDragLocalX.Direction getDirectionX()
    {
        return getDirection();
    }

    public DeltaDragLocalX.Direction getDirectionY()
    {
        return directionY;
    }

    /**
     * The event that produced this offset, for shapes that need modifier keys or the pointer
     * position.
     */
    public MouseEvent getMouseEvent()
    {
        return mouseEvent;
    }

    @Override
    public String toString()
    {
        return "PosMouseOffset{" +
                "offsetX=" + getOffsetX() +
                ", offsetY=" + getOffsetY() +
                ", directionX=" + getDirectionX() +
                "directionY=" + directionY + '}';
    }
}
