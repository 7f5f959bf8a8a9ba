package com.ellator.zmcore.config;

import com.ellator.zmsa.ZProperties;
import com.ellator.zmsa.Zfunc;

import java.io.File;

import org.apache.commons.configuration2.ex.ConfigurationException;

/**
 * Lookups try the section key "section.key" first and then "defaults.key", so section values
 * override shared defaults.
 */
public abstract class BaseAppConfig implements BaseAppConfigIF {

    /**
     * Stays null until init runs; getConfigFile then resolves names against the working directory.
     */
    private String _configDir = null;
    private ZProperties _props = new ZProperties();
    
    /**
     * Call with config file to do initializations
     */
    @Override
    public void init(String xmlConfigFile)  throws ConfigurationException{
        init(Zfunc.dirname(xmlConfigFile), 
                new ZPropertiesApacheConfig(BaseAppBuildConfig.loadXmlConfiguration(new File(xmlConfigFile))));
    }
    
    @Override
    public void init(String configDir, ZProperties props) {
        _configDir = configDir;
        _props = props;
    }

    /**
     * Get the directory we're reading our config file from
     * @return the configDirectory
     */
    @Override
    public String getConfigurationDir() {
        return _configDir;
    }
    
    /**
     * Get a file in the config dir
     * @param fileName
     * @return the file, or null if fileName is null
     */
    @Override
    public File getConfigFile(String fileName) {
        if (fileName == null) {
            return null;
        }
        // Relative names are resolved against the config directory; absolute names are left
        // unchanged by File.
        return getConfigurationDir() == null ? new File(fileName) : new File(getConfigurationDir(), fileName);
    }
    
    private static String makeDefKey(String key) {
        return DEFAULTS + "." + key;
    }
    
    /**
     * A null section name gives keys such as "null.key".
     */
    private String makeSecKey(String key) {
        return getSectionKeyName() + "." + key;
    }
    
    @Override
    public String getString(String key) {
        return getString(key, null);
    }

    @Override
    public void putDefaultString(String key, String value) {
        _props.putString(makeDefKey(key), value);
    }
    
    @Override
    public void putSectionString(String key, String value) {
        _props.putString(makeSecKey(key), value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        // first look in the section
        String prop = _props.getString(makeSecKey(key));
        // A section value that resolves to null falls through to the defaults entry and then to
        // defaultValue.
        return Zfunc.isNotNull(prop) ? prop : _props.getString(makeDefKey(key), defaultValue);
    }
    
    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // first look in the section, if the key is there, 
        // use it, if not use the default
        String secKey = makeSecKey(key);
        // Presence of the section key decides the source, so a section value that does not read as
        // a boolean is not replaced by the default.
        return _props.hasProp(secKey) ? _props.getBoolean(secKey) : _props.getBoolean(makeDefKey(key), defaultValue);
    }

    @Override
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // first look in the section, if the key is there, 
        // use it, if not use the default
        String secKey = makeSecKey(key);
        return _props.hasProp(secKey) ? _props.getInt(secKey) : _props.getInt(makeDefKey(key), defaultValue);
    }

}
