package com.teldator.tranzstor.eink.designer.presentation.edraw.shape;

import com.teldator.tranzstor.eink.designer.model.StrokeProperties;

import javafx.scene.paint.Color;
import javafx.scene.shape.Shape;

/**
 * 
 * Shapes that have stroke properties and can thus be stroked and filled with
 * other colors.
 * 
 **/
public interface StrokedShapeIF {

   /**
    * called to get the collection of stroke properties associated with this
    * particular shape.
    * 
    * @return the stroke properties of this shape.
    */
   StrokeProperties getStrokeProperties();

   /**
    * @param strokeProperties to set.
    */
   void setStrokeProperties(StrokeProperties strokeProperties);

   /**
    * set the shape's color to the specified color.
    *
    * @param color the new color.
    **/
   void setColor(Color color);

   /**
    * called to invert the shape's property color which may or may not be currently
    * applied to this shape.
    * 
    * @return the state used for undoing the inversion.
    **/
   boolean invertColor();

   /**
    * called to set the shape's border width requested.
    *
    * @param lineWidth to set.
    * @return the original property width.
    */
   int setStrokeWidth(int lineWidth);

   /**
    * called to get the stroke width of this shape.
    *
    * @return the stroke width property.
    */
   double getStrokeWidth();

   /**
    * @return the current scale factor of the parent control.
    */
   double getScaleFactor();

   /**
    * get the scaled stroke width to match any size changes of the shape relative
    * to some current scale factor.
    *
    * @return the stroke width based on a linear scale factor.
    */
   double getScaledStrokeWidth();

   /**
    * get half the scaled stroke width to match any size changes of the shape
    * relative to some current scale factor.
    *
    * @return half the stroke width based on a linear scale factor.
    */
   double getHalfScaledStrokeWidth();

   /**
    * called to set the shape fill or solid on or off.
    *
    * @param isFilled  if 'true', the shape fill is enabled and the stroke color
    *                  will fill all interior space to the shape's edges.
    * @return the original filled property setting.
    */
   boolean setShapeFill(boolean isFilled);

   /**
    * get the layout component set to this shape to be modified later as needed.
    * 
    * @return the current shape component.
    */
   Shape getShapeComponent();

   /**
    * returns the layout margin of this drawing.
    * 
    * @return the layout margin object.
    */
   MarginLayer getMarginLayer();
}
