/*
 * Immutable x and y offset with one drag direction, all fixed when it is built.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.select;

public class PosOffset
{
    private final double offsetX;
    private final double offsetY;
    /**
     * A single direction; PosMouseOffset treats it as the horizontal one and adds its own vertical
     * direction.
     */
    private final DeltaDragLocalX.Direction direction;

    public PosOffset(final double offsetX, final double offsetY, final DeltaDragLocalX.Direction direction)
    {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.direction = direction;
    }

    public double getOffsetX()
    {
        return offsetX;
    }

    public double getOffsetY()
    {
        return offsetY;
    }

    public DeltaDragLocalX.Direction getDirection()
    {
        return direction;
    }

    @Override
    public String toString()
    {
        return "PosOffset{" +
                "offsetX=" + offsetX +
                ", offsetY=" + offsetY +
                ", direction=" + direction +
                '}';
    }
}
