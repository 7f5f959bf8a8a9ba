package com.teldator.tranzstor.eink.designer.config;

import javafx.scene.paint.Color;

import javax.annotation.Nonnull;

/**
 *
 * App DEFAULT_* configurations
 */
public final class DesignerDefaults {
	
	/**
	 * Root directory location to App resources for use with getResource, ImageIO, etc.
	 */
	public static final String RESOURCE_BASE = "resources/";

	/**
	 * Root CSS directory location from App resource
	 */
	public static final String CSS_ROOT_DIR = "presentation";

	/**
	 * App theme 
	 */
	public static final String APP_THEME_CSS = "modena-dark.css";
	
	/**
	 * App root CSS file
	 */
	public static final String APP_ROOT_CSS = "eink.css";
	
	/* App configuration defaults */
	
	/**
	 * Device name
	 */
	public static final String DEVICE_NAME_OPTION = "device-name";
	
	
	/**
	 * Serial port name
	 */
	public static final String PORT_OPTION = "port";

	/**
	 * Auto exit after sending message to display unit.
	 */
	@Nonnull
	public static final String AUTO_EXIT_OPTION = "exit";

	/**	 Default auto-exit */
	public static final boolean AUTO_EXIT_DEFAULT = true;
	
	/**
	 * Show splash screen option
	 */
	@Nonnull
	public static final String SPLASH_OPTION = "splash";

	/** Show splash screen */
	public static final boolean SHOW_SPLASH_DEFAULT = true;

	/**
	 * Testing mode (used via script/development)
	 */
	@Nonnull
	public static final String TESTING_MODE_OPTION = "testing";

	/**	 Default testing mode */
	public static final boolean TESTING_MODE_DEFAULT = false;

	/**
	 * Demo mode
	 */
	@Nonnull
	public static final String DEMO_MODE_OPTION = "demo";
	
	/** Layout to open */
	@Nonnull
	public static final String OPEN_LAYOUT_OPTION = "layout";
	
	/** Default open layout */
	@Nonnull
	static final String OPEN_LAYOUT_DEFAULT = "true";

	/**
	 * Debug level (info v debug) for logging
	 */
	@Nonnull
	public static final String DEBUG_OPTION = "debug";

	/**
	 * Trace level (debug v trace) for logging
	 */
	@Nonnull
	public static final String TRACE_OPTION = "trace";
	
	/** Enable editing option */
	public static final String ENABLE_EDITING_OPTION =  "enable-editing";
	
	/**	 Default enable editing */
	static final boolean ENABLE_EDITING_DEFAULT = false;
	
	/** Open last layout option */
	public static final String OPEN_LAST_OPTION =  "open-last";
	
	/**	 Default open last layout */
	static final boolean OPEN_LAST_DEFAULT = true;
	
	/* Display defaults */
	
	/**
	 * Default zoom level
	 */
	public static final com.teldator.tranzstor.eink.designer.config.model.ZoomLevel ZOOM_LEVEL_DEFAULT = com.teldator.tranzstor.eink.designer.config.model.ZoomLevel.LEVEL4;

	/**
	 * Key looked up inside the "display" section.
	 */
	@Nonnull
	public static final String ZOOM_OPTION = "zoom";

	/**
	 * Text form of LEVEL4's factor, "4.0", so it round-trips through ZoomLevel.fromString.
	 */
	public static final String ZOOM_DEFAULT = Double.toString(DesignerDefaults.ZOOM_LEVEL_DEFAULT.getLevel());
	
	/**
	 * Option showing grid on the design canvas
	 */
	@Nonnull
	public static final String GRID_SHOW_OPTION = "show-grid";

	/**
	 * Default for showing grid on the design canvas
	 */
	public static final boolean GRID_SHOW_DEFAULT = true;
	
	/* Shape tool config (defaults) */
	
	public static final String SHAPE_TOOL_OPTION = "tool-type";
	
	/**
	 * Passed to ShapeToolType.fromString, so it must be a name that method accepts.
	 */
	public static final String SHAPE_TOOL_DEFAULT = "Square";

	public static final String SHAPE_TOOL_STROKE_OPTION = "stroke";

	public static final int SHAPE_TOOL_STROKE_DEFAULT = 1;
	
	public static final String SHAPE_TOOL_FILL_OPTION = "fill";

	public static final boolean SHAPE_TOOL_FILL_DEFAULT = false;
	
	public static final String IMAGESHAPE_DIRNAME_OPTION = "image-dirname";
	
	/**
	 * No directory unless one is configured; ImageToolPresenter then falls back to the home folder.
	 */
	public static final String IMAGESHAPE_DIRNAME_DEFAULT = null;

	public static final String IMAGESHAPE_PLACEHOLDER_OPTION = "image-placeholder";
	
	/**
	 * Path under RESOURCE_BASE used when "image-placeholder" is not set.
	 */
	public static final String IMAGESHAPE_PLACEHOLDER_DEFAULT = "images/zimage-homepage.png";
	
	/* Text tool config (defaults) */
	
	public static final String TEXT_TOOL_FONTNAME_OPTION = "font-name";
	
	public static final String TEXT_TOOL_FONTNAME_DEFAULT = "Times";

	public static final String TEXT_TOOL_FONTSIZE_OPTION = "size";
	
	public static final int TEXT_TOOL_FONTSIZE_DEFAULT = 14;

	public static final String TEXT_TOOL_ALIGNMENT_OPTION = "alignment";
	
	/**
	 * Must match a javafx TextAlignment constant name; getTextAlignmentType falls back to LEFT
	 * otherwise.
	 */
	public static final String TEXT_TOOL_ALIGNMENT_DEFAULT = "LEFT";
	
	/* Maximum stroke defaults */
	public static final int MAX_STROKE_WIDTH = 40;

	/* Layout date & time configurations */
	
	public static final String DATE_FORMAT_OPTION = "date-format";
	
	/**
	 * Patterns in java.time/SimpleDateFormat style, e.g. "05-Mar-2024 3:07 PM" for the combined
	 * form.
	 */
	public static final String DATE_FORMAT_DEFAULT = "dd-MMM-yyyy";
	
	public static final String TIME_FORMAT_OPTION = "time-format";

	public static final String TIME_FORMAT_DEFAULT = "h:mm a";
	
	public static final String DATE_TIME_FORMAT_OPTION = "date-time-format";
	
	public static final String DATE_TIME_FORMAT_DEFAULT = "dd-MMM-yyyy h:mm a";
	
	
	/*
	 * App theme configurations 
	 */
	
	public static final Color ZGOLD_COLOR = Color.rgb(191, 172, 23);
	
	public static final Color ZGOLD_PALE_COLOR = Color.rgb(124, 115, 42);
	
	/*
	 * Timeout in seconds for the application's final flash.
	 */
	public static final int FINAL_FLASH_TIMEOUT_SECS = 5;

	/**
	 * Private constructor as this class is simply a static construct
	 */
	private DesignerDefaults() {
		// Throws even under reflection so no instance can exist.
		throw new java.lang.AssertionError("DesignerDefaults is just a container for static methods");
	}

}
