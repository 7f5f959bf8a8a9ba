/*
 * Reads one HOCON file and checks that it contains the required root section, doing all of this in
 * the constructor so a built instance holds a parsed Config. An empty root section name, an
 * unreadable file, a syntax error or a missing root key each end in IOException.
 * getApplicationConfig then hands the file and the unmodified Config to the setup's reflective
 * factory.
 */
package com.ellator.zmcore.config2;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigException;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigParseOptions;
import com.typesafe.config.ConfigSyntax;
import com.ellator.zmsa.Zfunc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Objects;

import javax.annotation.Nonnull;

public class StandardConfigFileProcessor<T extends ApplicationConfig> {
    private final static Config2Log logger = new Config2Log();

    /**
     * Supplies the root section name checked at load time and the factory used by
     * getApplicationConfig.
     */
    private final StandardConfigSetup<T> _configSetup;

    private File _appConfigFile;

    private Config _appConfig = null;

    public StandardConfigFileProcessor(@Nonnull File appConfigFile, @Nonnull StandardConfigSetup<T> configSetup) throws IOException {
        _configSetup = configSetup;
        // try to open config and simply throw up
        openConfigFile(appConfigFile, configSetup.getRootSectionName());
    }

    private void openConfigFile(@Nonnull File appConfigFile, @Nonnull String rootSectionName) throws IOException {
        if (Zfunc.isEmpty(rootSectionName)) {
            throw new IOException("Configuration root section name was empty");
        }
        _appConfigFile = Objects.requireNonNull(appConfigFile); // guaranteed that appConfigFile != null!
        final String configFilePath = _appConfigFile.getAbsolutePath();
        logger.debug("Using " + rootSectionName + " configuration file: {}", configFilePath);
        // canRead is also false for a file that does not exist, so a missing file takes this path.
        if (!_appConfigFile.canRead()) {
            String emsg = "Can't read application configuration file: " + configFilePath;
            logger.error(emsg);
            throw new IOException(emsg);
        }
        final String parseErrMsg = "Unable to parse application configuration [" + configFilePath + "]";
        try {
            // Forcing CONF syntax parses the file as HOCON whatever its extension is.
            final Config parsedConfig = ConfigFactory.parseFile(_appConfigFile, ConfigParseOptions.defaults().setSyntax(ConfigSyntax.CONF));
            if (parsedConfig == null) {
                String emsg = "Something really wrong, parsed application configuration with" + configFilePath;
                logger.fatal(emsg);
                throw new IOException(parseErrMsg);
            }
            // The root name is a path expression, so a dotted name such as "app.server" must exist
            // as nested keys; hasPath is also false when the value is null.
            if (!parsedConfig.hasPath(rootSectionName)) {
                String emsg = parseErrMsg + " missing '" + rootSectionName + "' key ";
                logger.fatal(emsg);
                // The detailed message, including the missing key, goes only to the log; the
                // exception carries the shorter parseErrMsg.
                throw new IOException(parseErrMsg);
            }

            // all OK
            _appConfig = parsedConfig;
        } catch (ConfigException e) {
            // Syntax and include errors from the library are rewrapped, so callers handle a single
            // exception type.
            throw new IOException(parseErrMsg + " -- " + e.getMessage());
        }
    }

    @Nonnull
    @SuppressWarnings("unused")
    private static File buildAppConfigFile(@Nonnull String fileName) throws FileNotFoundException {
        final File appConfigFile = new File(fileName);
        if (appConfigFile.canRead()) {
            return appConfigFile;
        } else {
            throw new FileNotFoundException("Count not read file: " + fileName);
        }
    }

    @Nonnull
    public Config getLoadedConfig() {
        return _appConfig;
    }

    @Nonnull
    public T getApplicationConfig() {
        // Builds a new instance on each call from the file's own config, with no command-line
        // overlay.
        return _configSetup.constructAppConfigClass(_appConfigFile, _appConfig);
    }
}
