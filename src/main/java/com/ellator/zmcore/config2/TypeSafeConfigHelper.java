package com.ellator.zmcore.config2;

import com.typesafe.config.Config;
import com.ellator.zmsa.Zfunc;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Single-constant enum used as a holder of static helpers; only isPresent needs INSTANCE.
 */
public enum TypeSafeConfigHelper {
    INSTANCE;

    private TypeSafeConfigHelper() {
        // no-op
    }

    /**
     * Check if property exists.
     * 
     * @param config
     *            Inner config section.
     * @param key
     *            The property name.
     * @return True if the property is present, false if missing or config is null.
     */
    public boolean isPresent(@Nullable Config config, @Nonnull String key) {
        // A null section counts as having no keys, and so do the getters below, which return their
        // defaults.
        if (config == null) {
            return false;
        }
        return config.hasPath(Objects.requireNonNull(key));
    }

    /**
     * Check for property existence and get a String value, or null if it doesn't exist.
     * 
     * @param config
     *            Inner config section (ok to be null).
     * @param key
     *            The property name.
     * @return The property value, or null if it is missing.
     */
    @Nullable
    public static String getNullableString(@Nullable Config config, @Nonnull String key) {
        if (config == null) {
            return null;
        }
        Objects.requireNonNull(key);
        // hasPath is false for keys set to null, so those read as missing; a value of the wrong
        // type still makes the library throw.
        return config.hasPath(key) ? config.getString(key) : null;
    }

    /**
     * Check for boolean property existence and get a String value, or null if it doesn't exist.
     * 
     * @param config
     *            Inner config section (ok to be null).
     * @param key
     *            The property name.
     * @return The property value, or null if it is missing.
     */
    @Nullable
    @SuppressWarnings("boxing")
    public static String getNullableBoolean(@Nullable Config config, @Nonnull String key) {
        if (config == null) {
            return null;
        }
        Objects.requireNonNull(key);
        // Values are returned as strings so they can be put straight into override maps.
        return config.hasPath(key) ? String.valueOf(config.getBoolean(key)) : null;
    }

    /**
     * Check for int property existence and get a String value, or null if it doesn't exist.
     * 
     * @param config
     *            Inner config section (ok to be null).
     * @param key
     *            The property name.
     * @return The property value, or null if it is missing.
     */
    @Nullable
    @SuppressWarnings("boxing")
    public static String getNullableInt(@Nullable Config config, @Nonnull String key) {
        if (config == null) {
            return null;
        }
        Objects.requireNonNull(key);
        return config.hasPath(key) ? String.valueOf(config.getInt(key)) : null;
    }

    /**
     * Check for double property existence and get a String value, or null if it doesn't exist.
     * 
     * @param config
     *            Inner config section (ok to be null).
     * @param key
     *            The property name.
     * @return The property value, or null if it is missing.
     */
    @Nullable
    @SuppressWarnings("boxing")
    public static String getNullableDouble(@Nullable Config config, @Nonnull String key) {
        if (config == null) {
            return null;
        }
        Objects.requireNonNull(key);
        return config.hasPath(key) ? String.valueOf(config.getDouble(key)) : null;
    }

    /**
     * Check for property existence and get a String value.
     * 
     * @param config
     *            Inner config section (ok to be null).
     * @param key
     *            The property name.
     * @return The property value, or empty string if missing.
     */
    public static String getString(@Nullable Config config, @Nonnull String key) {
        return getString(config, key, "");
    }

    /**
     * Check for property existence and get a String value, or return the provided default value if not there.
     * 
     * @param config
     *            Inner config section (ok to be null).
     * @param key
     *            The property name.
     * @param defaultValue
     *            The value given if the property is missing.
     * @return The property value, or the default value if missing.
     */
    public static String getString(@Nullable Config config, @Nonnull String key, String defaultValue) {
        if (config == null) {
            return defaultValue;
        }
        Objects.requireNonNull(key);
        return config.hasPath(key) ? config.getString(key) : defaultValue;
    }

    /**
     * Check for property existence and get a boolean value. If it is missing, then it counts as "false".
     * 
     * @param config
     *            Inner config section (ok to be null).
     * @param key
     *            The property name.
     * @return The property value, or a false if missing.
     */
    public static boolean getBoolean(@Nullable Config config, @Nonnull String key) {
        return getBoolean(config, key, false);
    }

    /**
     * Check for property existence and get a boolean value, or return the provided default value if not there.
     * 
     * @param config
     *            Inner config section (ok to be null).
     * @param key
     *            The property name.
     * @param defaultValue
     *            The value given if the property is missing.
     * @return The property value, or the default value if missing.
     */
    public static boolean getBoolean(@Nullable Config config, @Nonnull String key, boolean defaultValue) {
        if (config == null) {
            return defaultValue;
        }
        Objects.requireNonNull(key);
        return config.hasPath(key) ? config.getBoolean(key) : defaultValue;
    }

    /**
     * Key order sets priority: "disabled", then "disable", then "enable", then "enabled"; only the
     * first present key counts. No key, or no config, means not disabled.
     */
    public static boolean getDisabledFlag(@Nullable Config config) {
        if (config == null) {
            return false;
        }
        if (config.hasPath("disabled")) {
            return getBoolean(config, "disabled", false);
        } else if (config.hasPath("disable")) {
            return getBoolean(config, "disable", false);
        } else if (config.hasPath("enable")) {
            // The enable forms are inverted, so "enable = false" yields true (disabled).
            return !getBoolean(config, "enable", true);
        } else if (config.hasPath("enabled")) {
            return !getBoolean(config, "enabled", true);
        }
        return false;
    }
    /**
     * Check for property existence and get a int value,
     * 
     * @param config
     *            Inner config section (ok to be null).
     * @param key
     *            The property name.
     * @return The property value, or the <code>Integer.MIN_VALUE</code> if missing.
     */
    public static int getInt(@Nullable Config config, @Nonnull String key) {
        return getInt(config, key, Integer.MIN_VALUE);
    }

    /**
     * Check for property existence and get a int value,
     * 
     * @param config
     *            Inner config section (ok to be null).
     * @param key
     *            The property name.
     * @param defaultValue
     *            The value given if the property is missing.
     * @return The property value, or the default value if missing.
     */
    public static int getInt(@Nullable Config config, @Nonnull String key, int defaultValue) {
        if (config == null) {
            return defaultValue;
        }
        Objects.requireNonNull(key);
        return config.hasPath(key) ? config.getInt(key) : defaultValue;
    }

    /**
     * Check for property existence and get a double value,
     * 
     * @param config
     *            Inner config section (ok to be null).
     * @param key
     *            The property name.
     * @return The property value, or the <code>Double.MIN_VALUE</code> if missing.
     */
    public static double getDouble(@Nullable Config config, @Nonnull String key) {
        return getDouble(config, key, Double.MIN_VALUE);
    }

    /**
     * Check for property existence and get a double value,
     * 
     * @param config
     *            Inner config section (ok to be null).
     * @param key
     *            The property name.
     * @param defaultValue
     *            The value given if the property is missing.
     * @return The property value, or the default value if missing.
     */
    public static double getDouble(@Nullable Config config, @Nonnull String key, double defaultValue) {
        if (config == null) {
            return defaultValue;
        }
        Objects.requireNonNull(key);
        return config.hasPath(key) ? config.getDouble(key) : defaultValue;
    }

    /**
     * This is just a string transformer that encloses the value in double-quotes, for string values that HOCON supports.
     */
    public static String transformStringAware(String param) {
        // No escaping is done, so a value that holds a double quote yields invalid HOCON.
        return '"' + param + '"';
    }

    /**
     * This is just a file-path string transformer that conforms path separators and encloses the value in double-quotes.
     */
    public static String transformFilePathAware(String filePathParam) {
        // quote filepath
        return '"' + Zfunc.conformPathSeparator(filePathParam) + '"';
    }
}
