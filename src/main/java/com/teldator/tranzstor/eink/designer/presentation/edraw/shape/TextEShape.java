package com.teldator.tranzstor.eink.designer.presentation.edraw.shape;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ellator.zmsa.ZMath;
import com.ellator.zmsa.Zfunc;
import com.teldator.tranzstor.eink.designer.config.DesignerDefaults;
import com.teldator.tranzstor.eink.designer.config.model.ShapeToolType;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.ShapeFieldTypes;
import com.teldator.tranzstor.eink.designer.model.ShapePos;
import com.teldator.tranzstor.eink.designer.model.ShapeSize;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;
import com.teldator.tranzstor.eink.designer.model.StrokePropertiesIF;
import com.teldator.tranzstor.eink.designer.model.TextProperties;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.DragHandler;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.PosOffset;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.json.TextEShapeDeserializer;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.json.TextEShapeSerializer;
import com.teldator.tranzstor.eink.designer.presentation.event.ShapeEditRequest;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeFieldChange;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoManager;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoableKeyValue;

import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import javax.annotation.Nonnull;

/**
 * Allows one-line and multiple-line text annotations to be placed in the layout
 * panel.
 * <p>
 * Note that unlike most other shapes, this uses a {@link HBox} instead of a
 * 'stroked' shape as the rectangle component, which holds the text and draws
 * the border.
 * <p>
 * By using a containing pane, the text can be aligned using the component's
 * alignment and wrapping width.
 *
 **/
@JsonDeserialize(using = TextEShapeDeserializer.class)
@JsonSerialize(using = TextEShapeSerializer.class)
public class TextEShape extends StrokedEShape implements InplaceEditableIF {

   /**
    * This pane, not the Text node, supplies the layout position, preferred size and border that
    * are stored as the shape's bounds.
    */
   private final HBox _textContainer = new HBox();
   private String _textValue;
   private Text _text;
   private TextArea _textArea;
   private RectResizeHelper _resizer;

   /** the text details for this shape. */
   private final TextProperties _textProps;

   /**
    * create this object with an initial position.
    * 
    * @param position  information needed for the component bounds creation
    * @param textProps the text properties definition for this text shape.
    */
   public TextEShape(@Nonnull CtxBounds position, @Nonnull TextProperties textProps) {
      super(position, textProps);
      _textProps = textProps;
   }

   /**
    * copy constructor, copying the bounds, the text properties and the text.
    * 
    * @param copyShape an existing shape definition to copy.
    */
   public TextEShape(@Nonnull TextEShape copyShape) {
      this(copyShape.getBounds().copyConstructor(), new TextProperties(copyShape.getShapeProperties()));
      // Assigned after this() returns, because the delegated constructor does not take the text.
      this._textValue = copyShape._textValue;
   }

   /**
    * create a new copy of this shape.
    * 
    * @return the copied shape.
    */
   @Override
   public TextEShape copyConstructor() {
      return new TextEShape(this);
   }

   @Override
   public ShapeToolType getShapeType() {
      return ShapeToolType.TEXT;
   }

   @Override
   public void initComponent(@Nonnull DragHandler dragHandler) {

      _textArea = new TextArea();
      _text = new Text(_textValue);
      _resizer = new RectResizeHelper(dragHandler.getMarginLayer(), this);

      // Places the text inside the containing pane, so that the text details can be
      // changed as needed (e.g., font size/style changes) and the alignment of the
      // layout component can be used for justification.
      HBox.setMargin(_textContainer, new Insets(10));
      _textContainer.getChildren().setAll(_text);

      // force the text to honor the preferred width of the pane (for right-justify).
      // Note that this requires subtracting the insets margin first.
      _text.wrappingWidthProperty().bind(_textContainer.prefWidthProperty().subtract(10));

      // Runs last so that the superclass setup, which may apply properties and bounds, finds the
      // text nodes already created.
      super.initComponent(dragHandler);
   }

   /** Overridden to also set the text properties. */
   @Override
   protected void setShapeProperties(StrokePropertiesIF shapeProperties) {

      // The cast fails at runtime if anything other than a StrokeProperties is passed.
      StrokeProperties strokeProps = (StrokeProperties) shapeProperties;

      // setup initial stroke properties (colors/font)
      this.setColor(strokeProps.getStrokeColor());
      this.setStrokeWidth(strokeProps.getStrokeWidth());
      // Calls the helper directly because this class overrides setShapeFill as a no-op.
      StrokedHelper.setShapeFill(this, strokeProps.isFilled());

      this.setFont(_textProps.getFont());
      this.setTextColor(_textProps.getTextColor());
      this.setTextAlignment(_textProps.getHAlignment());
      this.setTextVPos(_textProps.getVAlignment());
      this.setUnderline(_textProps.isUnderlined());
   }

   @Override
   public TextProperties getShapeProperties() {
      return (TextProperties) super.getShapeProperties();
   }

   /** Same as {@link #getShapeProperties()}. */
   @Override
   public StrokeProperties getStrokeProperties() {
      return getShapeProperties();
   }

   @Override
   public void setStrokeProperties(StrokeProperties strokeProperties) {
      this.setShapeProperties(strokeProperties);
   }

   /**
    * Resets the horizontal text translation. If the text prop alignment is
    * 'right', a translation is used to move the text inside the wrapping pane.
    **/
   private void updateAlignment() {
      // Right-justified text is translated left by the negative of the stroke width
      // so it is not pushed outside the layout and cut off. Left justified requires
      // no adjustment.
      _text.setTranslateX(_textProps.getHAlignment() == TextAlignment.RIGHT ? -getScaledStrokeWidth() : 0);
   }

   /** Overriden to adjust the text alignment. */
   @Override
   public int setStrokeWidth(int lineWidth) {
      int undoableWidth = super.setStrokeWidth(lineWidth);
      updateAlignment();

      return undoableWidth;
   }

   /**
    * Overriden to limit the text boundaries to the margin layer and to apply the
    * scaled font.
    **/
   @Override
   public void rescaleComponent(double scaleFactor) {

      super.rescaleComponent(scaleFactor);

      _textContainer.setMaxWidth(getMarginLayer().getWidth());
      _textContainer.setMaxHeight(getMarginLayer().getHeight());

      repaintText();
   }

   @Override
   public void initScaledComponent(double scaleFactor) {

      super.initScaledComponent(scaleFactor);

      _textContainer.setMaxWidth(getMarginLayer().getWidth());
      _textContainer.setMaxHeight(getMarginLayer().getHeight());

      repaintText();
   }

   @Override
   public boolean reshapeBounds(double posX, double posY, double width, double height) {

      // forces recalc of the bounds in parent.
      getComponentBounds();
      // Returns false only when the position moved but the size was rejected; a rejected position
      // alone still yields true.
      if (changeShapePosition(posX, posY, true) && !changeShapeSize(width, height, true)) {
         return false;
      }
      return true;
   }

   /**
    * For text, the bounds are based on the containing text pane, not on the
    * shape's parameters.
    */
   @Override
   public Bounds getComponentBounds() {
      // Bounds in parent include the border, the translation and the layout position of the pane.
      return _textContainer.getBoundsInParent();
   }

   @Override
   protected ShapeSize clampShapeSize(double proposedWidth, double proposedHeight) {

      Bounds currentBounds = getComponentBounds();
      MarginLayer marginLayer = getMarginLayer();

      // set the true right and bottom margins of the client margin layer area, and
      // the new sizes of the rectangle dragged by the user to check against these
      // margins for constraints.
      double maxWidth = marginLayer.getMaxX() - currentBounds.getMinX() + getHalfScaledStrokeWidth();
      double maxHeight = marginLayer.getMaxY() - currentBounds.getMinY() + getHalfScaledStrokeWidth();

      // Ensures that any desired new size is between the minimum size and the max
      // size of the available layout space.
      double nWidth = ZMath.fencePost(getMinimumWidth(), maxWidth, proposedWidth);
      double nHeight = ZMath.fencePost(getMinimumHeight(), maxHeight, proposedHeight);

      return new ShapeSize(nWidth, nHeight);
   }

   /**
    * Width adjustment needed for some requested width. The adjustment is constant
    * for width > 2, but changes for 1 and 2-wide lines.
    * 
    * @return the adjustment needed for the text layout insets.
    */
   private double calcWidthAdjustment() {

      if (this.getStrokeWidth() > 2) {
         // For widths above 2 the value is the scaled width minus 10; for example, a scaled width
         // of 4 gives -6.
         return this.getScaledStrokeWidth() - 2 * 5;
      } else if (this.getStrokeWidth() == 2) {
         return this.getScaledStrokeWidth() - 10 + 2;
      } else if (this.getStrokeWidth() == 1) {
         return getScaledStrokeWidth() - 4;
      } else {
         // A stroke width of 0 or less gives the plain scaled width, which is 0 at width 0.
         return getScaledStrokeWidth();
      }
   }

   /**
    * Because text is a special case regarding size - the underlying pane doesn't
    * directly relate to the bounds seen - the shape size setting is different from the
    * superclass method.
    **/
   @Override
   protected boolean reshapeSize(double width, double height, boolean isClamped) {

      System.err.println("REQUESTED SIZE BEFORE RESHAPE == width =" + width + " -- height == " + height);
      // The stroke width and the inset adjustment are taken off the requested outer size, but
      // never below the minimum width.
      double nWidth = Math.max(width - getScaledStrokeWidth() - calcWidthAdjustment(), getMinimumWidth());
      double nHeight = Math.max(height - getScaledStrokeWidth(), getMinimumHeight());

      System.err.println("MINIMIZED SIZE BEFORE RESHAPE == width =" + nWidth + " -- height == " + nHeight);
      System.err.println("MINIMUM PANE SIZE BEFORE RESHAPE == width =" + _textContainer.getMinWidth() + " -- height == " + _textContainer.getMinHeight());
      System.err.println("PREFERD PANE SIZE BEFORE RESHAPE == width =" + _textContainer.getPrefWidth() + " -- height == " + _textContainer.getPrefHeight());
      System.err.println("SCALED STROKE WIDTH BEFORE RESHAPE == width =" + getScaledStrokeWidth() );
      ShapeSize shapeSize = clampShapeSize(nWidth, nHeight);
      System.err.println("CLAMPED SIZE BEFORE RESHAPE == " + shapeSize);
      this.setLayoutSize(shapeSize.width(), shapeSize.height());
      System.err.println("BOUNDS AFTER RESHAPE == " + this.getComponentBounds());
      return true;
   }

   /**
    * Sets the preferred (not actual) layout size of the text pane.
    * 
    * @param width  the preferred width size to request from the layout area.
    * @param height the preferred height size to request from the layout area.
    */
   private void setLayoutSize(double width, double height) {
      _textContainer.setPrefWidth(width);
      _textContainer.setPrefHeight(height);
      // Only the preferred size changes; the actual bounds update after the next layout pass.
      _textContainer.requestLayout();
   }

   /**
    * Moves the text pane, offset by half the scaled stroke width.
    * 
    * @param posX      the requested new x pos to preset of text
    * @param posY      the requested new y pos to preset of text
    * @param isClamped if 'true' then the position is clamped to the margin layer.
    *                  If 'false', a check will be called to see if the desired
    *                  posX, posY are inside the available shape margin layer.
    */
   @Override
   protected boolean reshapePosition(double posX, double posY, boolean isClamped) {
      // Shifted by half the stroke width because the border is drawn with negative insets of that
      // same half width.
      double nposX = posX + getHalfScaledStrokeWidth();
      double nposY = posY + getHalfScaledStrokeWidth();

      // see if caller wants only the adjusted return result instead.
      if (isClamped) {
         ShapePos shapePos = clampShapePos(nposX, nposY);
         setLayoutPosition(shapePos.posX(), shapePos.posY());

         return true;
      } else if (enforcePositionConstraint(nposX, nposY)) {
         setLayoutPosition(nposX, nposY);
         return true;
      } else {
         return false;
      }
   }

   private void setLayoutPosition(double posX, double posY) {
      _textContainer.setLayoutX(posX);
      _textContainer.setLayoutY(posY);

   }

   @Override
   public Bounds handleKeyboardNodeGesture(KeyEvent keyEvent) {
      return ShapeKeyEventHelper.rectHandleKeyboardNodeGesture(this, keyEvent);
   }

   @Override
   public boolean changeShapeSizeBy(PosOffset posOffset) {
      return _resizer.resizeBy(posOffset);
   }

   @Override
   public void setCreating(boolean isCreating) {

      super.setCreating(isCreating);
      if (isCreating) {
         _textContainer.setBorder(
               new Border(new BorderStroke(DesignerDefaults.ZGOLD_PALE_COLOR, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(5))));
      } else {
         // Ending creation clears any previous text and opens the in-place editor.
         _textValue = null;
         _text.setText(null);
         if (setupEditing()) {
            new ShapeEditRequest(this, ShapeEditRequest.EditableType.BEGIN).send();
         }
      }

      // set the text to the text component.
      _textContainer.getChildren().setAll(_text);
   }

   @Override
   public boolean setupEditing() {

      // A text node set in since the last layout pass still sits on its baseline, above the pane,
      // so the pane takes its preferred size and lays out its children before its bounds are read.
      _textContainer.autosize();
      _textContainer.layout();
      Bounds boundsInParent = _textContainer.getBoundsInParent();
      // The editor is placed over the pane's current on-screen bounds.
      _textArea.setPrefSize(boundsInParent.getWidth(), boundsInParent.getHeight());
      _textArea.relocate(boundsInParent.getMinX(), boundsInParent.getMinY());

      // use the scaled font and the current text in the editing box.
      Font scaledFont = _textProps.getScaledFont(getScaleFactor());
      _textArea.setFont(scaledFont);
      _textArea.setText(_textValue);

      return true;
   }

   /**
    * the edited text from the editing box is restored back to the client with
    * text.
    * <p>
    * See {@link #setupEditing()} for initial editing setup.
    * 
    * @param abortEdit if 'true', editing is finished but the edited text is not
    *                  taken over.
    * 
    * @return 'true' if this shape has text to display, otherwise false.
    */
   @Override
   public boolean finishEditing(boolean abortEdit) {

      if (!abortEdit) {
         String editedTextValue = _textArea.getText();
         // An undo entry is added only when there was earlier text, so the first edit of a new
         // shape is not undoable.
         if (Zfunc.isNotEmpty(_textValue)) {
            UndoManager.getInstance().add(new ShapeFieldChange(this, new UndoableKeyValue<>(ShapeFieldTypes.TEXT_VALUE, _textValue),
                  new UndoableKeyValue<>(ShapeFieldTypes.TEXT_VALUE, editedTextValue)));
         }
         setText(editedTextValue);
      }

      // reset the text colors to the textProp orig color
      setTextColor(_textProps.getTextColor());
      // Reapplying the width also resets the right-alignment translation.
      setStrokeWidth(_textProps.getStrokeWidth());

      // Empty or null text after editing reports that nothing is left to display.
      return Zfunc.isNotEmpty(_textValue);
   }

   @Override
   public Pane getComponent() {
      return _textContainer;
   }

   @Override
   public TextArea getEditableComponent() {
      return _textArea;
   }

   @Override
   public Text getShapeComponent() {
      return _text;
   }

   @Override
   protected boolean resetPosition(double posX, double posY) {

      // reset the translation back to zero, since then the text pos will
      // be relative to the upper left corner of the containing layout pane.
      _textContainer.setTranslateX(0);
      _textContainer.setTranslateY(0);

      changeShapePosition(posX, posY);

      return true;
   }

   @Override
   protected void handleFieldChanged(@Nonnull UndoableKeyValue<ShapeFieldTypes> changedPair) {

      if (changedPair.getKey() == ShapeFieldTypes.TEXT_VALUE) {
         this.setText((String) changedPair.getValue());
      }
   }

   public void setText(String textValue) {

      this._textValue = textValue;
      if (_text != null) {
         this._text.setText(_textValue);
      }
   }

   public String getText() {
      return _textValue;
   }

   public Font setFont(Font font) {
      Font undoableFont = _textProps.getFont();
      _textProps.setFont(font);
      repaintText();

      return undoableFont;
   }

   public TextAlignment setTextAlignment(TextAlignment alignment) {

      // allow null / no change of alignment value
      TextAlignment undoableAlignment = _textProps.getHAlignment();
      if (alignment != null) {
         _text.setTextAlignment(alignment);
         // Runs before the property is stored, so updateAlignment still reads the old alignment;
         // the new one is picked up on the next stroke-width or bounds change.
         updateAlignment();
         _textProps.setHAlignment(alignment);
      }
      return undoableAlignment;
   }

   public VPos setTextVPos(VPos alignment) {

      VPos undoableAlignment = _textProps.getVAlignment();
      if (alignment != null) {
         _textProps.setVAlignment(alignment);

         // set the right alignemnt TOP/CEN/BOT and X justification: LEFT
         switch (alignment) {
         case TOP:
            _textContainer.setAlignment(Pos.TOP_LEFT);
            break;
         case CENTER:
            _textContainer.setAlignment(Pos.CENTER_LEFT);
            break;
         case BOTTOM:
            _textContainer.setAlignment(Pos.BOTTOM_LEFT);
            break;
         // Other VPos values leave the pane's alignment unchanged, although the property is
         // already stored.
         default:
            break;
         }
         _textContainer.requestLayout();
      }

      return undoableAlignment;
   }

   public boolean setUnderline(boolean isUnderline) {
      boolean undoableUnderline = _textProps.isUnderlined();
      _textProps.setUnderlined(isUnderline);
      _text.setUnderline(isUnderline);
      return undoableUnderline;
   }

   public Color invertTextColor() {
      Color undoableColor = _textProps.getTextColor();
      // Only the inverted flag is toggled; the returned color is read before the toggle so undo
      // can restore it.
      _textProps.setTextInverted(!_textProps.isTextInverted());
      setTextColor(_textProps.getTextColor());
      return undoableColor;
   }

   /**
    * Sets the text color of the text component and the text properties.
    *
    * @return the previous undoable color before the change.
    **/
   public Color setTextColor(Color color) {
      Color undoableColor = _textProps.getTextColor();
      _textProps.setTextColor(color);
      _text.setStroke(color);
      _text.setFill(color);

      return undoableColor;
   }

   @Override
   public boolean invertColor() {

      _textProps.setInverted(!_textProps.isInverted());
      repaintBorder();

      // returns the negated new inversion state for undoable swap events.
      return !_textProps.isInverted();
   }

   /**
    * Applies the font, scaled by the current scale factor, to the text component.
    **/
   private void repaintText() {

      Font scaledFont = _textProps.getScaledFont(getScaleFactor());
      _text.setFont(scaledFont);
   }

   @Override
   protected int constrainLineWidth(int lineWidth) {
      return lineWidth;
   }

   /** Overridden to set the text pane border, or none if the stroke width is zero. */
   @Override
   protected void repaintBorder() {
      // The negative inset of half the width centers the border on the pane's edge, the way a
      // centered shape stroke is drawn.
      _textContainer.setBorder(getScaledStrokeWidth() > 0
            ? new Border(new BorderStroke(_textProps.getStrokeColor(), BorderStrokeStyle.SOLID, CornerRadii.EMPTY,
                  new BorderWidths(getScaledStrokeWidth()), new Insets(-getHalfScaledStrokeWidth())))
            : null);
   }

   /**
    * no-op so as to not allow shape filling of the text shape.
    */
   @Override
   public boolean setShapeFill(boolean isFilled) {
      // Always false and never changes the fill, so text shapes cannot be filled through this
      // interface.
      return false;
   }

   @Override
   protected void rescaleBounds(CtxBounds ctxBounds) {
      // The translation is cleared before the new size is applied, then updateAlignment sets it
      // again from the current alignment.
      _text.setTranslateX(0);
      _textContainer.setLayoutX(ctxBounds.getX());
      _textContainer.setLayoutY(ctxBounds.getY());

      _textContainer.setPrefWidth(ctxBounds.getWidth());
      _textContainer.setPrefHeight(ctxBounds.getHeight());

      updateAlignment();
   }

   @Override
   protected boolean initializeBounds(@Nonnull CtxBounds layoutBounds) {
      // A zero bounds object leaves the pane at its default layout, which happens when no bounds
      // have been stored yet.
      if (!layoutBounds.isZero()) {
         _textContainer.setLayoutX(layoutBounds.getX());
         _textContainer.setLayoutY(layoutBounds.getY());
         // The bounds hold the preferred size that storePosition keeps, so both are used as given.
         _textContainer.setPrefWidth (layoutBounds.getWidth ());
         _textContainer.setPrefHeight(layoutBounds.getHeight());
      }

      return true;
   }

   @Override
   public CtxBounds storePosition() {

      // force a recalculation of bounds before storeing position
      getComponentBounds();

      // uses the same bounds object here and sets its values
      CtxBounds nodeBounds = getBounds();

      nodeBounds.setPosition(_textContainer.getLayoutX(), _textContainer.getLayoutY());
      // The stored size is the preferred size, not the measured size, so reloading it through
      // initializeBounds gives the same request.
      nodeBounds.setSize(_textContainer.getPrefWidth(), _textContainer.getPrefHeight());

      nodeBounds.setScaled(getScaleFactor());
      return nodeBounds;
   }

   @Override
   public String toString() {
      return "TextEShape [text=" + _textValue + ", " + super.toString() + "]";
   }
}
