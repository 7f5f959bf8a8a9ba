/*
 * Command line options parsed by picocli straight into the annotated fields, then read back
 * through plain getters. DesignerConfig.loadAppDefaults parses the arguments into one instance and
 * uses the config option to pick the config file. It then overlays asMap onto the loaded
 * configuration under the "eink" block, so only options actually given replace file values.
 * asAllProperties instead lists every key, filling in defaults, and backs toString for trace
 * logging.
 */
package com.teldator.tranzstor.eink.designer.config;

import com.google.common.collect.Maps;
import com.ellator.zmsa.ZProperties;
import com.teldator.tranzstor.eink.designer.config.model.ZoomLevel;

import java.util.Locale;
import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import picocli.CommandLine;

/**
 * The version string here is what --version prints.
 */
@CommandLine.Command(name = "eink-designer", version = "E-ink Designer 1.0.0-SNAPSHOT")
public class DesignerCmdLineOptions {

    /**
     * May name a file or a directory; loadAppDefaults looks for eink.config inside a directory.
     */
    @CommandLine.Option(names = {"--config", "-c"},
            description = "Custom config file path, default is [config/eink.config].")
    @CheckForNull
    private String _configFileOption;

    @CommandLine.Option(names = {"--exit",  "-X"}, hidden = true,
            description = "Exit without confirmation.")
    private boolean _autoExit;

    @CommandLine.Option(names = {"--file", "-f"},
            description = "Layout file to open on startup.")
    @CheckForNull
    private String _fileOption;

    @CommandLine.Option(names = {"--port", "-p"},
            description = "COMM port to use in talking to the EInk display, auto for auto " +
                          "discovery.")
    @CheckForNull
    private String _portOption;

    /**
     * Converted through ZoomLevelConverter; stays null when the option is absent.
     */
    @CommandLine.Option(names = {"--zoom", "-z"}, hidden = true,
            description = "Set the initial zoom level.", converter = ZoomLevelConverter.class)
    private ZoomLevel _zoomLevel;

    @CommandLine.Option(names = {"--reset", "-R"}, hidden = true,
            description = "Reset stored properties to default, window position/size for example.")
    private boolean _resetMode;

    @CommandLine.Option(names = {"--demo", "-d"}, hidden = true,
            description = "Demo mode, does not attempt to connect to real displays.")
    private boolean _demoMode;

    /**
     * Exposed as isToggleSplash and written as key "splash" = true when given.
     */
    @CommandLine.Option(names = {"--nosplash", "-S"}, description = "Don't show the splash screen")
    private boolean _nosplash;

    @CommandLine.Option(names = {"--debug", "-D"}, description = "Turn on debug level logging.")
    private boolean _debug;

    @CommandLine.Option(names = {"--trace", "-T"}, description = "Turn on trace level logging.")
    private boolean _trace;

    /**
     * Both this and help are picocli help options, so printHelpIfRequested prints the text and
     * loadAppDefaults returns false.
     */
    @CommandLine.Option(names = {"--version", "-V"}, versionHelp = true,
            description = "Print version information and exit.")
    private boolean _version;

    @CommandLine.Option(names = { "--help", "-h", "-?"}, usageHelp=true,
            description = "Print usage help and exit.")
    private boolean _help;

//*******************************
// Accessors
//*******************************

    @CheckForNull
    public String getConfigFileOption() {
        return _configFileOption;
    }

    public String getLayoutFile() {
        return _fileOption;
    }

    public String getSerialPort() {
        return _portOption;
    }

    public ZoomLevel getZoomLevel() {
        return _zoomLevel;
    }

    public boolean isAutoExit() {
        return _autoExit;
    }

    public boolean isResetMode() {
        return _resetMode;
    }

    public boolean isDemoMode() {
        return _demoMode;
    }

    public boolean isHelp() {
        return _help;
    }

    public boolean isVersion() {
        return _version;
    }

    public boolean isDebug() {
        return _debug;
    }

    public boolean isTrace() {
        return _trace;
    }

    public boolean isToggleSplash() {
        return _nosplash;
    }

//*******************************
// Helpers
//*******************************

    @Nonnull
    public Map<String, String> asMap() {
        // Only values the user set are added: null strings and false flags are left out, so the
        // config file keeps its own value for them.
        Map<String, String> map = Maps.newHashMap();
        if (getLayoutFile() != null)
            map.put("layout", getLayoutFile());
        if (getSerialPort() != null)
            map.put("port", getSerialPort());
        // Zoom is written only when it differs from the default, formatted with Locale.ROOT so the
        // decimal separator is a dot; a level of 1.5 becomes "1.50".
        if (getZoomLevel() != null && getZoomLevel() != DesignerDefaults.ZOOM_LEVEL_DEFAULT)
            map.put("zoom", String.format(Locale.ROOT, "%.2f", getZoomLevel().getLevel()));
        if (isToggleSplash())
            map.put("splash", Boolean.TRUE.toString());
        if (isAutoExit())
            map.put("exit", Boolean.TRUE.toString());
        if (isDemoMode())
            map.put("demo", Boolean.TRUE.toString());
        if (isDebug())
            map.put("debug", Boolean.TRUE.toString());
        if (isTrace())
            map.put("trace", Boolean.TRUE.toString());
        return map;
    }

    @Nonnull
    public ZProperties asProperties() {
        ZProperties props = new ZProperties();
        // Every entry from asMap is copied in, so this holds the same subset of keys.
        asMap().forEach(props::setProperty);
        return props;
    }

    @Nonnull
    public ZProperties asAllProperties() {
        // Unlike asMap, every key is present: layout and port may be null, zoom falls back to the
        // default and uses getDisplay rather than the two-decimal level, and flags are written
        // even when false.
        ZProperties props = new ZProperties();
        props.putString("layout", getLayoutFile());
        props.putString("port", getSerialPort());
        props.putString("zoom", _zoomLevel == null ? DesignerDefaults.ZOOM_LEVEL_DEFAULT.getDisplay()
                : getZoomLevel().getDisplay());
        props.putBoolean("splash", isToggleSplash());
        props.putBoolean("exit", isAutoExit());
        props.putBoolean("demo", isDemoMode());
        props.putBoolean("debug", isDebug());
        props.putBoolean("trace", isTrace());
        return props;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // Null entries are skipped; each remaining pair goes on its own tab-indented line, such as
        // "\n\tport=auto", and a final newline ends the text.
        asAllProperties().forEach((key, value)->{
            if (value != null) {
                buf.append("\n\t").append(key).append("=").append(value);
            }
        });
        buf.append("\n");
        return buf.toString();
    }

    /**
     * picocli turns any exception from ZoomLevel.fromString into a parameter error, which
     * loadAppDefaults catches and reports as a failed load.
     */
    static class ZoomLevelConverter implements CommandLine.ITypeConverter<ZoomLevel> {

        @Override
        public ZoomLevel convert(String value) throws Exception {
            return ZoomLevel.fromString(value);
        }

    }
}
