/*
 * Backs the text tool panel and builds text shapes for the designer. Font, alignment, style and
 * invert controls each edit one working TextProperties object, mirror the value into a bindable
 * property, and call propertyChanged, which publishes a new instance through textToolProperty and,
 * once setupGadgets has run, sends a SnapshotRequest. An embedded StrokeToolPresenter supplies
 * outline style, and its published values are folded into the working text properties. When a
 * DesignerToolChanged event selects the text tool, the stroke pane moves into this panel and a
 * ShapeToolChanged event announces this presenter, whose createShape then uses the current
 * settings.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.google.common.collect.Maps;
import com.google.common.eventbus.Subscribe;
import com.ellator.zmfx.PersistentToggleGroup;
import com.ellator.zmfx.ZfxTextUtils;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.designer.ResourceLoader;
import com.teldator.tranzstor.eink.designer.config.DesignerConfig;
import com.teldator.tranzstor.eink.designer.config.TextToolSettings;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.TextProperties;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.CreateShapeIF;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.TextEShape;
import com.teldator.tranzstor.eink.designer.presentation.event.DesignerToolChanged;
import com.teldator.tranzstor.eink.designer.presentation.event.ShapeToolChanged;
import com.teldator.tranzstor.eink.designer.presentation.event.SnapshotRequest;

import java.net.URL;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.VPos;
import javafx.scene.Cursor;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import org.controlsfx.dialog.FontSelectorDialog;

public class TextToolPresenter
	implements Initializable, CreateShapeIF
{
    //--------  FXML Fields  ---------------------------------------------
    @FXML
    private Pane z_textToolPane;           // the parent pane of all the tool controls

    // Text Stroke Style tool
    @FXML
    private Pane z_strokePane;

    // Font tool Fields
    @FXML
    private TextField z_fontTextField;

    // Text Style tools
    @FXML
    private ToggleButton z_boldBut;
    @FXML
    private ToggleButton z_italicBut;
    @FXML
    private ToggleButton z_underlineBut;

    // Text Alignment tools
    @FXML
    private ToggleButton z_leftAlignBut;        // left align horizontally
    @FXML
    private ToggleButton z_vcenterAlignBut;     // center align horizontally
    @FXML
    private ToggleButton z_rightAlignBut;       // right align horizontally
    @FXML
    private ToggleButton z_topAlignBut;         // top align vertically
    @FXML
    private ToggleButton z_hcenterAlignBut;     // center align vertically
    @FXML
    private ToggleButton z_bottomAlignBut;      // bottom align vertically
    @FXML
    private ToggleButton z_invertBut;           // invert text color

    //--------  Injected Dependencies  -----------------------------------
    @Inject
    private Stage _primaryStage;

    //--------  Internal Fields  -----------------------------------------
    private StrokeToolPresenter _strokeToolPres;
    /**
     * Alignment toggles are found by position in these groups, so the index maps below must match
     * the order in which the buttons are added.
     */
    private PersistentToggleGroup _tHAlignmentGroup;
    private PersistentToggleGroup _tVAlignmentGroup;
    /**
     * Maps an alignment value to its toggle's index in _tHAlignmentGroup; alignments missing from
     * the map, such as JUSTIFY, cannot be shown by the gadget.
     */
    private final Map<TextAlignment, Integer> _mapHAlignmentByName = Maps.newHashMap();
    private final Map<VPos, Integer> _mapVAlignmentByName = Maps.newHashMap();
    private final ObjectProperty<Font> _fontProperty = new SimpleObjectProperty<>();
    private final BooleanProperty _textInvertedProperty = new SimpleBooleanProperty();
    private final ObjectProperty<TextAlignment> _halignmentProperty = new SimpleObjectProperty<>();
    private final ObjectProperty<VPos> _valignmentProperty = new SimpleObjectProperty<>();
    private final BooleanProperty _boldProperty = new SimpleBooleanProperty();
    private final BooleanProperty _italicProperty = new SimpleBooleanProperty();
    private final BooleanProperty _underlineProperty = new SimpleBooleanProperty();
    private final ObjectProperty<TextProperties> _textToolProperty = new SimpleObjectProperty<>();
    private TextProperties _curToolTextProps;   // current properties state reflected by the tool
    /**
     * Font last chosen or loaded; it seeds the font dialog and is set again on fontProperty by the
     * bold and italic handlers.
     */
    private Font _currentFont;
    private final CursorHelper _cursorHelper = new CursorHelper(CursorHelper.CursorShapeRep.TEXT);
    private boolean _sendEvent;       // used to control when snapshot events are sent


    //--------  Start of Implementation  ---------------------------------
    @Override
    public void initialize(final URL url,
                           final ResourceBundle rb)
    {
        // Building the view yields a stroke tool presenter owned by this panel; its pane is placed
        // on screen only when the text tool is selected.
        _strokeToolPres = (StrokeToolPresenter) new StrokeToolView().getPresenter();
        _strokeToolPres.showFilledGadget(false);     // filled shapes not allowed for text

        final TextToolSettings textToolSettings = DesignerConfig.getInstance().getTextToolSettings();

        // Font
        z_fontTextField.setCursor(Cursor.DEFAULT);
        // The chooser is owned by the main stage and blocks until closed; cancelling changes
        // nothing, while a choice updates the working properties, the field text and fontProperty
        // before publishing.
        z_fontTextField.setOnMouseClicked(ae ->
        {
            final FontSelectorDialog fs = new FontSelectorDialog(_currentFont);
            fs.initOwner(_primaryStage);
            ResourceLoader.setStyleSheets(fs.getDialogPane());
            fs.setTitle("Select Font");
            fs.setHeaderText("Choose the font for the text");
            final Optional<Font> selectedFontOpt = fs.showAndWait();
            if (selectedFontOpt.isPresent())
            {
                _currentFont = selectedFontOpt.get();
                _curToolTextProps.setFont(_currentFont);
                updateFontTextField(_currentFont);
                _fontProperty.set(_currentFont);
                propertyChanged();
            }
        });
        // Resizes the field to its text width plus 20 whenever the text changes, for example after
        // updateFontTextField writes "Arial  10".
        z_fontTextField.textProperty().addListener((observable, oldValue, newValue) ->
           z_fontTextField.setPrefWidth(
                  ZfxTextUtils.computeTextWidth(z_fontTextField.getFont(),
                                                z_fontTextField.getText(), 0.0d) + 20));

        // Text Alignment
        // Horizontal
        _tHAlignmentGroup = new PersistentToggleGroup();
        // Each button carries its alignment value as user data, which the selection listeners read
        // back instead of checking which button was pressed.
        z_leftAlignBut.setUserData(TextAlignment.LEFT);
        z_vcenterAlignBut.setUserData(TextAlignment.CENTER);
        z_rightAlignBut.setUserData(TextAlignment.RIGHT);

        // Vertical
        _tVAlignmentGroup = new PersistentToggleGroup();
        z_topAlignBut.setUserData(VPos.TOP);
        z_hcenterAlignBut.setUserData(VPos.CENTER);
        z_bottomAlignBut.setUserData(VPos.BOTTOM);

        z_leftAlignBut.setTooltip(new Tooltip("Align text to the left edge."));
        z_vcenterAlignBut.setTooltip(new Tooltip("Align text to the horizontal center of the box."));
        z_rightAlignBut.setTooltip(new Tooltip("Align text to the right edge."));
        z_topAlignBut.setTooltip(new Tooltip("Align text to the top edge."));
        z_hcenterAlignBut.setTooltip(new Tooltip("Align text to the vertical center of the box."));
        z_bottomAlignBut.setTooltip(new Tooltip("Align text to the bottom edge."));

        _mapHAlignmentByName.put(TextAlignment.LEFT, 0);
        _mapHAlignmentByName.put(TextAlignment.CENTER, 1);
        _mapHAlignmentByName.put(TextAlignment.RIGHT, 2);

        _mapVAlignmentByName.put(VPos.TOP, 0);
        _mapVAlignmentByName.put(VPos.CENTER, 1);
        _mapVAlignmentByName.put(VPos.BOTTOM, 2);

        _tHAlignmentGroup.getToggles().addAll(z_leftAlignBut, z_vcenterAlignBut, z_rightAlignBut);
        _tVAlignmentGroup.getToggles().addAll(z_topAlignBut, z_hcenterAlignBut, z_bottomAlignBut);

        // Selecting the default before the listeners below are attached keeps it from reaching
        // them; they use _curToolTextProps, which is only created further down.
        setupHAlignmentGadget(textToolSettings.getTextAlignmentType());   // selects a default

        // Let the alignment toggles update our stored values
        _tHAlignmentGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) ->
        {
            final TextAlignment alignment = (TextAlignment) _tHAlignmentGroup.getSelectedToggle().getUserData();
            _curToolTextProps.setHAlignment(alignment);
            _halignmentProperty.set(alignment);
            propertyChanged();
        });
        _tVAlignmentGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) ->
        {
            final VPos alignment = (VPos) _tVAlignmentGroup.getSelectedToggle().getUserData();
            _curToolTextProps.setVAlignment(alignment);
            _valignmentProperty.set(alignment);
            propertyChanged();
        });

        // Bold
        setupBoldGadget(false);
        // fontProperty is set again with the current font; ObjectProperty ignores a set to the
        // reference it already holds, so this only notifies when the two differ.
        z_boldBut.setOnAction(ae ->
        {
            _curToolTextProps.setBold(z_boldBut.isSelected());
            _fontProperty.set(_currentFont);
            _boldProperty.set(z_boldBut.isSelected());
            propertyChanged();
        });
        // The bold button is wired but kept hidden and out of layout; the italic button below is
        // treated the same way.
        z_boldBut.setVisible(false);
        z_boldBut.setManaged(false);

        // Italic
        setupItalicGadget(false);
        z_italicBut.setOnAction(ae ->
        {
            _curToolTextProps.setItalic(z_italicBut.isSelected());
            _fontProperty.set(_currentFont);
            _italicProperty.set(z_italicBut.isSelected());
            propertyChanged();
        });
        z_italicBut.setVisible(false);
        z_italicBut.setManaged(false);
        
        // Underline
        setupUnderlineGadget(false);
        z_underlineBut.setOnAction(ae ->
        {
            _curToolTextProps.setUnderlined(z_underlineBut.isSelected());
            _underlineProperty.set(z_underlineBut.isSelected());
            propertyChanged();
        });

        // Invert Text
        z_invertBut.setTooltip(new Tooltip("Invert the text color"));
        // This flag is held in the text properties and is separate from the stroke tool's invert
        // toggle, which changes the stroke properties.
        z_invertBut.setOnAction(ae ->
        {
            _curToolTextProps.setTextInverted(z_invertBut.isSelected());
            _textInvertedProperty.set(z_invertBut.isSelected());
            propertyChanged();
        });

        // Stroke Style
        _strokeToolPres.strokeToolProperty().addListener((observable, oldValue, newValue) ->
        {
            _curToolTextProps.setStrokeProperties(newValue);
            propertyChanged();
        });

        // Default Text Characteristics (uses stroke tool defaults)
        _curToolTextProps = new TextProperties(Font.font("Arial", 10),
                                               _strokeToolPres.getStrokeProps().getStrokeColor(),
                                               _strokeToolPres.getStrokeProps());
        _curToolTextProps.setHAlignment(textToolSettings.getTextAlignmentType());   // the configured default
        _textToolProperty.set(_curToolTextProps);

        // Register for event bus subscription
        ZEventBus.APP.register(this);
    }


    /**
     * Defines the shape for the base panel designer.
     *
     * @return - A new TextEShape object.
     */
    @Override
    public EShape createShape()
    {
        // Each shape is given a new TextProperties built from the working object rather than the
        // working object itself, which later tool edits keep changing.
        return new TextEShape(new CtxBounds(40, 40, 30, 10), new TextProperties(_curToolTextProps));
    }


    /**
     * Hides the stroke style tool pane.
     */
    public void minimizeSize()
    {
        // Clearing managed as well as visible lets the enclosing layout reclaim the hidden pane's
        // space.
        z_strokePane.setVisible(false);
        z_strokePane.setManaged(false);
    }


    protected Pane getToolPane()
    {
        return z_textToolPane;
    }


    @Subscribe
    public void onDesignerToolChanged(DesignerToolChanged toolChanged)
    {
        // See if this is us
        if (toolChanged.getToolType() == DesignerToolType.TEXT)
        {
            // Add the stroke tool pane and announce this shape tool
            z_strokePane.getChildren().setAll(_strokeToolPres.getToolPane());
            new ShapeToolChanged(this, this).send();
        }
    }


    @Override
    public Cursor getSmallCursor()
    {
        return _cursorHelper.getSmallCursor();
    }


    @Override
    public Cursor getLargeCursor()
    {
        return _cursorHelper.getLargeCursor();
    }


    private void propertyChanged()
    {
        // A new instance is published because ObjectProperty does not notify when set to the
        // reference it already holds; snapshot requests are sent only after setupGadgets has
        // enabled them.
        _textToolProperty.set(new TextProperties(_curToolTextProps));
        if (_sendEvent)
        {
            new SnapshotRequest(this).send();
        }
    }


    //--------  Properties  ----------------------------------------------

    public ObjectProperty<Font> fontProperty()
    {
        return _fontProperty;
    }


    public ObjectProperty<TextAlignment> halignmentProperty()
    {
        return _halignmentProperty;
    }


    public ObjectProperty<VPos> valignmentProperty()
    {
        return _valignmentProperty;
    }


    public ReadOnlyBooleanProperty boldProperty()
    {
        return _boldProperty;
    }


    public ReadOnlyBooleanProperty italicProperty()
    {
        return _italicProperty;
    }


    public ReadOnlyBooleanProperty underlineProperty()
    {
        return _underlineProperty;
    }


    public ReadOnlyBooleanProperty textInvertedProperty()
    {
        return _textInvertedProperty;
    }


    public ObjectProperty<TextProperties> textToolProperty()
    {
        return _textToolProperty;
    }


    //--------  Gadget Handling  -----------------------------------------
    private void updateFontTextField(@Nonnull final Font font)
    {
        // Shows the family and the size cut to a whole number, so a 10.5-size Arial font reads
        // "Arial  10".
        z_fontTextField.setText(font.getFamily() + "  " + (int) font.getSize());
    }


    private void setupFontGadget(@Nonnull final Font font)
    {
        _currentFont = font;
        updateFontTextField(_currentFont);
        // Setup also replaces _currentFont, so the next font dialog opens on this font.
        _fontProperty.set(_currentFont);
    }


    private void setupHAlignmentGadget(@Nonnull final TextAlignment alignment)
    {
        // The map gives the toggle's index in the group: CENTER gives 1 and selects the second
        // button added, while an unmapped alignment selects nothing and leaves halignmentProperty
        // unchanged.
        final Integer aoffset = _mapHAlignmentByName.get(alignment);
        if (aoffset != null)
        {
            _tHAlignmentGroup.getToggles().get(aoffset).setSelected(true);
            _halignmentProperty.set(alignment);
        }
    }


    private void setupVAlignmentGadget(@Nonnull final VPos alignment)
    {
        // Same lookup for vertical alignment, where BOTTOM gives 2, the third toggle in
        // _tVAlignmentGroup.
        final Integer aoffset = _mapVAlignmentByName.get(alignment);
        if (aoffset != null)
        {
            _tVAlignmentGroup.getToggles().get(aoffset).setSelected(true);
            _valignmentProperty.set(alignment);
        }
    }


    private void setupBoldGadget(final boolean isBold)
    {
        z_boldBut.setSelected(isBold);
        _boldProperty.set(isBold);
    }


    private void setupItalicGadget(final boolean isItalic)
    {
        z_italicBut.setSelected(isItalic);
        _italicProperty.set(isItalic);
    }


    private void setupUnderlineGadget(final boolean isUnderline)
    {
        z_underlineBut.setSelected(isUnderline);
        _underlineProperty.set(isUnderline);
    }


    private void setupTextInvertedGadget(final boolean isTextInverted)
    {
        z_invertBut.setSelected(isTextInverted);
        _textInvertedProperty.set(isTextInverted);
    }


    public void setupGadgets(@Nonnull TextProperties textProperties)
    {
        // With snapshots off, the incoming values are written field by field into the working
        // object and the controls are then moved to match; alignment toggles selected here can
        // fire the group listeners, which also store the alignment and publish, but send no
        // snapshot.
        _sendEvent = false;
        _curToolTextProps.setStrokeColor(textProperties.getStrokeColor());
        _curToolTextProps.setStrokeWidth(textProperties.getStrokeWidth());
        _curToolTextProps.setInverted(textProperties.isInverted());
        _curToolTextProps.setFont(textProperties.getFont());
        _curToolTextProps.setUnderlined(textProperties.isUnderlined());
        _curToolTextProps.setTextColor(textProperties.getTextColor());
        setupFontGadget(textProperties.getFont());
        setupHAlignmentGadget(textProperties.getHAlignment());
        setupVAlignmentGadget(textProperties.getVAlignment());
        setupUnderlineGadget(textProperties.isUnderlined());
        setupTextInvertedGadget(textProperties.isTextInverted());
        // This also turns on snapshot requests the first time it runs, since _sendEvent starts
        // false and nothing else sets it.
        _sendEvent = true;
    }

}
