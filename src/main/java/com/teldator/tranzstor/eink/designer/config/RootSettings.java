package com.teldator.tranzstor.eink.designer.config;

import com.typesafe.config.Config;
import com.ellator.zmcore.config2.TypeSafeConfigHelper;

import javax.annotation.CheckForNull;

/**
 * Immutable top-level options read once from the "eink" section.
 */
public class RootSettings {

	private final String _deviceName;

	private final String _layoutName;

	private final String _portName;

	/** Auto exit after message successfully sent to device */
	private final boolean _autoExit;

	/** Show splash screen during application initialization */
	private final boolean _splashScreen;

	/** Development mode */
	private final boolean _testingMode;

	/** Demo mode (used with testing scripts) */
	private final boolean _demoMode;

	/** Log at debug level */
	private final boolean _debugLevel;

	/** Log at trace level */
	private final boolean _traceLevel;


	public RootSettings(Config rootSection) {

		// Device, layout and port stay null when absent, hence the nullable getters.
		_deviceName = TypeSafeConfigHelper.getNullableString(rootSection, DesignerDefaults.DEVICE_NAME_OPTION);

		_layoutName = TypeSafeConfigHelper.getNullableString(rootSection, DesignerDefaults.OPEN_LAYOUT_OPTION);

		_portName = TypeSafeConfigHelper.getNullableString(rootSection, DesignerDefaults.PORT_OPTION);

		_autoExit = TypeSafeConfigHelper.getBoolean(rootSection, DesignerDefaults.AUTO_EXIT_OPTION, DesignerDefaults.AUTO_EXIT_DEFAULT);
		
		_splashScreen = TypeSafeConfigHelper.getBoolean(rootSection, DesignerDefaults.SPLASH_OPTION, DesignerDefaults.SHOW_SPLASH_DEFAULT);

		_testingMode = TypeSafeConfigHelper.getBoolean(rootSection, DesignerDefaults.TESTING_MODE_OPTION, DesignerDefaults.TESTING_MODE_DEFAULT);

		// Demo, debug and trace use the overload with no default, unlike the three options above,
		// so a missing key depends on that helper's behaviour.
		_demoMode = TypeSafeConfigHelper.getBoolean(rootSection, DesignerDefaults.DEMO_MODE_OPTION);

		_debugLevel = TypeSafeConfigHelper.getBoolean(rootSection, DesignerDefaults.DEBUG_OPTION);

		_traceLevel = TypeSafeConfigHelper.getBoolean(rootSection, DesignerDefaults.TRACE_OPTION);
	}

	@CheckForNull
	public String getDeviceName() {
		return _deviceName;
	}

	@CheckForNull
	public String getLayoutName() {
		return _layoutName;
	}

	@CheckForNull
	public String getPortName() {
		return _portName;
	}
	
	/**
	 * Return boolean of whether to exit after sending request to unit
	 * @return
	 */
	public boolean isAutoExit() {
		return _autoExit;
	}

	/**
	 * Return boolean on whether to show splash screen during application loading
	 * @return
	 */
	public boolean showSplashScreen() {
		return _splashScreen;
	}

	/**
	 * TRUE or FALSE when currently in testing mode
	 * @return
	 */
	public boolean isTestingMode() {
		return _testingMode;
	}

	/**
	 * TRUE or FALSE indicating executing scripted demo
	 * @return
	 */
	public boolean isDemoMode() {
		return _demoMode;
	}

	/**
	 * TRUE or FALSE when log level should be at debug
	 * @return
	 */
	public boolean isDebugLevel() {
		return _debugLevel;
	}

	/**
	 * TRUE or FALSE when log level should be at trace 
	 * @return
	 */
	public boolean isTraceLevel() {
		return _traceLevel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The layout name is not included.
		return "RootSettings [deviceName=" + _deviceName + ", portName=" + _portName + ", autoExit=" + _autoExit
				+ ", splashScreen=" + _splashScreen + ", testingMode=" + _testingMode + ", demoMode=" + _demoMode
				+ ", debugLevel=" + _debugLevel + ", traceLevel=" + _traceLevel + "]";
	}
}
