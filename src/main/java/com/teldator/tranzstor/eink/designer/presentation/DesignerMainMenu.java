/*
 * Builds the designer's file menu as a ContextMenu: each item is created, recorded in an
 * enum-keyed map and, where defined, given a keyboard accelerator, then added in display order
 * with separators. This class attaches no actions; callers fetch the items through getMenuItems
 * and wire their behaviour. Opening the menu first sends a select-tool request.
 */
package com.teldator.tranzstor.eink.designer.presentation;

import com.google.common.collect.Maps;
import com.ellator.zmcore.TextFunc;
import com.teldator.tranzstor.eink.designer.DesignerKeyCodes;
import com.teldator.tranzstor.eink.designer.config.DesignerConfig;
import com.teldator.tranzstor.eink.designer.presentation.event.DesignerToolRequest;

import java.util.Map;

import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

public class DesignerMainMenu extends ContextMenu
{
	enum MenuName
	{
		NEW, OPEN, SAVE, SAVEAS, UPLOAD, CLOSE, EXIT
	}

	/**
	 * Column width handed to TextFunc.flushRight for every label.
	 */
	static final int MENU_WIDTH = 15;

	/**
	 * Filled in the constructor and returned as-is by getMenuItems, so callers work on this same
	 * map.
	 */
	private final Map<MenuName, MenuItem> _menuItems = Maps.newEnumMap(MenuName.class);

	public DesignerMainMenu()
	{
		MenuItem newMenuItem = new MenuItem(TextFunc.flushRight("New", MENU_WIDTH));
		_menuItems.put(MenuName.NEW, newMenuItem);

		MenuItem openMenuItem = new MenuItem(TextFunc.flushRight("Open...", MENU_WIDTH));
		_menuItems.put(MenuName.OPEN, openMenuItem);

		MenuItem saveMenuItem = new MenuItem(TextFunc.flushRight("Save", MENU_WIDTH));
		_menuItems.put(MenuName.SAVE, saveMenuItem);

		MenuItem saveAsMenuItem = new MenuItem(TextFunc.flushRight("Save As...", MENU_WIDTH));
		_menuItems.put(MenuName.SAVEAS, saveAsMenuItem);

		MenuItem uploadMenuItem = new MenuItem(TextFunc.flushRight("Upload...", MENU_WIDTH));
		_menuItems.put(MenuName.UPLOAD, uploadMenuItem);

		MenuItem exitMenuItem = new MenuItem(TextFunc.flushRight("Exit", MENU_WIDTH));
		_menuItems.put(MenuName.EXIT, exitMenuItem);

		newMenuItem.setAccelerator(DesignerKeyCodes.NEW_LAYOUT);
		openMenuItem.setAccelerator(DesignerKeyCodes.OPEN_LAYOUT);
		saveMenuItem.setAccelerator(DesignerKeyCodes.SAVE_LAYOUT);
		uploadMenuItem.setAccelerator(DesignerKeyCodes.UPLOAD);
		// Exit gets its shortcut only in testing mode; otherwise it can be reached only through
		// the menu.
		if (DesignerConfig.getInstance().isTesting())
			exitMenuItem.setAccelerator(DesignerKeyCodes.EXIT_APP);

		getItems().addAll(newMenuItem, openMenuItem, saveMenuItem, saveAsMenuItem, new SeparatorMenuItem(), uploadMenuItem, new SeparatorMenuItem(),
				exitMenuItem);

		// Auto-fix moves the popup back inside the screen bounds, and auto-hide closes it when
		// focus leaves it.
		setAutoFix(true);
		setAutoHide(true);
	}

	public Map<MenuName, MenuItem> getMenuItems()
	{
		return _menuItems;
	}

	@Override
	public void show(Node anchor, Side side, double dx, double dy)
	{
		// The guard skips calls while the menu is already open, so the select-tool request is sent
		// once per opening, before the popup appears.
		if (!isShowing())
		{
			new DesignerToolRequest(this, DesignerToolType.SELECT).send();
			super.show(anchor, side, dx, dy);
		}
	}
}
