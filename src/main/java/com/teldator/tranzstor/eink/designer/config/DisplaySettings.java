/*
 * Holds the display zoom level and grid flag. Both are read from the 'display' section in the
 * constructor and after that change only through the setters. The zoom option is read as text and
 * turned into a ZoomLevel by fromString.
 */
package com.teldator.tranzstor.eink.designer.config;

import com.typesafe.config.Config;
import com.ellator.zmcore.config2.TypeSafeConfigHelper;

public class DisplaySettings {

	private com.teldator.tranzstor.eink.designer.config.model.ZoomLevel _zoomLevel;

	private boolean _showGrid;

	public DisplaySettings(Config displaySection) {

		// The fallback is ZOOM_DEFAULT, the text form of ZOOM_LEVEL_DEFAULT's level, so the
		// default value also passes through fromString.
		_zoomLevel = com.teldator.tranzstor.eink.designer.config.model.ZoomLevel.fromString(
				TypeSafeConfigHelper.getString(displaySection, DesignerDefaults.ZOOM_OPTION, DesignerDefaults.ZOOM_DEFAULT));

		_showGrid = TypeSafeConfigHelper.getBoolean(displaySection, DesignerDefaults.GRID_SHOW_OPTION, DesignerDefaults.GRID_SHOW_DEFAULT);
	}

	public void setZoomLevel(com.teldator.tranzstor.eink.designer.config.model.ZoomLevel zoomLevel) {
		_zoomLevel = zoomLevel;
	}

	public com.teldator.tranzstor.eink.designer.config.model.ZoomLevel getZoomLevel() {
		return _zoomLevel;
	}

	public void setShowGrid(boolean showGrid) {
		_showGrid = showGrid;
	}

	public boolean getShowGrid() {
		return _showGrid;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "DisplaySettings [zoom=" + _zoomLevel + ", show=" + _showGrid + "]";
	}
}
