/*
 * Starts the JavaFX designer window for one fixed e-ink display type and sends every exit path
 * through one confirmation. start builds the drawing manager and injection context before any view
 * is created, registers the shared stroke tool presenter, builds the main view and sizes the
 * stage. It then installs menu shortcuts, sends STARTUP, shows the stage and sends DISPLAYED. The
 * window close button and an EXIT request on the application bus both reach confirmExit.
 */
package com.teldator.tranzstor.eink.designer;

import com.airhacks.afterburner.injection.Injector;
import com.google.common.eventbus.Subscribe;
import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.EinkDisplay;
import com.teldator.tranzstor.eink.ScreenDetails;
import com.teldator.tranzstor.eink.designer.config.DesignerConfig;
import com.teldator.tranzstor.eink.designer.event.AppRequest;
import com.teldator.tranzstor.eink.designer.event.AppState;
import com.teldator.tranzstor.eink.designer.event.AppStateEvent;
import com.teldator.tranzstor.eink.designer.event.AppStateRequest;
import com.teldator.tranzstor.eink.designer.presentation.DesignerPresenter;
import com.teldator.tranzstor.eink.designer.presentation.DesignerView;
import com.teldator.tranzstor.eink.designer.presentation.EDrawManager;
import com.teldator.tranzstor.eink.designer.presentation.StrokeToolPresenter;
import com.teldator.tranzstor.eink.designer.presentation.StrokeToolView;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.MarginLayer;

import java.util.HashMap;
import java.util.Map;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.scene.Scene;
import javafx.scene.control.MenuItem;
import javafx.stage.Stage;

public class DesignerApp extends Application {

	private static final com.teldator.tranzstor.eink.EinkLog logger = new com.teldator.tranzstor.eink.EinkLog();

    private static final EinkDisplay _displayType = EinkDisplay.TP1_DISPLAY;

	private Stage _primaryStage;

	private DesignerPresenter _designerPres;



//*******************************
// Application Override
//*******************************
	/** {@inheritDoc} */
	@Override
	public void init() {
	    // Registered here, before start runs, so onAppStateRequest receives EXIT requests sent on
	    // the application bus.
	    ZEventBus.APP.register(this);
	}

	/** {@inheritDoc} */
	@Override
	public void start(Stage primaryStage) {
		_primaryStage = primaryStage;
		configureStage(_primaryStage);
        // With implicit exit off, closing the last window does not end the FX runtime; doExit
        // calls Platform.exit itself.
        Platform.setImplicitExit(false);
        // Consuming the event keeps the window open, so a declined save leaves the app running;
        // confirmExit alone decides whether to leave.
        _primaryStage.setOnCloseRequest(event->{event.consume(); confirmExit();});
        ScreenDetails screenDetails = _displayType.getScreenDetails();
        EDrawManager eDrawManager = new EDrawManager(_displayType);

        // Setup Injection values
        Map<Object, Object> context = new HashMap<>();
        context.put("_primaryStage", _primaryStage);
        context.put("_screenDetails", screenDetails);
        context.put("_eDrawManager", eDrawManager);
        // Set before any view below is created; the lookup uses these exact keys, and any other
        // name yields null from the map.
        Injector.setConfigurationSource(context::get);

        // shared controllers
        StrokeToolPresenter strokeToolPres = (StrokeToolPresenter)new StrokeToolView().getPresenter();
        SharedControllers.INSTANCE.addStrokeController(strokeToolPres);

        DesignerView designerView = new DesignerView();
        _designerPres = (DesignerPresenter)designerView.getPresenter();

        Scene scene = new Scene(designerView.getView());
        ResourceLoader.setStyleSheets(scene);
        _primaryStage.setScene(scene);

        // setup keyboard handler
        eDrawManager.setupKeyHandler(scene, _designerPres.getSelectToolPresenter());

        // now that the eDrawManager is wired into the App we can size the app
        MarginLayer marginLayer = eDrawManager.getMarginLayer();
        // For example, a margin layer 400 wide and 300 high with a screen 250 high gives a stage
        // 485 wide and 760 high.
        _primaryStage.setWidth(85 + marginLayer.getWidth());
        _primaryStage.setHeight(210 + marginLayer.getHeight() + screenDetails.getHeight());

        // register each header menu item's accelerator on the scene
        installMenuAccelerators(_designerPres, scene);

        _designerPres.configureForEinkDisplay(screenDetails);

        prepareAndShowApplication();
	}

	/**
	 * Only items directly in the header menu are scanned, and those without an accelerator are
	 * skipped; a later item with the same combination replaces an earlier one in the scene's map.
	 */
	private static void installMenuAccelerators(DesignerPresenter designerPres, Scene scene) {
        ObservableList<MenuItem> headerMenuItems = designerPres.getHeaderMenu().getItems();
        for (MenuItem menuItem : headerMenuItems) {
            if (menuItem.getAccelerator() != null) {
                scene.getAccelerators().put(menuItem.getAccelerator(), menuItem::fire);
            }
        }
	}

    private void prepareAndShowApplication() {
        // STARTUP goes out before the stage is shown and DISPLAYED after it, so subscribers can
        // prepare state first and settle it once the window is visible.
        JfxUpdater.doit(()->{
            // First time the application loads up, configure and updated
            // related EDrawer stuff and then re-evaluate state
            new AppStateEvent(this, AppState.STARTUP, DesignerConfig.getInstance()).send();
            _primaryStage.show();
            // let the app determine final state.
            new AppStateEvent(this, AppState.DISPLAYED, DesignerConfig.getInstance()).send();
        });
    }

	private static void configureStage(Stage primaryStage) {
		// Only in testing mode is the window moved, to x = 2600; otherwise the position is left
		// unset here.
		if (DesignerConfig.getInstance().isTesting()) {
			primaryStage.setX(2600);
		}
	}

//*******************************
// Application Events
//*******************************

    @Subscribe
    public void onAppStateRequest(AppStateRequest appRequest) {
        // Every other request kind is ignored here.
        if (appRequest.getAppRequest() == AppRequest.EXIT) {
            confirmExit();
        }
    }

//*******************************
// helpers
//*******************************

    /**
     * Requests an exit from the application.
     */
    private void confirmExit() {
        // Testing skips the save check; otherwise a false from checkAndSave cancels the exit and
        // no event is sent.
        if (DesignerConfig.getInstance().isTesting() || _designerPres.checkAndSave()) {
            new AppStateEvent(this, AppState.PREPARE_EXIT).send();
            // Menu Exit gets here inside a bus subscriber, where the bus delivers PREPARE_EXIT only
            // after that subscriber returns, so the exit waits its turn on the FX thread.
            Platform.runLater(this::doExit);
        }
    }

    private void doExit() {
        logger.info("Exiting ...");
        if (_primaryStage != null) {
            JfxUpdater.doit(()-> _primaryStage.hide());
        }
        Platform.exit();
        // System.exit ends the JVM even if non-daemon threads are still running after the FX
        // runtime stops.
        System.exit(0);
    }

    /**
     * @param args args
     * @throws Exception problems loading app
     */
    public static void main(String[] args) throws Exception {
        // A false return covers both printed help or version text and a failed load; either way
        // the process exits with status 0 before any window opens.
        if (!DesignerConfig.getInstance().loadAppDefaults(args)) {
            System.exit(0);
        }
        launch(args);
    } // main
    
}
