package com.ellator.zmcore.config2;

import com.typesafe.config.Config;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Typed getters over an optional config section; with no section every getter returns its default
 * instead of failing.
 */
public abstract class TypeSafeBaseSettings {
    private Config _configSection;

    /**
     * Create base settings.
     */
    public TypeSafeBaseSettings() {
        // no-op
    }

    /**
     * Create base settings with the given config section.
     * 
     * @param configSection
     *            Inner config section.
     */
    public TypeSafeBaseSettings(@Nullable Config configSection) {
        setConfigSection(configSection);
    }

    /**
     * Set inner config section.
     * 
     * @param configSection
     *            Inner config section.
     */
    protected void setConfigSection(@Nullable Config configSection) {
        _configSection = configSection;
    }

    /**
     * Get inner config section.
     * 
     * @return Inner config section.
     */
    @Nullable
    protected Config getConfigSection() {
        return _configSection;
    }

    /**
     * Check for property existence and get a String value, or null if it doesn't exist.
     * 
     * @param key
     *            The property name.
     * @return The property value, or null if it is missing.
     */
    @Nullable
    public String getNullableString(@Nonnull String key) {
        return TypeSafeConfigHelper.getNullableString(_configSection, key);
    }

    /**
     * Check for property existence and get a String value.
     * 
     * @param key
     *            The property name.
     * @return The property value, or empty string if missing.
     */
    public String getString(@Nonnull String key) {
        return getString(key, "");
    }

    /**
     * Check for property existence and get a String value, or return the provided default value if not there.
     * 
     * @param key
     *            The property name.
     * @param defaultValue
     *            The value given if the property is missing.
     * @return The property value, or the default value if missing.
     */
    public String getString(@Nonnull String key, String defaultValue) {
        return TypeSafeConfigHelper.getString(_configSection, key, defaultValue);
    }

    /**
     * Check for property existence and get a boolean value. If it is missing, then it counts as "false".
     * 
     * @param key
     *            The property name.
     * @return The property value, or a false if missing.
     */
    public boolean getBoolean(@Nonnull String key) {
        return TypeSafeConfigHelper.getBoolean(_configSection, key);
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
    public boolean getBoolean(@Nonnull String key, boolean defaultValue) {
        return TypeSafeConfigHelper.getBoolean(_configSection, key, defaultValue);
    }

    /**
     * Check for property existence and get a int value,
     * 
     * @param key
     *            The property name.
     * @return The property value, or the <code>Integer.MIN_VALUE</code> if missing
     */
    public int getInt(@Nonnull String key) {
        // Integer.MIN_VALUE marks a missing key, so a stored value equal to it can't be told
        // apart.
        return getInt(key, Integer.MIN_VALUE);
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
    public int getInt(@Nonnull String key, int defaultValue) {
        return TypeSafeConfigHelper.getInt(_configSection, key, defaultValue);
    }

    /**
     * Check for property existence and get a double value,
     * 
     * @param key
     *            The property name.
     * @return The property value, or the <code>Double.MIN_VALUE</code> if missing.
     */
    public double getDouble(@Nonnull String key) {
        // Double.MIN_VALUE is the smallest positive double, not the most negative, so it's only a
        // marker for a missing key.
        return getDouble(key, Double.MIN_VALUE);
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
    public double getDouble(@Nonnull String key, double defaultValue) {
        return TypeSafeConfigHelper.getDouble(_configSection, key, defaultValue);
    }

}
