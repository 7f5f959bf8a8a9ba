package com.teldator.tranzstor.eink.designer.model;

/**
 * A copy of the CtxBounds but to be used with a Line
 * 
 * LayoutX & layoutY are unique with a Bounds vs. everything else.
 * 
 */
public class CtxLineBounds extends CtxBounds {
    protected double layoutX;
    protected double layoutY;
    
    public CtxLineBounds() {}

    /**
     * This is to prevent the CtxLineBound from incorrectly being used as a CtxBound
     */
    public CtxLineBounds(double width, double height)
    {
        // Two arguments would be read as width and height, which a line uses for its end point, so
        // this constructor always throws.
        throw new IllegalArgumentException("2 argument CtxLineBounds constructor not supported");
    } 

    public CtxLineBounds(CtxBounds copyBounds)
    {
        super(copyBounds);
    }
    
    public CtxLineBounds(double startX, double startY, double endX, double endY)
    {
      this(startX, startY, endX, endY, 0.0, 0.0);
    }
    
    public CtxLineBounds(double startX, double startY, 
                         double endX, double endY, 
                         double layoutX, double layoutY) 
    {
        // The end point is stored in the width and height slots of the base bounds.
        super(startX, startY, endX, endY);
        this.layoutX = layoutX;
        this.layoutY = layoutY;
    }

    @Override
    public CtxLineBounds copyConstructor() {
        // Layout offsets are copied unscaled, with the scale set afterwards, so the copy's getters
        // return the same values.
        CtxLineBounds shapeBounds = new CtxLineBounds(baseX, baseY, baseWidth, baseHeight,
                                                layoutX, layoutY);
        shapeBounds.setScaled(scaleFactor);
        return shapeBounds;
    }
    
    /**
     * The end point is held in the base width/height, so it moves along with the start point.
     */
    @Override
    public void shiftPosition(double offset) {
        super.shiftPosition(offset);
        this.baseWidth += offset;
        this.baseHeight += offset;
    }

    public double getLayoutX() {
        return  layoutX * scaleFactor;
    }
    
    public double getLayoutY() {
        return  layoutY *scaleFactor;
    }
    
    public void setLayout(double layoutX, double layoutY) {
        // Layout is stored unscaled, so the getters multiply by the scale factor; a scale factor
        // of zero would divide by zero here.
        this.layoutX = layoutX  / scaleFactor;
        this.layoutY = layoutY  / scaleFactor;
    }
    
    @Override
    public double getMaxX() {
        // The end X of the line is held as the width.
        return getWidth();
    }

    @Override
    public double getMaxY() {
        // The end Y of the line is held as the height.
        return getHeight();
    }
    
    @Override
    public double getCenterX() {
        // Width holds the end X, so the center is the midpoint of start and end: start 10 and end
        // 30 give 20.
        return (getX() + getWidth()) / 2;
    }
    
    @Override
    public double getCenterY() {
        return (getY() + getHeight()) / 2;
    }
    
    @Override
    public String toString() {
        return super.toString() +
                " -- { layoutX:" + getLayoutX() + 
                ", layoutY:" + getLayoutY() + " }";
    }
    
}
