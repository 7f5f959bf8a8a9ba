package com.ellator.zmsa;

import java.util.Properties;

/**
 * Properties with typed getters and setters. Every getter reads through {@link #getProperty(String)}
 * and {@link #hasProp(String)}, so a subclass that keeps its values elsewhere only overrides those.
 * Booleans are stored as "true"/"false".
 */
public class ZProperties extends Properties {
    private static final long serialVersionUID = 1L;

    public ZProperties() {
        super();
    }

    public boolean hasProp(String key) {
        return getProperty(key) != null;
    }

    public Object getObjectByKey(String key) {
        // Reads the raw table entry, bypassing getProperty, its defaults and any subclass
        // override.
        return get(key);
    }

    public String getString(String key) {
        return getProperty(key);
    }

    public String getString(String key, String def) {
        // def is returned only when the key is absent, not when the value is empty.
        return getProperty(key, def);
    }

    /**
     * Stores the value; a null value is not stored.
     */
    public void putString(String key, String value) {
        if (value != null) {
            setProperty(key, value);
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        // After trimming, any value other than "true" in any case reads as false; a missing key
        // gives def.
        return hasProp(key) ? Boolean.parseBoolean(getProperty(key).trim()) : def;
    }

    public void putBoolean(String key, boolean value) {
        setProperty(key, Boolean.toString(value));
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        try {
            // A value that is not a whole number, or that lies outside the int range, gives def.
            return hasProp(key) ? Integer.parseInt(getProperty(key).trim()) : def;
        } catch (NumberFormatException nfe) {
            return def;
        }
    }
}
