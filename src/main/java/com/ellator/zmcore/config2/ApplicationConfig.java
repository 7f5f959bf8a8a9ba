/*
 * Holds a parsed HOCON Config together with the file it was read from and the name of the
 * top-level section that holds the application's settings. The file accessors resolve paths
 * against that file's directory. The section accessors look up paths under the root section name.
 * asCompleteMap turns a fixed set of standard keys from the root section into strings, and
 * toString joins them as key=value pairs. StandardConfigSetup creates instances by reflection
 * through the public (File, Config, String) constructor, so subclasses must keep that exact
 * signature.
 */
package com.ellator.zmcore.config2;

import com.google.common.collect.Maps;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigException;
import com.ellator.zmcore.TextFunc;

import java.io.File;
import java.util.Map;
import java.util.Objects;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

public class ApplicationConfig {
    private final File _appConfigFile;
    private final Config _appConfig;
    private final String _rootSectionName;

    public ApplicationConfig(@Nonnull File appConfigFile, @Nonnull Config appConfig, @Nonnull String rootSectionName) {
        _appConfigFile = appConfigFile;
        _appConfig = appConfig;
        _rootSectionName = rootSectionName;
    }

    @Nonnull
    @SuppressWarnings("null")
    public File getConfigDir() {
        Objects.requireNonNull(_appConfigFile, "Something really wrong, application configuration file was null!");
        // getParentFile returns null when the stored path has no directory part, for example a
        // bare "app.conf".
        return _appConfigFile.getParentFile();
    }

    @Nonnull
    @SuppressWarnings("null")
    public File getConfigFile() {
        Objects.requireNonNull(_appConfigFile, "Something really wrong, application configuration file was null!");
        return _appConfigFile;
    }

    public File getConfigurationFile(@Nonnull String fileName) {
        Objects.requireNonNull(_appConfigFile, "Something really wrong, application configuration file was null!");
        // Resolves the name against the config file's directory: config/app.conf with "keys.txt"
        // gives config/keys.txt; with no parent directory the name resolves against the working
        // directory.
        return new File(_appConfigFile.getParentFile(), fileName);
    }

    @Nonnull
    public Config getLoadedConfig() {
        return _appConfig;
    }

    public Config getRootSection() {
        // getConfig throws ConfigException if the root section is absent or is not an object;
        // unlike getNamedSubSection, this method does not catch it.
        return _appConfig == null ? null : _appConfig.getConfig(_rootSectionName);
    }

    @CheckForNull
    public Config getNamedSubSection(String subSectionName) {
        try {
            // Builds a dotted path, so root "app" and "db" look up "app.db"; a missing or
            // non-object value throws ConfigException, which is swallowed so the caller gets null.
            return _appConfig == null ? null : _appConfig.getConfig(_rootSectionName + '.' + subSectionName);
        } catch (ConfigException e) {
            // ignore
        }
        return null;
    }

    @Nonnull
    protected Map<String, String> asCompleteMap() {
        final Map<String, String> map = Maps.newHashMap();
        // Map all application config parameters...
        final Config rootConfig = getRootSection();

        // File, port and hostname are copied only when present, read as strings through getString.
        if (rootConfig.hasPath(StandardDefaults.FILE_OPTION)) {
            map.put(StandardDefaults.FILE_OPTION, TypeSafeConfigHelper.getString(rootConfig, StandardDefaults.FILE_OPTION));
        }
        if (rootConfig.hasPath(StandardDefaults.PORT_OPTION)) {
            map.put(StandardDefaults.PORT_OPTION, TypeSafeConfigHelper.getString(rootConfig, StandardDefaults.PORT_OPTION));
        }
        if (rootConfig.hasPath(StandardDefaults.HOSTNAME_OPTION)) {
            map.put(StandardDefaults.HOSTNAME_OPTION, TypeSafeConfigHelper.getString(rootConfig, StandardDefaults.HOSTNAME_OPTION));
        }
        // Testing is always put in the map, as "false" when the key is absent.
        map.put(StandardDefaults.TESTING_MODE_OPTION,
                String.valueOf(TypeSafeConfigHelper.getBoolean(rootConfig, StandardDefaults.TESTING_MODE_OPTION, StandardDefaults.TESTING_MODE_DEFAULT)));
        return map;
    }

    @Override
    public String toString() {
        final StringBuilder configFileString = new StringBuilder();
        // Each entry adds "k=v," in HashMap iteration order, so the order of keys in the text is
        // not fixed.
        asCompleteMap().forEach((k, v) -> configFileString.append(k).append('=').append(v).append(','));
        return TextFunc.chop(configFileString).toString();
    }
}
