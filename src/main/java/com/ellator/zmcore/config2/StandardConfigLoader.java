/*
 * Drives startup configuration. It parses arguments with picocli and picks the config file: the
 * default, the --config file, or the default file name inside a --config directory. It then loads
 * that file through StandardConfigFileProcessor, overlays the non-empty command-line values onto
 * the root section and builds the application config. Failures in argument parsing or file loading
 * are logged and returned as an empty Optional instead of being thrown. Command-line values take
 * precedence because the overlay is the primary config and the file is its fallback.
 */
package com.ellator.zmcore.config2;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigUtil;
import com.ellator.zmcore.TextFunc;
import com.ellator.zmsa.Zfunc;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nonnull;

import picocli.CommandLine;

public class StandardConfigLoader<T extends ApplicationConfig> {
    private final static Config2Log logger = new Config2Log();

    private final StandardConfigSetup<T> _configSetup;

    public StandardConfigLoader(StandardConfigSetup<T> configSetup) {
        _configSetup = configSetup;
    }

    /**
     * Null args skip picocli and the overlay and load the default file as it stands; an empty
     * array still goes through parsing and the overlay.
     */
    public Optional<T> loadAppConfig(String[] cmdLineArgs) {
        try {
            File appConfigFile = _configSetup.getDefaultConfigFile();

            // if present, overlay command-line options onto loaded app config
            Map<String, String> cmdLineOptionsMap = null;
            if (cmdLineArgs != null) {
                // Don't care if user specified "help" command -- no dispatch on help option
                final StandardCmdLineOptions commandLineOptions = _configSetup.getCommandLineOptions();
                final CommandLine picoCmdLine = new CommandLine(commandLineOptions);
                // unmatched can be for standard JVM based command-line handling
                picoCmdLine.setUnmatchedArgumentsAllowed(true);
                // may throw ParameterException for unknown options, capture below
                picoCmdLine.parseArgs(cmdLineArgs);

                // if no config file specified on command-line, used default above
                final String configFileOption = commandLineOptions.getConfigFileOption();
                if (configFileOption != null) {
                    final File configCmdLineFile = new File(configFileOption);
                    // For example, if -c /etc/app is a directory and the default is
                    // config/app.conf, the result is /etc/app/app.conf; any other value, even a
                    // path that does not exist, is used as the file itself.
                    if (configCmdLineFile.isDirectory()) {
                        appConfigFile = new File(configCmdLineFile, _configSetup.getDefaultConfigFile().getName());
                    } else {
                        appConfigFile = configCmdLineFile;
                    }
                }

                cmdLineOptionsMap = commandLineOptions.asMap();
            }

            try {
                final StandardConfigFileProcessor<T> appFileConfigLoader = new StandardConfigFileProcessor<>(appConfigFile, _configSetup);
                Config parsedConfig = appFileConfigLoader.getLoadedConfig();
                // if present, overlay command-line options onto loaded app config
                if (cmdLineOptionsMap != null) {
                    // Resolving after the merge lets substitutions in the file refer to values
                    // given on the command line.
                    parsedConfig = overlayOn(cmdLineOptionsMap, parsedConfig).resolve();
                }
                logger.debug("Final config: {} ", parsedConfig);
                // ofNullable is needed because constructAppConfigClass returns null when
                // reflection fails, and that case also becomes empty.
                return Optional.ofNullable(_configSetup.constructAppConfigClass(appConfigFile, parsedConfig));
            } catch (IOException e) {
                // User should see details
                logger.error(e);
                // Covers the processor's failures: missing or unreadable file, parse error or
                // absent root key.
                return Optional.empty();
            }
        } catch (CommandLine.ParameterException e) {
            // user is screwed... unknown command-line options given
            logger.fatal(e);
            return Optional.empty();
        }
    }

    /**
     * Overlay the provided map onto the underlying application configuration.
     */
    @Nonnull
    @SuppressWarnings("null")
    public Config overlayOn(@Nonnull Map<String, String> overlay, @Nonnull Config underlying) {
        Objects.requireNonNull(overlay);
        Objects.requireNonNull(underlying);

        // Builds HOCON text under the root key, for example root "server" with {port=9000} gives
        // server {, port="9000", }, one entry per line.
        final StringBuilder configBuf = new StringBuilder(_configSetup.getRootSectionName());
        configBuf.append(" {\n");
        // quoteString escapes each value so paths with colons or quotes stay one string; HOCON
        // converts a string such as "9000" or "true" to a number or boolean on typed reads, and
        // keys are left unquoted, so a dotted key becomes a nested path.
        overlay.forEach((k, v) -> configBuf.append(k).append('=').append(ConfigUtil.quoteString(v)).append('\n'));
        configBuf.append("}");

        final String configParamString = configBuf.toString();
        if (logger.isDebug() && Zfunc.isNotEmpty(configParamString)) {
            logger.debug("Overlaid config: [{}]", TextFunc.filterNewLines(configParamString));
        }
        // withFallback makes overlay values win, while keys the overlay lacks fall through to the
        // file and objects merge, so the rest of the root section survives.
        return ConfigFactory.parseString(configParamString).resolve().withFallback(underlying);
    }

    public StandardConfigSetup<T> getStandardSetup() {
        return _configSetup;
    }
}
