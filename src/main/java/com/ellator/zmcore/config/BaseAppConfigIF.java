package com.ellator.zmcore.config;

import com.ellator.zmsa.ZProperties;

import java.io.File;

import org.apache.commons.configuration2.ex.ConfigurationException;

/**
 * Keys are stored with a "section." or "defaults." prefix; callers pass only the bare key.
 */
public interface BaseAppConfigIF extends DefaultPrefStrings {
    
    /**
     * Prefix for keys shared by every section.
     */
    static final String DEFAULTS = "defaults";
    
    /**
     * Call with config file to do initializations
     */
    public void init(String xmlConfigFile) throws ConfigurationException;
    
    /**
     * Replaces the whole property set; values put earlier are lost.
     */
    public void init(String configDir, ZProperties props);

    /**
     * Get the directory we're reading our config file from
     * @return the configDirectory
     */
    public String getConfigurationDir();
    
    public File getConfigFile(String fileName);
    
    /**
     * Get part of config file that is specific to this module
     * @return the section key name
     */
    public String getSectionKeyName();

    public String getString(String key);
    
    /**
     * Put a defaults key in the internal properties
     * @param key
     * @param value 
     */
    public void putDefaultString(String key, String value);
    
    /**
     * Put a section specific key in the internal properties
     * @param key
     * @param value 
     */
    public void putSectionString(String key, String value);

    public String getString(String key, String defaultValue);

    public boolean getBoolean(String key);
    
    public boolean getBoolean(String key, boolean defaultValue);

    public int getInt(String key);
    
    public int getInt(String key, int defaultValue);

}
