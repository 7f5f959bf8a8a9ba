/*
 * Static helpers that apply stroke color, fill and width changes to a StrokedShapeIF, writing its
 * StrokeProperties and, when it has one, its JavaFX Shape component. Each setter returns the
 * previous property value so the caller can undo the change.
 */
package com.teldator.tranzstor.eink.designer.presentation.edraw.shape;

import com.teldator.tranzstor.eink.ScreenColors;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;

import javafx.scene.paint.Color;
import javafx.scene.shape.Shape;

public class StrokedHelper {

   static boolean invertColor(StrokedShapeIF strokedShape) {

      StrokeProperties shapeProps = strokedShape.getStrokeProperties();
      ScreenColors screenColors = strokedShape.getMarginLayer().getScreenDetails().getScreenColors();

      // Compared by value, since a loaded or copied color is an equal but distinct instance; any
      // other stroke color, including a null color, is switched to pixel-on.
      Color invertedColor = screenColors.getPixelOnColor().equals(shapeProps.getStrokeColor())
            ? screenColors.getPixelOffColor()
            : screenColors.getPixelOnColor();

      setColor(strokedShape, invertedColor);
      return true;
   }

   static Color setColor(StrokedShapeIF strokedShape, Color color) {

      StrokeProperties shapeProps = strokedShape.getStrokeProperties();
      Color undoableStrokeColor = shapeProps.getStrokeColor();
      shapeProps.setStrokeColor(color);

      Shape shapeComponent = strokedShape.getShapeComponent();
      if (shapeComponent != null) {
         shapeComponent.setStroke(color);
         // Fill follows the new stroke color when the shape is filled, so a filled interior always
         // matches its border after a recolor.
         shapeComponent.setFill(shapeProps.isFilled() ? color : Color.TRANSPARENT);
      }

      // Returns the color held before the change, for undo.
      return undoableStrokeColor;
   }

   static boolean setShapeFill(StrokedShapeIF strokedShape, Color fillColor) {

      StrokeProperties shapeProps = strokedShape.getStrokeProperties();
      boolean undoableIsFilled = shapeProps.isFilled();
      shapeProps.setFilled(fillColor != Color.TRANSPARENT);

      Shape shapeComponent = strokedShape.getShapeComponent();
      if (shapeComponent != null) {
         shapeComponent.setFill(fillColor);
      }

      // Returns the previous filled flag, not the previous fill color.
      return undoableIsFilled;
   }

   static boolean setShapeFill(StrokedShapeIF strokedShape, boolean isFilled) {

      // Filling uses the current stroke color; for example, a true flag on a shape stroked black
      // fills it black and marks it filled.
      return StrokedHelper.setShapeFill(strokedShape,
            isFilled ? strokedShape.getStrokeProperties().getStrokeColor() : Color.TRANSPARENT);
   }

   static void repaintBorder(StrokedShapeIF strokedShape) {

      Shape shapeComponent = strokedShape.getShapeComponent();
      if (shapeComponent != null) {
         // Applies the scaled width, so the displayed border tracks the current scale factor.
         shapeComponent.setStrokeWidth(strokedShape.getScaledStrokeWidth());
      }
   }

   static int setStrokeWidth(StrokedShapeIF strokedShape, int lineWidth) {
      StrokeProperties shapeProps = strokedShape.getStrokeProperties();
      int undoableStrokeWidth = shapeProps.getStrokeWidth();
      // Only the stored property changes here; the component's width changes when repaintBorder
      // runs.
      shapeProps.setStrokeWidth(lineWidth);

      return undoableStrokeWidth;
   }
}
