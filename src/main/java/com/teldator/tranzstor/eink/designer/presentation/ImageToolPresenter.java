/*
 * Backs the image-drawing tool panel by keeping a working ImageProperties (_curToolImageProps)
 * that the invert and dither toggles and the file chooser edit in place, then republishing a copy
 * through _imageToolProperty after each edit. initialize seeds that object from the configured
 * placeholder image and the shared stroke settings. It then registers on the application event
 * bus, so selecting the IMAGE tool announces this presenter as the shape creator. createShape
 * stamps out shapes from a copy of the current settings. setupGadgets loads an existing shape's
 * properties into the controls with event sending switched off, and until it has run once, edits
 * do not send a SnapshotRequest.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.google.common.eventbus.Subscribe;
import com.ellator.zmsa.Zfunc;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.designer.SharedControllers;
import com.teldator.tranzstor.eink.designer.config.DesignerConfig;
import com.teldator.tranzstor.eink.designer.config.ImageToolSettings;
import com.teldator.tranzstor.eink.designer.model.CtxBounds;
import com.teldator.tranzstor.eink.designer.model.ImageProperties;
import com.teldator.tranzstor.eink.designer.presentation.edraw.select.CreateShapeIF;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.ImageEShape;
import com.teldator.tranzstor.eink.designer.presentation.event.DesignerToolChanged;
import com.teldator.tranzstor.eink.designer.presentation.event.ShapeToolChanged;
import com.teldator.tranzstor.eink.designer.presentation.event.SnapshotRequest;

import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.annotation.Nonnull;
import javax.inject.Inject;

/**
 * FXML Controller class
 */
public class ImageToolPresenter implements Initializable, CreateShapeIF {

    @FXML
    private Pane z_imageToolPane;
    @FXML // fx:id="z_selectImageBut"
    private Button z_selectImageBut;
    @FXML // fx:id="z_selectImageTextField"
    private TextField z_selectImageTextField;
    @FXML // fx:id="z_invertBut"
    ToggleButton z_invertBut;
    @FXML // fx:id="z_ditherBut"
    ToggleButton z_ditherBut;
    @FXML // fx:id="z_strokePane"
    private Pane z_strokePane;
    @Inject
    private Stage _primaryStage;

    /**
     * Taken from the shared controller registry at construction, before initialize runs, so its
     * stroke settings are available to seed _curToolImageProps.
     */
    private final StrokeToolPresenter _strokeToolPres = SharedControllers.INSTANCE.getStrokeController();
    /**
     * Working settings mutated in place by the toggles and the file chooser; other code only ever
     * receives copies of it.
     */
    private ImageProperties _curToolImageProps;
    private final FileChooser _fileChooser = new FileChooser();
    private File _selectedImageFile;

    /**
     * Receives a fresh copy after each edit; the new reference makes the property notify its
     * listeners even though the edits themselves were made on _curToolImageProps.
     */
    private final ObjectProperty<ImageProperties> _imageToolProperty = new SimpleObjectProperty<>();
    /**
     * Set only when a readable file is picked or loaded through setupGadgets, not for the startup
     * placeholder.
     */
    private final ObjectProperty<File> _imageFileProperty = new SimpleObjectProperty<>();
    
    private final CursorHelper _cursorHelper = new CursorHelper(CursorHelper.CursorShapeRep.IMAGE);

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        ImageToolSettings imageToolSettings = DesignerConfig.getInstance().getImageToolSettings();
        String defaultImage = imageToolSettings.getImagePlaceHolder();
        // The placeholder is used only when it is configured and readable; otherwise no file is
        // selected and the text field is left untouched.
        if (defaultImage != null) {
            File defImageFile = new File(defaultImage);
            if (defImageFile.canRead()) {
                _selectedImageFile = defImageFile;
                z_selectImageTextField.setText(_selectedImageFile.getPath());
            }
        }

        _fileChooser.setTitle("Choose Image File");
        String initDirName = imageToolSettings.getImageDirName();
        // When Zfunc.isNotEmpty rejects the configured directory name, the home directory is used
        // instead; an unreadable directory leaves the chooser's default start location.
        String dirName = Zfunc.isNotEmpty(initDirName) ? initDirName : Zfunc.getHomeDir();
        File imageDirectory = new File(dirName);
        if (imageDirectory.canRead()) {
            _fileChooser.setInitialDirectory(imageDirectory);
        }
        _fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Images", "*.png", "*.jpg", "*.bmp"), new FileChooser.ExtensionFilter("All Files", "*.*"));

        z_invertBut.setTooltip(new Tooltip("Invert the image color"));
        // The handler dereferences _curToolImageProps, which is assigned further down; this works
        // because the handler only runs on user clicks after initialize has finished.
        z_invertBut.setOnAction(ae -> {
            _curToolImageProps.setInverted(z_invertBut.isSelected());
            propertyChanged();
        });

        z_ditherBut.setTooltip(new Tooltip("Invert the image dithering pattern"));
        z_ditherBut.setOnAction(ae -> {
            _curToolImageProps.setDithered(z_ditherBut.isSelected());
            propertyChanged();
        });

        z_selectImageBut.setTooltip(new Tooltip("Change the image source file"));
        z_selectImageBut.setOnMouseClicked(ae -> handleImageSelect());

        z_selectImageTextField.setTooltip(new Tooltip("Change the image source file"));
        z_selectImageTextField.setCursor(Cursor.DEFAULT);
        // Clicking the path text field opens the same chooser as the button.
        z_selectImageTextField.setOnMouseClicked(ae -> handleImageSelect());

        // Built only after the placeholder check, so its file name can be filled in from
        // _selectedImageFile.
        _curToolImageProps = new ImageProperties(_strokeToolPres.getStrokeProps());
        if (_selectedImageFile != null) {
            _curToolImageProps.setImageFileName(_selectedImageFile.getPath());
        }

        _imageToolProperty.set(_curToolImageProps);
        // Registered last, so onDesignerToolChanged can only arrive once the tool state is
        // complete.
        ZEventBus.APP.register(this);
    }

    /**
     * Opens the chooser in the folder of the last chosen file, if there is one. A cancelled dialog
     * returns null, and both that and an unreadable file leave all state unchanged. On success the
     * path goes into the settings, the text field, _selectedImageFile and imageFileProperty, and
     * then propertyChanged republishes the settings.
     */
    private void handleImageSelect() {
        if (_selectedImageFile != null) {
            _fileChooser.setInitialDirectory(_selectedImageFile.getParentFile());
        }
        File selectedFile = _fileChooser.showOpenDialog(_primaryStage);
        if (selectedFile != null && selectedFile.canRead()) {
            String imagePath = selectedFile.getPath();
            _curToolImageProps.setImageFileName(imagePath);
            z_selectImageTextField.setText(imagePath);
            _selectedImageFile = selectedFile;
            _imageFileProperty.set(_selectedImageFile);
            propertyChanged();
        }
    }

    @Subscribe
    public void onDesignerToolChanged(DesignerToolChanged toolChanged) {
        // Other tool types are ignored; choosing IMAGE broadcasts ShapeToolChanged carrying this
        // presenter, which implements CreateShapeIF through createShape and the two cursor
        // getters.
        if (toolChanged.getToolType() == DesignerToolType.IMAGE) {
            new ShapeToolChanged(this, this).send();
        }
    }

    @Override
    public Cursor getSmallCursor() {
        return _cursorHelper.getSmallCursor();
    }

    @Override
    public Cursor getLargeCursor() {
        return _cursorHelper.getLargeCursor();
    }

    @Override
    public EShape createShape() {
        // Copies the settings so that later toggle or file changes do not alter shapes already
        // created; each shape's bounds start as a fresh CtxBounds.
        return new ImageEShape(new CtxBounds(), new ImageProperties(_curToolImageProps));
    }

    /**
     * Hides the stroke sub-panel and unmanages it, so it also stops taking layout space.
     */
    public void minimizeSize() {
        z_strokePane.setVisible(false);
        z_strokePane.setManaged(false);
    }

    protected Pane getToolPane() {
        return z_imageToolPane;
    }

    public ReadOnlyBooleanProperty invertImageProperty() {
        return z_invertBut.selectedProperty();
    }

    public ReadOnlyBooleanProperty ditherImageProperty() {
        return z_ditherBut.selectedProperty();
    }

    public ObjectProperty<File> imageFileProperty() {
        return _imageFileProperty; 
    }
    
    /**
     * The snapshot request is skipped while _sendEvent is false, which is its initial value and
     * its state during setupGadgets.
     */
    private void propertyChanged() {
        _imageToolProperty.set(new ImageProperties(_curToolImageProps));
        if (_sendEvent) {
            new SnapshotRequest(this).send();
        }
    }

    
    
    
    
    // *********************** Gadget Delegate *************************
    
    private void setupFileGadget(@Nonnull File imageFile) {
        // Updates the displayed file and imageFileProperty without touching _curToolImageProps or
        // requesting a snapshot.
        _selectedImageFile = imageFile;
        z_selectImageTextField.setText(_selectedImageFile.getPath());
        _imageFileProperty.set(_selectedImageFile);
    }

    
    // Disable sending events to prevent errant updates when we are just setting up the tool
    private boolean _sendEvent;
    
    /**
     * Requires a non-null image file name, since new File(null) throws NullPointerException. An
     * unreadable file shows an error text but keeps the previously selected file and property
     * value. setSelected changes the toggles without firing their action handlers, so
     * _curToolImageProps keeps its own invert and dither values.
     */
    public void setupGadgets(@Nonnull ImageProperties imageProperties) {
        _sendEvent = false;
        File imageFile = new File(imageProperties.getImageFileName());
        if (imageFile.canRead()) {
            setupFileGadget(imageFile);
        } else {
            z_selectImageTextField.setText("File access error");
        }
        z_invertBut.setSelected(imageProperties.isInverted());
        z_ditherBut.setSelected(imageProperties.isDithered());
        _sendEvent = true;
    }
    
}
