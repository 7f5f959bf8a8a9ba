package com.ellator.zmcore.config2;

import com.typesafe.config.Config;

import java.util.Objects;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Settings read from the root section; each getter fails fast with a NullPointerException when no
 * section was set, unlike the base class, which returns defaults.
 */
public class StandardRootSettings extends TypeSafeBaseSettings {
    /**
     * Create standard root settings
     */
    public StandardRootSettings() {
        // no-op
    }

    /**
     * Create standard root settings with the given config section.
     * 
     * @param rootSection
     *            Root config section.
     */
    public StandardRootSettings(Config rootSection) {
        super(rootSection);
    }

    @Override
    @Nullable
    public String getNullableString(@Nonnull String key) {
        Objects.requireNonNull(getConfigSection(), "Something really wrong, root section was null!");
        return super.getNullableString(key);
    }

    @Override
    public String getString(@Nonnull String key, String defaultValue) {
        Objects.requireNonNull(getConfigSection(), "Something really wrong, root section was null!");
        return super.getString(key, defaultValue);
    }

    /**
     * Check for property existence and get a boolean value. If it is missing, then it counts as "false".
     * 
     * @param key
     *            The property name.
     * @return The property value, or a false if missing.
     */
    @Override
    public boolean getBoolean(@Nonnull String key) {
        Objects.requireNonNull(getConfigSection(), "Something really wrong, root section was null!");
        return super.getBoolean(key);
    }

    /**
     * Check for property existence and get a boolean value, or return the provided default value if not there.
     * 
     * @param key
     *            The property name.
     * @param defaultValue
     *            The value given if the property is missing.
     * @return The property value, or the default value if missing.
     */
    @Override
    public boolean getBoolean(@Nonnull String key, boolean defaultValue) {
        Objects.requireNonNull(getConfigSection(), "Something really wrong, root section was null!");
        return super.getBoolean(key, defaultValue);
    }

    /**
     * Check for property existence and get a int value,
     * 
     * @param key
     *            The property name.
     * @param defaultValue
     *            The value given if the property is missing.
     * @return The property value, or the default value if missing.
     */
    @Override
    public int getInt(@Nonnull String key, int defaultValue) {
        Objects.requireNonNull(getConfigSection(), "Something really wrong, root section was null!");
        return super.getInt(key, defaultValue);
    }

    /**
     * Check for property existence and get a double value,
     * 
     * @param key
     *            The property name.
     * @param defaultValue
     *            The value given if the property is missing.
     * @return The property value, or the default value if missing.
     */
    @Override
    public double getDouble(@Nonnull String key, double defaultValue) {
        Objects.requireNonNull(getConfigSection(), "Something really wrong, root section was null!");
        return super.getDouble(key, defaultValue);
    }

    /**
     * file-name property.
     * 
     * @return The file name, or null if missing.
     */
    public String getFileName() {
        return getNullableString(StandardDefaults.FILE_OPTION);
    }

    /**
     * standard port property.
     * 
     * @return The port number, or the given default if missing.
     */
    public int getPortNum(int defaultPortNum) {
        // Missing port gives defaultPortNum; a value that isn't an integer makes the library
        // throw.
        return getInt(StandardDefaults.PORT_OPTION, defaultPortNum);
    }

    /**
     * standard host name property.
     * 
     * @return The host name, or null if missing.
     */
    @CheckForNull
    public String getHostName() {
        return getNullableString(StandardDefaults.HOSTNAME_OPTION);
    }

    /**
     * standard testing mode value.
     * 
     * @return The testing mode of this server.
     */
    public boolean isTestingMode() {
        // A missing key reads as TESTING_MODE_DEFAULT.
        return getBoolean(StandardDefaults.TESTING_MODE_OPTION, StandardDefaults.TESTING_MODE_DEFAULT);
    }

    /**
     * standard not testing mode value.
     * 
     * @return True if not in testing mode.
     */
    public boolean isNotTestingMode() {
        return !isTestingMode();
    }

    @Override
    public String toString() {
        return "StandardSettings [testingMode=" + isTestingMode() + "]";
    }
}
