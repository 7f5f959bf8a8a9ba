package com.teldator.tranzstor.eink.designer.presentation.edraw.shape;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ellator.zmfx.ZfxUtils;
import com.teldator.tranzstor.eink.EinkLog;
import com.teldator.tranzstor.eink.designer.config.model.ShapeToolType;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.ImageProperties;
import com.teldator.tranzstor.eink.designer.model.StrokePropertiesIF;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.DragHandler;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.PosOffset;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.json.ImageEShapeDeserializer;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.json.ImageEShapeSerializer;
import com.teldator.tranzstor.eink.image.ImageTools;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Optional;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Bounds;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.KeyEvent;

import javax.annotation.Nonnull;
import javax.imageio.ImageIO;

@JsonSerialize(using = ImageEShapeSerializer.class)
@JsonDeserialize(using = ImageEShapeDeserializer.class)
public class ImageEShape extends EShape {
    private static final EinkLog logger = new EinkLog();

    private final ImageView _imageGhostView                        = new ImageView();
    private       File      _currentLoadedImageFile                = null;
    private       BufferedImage _originalImage;
    /**
     * Set through setStandbyImage() and used by initComponent() only when the properties carry no
     * image file name.
     */
    private       BufferedImage _standbyImage;   // used by initComponent() when no image file is set
    private RectResizeHelper _resizer;
    private final ImageProperties _imageProps;
    /**
     * Reused by SwingFXUtils.toFXImage so later renders of the same size write into one buffer
     * instead of allocating a new one.
     */
    private       WritableImage   _fxImageBuffer;
    /**
     * Set while a zoom rescales the shape, whose saved bounds are then kept as they are.
     */
    private       boolean         _isRescaling;

    /**
     * Copy Constructor
     * @param copyShape
     */
    public ImageEShape(@Nonnull final ImageEShape copyShape)   {
        this(
                new CtxBounds(copyShape.getBounds()),
                new ImageProperties(copyShape.getShapeProperties())
        );
        // The standby image is not part of the properties, so a copy takes it over here.
        _standbyImage = copyShape._standbyImage;
    }

    public ImageEShape(@Nonnull final CtxBounds position, @Nonnull ImageProperties imageProps)  {
        super(position, imageProps);
        _imageProps     = imageProps;
    }

    @Override
    public ImageEShape copyConstructor()   {
        return new ImageEShape(this);
    }

    @Override
    public ShapeToolType getShapeType()    {
        return ShapeToolType.IMAGE;
    }

    @Override
    public void initComponent(@Nonnull DragHandler dragHandler) {
        super.initComponent(dragHandler);
        _resizer = new RectResizeHelper(dragHandler.getMarginLayer(), this);
        // Background images stretch to fill their bounds; all other images keep their aspect
        // ratio.
        setPreserveRatio(!_imageProps.isBackground());
        // A file name takes precedence over the standby image, which stands in when the file cannot
        // be read; if neither gives an image, _originalImage stays null and nothing is rendered.
        if(_imageProps.getImageFileName() != null)  {
            setImageFile(new File(_imageProps.getImageFileName()));
            if(_originalImage == null) _originalImage = _standbyImage;
            applyImageStyle();
        } else {
            _originalImage = _standbyImage;
            applyImageStyle();
        }
        if(_imageProps.isBackground()) {
            // A higher view order draws the background behind shapes that keep the default order
            // of 0.
            _imageGhostView.setViewOrder(1.0d);
        }
    }

    public void setStandbyImage(BufferedImage standbyImage) {
        _standbyImage = standbyImage;
    }

    /**
     * Empty until an image has been loaded or the standby image has been applied; otherwise the
     * current original image is encoded as PNG.
     */
    public Optional<byte[]> getImageBytes() {
        if(_originalImage == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(ZfxUtils.toByteArray(_originalImage, "png"));
    }

    @Override
    protected boolean reshapeSize(double width, double height, boolean isClamped)    {
        setGhostSize(width, height);
        return true;
    }

    /**
     * A preserved-ratio view is fitted on one axis only, and the other is left as 0 so it follows
     * the ratio. A size change that would push the view past the margin layer's max X or max Y is
     * undone by restoring the previous fit values. A zoom skips that check, which would compare
     * the new size at the old position with the margin layer at the old scale.
     */
    private void setGhostSize(double width, double height)   {
        double fitWidth = _imageGhostView.getFitWidth();
        double fitHeight = _imageGhostView.getFitHeight();
        if(_imageProps.isBackground()) {
            _imageGhostView.setFitWidth(width);
            _imageGhostView.setFitHeight(height);
        } else {
            // For example, a 100x200 request fits width=100 and derives the height, so the image
            // never grows beyond the narrower side.
            if(height > width) {
                _imageGhostView.setFitWidth(width);
                _imageGhostView.setFitHeight(0d);
            } else {
                _imageGhostView.setFitWidth(0d);
                _imageGhostView.setFitHeight(height);
            }
        }
        Bounds currentBounds = getComponentBounds();
        final MarginLayer marginLayer = getMarginLayer();
        if(!_isRescaling && (currentBounds.getMaxX() > marginLayer.getMaxX() ||
                currentBounds.getMaxY() > marginLayer.getMaxY())) {
            _imageGhostView.setFitWidth(fitWidth);
            _imageGhostView.setFitHeight(fitHeight);
        }
    }

    @Override
    protected void rescaleBounds(CtxBounds ctxBounds) {
        _isRescaling = true;
        super.rescaleBounds(ctxBounds);
        _isRescaling = false;
    }

    @Override
    public Bounds handleKeyboardNodeGesture(KeyEvent keyEvent)  {
        return ShapeKeyEventHelper.rectHandleKeyboardNodeGesture(this, keyEvent);
    }

    @Override
    public boolean changeShapeSizeBy(PosOffset posOffset)   {
        return _resizer.resizeBy(posOffset);
    }

    @Override
    protected boolean reshapePosition(double posX, double posY, boolean isClamped)   {
        _imageGhostView.setLayoutX(posX);
        _imageGhostView.setLayoutY(posY);
        return true;
    }

    @Override
    protected void setShapeProperties(StrokePropertiesIF shapeProperties) {
    }

    /**
     * Returns the previously loaded file so the caller can undo, or null when the argument is
     * null, no file was loaded before, or reading fails. On an IOException the shape keeps its old
     * image.
     */
    public File setImageFile(final File imageFile) {
        if(imageFile == null) return null;

        try {
            BufferedImage readImage = ImageIO.read(imageFile);
            // ImageIO.read returns null when no reader supports the file.
            if(readImage == null) throw new IOException("No image reader for " + imageFile);
            BufferedImage bwImage   = ImageTools.convert(readImage);
            _originalImage = bwImage;
            // The path is stored before rendering so that serialized properties point at the image
            // now shown.
            _imageProps.setImageFileName(imageFile.getPath());
            setImage(bwImage);
            applyImageStyle();
            readImage.flush();
            bwImage.flush();
            File undoableImageFile = _currentLoadedImageFile;
            _currentLoadedImageFile = imageFile;
            return undoableImageFile;
        } catch(IOException e)  {
            logger.error(e);
        }
        return null;
    }

    /**
     * The image view is refit to the current bounds after every image swap.
     */
    public void setImage(BufferedImage loadedImage) {
        WritableImage fxImage = SwingFXUtils.toFXImage(loadedImage, _fxImageBuffer);
        if(_fxImageBuffer == null) { _fxImageBuffer = fxImage; }
        _imageGhostView.setImage(fxImage);
        reshapeSize(getBounds().getWidth(), getBounds().getHeight(), false);
    }

    public void setPreserveRatio(boolean preserveRatio) {
        _imageGhostView.setPreserveRatio(preserveRatio);
    }

    @Override
    public ImageProperties getShapeProperties() {
        return _imageProps;
    }

    @Override
    public double getScaledStrokeWidth() {
        return 0d;
    }

    @Override
    public double getHalfScaledStrokeWidth() {
        return 0d;
    }

    @Override
    public ImageView getComponent() {
        return _imageGhostView;
    }


    /**
     * Style effects are always applied to a clone of _originalImage, so toggling invert or dither
     * never changes the stored source. Inversion runs before dithering. Without an image nothing
     * is rendered.
     */
    private void applyImageStyle()   {
        if(_originalImage == null) return;
        if(!_imageProps.isInverted() && !_imageProps.isDithered()) {
            setImage(_originalImage);
            return;
        }
        BufferedImage srcImage = ImageTools.cloneImage(_originalImage);
        if(_imageProps.isInverted())    {
            srcImage = ImageTools.invert(srcImage, true);
        }
        if(_imageProps.isDithered())    {
            srcImage = ImageTools.dither(srcImage);
        }
        setImage(srcImage);
    }

    public void setInvertedImage(boolean isInverted)   {
        _imageProps.setInverted(isInverted);
        applyImageStyle();
    }

    /**
     * Returns the negation of the new inverted state.
     */
    @Override
    public boolean invertColor()   {
        _imageProps.setInverted(!_imageProps.isInverted());
        applyImageStyle();
        return !_imageProps.isInverted();
    }

    public void setDitheredImage(boolean isDither)   {
        _imageProps.setDithered(isDither);
        applyImageStyle();
    }

    /**
     * Returns the negation of the new dithered state.
     */
    public boolean ditherImage() {
        _imageProps.setDithered(!_imageProps.isDithered());
        applyImageStyle();
        return !_imageProps.isDithered();
    }

    @Override
    public boolean isEditable() {
        return !_imageProps.isBackground();
    }
}
