/*
 * Shows the tool panes that suit the current selection in the selection gadget pane, and turns
 * edits made with those tools into undoable property changes on the selected shapes. When the
 * selection list changes, or a REFRESH app-state request arrives, updateToolsForSelection sorts
 * the selected shapes into stroked, image and text lists, picks which tool panes to show, and
 * loads each tool's gadgets from the first shape of its kind. A listener on each tool property
 * applies the new value to every shape in the matching list and records an undo/redo pair per
 * shape in one ShapeListUndoable, which goes to UndoManager with this object as handler. Undo and
 * redo come back through undoChange and redoChange, which reapply the stored values and rebuild
 * the tools for the changed shapes. The shared _isDeaf flag makes the listeners ignore property
 * changes caused by loading gadgets from a selection.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.google.common.collect.Lists;
import com.google.common.eventbus.Subscribe;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.designer.event.AppRequest;
import com.teldator.tranzstor.eink.designer.event.AppStateRequest;
import com.teldator.tranzstor.eink.designer.model.ShapePropertyTypes;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.SelectionModel;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.ImageEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.LineEShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.StrokedShapeIF;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.TextEShape;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeListPropertyChange;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeListUndoable;
import com.teldator.tranzstor.eink.designer.presentation.undo.ShapeUndoableKeyValue;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoChangeHandlerIF;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.collections.ListChangeListener;
import javafx.geometry.VPos;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;

import javax.annotation.Nonnull;

/**
 * Creates the approprite gadgets for a selected shape.
 */
class SelectedShapeManager implements UndoChangeHandlerIF
{
    /**
     * Holds the tool panes for the current selection; it is emptied at the start of every rebuild,
     * so it never holds panes from an earlier selection.
     */
    private final HBox           _selectionGadgetPane;
    private final SelectionModel _selectionModel;

    private final StrokeToolPresenter _strokeToolPres;

    private final TextToolPresenter  _textToolPres;
    private final ImageToolPresenter _imageToolPres;

    /**
     * These three lists are the targets of the tool listeners; one shape can sit in more than one
     * list, and each list is refilled from scratch by updateToolsForSelection.
     */
    private final List<StrokedShapeIF> _strokedShapes = Lists.newArrayList();
    private final List<ImageEShape>    _imageShapes   = Lists.newArrayList();
    private final List<TextEShape>     _textShapes    = Lists.newArrayList();

    /**
     * While true, every tool-property listener below returns without touching shapes or recording
     * undo entries.
     */
    private final AtomicBoolean _isDeaf = new AtomicBoolean(false);

    SelectedShapeManager( SelectToolPresenter selectToolPresenter )
    {
        // Registration lets onAppStateRequest receive AppStateRequest events posted on the
        // application bus.
        ZEventBus.APP.register(this);

        _selectionModel      = selectToolPresenter.getSelectionModel();
        _selectionGadgetPane = selectToolPresenter.getSelectionGadgetPane();

        // Each tool view is created here and only its presenter is kept; the presenter's tool pane
        // is what gets placed in the gadget pane.
        _strokeToolPres = (StrokeToolPresenter)new StrokeToolView().getPresenter();

        _textToolPres = (TextToolPresenter)new TextToolView().getPresenter();
        _textToolPres.minimizeSize();

        _imageToolPres = (ImageToolPresenter)new ImageToolView().getPresenter();
        _imageToolPres.minimizeSize();

        // listen for changes to the selection, update the tools
        _selectionModel.getSelectionList().addListener( (ListChangeListener<Object>)ch -> updateToolsForSelection(_selectionModel.getCurrentSelection()) );

        // Each listener follows one pattern: the shape's setter applies the change and its return
        // value goes in the first (undo) entry, while the new value goes in the second (redo)
        // entry.
        _strokeToolPres.shapeInvertedProperty().addListener( (observable, oldValue, isInverted) -> {
            if( !_isDeaf.get()  &&  !_strokedShapes.isEmpty() )
            {
                ShapeListUndoable<ShapePropertyTypes> shapeListUndoable = new ShapeListUndoable<>();
                _strokedShapes.forEach( strokedShape -> {
                    shapeListUndoable.add( new ShapeUndoableKeyValue((EShape)strokedShape, ShapePropertyTypes.SHAPE_INVERTED, strokedShape.invertColor()),
                                           new ShapeUndoableKeyValue((EShape)strokedShape, ShapePropertyTypes.SHAPE_INVERTED, isInverted) );
                } );
                // One ShapeListPropertyChange is recorded per tool edit, so a single undo reverts
                // the edit on every shape it touched.
                UndoManager.getInstance().add(new ShapeListPropertyChange(this, shapeListUndoable));
            }
        } );
        // The width is converted with intValue, so a fractional value such as 2.7 is applied and
        // recorded as 2.
        _strokeToolPres.strokeWidthProperty().addListener( (observable, oldValue, strokeWidth) -> {
            if( !_isDeaf.get()  &&  !_strokedShapes.isEmpty() )
            {
                ShapeListUndoable<ShapePropertyTypes> shapeListUndoable = new ShapeListUndoable<>();
                _strokedShapes.forEach( strokedShape -> {
                    shapeListUndoable.add( new ShapeUndoableKeyValue((EShape)strokedShape, ShapePropertyTypes.STROKE_WIDTH, strokedShape.setStrokeWidth(strokeWidth.intValue())),
                                           new ShapeUndoableKeyValue((EShape)strokedShape, ShapePropertyTypes.STROKE_WIDTH, strokeWidth.intValue()) );
                } );
                UndoManager.getInstance().add(new ShapeListPropertyChange(this, shapeListUndoable));
            }
        } );
        // The fill value is passed straight to each stroked shape, so lines in the selection also
        // receive it.
        _strokeToolPres.shapeFillProperty().addListener( (observable, oldValue, shapeFill) -> {
            if( !_isDeaf.get()  &&  !_strokedShapes.isEmpty() )
            {
                ShapeListUndoable<ShapePropertyTypes> shapeListUndoable = new ShapeListUndoable<>();
                _strokedShapes.forEach( strokedShape -> {

                    shapeListUndoable.add( new ShapeUndoableKeyValue((EShape)strokedShape, ShapePropertyTypes.SHAPE_FILLED, strokedShape.setShapeFill(shapeFill)),
                                           new ShapeUndoableKeyValue((EShape)strokedShape, ShapePropertyTypes.SHAPE_FILLED, shapeFill) );

                } );
                UndoManager.getInstance().add(new ShapeListPropertyChange(this, shapeListUndoable));
            }
        } );

        // The same font object is applied to every selected text shape, whatever fonts they had
        // before.
        _textToolPres.fontProperty().addListener( (observable, oldValue, textFont) -> {
            if( !_isDeaf.get()  &&  !_textShapes.isEmpty() )
            {
                ShapeListUndoable<ShapePropertyTypes> shapeListUndoable = new ShapeListUndoable<>();
                _textShapes.forEach( textShape -> {
                    shapeListUndoable.add( new ShapeUndoableKeyValue(textShape, ShapePropertyTypes.FONT, textShape.setFont(textFont)),
                                           new ShapeUndoableKeyValue(textShape, ShapePropertyTypes.FONT, textFont) );
                } );
                UndoManager.getInstance().add(new ShapeListPropertyChange(this, shapeListUndoable));
            }
        } );
        _textToolPres.halignmentProperty().addListener( (observable, oldValue, textAlignment) -> {
            if( !_isDeaf.get()  &&  !_textShapes.isEmpty() )
            {
                ShapeListUndoable<ShapePropertyTypes> shapeListUndoable = new ShapeListUndoable<>();
                _textShapes.forEach( textShape -> {
                    shapeListUndoable.add( new ShapeUndoableKeyValue(textShape, ShapePropertyTypes.TEXT_ALIGNMENT, textShape.setTextAlignment(textAlignment)),
                                           new ShapeUndoableKeyValue(textShape, ShapePropertyTypes.TEXT_ALIGNMENT, textAlignment) );
                } );
                UndoManager.getInstance().add(new ShapeListPropertyChange(this, shapeListUndoable));
            }
        } );
        _textToolPres.valignmentProperty().addListener( (observable, oldValue, textPos) -> {
            if( !_isDeaf.get()  &&  !_textShapes.isEmpty() )
            {
                ShapeListUndoable<ShapePropertyTypes> shapeListUndoable = new ShapeListUndoable<>();
                _textShapes.forEach( textShape -> {
                    shapeListUndoable.add( new ShapeUndoableKeyValue(textShape, ShapePropertyTypes.TEXT_VPOS, textShape.setTextVPos(textPos)),
                                           new ShapeUndoableKeyValue(textShape, ShapePropertyTypes.TEXT_VPOS, textPos) );
                } );
                UndoManager.getInstance().add(new ShapeListPropertyChange(this, shapeListUndoable));
            }
        } );
        // The new toggle value itself is not used: each change flips the current text color of
        // every text shape, so shapes with different colors each keep their own inverted color.
        _textToolPres.textInvertedProperty().addListener( (observable, oldValue, newValue) -> {
            if( !_isDeaf.get()  &&  !_textShapes.isEmpty() )
            {
                ShapeListUndoable<ShapePropertyTypes> shapeListUndoable = new ShapeListUndoable<>();
                _textShapes.forEach( textShape -> {
                    // invertTextColor returns the pre-inversion color for undo; the color read
                    // after it is the inverted one for redo.
                    Color undoTextColor = textShape.invertTextColor();
                    shapeListUndoable.add( new ShapeUndoableKeyValue(textShape, ShapePropertyTypes.TEXT_COLOR, undoTextColor),
                                           new ShapeUndoableKeyValue(textShape, ShapePropertyTypes.TEXT_COLOR, textShape.getShapeProperties().getTextColor()) );
                } );
                UndoManager.getInstance().add(new ShapeListPropertyChange(this, shapeListUndoable));
            }
        } );
        // Underline state is copied to every text shape, and the shape's previous state becomes
        // the undo value.
        _textToolPres.underlineProperty().addListener( (observable, oldValue, isUnderlined) -> {
            if( !_isDeaf.get()  &&  !_textShapes.isEmpty() )
            {
                if( !_isDeaf.get()  &&  !_textShapes.isEmpty() )
                {
                    ShapeListUndoable<ShapePropertyTypes> shapeListUndoable = new ShapeListUndoable<>();
                    _textShapes.forEach( textShape -> {
                        shapeListUndoable.add( new ShapeUndoableKeyValue(textShape, ShapePropertyTypes.IS_UNDERLINE, textShape.setUnderline(isUnderlined)),
                                               new ShapeUndoableKeyValue(textShape, ShapePropertyTypes.IS_UNDERLINE, isUnderlined) );
                    } );
                    UndoManager.getInstance().add(new ShapeListPropertyChange(this, shapeListUndoable));
                }
            }
        } );

        // The redo entry stores the toggle value, while the undo entry stores what invertColor
        // returns for that image.
        _imageToolPres.invertImageProperty().addListener( (observable, oldValue, isInverted) -> {
            if( !_isDeaf.get()  &&  !_imageShapes.isEmpty() )
            {
                ShapeListUndoable<ShapePropertyTypes> shapeListUndoable = new ShapeListUndoable<>();
                _imageShapes.forEach( imageShape -> {
                    shapeListUndoable.add( new ShapeUndoableKeyValue(imageShape, ShapePropertyTypes.INVERT_IMAGE, imageShape.invertColor()),
                                           new ShapeUndoableKeyValue(imageShape, ShapePropertyTypes.INVERT_IMAGE, isInverted) );
                } );
                UndoManager.getInstance().add(new ShapeListPropertyChange(this, shapeListUndoable));
            }
        } );
        // The undo entry holds what ditherImage returns, and the redo entry holds the toggle's new
        // value.
        _imageToolPres.ditherImageProperty().addListener( (observable, oldValue, isDithered) -> {
            if( !_isDeaf.get()  &&  !_imageShapes.isEmpty() )
            {
                ShapeListUndoable<ShapePropertyTypes> shapeListUndoable = new ShapeListUndoable<>();
                _imageShapes.forEach( imageShape -> {
                    shapeListUndoable.add( new ShapeUndoableKeyValue(imageShape, ShapePropertyTypes.DITHER_IMAGE, imageShape.ditherImage()),
                                           new ShapeUndoableKeyValue(imageShape, ShapePropertyTypes.DITHER_IMAGE, isDithered) );
                } );
                UndoManager.getInstance().add(new ShapeListPropertyChange(this, shapeListUndoable));
            }
        } );

        // Only shapes whose setImageFile returns a non-null previous file are recorded; with three
        // images of which one returns null, the change holds two entries, and if none are recorded
        // nothing is added to the undo manager.
        _imageToolPres.imageFileProperty().addListener( (observable, oldValue, fileValue) -> {
            if( !_isDeaf.get()  &&  !_imageShapes.isEmpty() )
            {
                ShapeListUndoable<ShapePropertyTypes> shapeListUndoable = new ShapeListUndoable<>();
                _imageShapes.forEach( imageShape -> {
                    File undoableFile = imageShape.setImageFile(fileValue);
                    if( undoableFile != null )
                    {
                        shapeListUndoable.add( imageShape, ShapePropertyTypes.IMAGE_NAME, undoableFile, fileValue );
                    }
                } );
                if( shapeListUndoable.isNotEmpty() )
                {
                    UndoManager.getInstance().add(new ShapeListPropertyChange(this, shapeListUndoable));
                }
            }
        } );
    }

    /**
     * Rebuilds the gadget pane for the given shapes; it is called with the selection model's list
     * on selection changes and refreshes, and with the changed shapes after an undo or redo.
     */
    void updateToolsForSelection( List<EShape> selection )
    {
        /**
         * The following lines fire events as the controls are updated, causing
         * traffic that may or may not be desired.  AtomicBoolean will cause some
         * of the events to be ignored when the gadgets are first updated.
         */
        _isDeaf.set( true );   // start ignoring events
        // Clearing the pane and the type lists first means edits made after this call reach only
        // shapes from the new selection.
        _selectionGadgetPane.getChildren().clear();
        _strokedShapes.clear();
        _imageShapes.clear();
        _textShapes.clear();

        // With nothing selected no tool is shown and all three lists stay empty, so every tool
        // listener skips its work.
        if( selection.size() == 0 )
        {
            return;
        }
        else
        {
            // organize the shapes by their type; a single class can be any number of different shapes
            selection.forEach( eshape -> {
                if( (eshape instanceof StrokedShapeIF strokedShape) )
                {
                    _strokedShapes.add( strokedShape );
                }
                if( (eshape instanceof ImageEShape imageShape) )
                {
                    _imageShapes.add( imageShape );
                }
                if( (eshape instanceof TextEShape textShape) )
                {
                    _textShapes.add( textShape );
                }
            } );

            // These counts alone decide which panes appear; for example one image and two
            // rectangles give images 1, texts 0, so the image tool is shown and the stroke tool is
            // not, because images is not zero.
            int stroked = _strokedShapes.size();
            int images  = _imageShapes.size();
            int texts   = _textShapes.size();

            // Add tools in order of most important and least important
            // The text tool should always be on top.

            // look for images...
            if( images >= 1  &&  texts == 0 )
            {
                // * image only
                // * multiple images with no text

                HBox hbox = new HBox();
                // An empty HBox with a preferred width of 20 acts as a gap between this tool pane
                // and the stroke pane that may follow it.
                hbox.setPrefWidth( 20d );
                _selectionGadgetPane.getChildren().addAll( _imageToolPres.getToolPane(), hbox );
                // The images list is non-empty here because images is at least 1, so reading its
                // first element is valid.
                setupControlsForCommonImage();
            }
            // next look for text...
            else if( texts >= 1  &&  stroked == texts  &&  images == 0 )
            {
                // * text with no frame
                // * no images
                // * multiple text with no frame

                HBox hbox = new HBox();
                // The text tool needs the stroked and text counts to match exactly: stroked 2 with
                // texts 2 shows it, stroked 3 with texts 2 does not.
                hbox.setPrefWidth( 20d );
                _selectionGadgetPane.getChildren().addAll( _textToolPres.getToolPane(), hbox );
                setupControlsForCommonText();
            }

            // look for areas...
            if( stroked >= 1  &&  images == 0 )
            {
                // The stroke tool is added after any image or text tool, so for a text selection
                // the text tool comes first and the stroke tool second.
                _selectionGadgetPane.getChildren().add( _strokeToolPres.getToolPane() );
                setupControlsForCommonStroke();
            }
            // Listening resumes only after every gadget has been loaded from the selection.
            _isDeaf.set( false );
        }
    }

    /**
     * Only the first text shape sets the gadgets, so with several texts the controls show that
     * shape's values even where the others differ.
     */
    private void setupControlsForCommonText()
    {
        _textToolPres.setupGadgets( _textShapes.get( 0 ).getShapeProperties() );
    }

    private void setupControlsForCommonImage()
    {
        _imageToolPres.setupGadgets( _imageShapes.get( 0 ).getShapeProperties() );
    }

    private void setupControlsForCommonStroke()
    {
        // Gadgets come from the first stroked shape; the loop then only decides whether the fill
        // control is offered.
        _strokeToolPres.setupGadgets( _strokedShapes.get( 0 ).getStrokeProperties() );

        // A single line or text shape anywhere in the stroked list hides the fill gadget for the
        // whole selection, for example a rectangle plus a line gives false.
        boolean canBeFilled = true;
        for( StrokedShapeIF eshape : _strokedShapes )
        {
            // See if any of the shapes cannot be filled
            if( (eshape instanceof LineEShape)  ||  (eshape instanceof TextEShape) )
            {
                canBeFilled = false;
                break;
            }
        }
        _strokeToolPres.showFilledGadget( canBeFilled );
    }

    /**
     * MUST only be called to process a single change (undo or redo)
     */
    private void handlePropertyChanged( @Nonnull ShapeUndoableKeyValue<ShapePropertyTypes> changedShapeValue )
    {
        // Each key is cast to the shape type whose listener recorded it, so a key is only valid
        // for the kind of shape that produced it.
        EShape eShape = changedShapeValue.getShape();
        switch( changedShapeValue.getKey() )
        {
            case STROKE_COLOR:
                ((StrokedShapeIF)eShape).setColor( (Color)changedShapeValue.getValue() );
                break;
            case STROKE_WIDTH:
            {
                ((StrokedShapeIF)eShape).setStrokeWidth( (Integer)changedShapeValue.getValue() );
                break;
            }
            // The stored value is ignored and the color is flipped again, so each undo or redo
            // inverts the shape once more.
            case SHAPE_INVERTED:
            {
                ((StrokedShapeIF)eShape).invertColor();
                break;
            }
            case SHAPE_FILLED:
            {
                ((StrokedShapeIF)eShape).setShapeFill( (Boolean)changedShapeValue.getValue() );
                break;
            }
            case FONT:
            {
                ((TextEShape)eShape).setFont( (Font)changedShapeValue.getValue() );
                break;
            }
            // TEXT_COLOR entries come from the text-invert listener and set an exact color, unlike
            // SHAPE_INVERTED, which toggles.
            case TEXT_COLOR:
            {
                ((TextEShape)eShape).setTextColor( (Color)changedShapeValue.getValue() );
                break;
            }
            case TEXT_ALIGNMENT:
            {
                ((TextEShape)eShape).setTextAlignment( (TextAlignment)changedShapeValue.getValue() );
                break;
            }
            case TEXT_VPOS:
            {
                ((TextEShape)eShape).setTextVPos( (VPos)changedShapeValue.getValue() );
                break;
            }
            case IS_UNDERLINE:
            {
                ((TextEShape)eShape).setUnderline( (Boolean)changedShapeValue.getValue() );
                break;
            }
            // The stored File is applied as is; for undo it is the file that setImageFile returned
            // when the edit was made.
            case IMAGE_NAME:
            {
                ((ImageEShape)eShape).setImageFile( (File)changedShapeValue.getValue() );
                break;
            }
            case INVERT_IMAGE:
                ((ImageEShape)eShape).setInvertedImage( (Boolean)changedShapeValue.getValue() );
                break;
            case DITHER_IMAGE:
                ((ImageEShape)eShape).setDitheredImage( (Boolean)changedShapeValue.getValue() );
                break;
            // Keys without a case leave the shape unchanged.
            default:
                break;
        }
    }

    /**
     * Applies every entry first and collects each entry's shape, then rebuilds the tools from that
     * list so the gadgets show the values just restored.
     */
    private void handleListPropertyChanged( @Nonnull List<ShapeUndoableKeyValue<ShapePropertyTypes>> changedList )
    {
        // process all changes, then update the tools
        List<EShape> changedShapes = new ArrayList<>();
        changedList.forEach( shapeUndoable -> {
            handlePropertyChanged( shapeUndoable ) ;
            changedShapes.add(shapeUndoable.getShape()); } );
        // The tools are rebuilt for the shapes the change touched, not for whatever the selection
        // model currently holds.
        updateToolsForSelection(changedShapes);
    }

    /**
     * The ShapeListPropertyChange objects built by the listeners name this object as handler; undo
     * values of any other type are ignored.
     */
    @Override
    public void undoChange( @Nonnull Object undoValue )
    {
        if( undoValue instanceof ShapeListPropertyChange shapeListPropChange )
        {
            handleListPropertyChanged( shapeListPropChange.getUndoList() );
        }
    }

    /**
     * Same as undoChange, but it applies the redo list of new values.
     */
    @Override
    public void redoChange( @Nonnull Object redoValue )
    {
        if( redoValue instanceof ShapeListPropertyChange shapeListPropChange )
        {
            handleListPropertyChanged( shapeListPropChange.getRedoList() );
        }
    }

    /**
     * Only REFRESH requests cause a rebuild; other AppStateRequest kinds are ignored.
     */
    @Subscribe
    public void onAppStateRequest( AppStateRequest appRequest )
    {
        if( appRequest.getAppRequest() == AppRequest.REFRESH )
        {
            updateToolsForSelection( _selectionModel.getCurrentSelection() );
        }
    }
}
