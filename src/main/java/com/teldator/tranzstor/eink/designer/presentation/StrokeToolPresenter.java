/*
 * Backs the stroke tool panel, where an invert toggle, a stroke-width spinner and a fill toggle
 * edit one working StrokeProperties object. Each user change writes into that object, mirrors the
 * value into a read-only property for binding, and calls propertyChanged, which publishes a new
 * instance through strokeToolProperty and, once setupGadgets has finished, sends a
 * SnapshotRequest. setupGadgets moves the controls to given values with snapshot sending off.
 * initialize must run first, since it creates the working object and the handlers.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.teldator.tranzstor.eink.ScreenDetails;
import com.teldator.tranzstor.eink.designer.config.DesignerConfig;
import com.teldator.tranzstor.eink.designer.config.DesignerDefaults;
import com.teldator.tranzstor.eink.designer.config.ShapeToolSettings;
import com.teldator.tranzstor.eink.designer.model.StrokeProperties;
import com.teldator.tranzstor.eink.designer.presentation.event.SnapshotRequest;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;

import javax.annotation.Nonnull;
import javax.inject.Inject;

public class StrokeToolPresenter
	implements Initializable
{
    //--------  FXML Fields  ---------------------------------------------
    @FXML
    private Pane z_strokePane;
    @FXML
    private ToggleButton z_invertShape;
    @FXML
    private Spinner<Integer> z_strokeWidthSpinner;
    @FXML
    private ToggleButton z_fillShape;

    //--------  Injected Dependencies  -----------------------------------
    @Inject
    private ScreenDetails _screenDetails;

    //--------  Internal Fields  -----------------------------------------
    private final BooleanProperty _shapeInvertedProperty = new SimpleBooleanProperty();
    private final IntegerProperty _strokeWidthProperty = new SimpleIntegerProperty();
    private final BooleanProperty _shapeFillProperty = new SimpleBooleanProperty();
    /**
     * Mutable working state edited in place by the handlers; listeners of strokeToolProperty get
     * new instances built from it, except the first value set in initialize, which is this same
     * object.
     */
    private StrokeProperties _currentStrokeProps;
    private final ObjectProperty<StrokeProperties> _strokeToolProperty = new SimpleObjectProperty<>();
    private boolean _sendEvent;       // used to control when snapshot events are sent

    //--------  Start of Implementation  ---------------------------------

    @Override
    public void initialize(final URL url,
                           final ResourceBundle rb)
    {
        // Width and fill start from the designer configuration, while the colour always starts at
        // the default shape colour.
        final ShapeToolSettings shapeToolSettings = DesignerConfig.getInstance().getShapeToolSettings();

        _currentStrokeProps = new StrokeProperties(_screenDetails.getScreenColors());
        _currentStrokeProps.setStrokeWidth(shapeToolSettings.getStroke());
        _currentStrokeProps.setFilled(shapeToolSettings.isShapeFill());
        _currentStrokeProps.setStrokeColor(StrokeProperties.DEFAULT_SHAPE_COLOR);
        _strokeToolProperty.set(_currentStrokeProps);

        // Invert Shape
        z_invertShape.setTooltip(new Tooltip("Invert the color of the shape or outline"));
        // setOnAction fires on user clicks but not on setSelected, so the setup methods below can
        // move this toggle without reaching this handler.
        z_invertShape.setOnAction(ae ->
        {
            _currentStrokeProps.setInverted(z_invertShape.isSelected());
            _shapeInvertedProperty.set(z_invertShape.isSelected());
            propertyChanged();
        });

        // Stroke/Line Width
        z_strokeWidthSpinner.setTooltip(new Tooltip("The stroke posX"));
        z_strokeWidthSpinner.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, DesignerDefaults.MAX_STROKE_WIDTH, _currentStrokeProps.getStrokeWidth()));
        // Unlike the toggles, this listener fires on any value change, including those made by
        // setupStrokeWidthGadget; _sendEvent keeps those from producing a snapshot request.
        z_strokeWidthSpinner.valueProperty().addListener((obs, oValue, nValue) ->
        {
            _currentStrokeProps.setStrokeWidth(nValue);
            _strokeWidthProperty.set(nValue);
            propertyChanged();
        });

        // Fill Shape
        z_fillShape.setTooltip(new Tooltip("Fill shape or outline"));
        z_fillShape.setOnAction(ae ->
        {
            _currentStrokeProps.setFilled(z_fillShape.isSelected());
            _shapeFillProperty.set(z_fillShape.isSelected());
            propertyChanged();
        });

        // Runs while _sendEvent is still false and leaves it true, which enables snapshot requests
        // for later user edits.
        setupGadgets(_currentStrokeProps);
    }


    protected Pane getToolPane()
    {
        return z_strokePane;
    }


    /**
     * Returns the live working object, so changes made through it bypass propertyChanged.
     */
    protected StrokeProperties getStrokeProps()
    {
        return _currentStrokeProps;
    }


    /**
     * A new instance is published each time because ObjectProperty does not notify when set to the
     * reference it already holds; a width change from 2 to 3 hands listeners a new object with
     * width 3.
     */
    private void propertyChanged()
    {
        _strokeToolProperty.set(new StrokeProperties(_currentStrokeProps));
        if (_sendEvent)
        {
            new SnapshotRequest(this).send();
        }
    }


    //--------  Properties  ----------------------------------------------

    public ReadOnlyBooleanProperty shapeInvertedProperty()
    {
        return _shapeInvertedProperty;
    }


    public ReadOnlyIntegerProperty strokeWidthProperty()
    {
        return _strokeWidthProperty;
    }


    public ReadOnlyBooleanProperty shapeFillProperty()
    {
        return _shapeFillProperty;
    }


    public ObjectProperty<StrokeProperties> strokeToolProperty()
    {
        return _strokeToolProperty;
    }


    //--------  Gadget Handling  -----------------------------------------
    private void setupInvertedGadget(final Color color)
    {
        // Inverted is inferred from the colour: selected only when the stroke colour is the
        // screen's pixel-off colour, compared by value.
        z_invertShape.setSelected(_screenDetails.getScreenColors().getPixelOffColor().equals(color));
        _shapeInvertedProperty.set(z_invertShape.isSelected());
    }


    private void setupStrokeWidthGadget(final int strokeWidth)
    {
        // Negative widths are ignored, leaving the spinner and strokeWidthProperty at their
        // previous value.
        if (strokeWidth >= 0)
        {
            z_strokeWidthSpinner.getValueFactory().setValue(strokeWidth);
            _strokeWidthProperty.set(strokeWidth);
        }
    }


    private void setupFilledGadget(final boolean isFilled)
    {
        z_fillShape.setSelected(isFilled);
        _shapeFillProperty.set(isFilled);
    }


    public void setupGadgets(@Nonnull final StrokeProperties strokeProperties)
    {
        // Only the spinner listener can fire during setup; it still updates the working object and
        // strokeToolProperty, just without a snapshot request.
        _sendEvent = false;
        setupInvertedGadget(strokeProperties.getStrokeColor());
        setupStrokeWidthGadget(strokeProperties.getStrokeWidth());
        setupFilledGadget(strokeProperties.isFilled());
        _sendEvent = true;
    }


    /**
     * Clearing managed as well as visible lets the surrounding layout close the gap left by the
     * hidden toggle.
     */
    public void showFilledGadget(final boolean showGadget)
    {
        z_fillShape.setVisible(showGadget);
        z_fillShape.setManaged(showGadget);
    }

}
