/*
 * Controller for the e-ink designer screen. initialize wires the FXML buttons to the tool views,
 * the undo manager, the zoom popover, the grid layer and the injected EDrawManager's scaled
 * drawing group, then builds the preview snapshotter and the menu handler last. The four tool
 * buttons share one toggle group; choosing a tool swaps the detail pane and sends a
 * DesignerToolChanged event. Event-bus subscribers let other code switch tools, undo or redo, and
 * upload, and app open and close events schedule a delayed preview refresh.
 * configureForEinkDisplay is called separately to load the configured layout and size the preview
 * image.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.google.common.eventbus.Subscribe;
import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmfx.PersistentToggleGroup;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.ScreenDetails;
import com.teldator.tranzstor.eink.designer.config.DesignerConfig;
import com.teldator.tranzstor.eink.designer.config.DesignerDefaults;
import com.teldator.tranzstor.eink.designer.config.RootSettings;
import com.teldator.tranzstor.eink.designer.config.model.ZoomLevel;
import com.teldator.tranzstor.eink.designer.event.AppRequest;
import com.teldator.tranzstor.eink.designer.event.AppStateEvent;
import com.teldator.tranzstor.eink.designer.event.AppStateRequest;
import com.teldator.tranzstor.eink.designer.presentation.controls.PopOverControl;
import com.teldator.tranzstor.eink.designer.presentation.edraw.layer.ScaledGroup;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.MarginLayer;
import com.teldator.tranzstor.eink.designer.presentation.event.DesignerToolChanged;
import com.teldator.tranzstor.eink.designer.presentation.event.DesignerToolRequest;
import com.teldator.tranzstor.eink.designer.presentation.event.UndoRedoRequest;
import com.teldator.tranzstor.eink.designer.presentation.undo.UndoManager;
import com.teldator.tranzstor.eink.designer.presentation.upload.UploadDialog;

import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Side;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.util.Duration;

import javax.inject.Inject;

public class DesignerPresenter implements Initializable {

	/**
	 * Shown from z_menuBut, returned by getHeaderMenu and handed to DesignerMenuHandler, so all
	 * three use the same menu instance.
	 */
	private final DesignerMainMenu _designerMenu = new DesignerMainMenu();

	/** This are injected from FXML */
	@FXML
	private ScrollPane z_drawScrollPane;

	@FXML
	private Pane z_drawPane;

	@FXML
	private HBox z_toolDetailPane;

	@FXML
	private Button z_menuBut;

	@FXML
	private Pane z_previewPane;

	@FXML
	private ImageView z_previewImage;

	@FXML
	private ToggleButton z_imageInvertBut;

	@FXML
	private ToggleButton z_imageDitherBut;

	@FXML
	private Button z_imageTransferBut;


	@FXML
	private ToggleButton z_selectBut;

	@FXML
	private ToggleButton z_textBut;

	@FXML
	private ToggleButton z_shapeBut;

	@FXML
	private ToggleButton z_imageBut;

	@FXML
	private Button z_clearBut;

	@FXML
	private Button z_undoBut;

	@FXML
	private Button z_redoBut;

	@FXML
	private Button z_zoomBut;

	@FXML
	private ToggleButton z_gridToggleBut;

	@FXML
	private ToggleButton z_snapToggleBut;



	/** Injected dependencies */
	@Inject
	private Stage _primaryStage;
	@Inject
	private EDrawManager _eDrawManager;

	private DesignerMenuHandler _designerMenuHandler;

	/**
	 * Holds the select, text, shape and image buttons, so selecting one tool deselects the others.
	 */
	private final PersistentToggleGroup _toggleGroup = new PersistentToggleGroup();

	/**
	 * Tool views are built once and their views reused each time a tool is picked.
	 */
	private final SelectToolView _selectToolView = new SelectToolView();
	private final TextToolView _textToolView = new TextToolView();
	private final ImageToolView _imageToolView = new ImageToolView();
	private final ShapeToolView _shapeToolView = new ShapeToolView();
	private final ZoomLevelView _zoomView = new ZoomLevelView();

	private PopOverControl _zoomPopOver;

	private PreviewSnapshot _snapper;
	private UploadDialog _uploadDialog;
	private SelectToolPresenter _selectToolPresenter;

	/**
	 * Inset of the drawing group inside z_drawPane; MARGIN_Y also feeds the preview pane's
	 * vertical position.
	 */
	private final double MARGIN_X = 20.0;
	private final double MARGIN_Y = 50.0;

	@Override
	public void initialize(URL url, ResourceBundle rb) {

		// Registered first so the @Subscribe handlers below receive app bus events.
		ZEventBus.APP.register(this);

		// Assumes the select tool view's presenter is a SelectToolPresenter; a different type
		// throws ClassCastException here.
		_selectToolPresenter = (SelectToolPresenter) _selectToolView.getPresenter();

		// =======================================
		// Main menubar
		// =======================================
		z_menuBut.setOnAction(ae -> _designerMenu.show(z_menuBut, Side.BOTTOM, -75, 0));

		// =======================================
		// Tool buttons
		// =======================================
		z_selectBut.setTooltip(new Tooltip("Select shape to change. Ctrl-Click to select multiple shapes."));
		z_selectBut.setToggleGroup(_toggleGroup);

		z_textBut.setTooltip(new Tooltip("Add a Text to the display at click point."));
		z_textBut.setToggleGroup(_toggleGroup);

		z_shapeBut.setTooltip(new Tooltip("Add a Shape to the display at click point."));
		z_shapeBut.setToggleGroup(_toggleGroup);

		z_imageBut.setTooltip(new Tooltip("Add an Image to the display at click point."));
		z_imageBut.setToggleGroup(_toggleGroup);

		z_clearBut.setOnAction(ae -> _eDrawManager.performNewLayout());
		// The clear button is only shown when testing
		if (DesignerConfig.getInstance().isNotTesting()) {
			z_clearBut.setVisible(false);
			z_clearBut.setManaged(false);
		}

		// =======================================
		// Undo/Redo
		// =======================================
		Tooltip undoTooltip = new Tooltip("Undo a change to the canvas.");
		// The binding replaces the constructor text at once, so the tooltip shows the undo
		// manager's description.
		undoTooltip.textProperty().bind(UndoManager.getInstance().undoableDescriptionProperty());
		z_undoBut.setTooltip(undoTooltip);
		// The button is disabled whenever the undo manager reports nothing to undo; redo below
		// follows the same pattern.
		z_undoBut.disableProperty().bind(UndoManager.getInstance().undoableProperty().not());
		z_undoBut.setOnAction(ae -> UndoManager.getInstance().undo());

		Tooltip redoTooltip = new Tooltip("Redo a change to the canvas.");
		redoTooltip.textProperty().bind(UndoManager.getInstance().redoableDescriptionProperty());
		z_redoBut.setTooltip(redoTooltip);
		z_redoBut.disableProperty().bind(UndoManager.getInstance().redoableProperty().not());
		z_redoBut.setOnAction(ae -> UndoManager.getInstance().redo());

		// =======================================
		// Zoom level
		// =======================================
		z_zoomBut.setTooltip(new Tooltip("Control the zoom level of the canvas."));

		// =======================================
		// Grid controls
		// =======================================
		z_gridToggleBut.setTooltip(new Tooltip("Display grid on canvas."));
		// Initial grid state comes from the display settings; setSelected does not fire onAction,
		// so the layer is updated separately further down.
		z_gridToggleBut.setSelected(DesignerConfig.getInstance().getDisplaySettings().getShowGrid());
		z_snapToggleBut.setTooltip(new Tooltip("Snap items to the grid."));

		// Snap toggle button is not used yet
		z_snapToggleBut.setVisible(false);
		z_snapToggleBut.setManaged(false);

		// =======================================
		// Zoom menu
		// =======================================
		_zoomPopOver = new PopOverControl(_zoomView.getView());
		// The same button both opens and closes the zoom popover.
		z_zoomBut.setOnAction(ae -> _zoomPopOver.toggleDisplay(z_zoomBut));

		// Each tool handler replaces the whole detail pane content with setAll, so only one tool
		// panel shows, then announces the new tool on the bus.
		z_selectBut.setOnAction(ae -> {
			z_toolDetailPane.getChildren().setAll(_selectToolView.getView());
			new DesignerToolChanged(this, DesignerToolType.SELECT).send();
		});

		z_textBut.setOnAction(ae -> {
			z_toolDetailPane.getChildren().setAll(_textToolView.getView());
			new DesignerToolChanged(this, DesignerToolType.TEXT).send();
		});

		z_shapeBut.setOnAction(ae -> {
			z_toolDetailPane.getChildren().setAll(_shapeToolView.getView());
			new DesignerToolChanged(this, DesignerToolType.SHAPE).send();
		});

		z_imageBut.setOnAction(ae -> {
			z_toolDetailPane.getChildren().setAll(_imageToolView.getView());
			new DesignerToolChanged(this, DesignerToolType.IMAGE).send();
		});

		// =======================================
		// Initial state
		// =======================================
		z_selectBut.setSelected(true);
		// setSelected does not run the action handler, so the select panel is installed by hand
		// and no DesignerToolChanged is sent at startup.
		z_toolDetailPane.getChildren().setAll(_selectToolView.getView());

		// =======================================
		// Initialize the Designer engine
		// =======================================
		ScaledGroup drawScaledGroup = _eDrawManager.getComponent();

		AnchorPane.setTopAnchor(drawScaledGroup, MARGIN_Y);
        AnchorPane.setBottomAnchor(drawScaledGroup, MARGIN_Y);
        AnchorPane.setLeftAnchor(drawScaledGroup, MARGIN_X);
        AnchorPane.setRightAnchor(drawScaledGroup, MARGIN_X);

		z_drawPane.getChildren().add(drawScaledGroup);

		// The preview's right anchor depends on the pane width, so it is recomputed whenever the
		// width changes.
		z_drawPane.widthProperty().addListener((observable, oldValue, newValue) -> {
			positionPreviewWindow();
		});

		drawScaledGroup.scaleFactorProperty().addListener((obs, oldValue, newValue) -> {
			// At a scale of exactly 1.0 the three preview buttons lose their text; any other scale
			// restores Invert, Dither and Upload.
			if (((double)newValue) == 1.0) {
				z_imageInvertBut.setText(null);
				z_imageDitherBut.setText(null);
				z_imageTransferBut.setText(null);
			} else {
				z_imageInvertBut.setText("Invert");
				z_imageDitherBut.setText("Dither");
				z_imageTransferBut.setText("Upload");
			}

			positionPreviewWindow();
		});

		// =======================================
		// Preview image controls
		// =======================================
		z_imageInvertBut.setOnAction(ae -> _snapper.setInverted(z_imageInvertBut.isSelected()));
		z_imageDitherBut.setOnAction(ae -> _snapper.setDithered(z_imageDitherBut.isSelected()));
		z_imageTransferBut.setOnAction(ae -> handlePreviewImageUpload());


		// =======================================
		// zoom selected -> scale scaledGroup
		// =======================================
		ZoomLevelPresenter zoomLevelPres = (ZoomLevelPresenter) _zoomView.getPresenter();
		// On a zoom change the undo history is cleared and every shape stores its position before
		// the new scale factor is applied.
		zoomLevelPres.zoomLevelProperty().addListener((obj,oValue,nValue) -> {
			UndoManager.getInstance().clear();
			_eDrawManager.getDragHandler().getShapesLayer().getShapes().forEach(EShape::storePosition);
			_eDrawManager.setScaleFactor(nValue.doubleValue());
		});

		// =======================================
		// toggle grid -> show/hide
		// =======================================
		z_gridToggleBut.setOnAction(ae -> {
			boolean selected = z_gridToggleBut.isSelected();
			_eDrawManager.getGridLayer().setDrawGrid(selected);
		});
		// Pushes the initial toggle state to the grid layer, since the action handler only runs on
		// user clicks.
		_eDrawManager.getGridLayer().setDrawGrid(z_gridToggleBut.isSelected());

		ZoomLevel zoomLevel = zoomLevelPres.getZoomLevel();
		// Falls back to the default zoom level when the presenter has none.
		if (zoomLevel == null) {
			// Oops! user config may have been broken
			zoomLevel = DesignerDefaults.ZOOM_LEVEL_DEFAULT;
		}
		// The zoom listener only reacts to later changes, so the starting scale is applied
		// directly here.
		_eDrawManager.setScaleFactor(zoomLevel.getLevel());

		// Called only after the starting scale factor has been set.
		drawScaledGroup.makeReady();

		// The invert, dither and upload handlers and onAppStateEvent all read _snapper, which is
		// only assigned at this point.
		_snapper = new PreviewSnapshot(_eDrawManager,  z_previewImage);
		_designerMenuHandler = new DesignerMenuHandler(_primaryStage, _designerMenu, _eDrawManager);
		
		// Preview controls are only enabled once a layout is loaded
		z_imageInvertBut.disableProperty().bind(_designerMenuHandler.loadedProperty().not());
		z_imageDitherBut.disableProperty().bind(_designerMenuHandler.loadedProperty().not());
		z_imageTransferBut.disableProperty().bind(_designerMenuHandler.loadedProperty().not());
	}

	public SelectToolPresenter getSelectToolPresenter() {
		return _selectToolPresenter;
	}

	/**
	 * The dialog is created on the first upload and reused afterwards; each call passes the
	 * current preview image.
	 */
	public void handlePreviewImageUpload() {
		if (_uploadDialog == null) {
			_uploadDialog = new UploadDialog(_primaryStage);
		}
		_uploadDialog.initiateImageUpload(_snapper.getPreviewImage());
	}

	private void positionPreviewWindow() {
		MarginLayer marginLayer = _eDrawManager.getMarginLayer();

		// The right anchor is the pane width minus the margin layer width plus 12; for an 800 pane
		// and a 600 layer it is 212, so the preview spans x 32 to 588.
		AnchorPane.setLeftAnchor(z_previewPane, 32.0);

		double parentWidth = z_drawPane.getWidth();
		AnchorPane.setRightAnchor(z_previewPane, parentWidth - marginLayer.getWidth() + 12.0);

    	// Places the preview below the margin layer at maxY + 60 + 50 + 50 + 14, i.e. maxY + 174;
    	// a maxY of 300 gives 474.
    	z_previewPane.setLayoutY(marginLayer.getMaxY() + (MARGIN_Y + 10) + MARGIN_Y + MARGIN_Y + 14);
	}

	@Subscribe
	public void onAppStateEvent(AppStateEvent appEvent) {
		// Only OPENED and CLOSED refresh the preview, after 400 ms and 100 ms respectively; other
		// app events are ignored.
		switch (appEvent.getAppEvent()) {
			case OPENED:
				JfxUpdater.doitLater(Duration.millis(400), () -> _snapper.previewSnapshot());
				break;
			case CLOSED:
				JfxUpdater.doitLater(Duration.millis(100), () -> _snapper.previewSnapshot());
				break;
		}
	}

	@Subscribe
	public void onAppStateRequest(AppStateRequest appRequest) {
		// Only UPLOAD requests are handled; every other request type is ignored.
		if (appRequest.getAppRequest() == AppRequest.UPLOAD) {
			handlePreviewImageUpload();
		}
	}

	@Subscribe
	public void onDesignerToolRequest(DesignerToolRequest toolRequest) {
		// fire() runs the button's own action handler, so a bus request swaps the detail pane and
		// sends DesignerToolChanged exactly as a click does.
		switch (toolRequest.getToolType()) {
			case SELECT -> z_selectBut.fire();
			case TEXT -> z_textBut.fire();
			case SHAPE -> z_shapeBut.fire();
			case IMAGE -> z_imageBut.fire();
		}
	}

	@Subscribe
	public void onUndoRedoRequest(UndoRedoRequest undoRedoRequest) {
		// Any request type other than UNDO is treated as redo.
		if (undoRedoRequest.getRequestType() == UndoRedoRequest.RequestType.UNDO) {
			UndoManager.getInstance().undo();
		} else {
			UndoManager.getInstance().redo();
		}
	}

	public DesignerMainMenu getHeaderMenu() {
		return _designerMenu;
	}

	/**
	 * Loads the layout named in the root settings when that file is readable, creates test shapes
	 * in testing mode otherwise, and in all cases sizes the preview image to the screen.
	 */
	public void configureForEinkDisplay(ScreenDetails screenDetails) {
		DesignerConfig dc = DesignerConfig.getInstance();
		RootSettings rootSettings = dc.getRootSettings();
		String layoutName = rootSettings.getLayoutName();
		
        File layoutFile = null;
        // A relative layout name is resolved against the working directory. A null name skips loading.
        if (layoutName != null) {
    		layoutFile = new File(layoutName);
        }

		// canRead is false for a missing file, so a nonexistent layout falls through to the
		// testing branch or loads nothing.
		if (layoutFile != null && layoutFile.canRead()) {
        	new AppStateRequest(this, AppRequest.OPEN_LAYOUT, layoutFile).send();
		} else if (DesignerConfig.INSTANCE.isTesting()) {
			_eDrawManager.createTestShapes();
		}

		z_previewImage.setFitWidth(screenDetails.getWidth());
		z_previewImage.setFitHeight(screenDetails.getHeight());
	}

    /**
     * Delegates to the menu handler, which only exists after initialize has run.
     */
    public boolean checkAndSave() {
    	return _designerMenuHandler.checkAndSave();
    }
}
