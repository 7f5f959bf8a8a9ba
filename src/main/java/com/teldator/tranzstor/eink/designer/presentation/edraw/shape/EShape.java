package com.teldator.tranzstor.eink.designer.presentation.edraw.shape;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.base.Objects;
import com.ellator.zmsa.ZMath;
import com.teldator.tranzstor.eink.designer.config.DesignerDefaults;
import com.teldator.tranzstor.eink.designer.config.model.ShapeToolType;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.ShapeFieldTypes;
import com.teldator.tranzstor.eink.designer.model.ShapePos;
import com.teldator.tranzstor.eink.designer.model.ShapePropertyTypes;
import com.teldator.tranzstor.eink.designer.model.ShapeSize;
import com.teldator.tranzstor.eink.designer.model.StrokePropertiesIF;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.DeltaDragLocalX;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.DragHandler;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.PosMouseOffset;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.PosOffset;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.json.EShapeDeserializer;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.json.EShapeSerializer;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeFieldChange;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapePropertyChange;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoChangeHandlerIF;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoableKeyValue;

import java.util.UUID;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.input.KeyEvent;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

/**
 * Base class for all shapes.
 */
@JsonSerialize(using = EShapeSerializer.class)
@JsonDeserialize(using = EShapeDeserializer.class)
public abstract class EShape implements UndoChangeHandlerIF
{
  private       MarginLayer        _marginLayer;     //the clipping area on the canvas
  private final CtxBounds          _position;        //logical shape position
  private       double             _scaleFactor = DesignerDefaults.ZOOM_LEVEL_DEFAULT.getLevel();
  private       double             _zorder        = 0.0f;       //relative drawing position, lower numbers on top
  private       double             _rotationAngle = 0.0f;     //rotation in degrees.
  private       boolean                _isCreating    = false;
  private final StrokePropertiesIF _shapeProps;        //graphical properties of the shape
  private Node _eComponent;


  private String _uuid; //id used for equality and logging
  public static final String OWNER = "owner";

  /**
   * Construct a new shape instance and supply with starting position and style properties. The position passed in will be set as the actual shape position.
   *
   * @param position Starting position of shape
   * @param shapeProps unstyled properties of shape, shouldn't be null.
   */
  protected EShape( @Nonnull final CtxBounds position, @Nonnull final StrokePropertiesIF shapeProps ) {
    _position = position;
    _shapeProps = shapeProps;
    _uuid = UUID.randomUUID().toString();
  }

  /**
   * Return a new, independent copy of this shape.
   */
  public abstract EShape copyConstructor();

  public void setID( final String uuid ){
    _uuid = uuid;
  }

  public String getID(){
    return _uuid;
  }

  public ShapeToolType getShapeType(){
    return ShapeToolType.UNKNOWN;
  }

  /**
   * Attach this shape to the margin layer of the given dragHandler: create the JFX component, register this shape
   * as its owner, apply the view order and shape properties and initialize the component at the layer's scale factor.
   * @param dragHandler A dragHandler upon which to instantiate the component.
   */
  public void initComponent( @Nonnull final DragHandler dragHandler ) {
    _marginLayer = dragHandler.getMarginLayer();
    _eComponent = getComponent();
    // The owner entry lets code holding only the JavaFX node find its shape.
    _eComponent.getProperties().put(OWNER, this);
    // The view order must be applied before initScaledComponent runs, which positions the node.
    _eComponent.setViewOrder(_zorder );
    setShapeProperties(_shapeProps);
    // This must run last: it resizes and moves the component, and the bounds checks read
    // _marginLayer and the component set above.
    initScaledComponent(_marginLayer.getScaleFactor());
  }

  protected abstract void setShapeProperties( @Nonnull final StrokePropertiesIF shapeProps );

  /**
   * Implemented by the leaf class implementation, this is the factory construct that creates the JFX component for this shape node.
   * @return A reference to the JFX graph node representing this particular shape.
   */
  public abstract Node getComponent();

  /**
   * Return the bounds of the component in its parent, including its transformations.
   * @return Bounds relative to the parent surface.
   */
  public Bounds getComponentBounds() {
    return _eComponent.getBoundsInParent();
  }

  /**
   * Return the bounds of the component irrespective of its rotation and other transformations.
   * @return the current layout bounds for the component.
   */
  public Bounds getLayoutBounds() {
    return _eComponent.getLayoutBounds();
  }

  /**
   * Get the bounds of the component for use in undo operations.
   * @return The bounds of the component as returned by {@link #getComponentBounds()}.
   */
  public Bounds getUndoableComponentBounds() {
    return getComponentBounds();
  }

  public double getStrokeWidth(){
    if( this instanceof StrokedEShape ){
      final StrokedEShape strokedShape = (StrokedEShape )this;
      return strokedShape.getStrokeWidth();
    }
    return 0;
  }

  public double getScaledStrokeWidth(){
    if( this instanceof StrokedEShape ){
      final StrokedEShape strokedShape = (StrokedEShape )this;
      return strokedShape.getScaledStrokeWidth();
    }
    return 0;
  }

  public double getHalfScaledStrokeWidth(){
    if( this instanceof StrokedEShape ){
      final StrokedEShape strokedShape = (StrokedEShape )this;
      return strokedShape.getHalfScaledStrokeWidth();
    }
    return 0;
  }

  public double getMinimumWidth(){
    // Stroked shapes with a positive stroke cannot be made smaller than their scaled stroke width;
    // all other shapes have a minimum of 5.
    if( this instanceof StrokedEShape && getStrokeWidth() > 0.0f){
      return getScaledStrokeWidth();
    }
    return 5.0f;
  }

  public double getMinimumHeight(){
    if( this instanceof StrokedEShape && getStrokeWidth() > 0.0f){
      return getScaledStrokeWidth();
    }
    return 5.0f;
  }

  public boolean invertColor() {
    return false;
  }

  /**
   * Set whether this shape is currently being created and re-apply its logical bounds.
   */
  public void setCreating( final boolean isCreating ) {
    _isCreating = isCreating;
    // The logical bounds are re-applied because the size and position rules may depend on whether
    // the shape is being created.
    initializeBounds(getBounds());
  }


  public boolean isCreating() {
    return _isCreating;
  }

  public StrokePropertiesIF getShapeProperties() {
    return _shapeProps;
  }

  public CtxBounds getBounds() {
    return _position;
  }

  public MarginLayer getMarginLayer() {
    return _marginLayer;
  }

  public boolean setShapeBounds( @Nonnull final Bounds proposedBounds ) {
    return reshapeBounds(proposedBounds);
  }

  public boolean setShapeBounds( final double posX, final double posY, final double width, final double height ) {
    return reshapeBounds(posX,posY,width,height);
  }


  /**
   * Change size and position of the shape to the proposed bounds.
   *
   * @param proposedBounds Requested position and size
   */
  protected boolean reshapeBounds( @Nonnull final Bounds proposedBounds ) {
    final double posX = proposedBounds.getMinX();
    final double posY = proposedBounds.getMinY();
    final double width = proposedBounds.getWidth();
    final double height = proposedBounds.getHeight();
    return reshapeBounds(posX,posY,width,height);
  }

  protected boolean initializeBounds( @Nonnull final CtxBounds layoutBounds ) {
    // Size is set before position, because position checks and clamping read the current component
    // width and height. If the size is refused, the position is left unchanged.
    if( !changeShapeSize(layoutBounds.getWidth(),layoutBounds.getHeight(),false) )
      return false;

    return changeShapePosition(layoutBounds.getX(),layoutBounds.getY(),false);
  }

  protected void rescaleBounds( final CtxBounds ctxBounds ){
    initializeBounds(ctxBounds);
  }

  //must set size as well as starting position.
  protected boolean reshapeBounds( final double posX, final double posY, final double width, final double height ) {
    if( !changeShapeSize(width,height,false) )
      return false;

    return changeShapePosition(posX,posY,false);
  }

  public boolean setShapeSize( final double width, final double height ) {
    return setShapeSize(width,height,false);
  }

  public boolean setShapeSize( final double width, final double height, final boolean isClamped ) {
    return changeShapeSize(width,height,isClamped);
  }

  /**
   * Request a change in shape size and store the new size in the logical position on success.
   * Return false if the shape can't be resized to this dimension.
   */
  protected boolean changeShapeSize( final double width, final double height, final boolean isClamped ) {
    if( !reshapeSize(width, height, isClamped) )
      return false;
    // The logical size is stored only after the component accepts the resize, so a refused size
    // leaves _position as it was.
    _position.setSize(width, height);
    return true;
  }

  /**
   * Resize the shape component.
   * @return false if the shape can't be resized to this dimension.
   */
  protected abstract boolean reshapeSize( final double width, final double height, final boolean isClamped );


  protected ShapeSize clampShapeSize( final double proposedWidth, final double proposedHeight ){

    final Bounds currentBounds = getComponentBounds();
    // Largest size that still fits on the layer, measured from the component's current left or top
    // edge. For example, with maxX 500, minX 100 and a half stroke of 1, the cap is 401.
    final double maxWidth = _marginLayer.getMaxX() - currentBounds.getMinX() + getHalfScaledStrokeWidth();
    final double maxHeight = _marginLayer.getMaxY() - currentBounds.getMinY() + getHalfScaledStrokeWidth();
    // The width is kept between the stroke-based minimum and the cap above.
    final double nWidth = ZMath.fencePost(getMinimumWidth(),maxWidth, proposedWidth);
    final double nHeight = ZMath.fencePost(getMinimumHeight(),maxHeight, proposedHeight);
    return new ShapeSize(
        nWidth,nHeight);
  }

  protected boolean enforceWidthConstraint( final double proposedWidth ) {
    if( proposedWidth < getMinimumWidth() ) return false;

    final Bounds currentBounds = getComponentBounds();
    final MarginLayer marginLayer = getMarginLayer();
    // A margin of 6 units is kept to the layer edges; the right edge uses the proposed width with
    // the current left edge.
    final boolean res = currentBounds.getMinX() - 6f > marginLayer.getMinX() &&
        currentBounds.getMinX() + proposedWidth + 6 < marginLayer.getMaxX();
    System.err.println("enforceWidthConstraint RESULT == " + res);
    return res;
  }

  protected boolean enforceHeightConstraint( final double proposedHeight ) {
    if( proposedHeight < getMinimumHeight() ) return false;

    final Bounds currentBounds = getComponentBounds();
    final MarginLayer marginLayer = getMarginLayer();
    // The vertical test uses +6 on the top edge and -6 on the bottom edge, which differs from the
    // width test; keep this in mind when changing either.
    final boolean res = currentBounds.getMinY() + 6f > marginLayer.getMinY() &&
            currentBounds.getMinY() + proposedHeight - 6f < getMarginLayer().getMaxY();
    return res;
  }

  protected boolean enforceSizeConstraint( final double proposedWidth, final double proposedHeight ) {
    if( proposedWidth < getMinimumWidth() || proposedHeight < getMinimumHeight() ) return false;

    final Bounds currentBounds = getComponentBounds();
    final MarginLayer marginLayer = getMarginLayer();
    // The comparisons here are inclusive, unlike the strict ones in the separate width and height
    // checks.
    final boolean res = currentBounds.getMinX() - 6 >= marginLayer.getMinX() &&
        currentBounds.getMinX() + proposedWidth + 6 <= marginLayer.getMaxX() &&
        currentBounds.getMinY() - 6 >= marginLayer.getMinY() &&
        currentBounds.getMinY() + proposedHeight + 6 <= getMarginLayer().getMaxY();
    return res;
  }

  /**
   * Request a change in shape position.
   * Return false if the shape can't be moved to this position.
   *
   */
  public boolean setShapePosition( @Nonnull final ShapePos proposedPos ) {
    return changeShapePosition(proposedPos.posX(),proposedPos.posY());
  }

  protected boolean changeShapePosition( final double posX, final double posY) {
    return changeShapePosition(posX,posY,false);
  }
  protected boolean changeShapePosition( final double posX, final double posY, final boolean isClamped ) {
    return reshapePosition(posX,posY,isClamped);
  }


  /**
   * Move the shape component to the given position.
   * Return false if the shape can't be moved to this position.
   *
   */
  protected abstract boolean reshapePosition( final double posX, final double posY, final boolean isClamped );

  protected ShapePos clampShapePos(final double proposedPosX, final double proposedPosY ) {
    final Bounds componentBounds = getComponentBounds();
    // A position is clamped so the component stays 2.5 units plus half the stroke inside the
    // margin layer. The upper limit subtracts the current component size, so the size must already
    // be applied.
    final double nposX = ZMath.fencePost(_marginLayer.getMinX() + 2.5f + getHalfScaledStrokeWidth(),
            _marginLayer.getMaxX() - componentBounds.getWidth() - 2.5f + getHalfScaledStrokeWidth(),proposedPosX);
    final double nposY = ZMath.fencePost(_marginLayer.getMinY() + 2.5f + getHalfScaledStrokeWidth(),
            _marginLayer.getMaxY() - componentBounds.getHeight() - 2.5f + getHalfScaledStrokeWidth(),proposedPosY);
    return new ShapePos( nposX, nposY );
  }

  /**
   * check the proposed position to see whether the component's position
   * and size will remain in view when it is moved to this position.
   *
   * @param proposedPosX
   * @param proposedPosY
   * @return true if this is approved (there's room for the element), false otherwise
   */
  protected boolean enforcePositionConstraint( final double proposedPosX, final double proposedPosY ) {
    final Bounds bounds = getComponentBounds();
    System.err.println("enforcePositionConstraint BOUNDS == " + bounds);
    // The right and bottom tests compare against the layer's width and height, not its maxX and
    // maxY, so the result depends on where the layer's origin lies.
    final boolean res = proposedPosX - 6f + getScaledStrokeWidth() >= _marginLayer.getMinX()  &&
                        bounds.getWidth() + proposedPosX - 6f <= _marginLayer.getWidth() &&
                        proposedPosY - 6f >= _marginLayer.getMinY() &&
                        bounds.getHeight() + proposedPosY - 6f <= _marginLayer.getHeight();
    return res;
  }


  /**
   * Change the shape size by the given offset.
   * @param offset
   * @return true if the size was changed, false otherwise.
   */
  protected abstract boolean changeShapeSizeBy(@Nonnull final PosOffset offset);

  /**
   * Take user keyboard input and change the node accordingly.
   * @param event user's keyboard event
   * @return Bounds, the valid bounding that can be undone if the operation is successful, or null
   */
  @CheckForNull
  public abstract Bounds handleKeyboardNodeGesture(@Nonnull final KeyEvent event );

  public Bounds setPositionAlignment( final double posX, final double posY ) {
    changeShapePosition(posX,posY);
    return getComponentBounds();
  }

  /**
   * Set the scale factor and initialize the bounds from the logical position scaled by it.
   */
  public void initScaledComponent( double scaleFactor ) {
    _scaleFactor = scaleFactor;
    // setScaled changes _position and its result is used as the bounds to apply.
    initializeBounds(_position.setScaled(scaleFactor));
  }

  public void rescaleComponent( final double scaleFactor )  {
    // Before the factor changes, the current on-screen bounds are saved into _position at the old
    // scale, so any move or resize made before this call is kept.
    final CtxBounds ctxBounds = storePosition();
    _scaleFactor = scaleFactor;
    ctxBounds.setScaled(scaleFactor);

    rescaleBounds(ctxBounds);
  }

  public double getScaleFactor() {
    return _scaleFactor;
  }

  public void reshapeDuringCreate( final double posX, final double posY, final double width, final double height ) {
    final CtxBounds nodeBounds = getBounds();
    // The new values are written into the shape's own logical bounds object, so this updates
    // _position directly.
    nodeBounds.setPosition(posX,posY);
    nodeBounds.setSize(width,height);
    initializeBounds(nodeBounds);
  }

  public boolean changeShapePositionBy(PosMouseOffset posOffset){
    final Bounds currentBounds = getComponentBounds();
    //move the node position as long as possible to keep the frame visible.  take into account size of frame.
    if( currentBounds.getMinX() + 2.5f <= _marginLayer.getMinX() ){
      if(  posOffset.getDirectionX() == DeltaDragLocalX.Direction.RIGHT ) {
        return resetPosition(_marginLayer.getMinX() + 2.5f, currentBounds.getMinY() );
      }
    } else if( currentBounds.getMaxX() - 2.5f + 1 >= _marginLayer.getMaxX() ){
      if(  posOffset.getDirectionX() == DeltaDragLocalX.Direction.LEFT ) {
        return resetPosition( _marginLayer.getMaxX() - currentBounds.getWidth() - 2.5f, currentBounds.getMinY() );
      }
    } else {
      // When the node is at an edge and the drag points outward, neither branch runs, so the
      // translation stays and the node stops at the edge.
      _eComponent.setTranslateX(posOffset.getOffsetX());
    }

    if( currentBounds.getMinY() + 2.5f <= _marginLayer.getMinY() ){
      if(  posOffset.getDirectionY() == DeltaDragLocalX.Direction.BOTTOM ) {
        return resetPosition( currentBounds.getMinX(), _marginLayer.getMinY() + 2.5f );
      }
    } else if( currentBounds.getMaxY() - 2.5f + 1 >= _marginLayer.getMaxY() ){
      if(  posOffset.getDirectionY() == DeltaDragLocalX.Direction.TOP ) {
        return resetPosition( currentBounds.getMinX(),  _marginLayer.getMaxY() - currentBounds.getHeight() - 2.5f );
      }
    } else {
      _eComponent.setTranslateY(posOffset.getOffsetY());
    }
    return false;
  }

  public boolean changeShapePositionBy(PosOffset posOffset){
    final Bounds currentBounds = getComponentBounds();
    //move the node position as long as possible to keep the frame visible.  take into account size of frame.
    if( currentBounds.getMinX() + 2.5f <= _marginLayer.getMinX() ){
      if(  posOffset.getDirection() == DeltaDragLocalX.Direction.RIGHT ) {
        return resetPosition(_marginLayer.getMinX() + 2.5f, currentBounds.getMinY() );
      }
    } else if( currentBounds.getMaxX() - 2.5f + 1 >= _marginLayer.getMaxX() ){
      if(  posOffset.getDirection() == DeltaDragLocalX.Direction.LEFT ) {
        return resetPosition( _marginLayer.getMaxX() - currentBounds.getWidth() - 2.5f, currentBounds.getMinY() );
      }
    } else {
      _eComponent.setTranslateX(posOffset.getOffsetX());
    }

    if( currentBounds.getMinY() + 2.5f <= _marginLayer.getMinY() ){
      if(  posOffset.getDirection() == DeltaDragLocalX.Direction.BOTTOM ) {
        return resetPosition( currentBounds.getMinX(), _marginLayer.getMinY() + 2.5f );
      }
    } else if( currentBounds.getMaxY() - 2.5f + 1 >= _marginLayer.getMaxY() ){
      if(  posOffset.getDirection() == DeltaDragLocalX.Direction.TOP ) {
        return resetPosition( currentBounds.getMinX(),  _marginLayer.getMaxY() - currentBounds.getHeight() - 2.5f );
      }
    } else {
      _eComponent.setTranslateY(posOffset.getOffsetY());
    }
    return false;
  }

  protected boolean resetPosition( final double posX, final double posY ){
    // The translation must be cleared before relocate, or the drag offset would be added on top of
    // the new layout position.
    _eComponent.setTranslateX(0);
    _eComponent.setTranslateY(0);
    _eComponent.relocate(posX,posY);
    return true;
  }


  /**
   * Remove the translation from the component and reposition it at the bounds it had in its parent.
   * @return the component bounds after repositioning.
   */
  public Bounds fixShapePosition() {
    // The bounds are read before the translation is cleared, so they still include the drag offset
    // that reshapePosition then turns into the layout position.
    final Bounds boundsInParent = getComponentBounds(); //includes translation
    _eComponent.setTranslateX(0);
    _eComponent.setTranslateY(0);
    // The clamped flag is passed as true here, unlike the other position paths in this class.
    reshapePosition(boundsInParent.getMinX(), boundsInParent.getMinY(),true);
    return getComponentBounds();
  }



  public CtxBounds storePosition() {
    final Bounds componentBounds = getComponentBounds();
    final Bounds layoutBounds = getLayoutBounds();
    // The size is the unrotated one from the layout bounds; the position is placed around the
    // center of the bounds in parent, which a rotation about the node's center does not move.
    _position.setPosition(componentBounds.getCenterX() - layoutBounds.getWidth() / 2,
        componentBounds.getCenterY() - layoutBounds.getHeight() / 2);
    _position.setSize(layoutBounds.getWidth(),layoutBounds.getHeight());
    _position.setScaled(_scaleFactor);
    return _position;
  }



  //================================ UNDO/REDO HANDLING =================================================

  /**
   * Called when a property change is undone or redone on this shape.
   * Leaf implementations override this to apply the change.
   *
   * @param changedPair The key value pair representing the property that has changed.
   */
  protected void handlePropertyChanged( @Nonnull final UndoableKeyValue<ShapePropertyTypes> changedPair){

  }

  protected void handleFieldChanged( @Nonnull final UndoableKeyValue<ShapeFieldTypes> changedPair) {

  }

  /**
   * Receive the undo value, scope it down to the key/value pair.
   * From that key/value pair send it along to the appropriate handler.
   * @param undoValue The value to be undone.
   */
  @Override
  public void undoChange( @Nonnull final Object undoValue ) {
    if( undoValue instanceof final ShapePropertyChange shapePropertyChange ){
      // Undo sends the old value of the change to the handler and redo sends the new value; both
      // casts rest on the change holding a key/value pair of the matching key type, otherwise a
      // ClassCastException is thrown.
      handlePropertyChanged((UndoableKeyValue<ShapePropertyTypes> )shapePropertyChange.getOldValue());
    } else if( undoValue instanceof final ShapeFieldChange shapeFieldChange ) {
      // Any other undo value is ignored without a call to a handler.
      handleFieldChanged((UndoableKeyValue<ShapeFieldTypes> )shapeFieldChange.getOldValue());
    }
  }


  /**
   * Receive the redo value, scope it down to its key/value pair.
   * From that key/value pair send it along to the appropriate handler.
   * @param redoValue The value to be redone.
   */
  @Override
  public void redoChange( @Nonnull final Object redoValue ) {
    if( redoValue instanceof final ShapePropertyChange shapePropertyChange ){
      handlePropertyChanged((UndoableKeyValue<ShapePropertyTypes> )shapePropertyChange.getNewValue());
    } else if( redoValue instanceof final ShapeFieldChange shapeFieldChange ) {
      handleFieldChanged((UndoableKeyValue<ShapeFieldTypes> )shapeFieldChange.getNewValue());
    }
  }

  /**
   * Reads the live component's view order, not _zorder; before initComponent has run there is no
   * component and the answer is 0.
   */
  public double getZOrder(){ return _eComponent == null ? 0.0f : _eComponent.getViewOrder(); }

  public double setZOrderValue( final double zorder ){
    final double undoZOrder = _zorder;
    // Only the stored value changes here; the component's view order is copied from _zorder in
    // initComponent, so a new value shows once the component is initialized again.
    _zorder = zorder;
    return undoZOrder;
  }

  public double setZOrder( final double zorder, final boolean undoable ){
    // The undoable flag is not read; the call always stores the value and returns the previous one
    // for the caller to record.
    return setZOrderValue(zorder);
  }

  public double getRotationAngle(){ return _rotationAngle; }
  public double setRotationAngleValue( final double rotationAngle ){
    final double undoableAngle = _rotationAngle;
    // Angles of a full turn or more in either direction are stored as 0 rather than reduced modulo
    // 360, so 370 becomes 0, not 10, while -359.5 is kept as it is.
    _rotationAngle = rotationAngle >=  360.0f || rotationAngle <= -360f ? 0.0f : rotationAngle;

    return undoableAngle;
  }

  public double setRotationAngle( final double rotationAngle ){
    final double undoAngle = setRotationAngleValue(rotationAngle);
    if( _eComponent != null ) {
      System.err.println("ROTATE == " + rotationAngle);
      System.err.println("SIZE BEFORE == " + getComponentBounds());
      // The component gets the raw argument, not the value just stored, so for 360 or beyond the
      // node turns while _rotationAngle reads 0.
      _eComponent.setRotate(rotationAngle);
    }
    return undoAngle;
  }

  public boolean isRotatable() { return false; }
  public boolean isEditable() { return true; }

  //======================= Object overrides ===========================================================
  @Override
  public boolean equals( final Object o ) {
    if( this == o ) return true;
    // Shapes of different concrete classes are never equal, even with the same id.
    if( o == null || getClass() != o.getClass() ) return false;
    final EShape eShape = (EShape )o;
    // Equality and hashing go by the id alone, so a copy that is given the same id through setID
    // equals the original even when its geometry differs. Changing the id while the shape sits in
    // a hash set or map leaves it under the old hash.
    return Objects.equal(_uuid, eShape._uuid);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(_uuid);
  }

  @Override
  public String toString() {
    return "EShape [uuid=" + _uuid + ", position=" + _position + ", rotationAngle=" + _rotationAngle
            + ", shapeProps=" + _shapeProps + "]";
  }
}
