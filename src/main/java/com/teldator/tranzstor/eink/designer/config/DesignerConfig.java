package com.teldator.tranzstor.eink.designer.config;

import com.google.common.base.Preconditions;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigUtil;
import com.ellator.zmcore.TextFunc;
import com.ellator.zmlogger.EZlog;
import com.ellator.zmsa.StdOutHelper;
import com.ellator.zmsa.Zfunc;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Map;

import javax.annotation.Nonnull;

import picocli.CommandLine;

/**
 * Process-wide configuration built once in loadAppDefaults. Until that succeeds, getRootSettings
 * and the config file getters throw, and the other getters return null.
 */
public enum DesignerConfig {
    INSTANCE;

    private static final ConfigLog logger = new ConfigLog();

    private DesignerConfigLoader _configLoader = null;

    private RootSettings _rootSettings;

    private DisplaySettings _displaySettings;

    private ShapeToolSettings _shapeToolSettings;

    private TextToolSettings _textToolSettings;

    private ImageToolSettings _imageToolSettings;


    public static DesignerConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Combine the internal config, config file and command line to establish defaults.
     * @param cmdLineArgs the command line args from main
     * @return true on success, false on failure or after printing the help or version text
     */
    public boolean loadAppDefaults(String[] cmdLineArgs) {
        // kept before the redirect: the help and version text go to the user's terminal, not the log
        final PrintStream userOut = System.out;
        // tee out stderr and stdout so they can be captured by the log
        StdOutHelper.redirectStdErr(new EZlog("(stderr)"));
        // Streams are redirected first, so output from parsing and loading is captured by the log.
        StdOutHelper.redirectStdOut(new EZlog("(stdout)"));

        try {
            // work out the options here;
            // by default we're looking for the config file
            // this location search can be overridden by the [cmdLineArgs]
            // from these we can select a custom config
            File appConfigFile = new File(new File("config"), "eink.config");

            DesignerCmdLineOptions designerCmdLineOptions = new DesignerCmdLineOptions();
            Map<String, String> cmdLineOptions = null;
            if (cmdLineArgs != null) {
                // if command line arguments exist, parse them
                CommandLine picoCmdLine = new CommandLine(designerCmdLineOptions);
                // Unknown arguments are tolerated, so extra launcher arguments don't stop startup.
                // Malformed known options still throw ParameterException.
                picoCmdLine.setUnmatchedArgumentsAllowed(true);
                // --help or --version prints its text and ends loading, so main exits before any window
                if (CommandLine.printHelpIfRequested(picoCmdLine.setOut(new PrintWriter(userOut, true)).parseArgs(cmdLineArgs))) {
                    return false;
                }

                if (designerCmdLineOptions.getConfigFileOption() != null) {
                    // we can have a custom config file or directory on the cmd line, try it
                    File configCmdLineFile = new File(designerCmdLineOptions.getConfigFileOption());
                    // The -c option can name a directory, in which case eink.config inside it is
                    // used, or a file.
                    if (configCmdLineFile.isDirectory()) {
                        appConfigFile = new File(configCmdLineFile, "eink.config");
                    } else {
                        appConfigFile = new File(designerCmdLineOptions.getConfigFileOption());
                    }
                }

                // get the command line options for later
                cmdLineOptions = designerCmdLineOptions.asMap();
            }

            try {
                // use default location or config file to load
                DesignerConfigLoader designerConfigLoader = new DesignerConfigLoader(appConfigFile);

                Config parsedConfig = designerConfigLoader.getLoadedConfig();
                // Without command line args, parsedConfig stays as loaded from the file.
                if (cmdLineOptions != null) {
                    // during an overlay, command line args overwrite or create new config paths
                    parsedConfig = overlayOn(cmdLineOptions, designerConfigLoader.getLoadedConfig()).resolve();
                }

                // Rebuilt from the overlaid config so later lookups see the command line values.
                _configLoader = new DesignerConfigLoader(appConfigFile, parsedConfig);
                logger.info("Configuration source is: " + _configLoader.getConfigFile().getAbsolutePath());

                // configure logger if present use defaults if not
                File loggerConfigFile = new File(_configLoader.getConfigDir(), "logger.xml");
                // An unreadable logger.xml is skipped silently and the default logging stays; a
                // failed configure is only reported on stderr.
                if (loggerConfigFile.canRead()) {
                    if (!EZlog.configure(loggerConfigFile)) {
                        System.err.println("Could not configure logger using path ["+loggerConfigFile+"]");
                    }
                }

                _rootSettings = new RootSettings(_configLoader.getRootSection());
                _displaySettings = new DisplaySettings(_configLoader.getDisplaySection());
                _shapeToolSettings = new ShapeToolSettings(_configLoader.getShapeToolSection());
                _textToolSettings = new TextToolSettings(_configLoader.getTextToolSection());
                _imageToolSettings = new ImageToolSettings(_configLoader.getImageToolSection());

                // some command line options, like zoom level, need to create settings
                if (designerCmdLineOptions.getZoomLevel() != null) {
                    _displaySettings.setZoomLevel(designerCmdLineOptions.getZoomLevel());
                }

                // Debug is tested first, so debug wins when both levels are set.
                if (_rootSettings.isDebugLevel()) {
                    EZlog.configure(EZlog.LEVEL_DEBUG);
                    logger.info("Log level is debug");
                } else if (_rootSettings.isTraceLevel()) {
                    EZlog.configure(EZlog.LEVEL_TRACE);
                    logger.info("Log level is trace");
                    logger.trace("Command line options are:");
                    logger.trace(designerCmdLineOptions.toString());
                }

                logger.debug("Final config: {} ", _configLoader.getLoadedConfig());
                logger.debug("Demo mode is {}", _rootSettings.isDemoMode());
                return true;
            } catch (IOException e) {
                logger.error(e);
                return false;
            }
        } catch (CommandLine.ParameterException e) {
            // Bad options are logged as fatal and loading reports failure, so main exits.
            logger.fatal(e);
            return false;
        }
    }

    /**
     * Get the currently loaded config.
     * @return loaded config for the running app
     */
    @Nonnull
    public DesignerConfigLoader getConfigLoader() {
        Preconditions.checkNotNull(_configLoader, "Something really wrong, application configuration file was null!");
        return _configLoader;
    }

    /**
     * Get the current config root directory.
     * @return config dir
     */
    @Nonnull
    public File getConfigDir() {
        Preconditions.checkNotNull(_configLoader, "Something really wrong, application configuration file was null!");
        return _configLoader.getConfigDir();
    }

    /**
     * Get the loaded config file.
     * @return loaded config file
     */
    @Nonnull
    public File getConfigFile() {
        Preconditions.checkNotNull(_configLoader, "Something really wrong, application configuration file was null!");
        return _configLoader.getConfigFile();
    }

    /**
     * Get the file within the configuration root directory with the given name.
     * @return config file
     */
    @Nonnull
    public File getConfigFile(String fileName) {
        Preconditions.checkNotNull(_configLoader, "Something really wrong, application configuration file was null!");
        return new File(_configLoader.getConfigDir(), fileName);
    }

    @Nonnull
    public static Config overlayOn(@Nonnull Map<String, String> overlay, @Nonnull Config underlying) {
        Preconditions.checkNotNull(overlay);
        Preconditions.checkNotNull(underlying);

        // Builds HOCON text "eink {\nk="v"\n}". Values are quoted, so a path holding HOCON
        // syntax, such as ':', ',' or '+', is read as written.
        StringBuilder configBuf = new StringBuilder("eink");
        configBuf.append(" {\n");
        overlay.forEach((k,v)->configBuf.append(k).append('=').append(ConfigUtil.quoteString(v)).append('\n'));
        configBuf.append("}");
        String configParamString = configBuf.toString();

        if (logger.isDebug() && Zfunc.isNotEmpty(configParamString)) {
            logger.debug("Overlaid config: [{}]", TextFunc.filterNewLines(configParamString));
        }

        // The overlay keys win; keys it does not set come from the underlying config.
        return ConfigFactory.parseString(configParamString).resolve().withFallback(underlying);
    }

    /**
     * Gets the overall application settings and launch parameters.
     * @return never null, will be read.
     */
    public RootSettings getRootSettings() {
        Preconditions.checkNotNull(_rootSettings);
        return _rootSettings;
    }

    /**
     * Gets the display related settings
     * @return never null, will be read.
     */
    public DisplaySettings getDisplaySettings() {
        return _displaySettings;
    }

    /**
     * Gets the shape toolbar settings and launch parameters.
     * @return never null, will be read.
     */
    public ShapeToolSettings getShapeToolSettings() {
        return _shapeToolSettings;
    }

    /**
     * Gets the text toolbar settings and launch parameters.
     * @return never null, will be read.
     */
    public TextToolSettings getTextToolSettings() {
        return _textToolSettings;
    }

    /**
     * Gets the internal image nodes of interest.
     * @return Gets the image settings and launch parameters.
     */
    public ImageToolSettings getImageToolSettings() {
        return _imageToolSettings;
    }

    public void printIt() {
        System.err.println(_configLoader);
    }

//*******************************
// shared config access
//*******************************
    public boolean isTesting() {
        return getRootSettings().isTestingMode();
    }

    public boolean isNotTesting() {
        return !isTesting();
    }

    public boolean isDemoMode() {
        return getRootSettings().isDemoMode();
    }

}
