/*
 * Carries out the file menu actions and tracks the open layout in three observable flags: loaded,
 * dirty and has-content, which enable Upload, Save and Save As. New and Open first pass through
 * checkAndSave, which asks the user before a dirty layout is replaced. Bus events feed the same
 * state: a snapshot request marks the layout dirty, an OPENED event clears dirty, and open or new
 * requests load a file or reset. Saving writes to the current file or, when there is none, goes
 * through Save As. A successful save clears dirty and shows the path in the stage title.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.google.common.eventbus.Subscribe;
import com.ellator.zmfx.JfxUpdater;
import com.ellator.zmfx.ZfxDialogs;
import com.ellator.zmsa.event.ZEventBus;
import com.teldator.tranzstor.eink.designer.event.AppRequest;
import com.teldator.tranzstor.eink.designer.event.AppState;
import com.teldator.tranzstor.eink.designer.event.AppStateEvent;
import com.teldator.tranzstor.eink.designer.event.AppStateRequest;
import com.teldator.tranzstor.eink.designer.layout.DesignerLayout;
import com.teldator.tranzstor.eink.designer.layout.LayoutSaverLoader;
import com.teldator.tranzstor.eink.designer.presentation.DesignerMainMenu.MenuName;
import com.teldator.tranzstor.eink.designer.presentation.dialog.LayoutDialogs;
import com.teldator.tranzstor.eink.designer.presentation.dialog.OpenDesignerFileDialog;
import com.teldator.tranzstor.eink.designer.presentation.edraw.shape.EShape;
import com.teldator.tranzstor.eink.designer.presentation.event.SnapshotRequest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.MenuItem;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

public class DesignerMenuHandler
{
	private final Stage _primaryStage;
	private final BooleanProperty _isLoaded = new SimpleBooleanProperty(false);
	private final EDrawManager _eDrawManager;
	private final BooleanProperty _isDirty = new SimpleBooleanProperty(false);
	private final BooleanProperty _hasContent = new SimpleBooleanProperty(false);
	private final LayoutDialogs _layoutDialogs;

	/**
	 * Starting folder for the open and save dialogs; it is set only when a layout file is opened.
	 */
	private File _currentLayoutDir;
	private File _currentLayoutFile;
	/**
	 * Null means no layout is open; setDirty uses this to tell a first edit on an empty canvas
	 * from an edit to an existing layout.
	 */
	private String _title;

	public DesignerMenuHandler(Stage primaryStage, DesignerMainMenu designerMenu, EDrawManager eDrawManager)
	{
		_primaryStage = primaryStage;
		_eDrawManager = eDrawManager;
		_layoutDialogs = new LayoutDialogs();

		Map<MenuName, MenuItem> menuItems = designerMenu.getMenuItems();
		// A false result from checkAndSave, from a dismissed prompt or a failed save, leaves the
		// current layout untouched.
		menuItems.get(MenuName.NEW).setOnAction(aevent ->
		{
			if (checkAndSave())
				new AppStateRequest(this, AppRequest.NEW_LAYOUT).send();
		});

		menuItems.get(MenuName.OPEN).setOnAction(aevent ->
		{
			if (checkAndSave())
				openLayoutFile(OpenDesignerFileDialog.INSTANCE.showOpenDialog(primaryStage, _currentLayoutDir));
		});

		MenuItem saveMenuItem = menuItems.get(MenuName.SAVE);
		// Save is enabled only while dirty, Save As only while there is content, and Upload only
		// while loaded.
		saveMenuItem.disableProperty().bind(_isDirty.not());
		saveMenuItem.setOnAction(aevent -> saveLayout());

		MenuItem saveAsMenuItem = menuItems.get(MenuName.SAVEAS);
		saveAsMenuItem.disableProperty().bind(_hasContent.not());
		saveAsMenuItem.setOnAction(aevent -> saveAsLayout());

		MenuItem uploadMenuItem = menuItems.get(MenuName.UPLOAD);
		uploadMenuItem.disableProperty().bind(_isLoaded.not());
		uploadMenuItem.setOnAction(aevent -> new AppStateRequest(this, AppRequest.UPLOAD).send());

		MenuItem menuItem = menuItems.get(MenuName.EXIT);
		menuItem.setOnAction(aevent ->
		{
			// the save check is made by DesignerApp.confirmExit, which testing mode skips
			new AppStateRequest(this, AppRequest.EXIT).send();
		});

		// Until this registration runs, none of the @Subscribe methods below receive events.
		ZEventBus.APP.register(this);
	}

	/**
	 * Returns whether the caller may replace the layout. The result is true when the layout is
	 * clean or the user chose to discard it (after closeLayout), and otherwise it is saveLayout's
	 * result. It is false when the dialog is dismissed. Example: a dirty layout with no file and a
	 * TRUE answer goes to saveLayout, then on to Save As, and cancelling that file dialog returns
	 * false.
	 */
	public boolean checkAndSave()
	{
		if (isDirty())
		{
			String fname = null;
			if (_currentLayoutFile != null)
				fname = _currentLayoutFile.getName();
			Optional<Boolean> saveLayoutOpt = _layoutDialogs.displaySaveDialog(fname, _primaryStage);
			if (saveLayoutOpt.isEmpty())
				return false;
			if (saveLayoutOpt.get() == Boolean.TRUE)
				return saveLayout();
			else
				closeLayout();
		}
		return true;
	}

	public BooleanProperty loadedProperty()
	{
		return _isLoaded;
	}

	public boolean isLoaded()
	{
		return _isLoaded.get();
	}

	private void setLoaded(boolean isLoaded)
	{
		_isLoaded.set(isLoaded);
	}

	public BooleanProperty dirtyProperty()
	{
		return _isDirty;
	}

	public boolean isDirty()
	{
		return _isDirty.get();
	}

	/**
	 * The first dirty mark with no title names the layout "unsaved layout" and flags content. The
	 * " * " prefix is added only on the clean-to-dirty change, so repeated snapshots don't stack
	 * prefixes. Marking dirty also marks loaded, which enables Upload.
	 */
	private void setDirty(boolean isDirty)
	{
		if (_title == null && isDirty)
		{
			_title = "unsaved layout";
			_hasContent.set(true);
		}
		if (_title != null && isDirty && !isDirty())
			setTitle(" * " + _title);
		_isDirty.set(isDirty);
		if (isDirty)
			setLoaded(true);
	}

	private void setTitle(String title)
	{
		_title = title;
		// The runnable reads _title when it runs, so it shows whatever _title holds at that
		// moment.
		JfxUpdater.doit(() -> _primaryStage.setTitle(_title));
	}

	@Subscribe
	public void onSnapshotRequest(SnapshotRequest snapshot)
	{
		// Each snapshot request counts as an edit.
		setDirty(true);
	}

	@Subscribe
	public void onAppStateEvent(AppStateEvent appEvent)
	{
		if (appEvent.getAppEvent() == AppState.OPENED)
		{
			setDirty(false);
			_isLoaded.set(true);
		}
	}

	/**
	 * A null file, as from a cancelled dialog, does nothing. A file that reads as an image becomes
	 * the background of a new, unsaved layout and does not set the current file.
	 */
	private void openLayoutFile(File layoutFile)
	{
		if (layoutFile != null)
		{
			try
			{
				// ImageIO.read returns null for content it cannot decode; that case falls through
				// to the layout loader, as an IOException does.
				BufferedImage readImage = ImageIO.read(layoutFile);
				if (readImage != null)
				{
					// The canvas and state are reset before the background is set, so the image
					// starts a fresh layout.
					closeLayout();
					_eDrawManager.setBackgroundImage(layoutFile);
					setDirty(true);
					return;
				}
			}
			catch (IOException ioe)
			{
				// not readable as an image, try it as a layout file
			}

			LayoutSaverLoader layoutSaverLoader = new LayoutSaverLoader(layoutFile);
			Optional<DesignerLayout> designerOpt = layoutSaverLoader.loadLayout();
			if (designerOpt.isPresent())
			{
				List<EShape> shapes = designerOpt.get().getShapes();
				// A layout that fails to load or holds no shapes is ignored, with no state change
				// and no message.
				if (shapes != null && !shapes.isEmpty())
				{
					_hasContent.set(true);
					_currentLayoutFile = layoutFile;
					_currentLayoutDir = layoutFile.getParentFile();
					_eDrawManager.addDefinedShapes(shapes);
					new AppStateEvent(this, AppState.OPENED).send();
					setDirty(false);
					setTitle(layoutFile.getPath());
				}
			}
		}
	}

	/**
	 * Resets to an empty, clean, unloaded layout; _title is cleared so the next edit is titled
	 * "unsaved layout". _currentLayoutDir is kept, so the dialogs still open in the last folder.
	 */
	private void closeLayout()
	{
		_title = null;
		_primaryStage.setTitle(null);
		_eDrawManager.performNewLayout();
		_currentLayoutFile = null;
		setDirty(false);
		setLoaded(false);
		_hasContent.set(false);
	}

	/**
	 * Only a successful write clears dirty and sets the title to the path. This drops the " * "
	 * prefix, because setDirty(false) adds none.
	 */
	private boolean saveFile(File layoutFile)
	{
		LayoutSaverLoader saverLoader = new LayoutSaverLoader(layoutFile);
		boolean saved = saverLoader.saveLayout(_eDrawManager.populateDesignerLayout());
		if (saved)
		{
			setDirty(false);
			setTitle(layoutFile.getPath());
		}

		return saved;
	}

	private boolean saveLayout()
	{
		if (_currentLayoutFile == null)
			return saveAsLayout();
		else
			return saveFile(_currentLayoutFile);
	}

	private boolean saveAsLayout()
	{
		// Cancelling this dialog returns false with no message.
		File saveAsFile = OpenDesignerFileDialog.INSTANCE.showSaveDialog(_primaryStage, _currentLayoutDir);
		if (saveAsFile != null)
		{
			if (saveFile(saveAsFile))
			{
				// The file becomes current only after a successful write, so later Saves go
				// straight to it.
				_currentLayoutFile = saveAsFile;
				return true;
			}
			else
			{
				ZfxDialogs.create()
						.owner(_primaryStage)
						.title("Layout Save Error")
						.masthead("Could not save the current layout")
						.message("\nSaving to the file " + saveAsFile.getPath() + " failed!\n\n\n").showError();
			}
		}

		return false;
	}

	@Subscribe
	public void onAppStateRequest(AppStateRequest appRequest)
	{
		// OPEN_LAYOUT expects a File parameter, and a null one is absorbed by openLayoutFile's
		// null check. Other requests, such as UPLOAD and EXIT, are not handled here.
		switch (appRequest.getAppRequest())
		{
		case OPEN_LAYOUT:
			openLayoutFile((File) appRequest.getParameter());
			break;
		case NEW_LAYOUT:
			closeLayout();
			break;
		default:
			break;
		}
	}
}
