/*
 * Loads a HOCON configuration file with the Typesafe Config library and hands out its 'eink'
 * section and named subsections as Config objects. The String and File constructors both end in
 * openConfigFile, which checks that the file is readable, parses it and requires the root key
 * before storing the result. The third constructor stores a file and an already-parsed Config with
 * none of these checks. Every section getter reads the stored _appConfig, and toString flattens a
 * fixed set of options from the root and the four subsections into key=value pairs.
 */
package com.teldator.tranzstor.eink.designer.config;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigException;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigParseOptions;
import com.typesafe.config.ConfigSyntax;
import com.ellator.zmcore.TextFunc;
import com.ellator.zmcore.config2.TypeSafeConfigHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

public class DesignerConfigLoader {

	private static final ConfigLog logger = new ConfigLog();

	/**
	 * Set by every constructor; getConfigDir and getConfigFile reject a null value through
	 * Preconditions rather than returning it.
	 */
	private File _appConfigFile;

	/**
	 * getRootSection and getNamedSubSection test this for null before use, so a loader built with
	 * a null Config yields null sections instead of throwing.
	 */
	private Config _appConfig = null;

	public static final String ROOT_SECTION_NAME = "eink";

	public static final String DISPLAY_SECTION_NAME = "display";

	public static final String SHAPE_TOOL_SECTION_NAME = "shape-tool";

	public static final String TEXT_TOOL_SECTION_NAME = "text-tool";

	public static final String IMAGE_TOOL_SECTION_NAME = "image-tool";

	public static final String DEFAULT_CONFIG_DIR = "config";

	public static final String DEFAULT_CONFIG_FILENAME = "eink.config";

	public DesignerConfigLoader(@Nonnull String appConfigFilename) throws IOException {
		// buildAppConfigFile runs as the argument to this(...), so an unreadable path fails with
		// FileNotFoundException before openConfigFile repeats its own canRead check.
		this(buildAppConfigFile(appConfigFilename));
	}

	/**
	 * Load up specified configuration file (caller should catch error if thrown).
	 * 
	 * @param appConfigFile
	 * @throws IOException
	 */
	public DesignerConfigLoader(@Nonnull File appConfigFile) throws IOException {
		openConfigFile(appConfigFile);
	}

	/**
	 * Stores the parsed Config as given, so callers must supply one containing 'eink' for
	 * getRootSection to succeed.
	 */
	public DesignerConfigLoader(@Nonnull File appConfigFile, @Nonnull Config appConfig) {
		_appConfigFile = appConfigFile;
		_appConfig = appConfig;
	}

	private void openConfigFile(@Nonnull File appConfigFile) throws IOException {
		// A null file throws NullPointerException here, before any field is assigned.
		Preconditions.checkNotNull(appConfigFile);
		_appConfigFile = appConfigFile;
		String configFilePath = _appConfigFile.getAbsolutePath();

		logger.debug("Using eink configuration file: {}", configFilePath);
		// canRead is false both for a missing file and for one without read permission, and both
		// become an IOException rather than a parse error.
		if (!_appConfigFile.canRead()) {
			String emsg = "Can't read Eink configuration file: " + configFilePath;
			logger.error(emsg);
			throw new IOException(emsg);
		}

		// Application configuration loaded with TypeSafe
		final String parseErrMsg = "Unable to parse application configuration [" + configFilePath + "]";

		try {
			// Setting CONF syntax forces HOCON parsing whatever the file extension, so a name such
			// as eink.config is still read as HOCON.
			Config parsedConfig = ConfigFactory.parseFile(_appConfigFile,
					ConfigParseOptions.defaults().setSyntax(ConfigSyntax.CONF));

			if (parsedConfig == null) {
				logger.fatal("Something really wrong, parsed Eink configuration with" + configFilePath);
				throw new IOException(parseErrMsg);
			}

			// A file that parses but lacks the 'eink' key is rejected, so later
			// getConfig(ROOT_SECTION_NAME) calls on a loaded file can rely on it.
			if (!parsedConfig.hasPath(ROOT_SECTION_NAME)) {
				logger.fatal(parseErrMsg + " missing '" + ROOT_SECTION_NAME + "' key ");
				throw new IOException(parseErrMsg);
			}

			// The field is assigned only after both checks pass, so a failed load never stores a
			// partial result.
			_appConfig = parsedConfig;

		} catch (com.typesafe.config.ConfigException e) {
			// Typesafe parse errors are rewrapped with the file path prepended, so the
			// constructors expose only IOException; only the message of the original exception is
			// kept.
			throw new java.io.IOException(parseErrMsg + " -- " + e.getMessage());
		}
	}

	/**
	 * Return configuration directory's File object.
	 * 
	 * @return
	 */
	@Nonnull
	public File getConfigDir() {
		Preconditions.checkNotNull(_appConfigFile, "Something really wrong, application configuration file was null!");
		// getParentFile returns null when the stored path has no parent part, for example a File
		// built from the bare name 'eink.config'.
		return _appConfigFile.getParentFile();
	}

	/**
	 * Return configuration file.
	 * 
	 * @return
	 */
	@Nonnull
	public File getConfigFile() {
		Preconditions.checkNotNull(_appConfigFile, "Something really wrong, application configuration file was null!");
		return _appConfigFile;
	}

	@Nonnull
	private static File buildAppConfigFile(@Nonnull String fileName) throws FileNotFoundException {
		File configFile = new File(fileName);
		if (configFile.canRead()) {
			return configFile;
		}
		throw new FileNotFoundException("Count not read file: " + fileName);
	}

	/**
	 * Return loaded configuration
	 * 
	 * @return
	 */
	@Nonnull
	public Config getLoadedConfig() {
		return _appConfig;
	}

	public Config getRootSection() {
		// A ConfigException from getConfig is not caught here, so it reaches the caller when
		// 'eink' is absent or is not an object.
		return (_appConfig == null) ? null : _appConfig.getConfig(ROOT_SECTION_NAME);
	}

	@CheckForNull
	public Config getNamedSubSection(String subSectionName) {
		try {
			// Builds a dotted path, so 'display' becomes 'eink.display'. A missing or non-object
			// path throws ConfigException, which is turned into null so callers can test for an
			// absent section.
			return (_appConfig == null) ? null : _appConfig.getConfig(ROOT_SECTION_NAME + "." + subSectionName);
		} catch (com.typesafe.config.ConfigException e) {
			return null;
		}
	}

	@CheckForNull
	public Config getDisplaySection() {
		return getNamedSubSection(DISPLAY_SECTION_NAME);
	}

	@CheckForNull
	public Config getShapeToolSection() {
		return getNamedSubSection(SHAPE_TOOL_SECTION_NAME);
	}

	@CheckForNull
	public Config getTextToolSection() {
		return getNamedSubSection(TEXT_TOOL_SECTION_NAME);
	}

	@CheckForNull
	public Config getImageToolSection() {
		return getNamedSubSection(IMAGE_TOOL_SECTION_NAME);
	}

	@Nonnull
	private Map<String, String> asCompleteMap() {
		// The root options are always put, even when their values are null, which HashMap allows.
		// Each subsection's keys are added only when that subsection exists, so a file with no
		// 'text-tool' block yields no font keys.
		Map<String, String> map = Maps.newHashMap();
		
		Config rootConfig = getRootSection();
		
		map.put(DesignerDefaults.DEVICE_NAME_OPTION, TypeSafeConfigHelper.getNullableString(rootConfig, DesignerDefaults.DEVICE_NAME_OPTION));
		map.put(DesignerDefaults.PORT_OPTION, TypeSafeConfigHelper.getNullableString(rootConfig, DesignerDefaults.PORT_OPTION));
		map.put(DesignerDefaults.SPLASH_OPTION, TypeSafeConfigHelper.getNullableBoolean(rootConfig, DesignerDefaults.SPLASH_OPTION));
		map.put(DesignerDefaults.AUTO_EXIT_OPTION, TypeSafeConfigHelper.getNullableBoolean(rootConfig, DesignerDefaults.AUTO_EXIT_OPTION));
		map.put(DesignerDefaults.DEMO_MODE_OPTION, TypeSafeConfigHelper.getNullableString(rootConfig, DesignerDefaults.DEMO_MODE_OPTION));
		map.put(DesignerDefaults.DEBUG_OPTION, TypeSafeConfigHelper.getNullableBoolean(rootConfig, DesignerDefaults.DEBUG_OPTION));
		map.put(DesignerDefaults.TRACE_OPTION, TypeSafeConfigHelper.getNullableBoolean(rootConfig, DesignerDefaults.TRACE_OPTION));
		
		Config displaySection = getDisplaySection();
		if (displaySection != null)
		{
			map.put(DesignerDefaults.ZOOM_OPTION, TypeSafeConfigHelper.getNullableDouble(displaySection, DesignerDefaults.ZOOM_OPTION));
			// Boolean.toString and Integer.toString turn the non-nullable getters' primitive
			// results into text for the String-valued map.
			map.put(DesignerDefaults.GRID_SHOW_OPTION, Boolean.toString(TypeSafeConfigHelper.getBoolean(displaySection, DesignerDefaults.GRID_SHOW_OPTION)));
		}
		
		Config shapeToolConfig = getShapeToolSection();
		if (shapeToolConfig != null)
		{
			map.put(DesignerDefaults.SHAPE_TOOL_OPTION, TypeSafeConfigHelper.getNullableString(shapeToolConfig, DesignerDefaults.SHAPE_TOOL_OPTION));
			map.put(DesignerDefaults.SHAPE_TOOL_STROKE_OPTION, Integer.toString(TypeSafeConfigHelper.getInt(shapeToolConfig, DesignerDefaults.SHAPE_TOOL_STROKE_OPTION)));
			map.put(DesignerDefaults.SHAPE_TOOL_FILL_OPTION, Boolean.toString(TypeSafeConfigHelper.getBoolean(shapeToolConfig, DesignerDefaults.SHAPE_TOOL_FILL_OPTION)));
		}
		
		Config textToolConfig = getTextToolSection();
		if (textToolConfig != null)
		{
			map.put(DesignerDefaults.TEXT_TOOL_FONTNAME_OPTION, TypeSafeConfigHelper.getNullableString(textToolConfig, DesignerDefaults.TEXT_TOOL_FONTNAME_OPTION));
			map.put(DesignerDefaults.TEXT_TOOL_FONTSIZE_OPTION, Integer.toString(TypeSafeConfigHelper.getInt(textToolConfig, DesignerDefaults.TEXT_TOOL_FONTSIZE_OPTION)));
			map.put(DesignerDefaults.TEXT_TOOL_ALIGNMENT_OPTION, TypeSafeConfigHelper.getNullableString(textToolConfig, DesignerDefaults.TEXT_TOOL_ALIGNMENT_OPTION));
		}
		
		Config imageToolConfig = getImageToolSection();
		if (imageToolConfig != null)
		{
			map.put(DesignerDefaults.IMAGESHAPE_PLACEHOLDER_OPTION, TypeSafeConfigHelper.getNullableString(imageToolConfig, DesignerDefaults.IMAGESHAPE_PLACEHOLDER_OPTION));
		}
		
		return map;
	}

	@Override
	public String toString() {
		StringBuilder configFileString = new StringBuilder();

		// HashMap iteration order is unspecified, so the order of the pairs in the output can
		// differ between key sets.
		asCompleteMap().forEach((k, v) -> {
			configFileString.append(k).append('=').append(v).append(',');
		});

		// Every pair, the last one included, is followed by a comma before TextFunc.chop is
		// applied to the builder.
		return TextFunc.chop(configFileString).toString();
	}
}
