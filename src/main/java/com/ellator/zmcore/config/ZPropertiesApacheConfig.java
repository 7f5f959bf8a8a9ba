package com.ellator.zmcore.config;

import com.ellator.zmsa.ZProperties;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.configuration2.Configuration;
import org.apache.commons.configuration2.ex.ConversionException;

/**
 * ZProperties backed by an Apache Commons Configuration
 */
public class ZPropertiesApacheConfig extends ZProperties {
	
	private static final long serialVersionUID = 1L;
	
	private final Configuration _config;
	/**
	 * Create props backed by the given configuration.
	 */
	public ZPropertiesApacheConfig(Configuration configFile) {
	    
	    if(configFile == null) {
	        throw new IllegalArgumentException("configFile can't be null");
	    }
    	
    	_config = configFile;
	}
	
	/**
	 * Go through an added command line. Add these to the property object. Properties 
	 * will overwrite any props that were already put from a config file
	 * @param cmdline
	 */
	public void initializeFromCommandLine(CommandLine cmdline, String sectionName) {
		// if cmdline is null abort
	    if(cmdline == null) {
	        return;
	    }
        // iterate over the arguments
        for (Option po : cmdline.getOptions()) {
        	// prefer the long name, many options have no short name
        	String optKey = po.getLongOpt() != null ? po.getLongOpt() : po.getOpt();
        	// flag options have no value
        	if (po.getValue() == null ) {
        	    // Flags are stored as the string "true" so boolean lookups read them as set.
        	    _config.setProperty(makeKey(sectionName, optKey), "true");
        	} else {
        	    _config.setProperty(makeKey(sectionName, optKey), po.getValue());
        	}
        }
	}
    
    private static String makeKey(String sectionName, String optionKey) {
        return sectionName + "." + optionKey;
    }

    @Override
    public boolean hasProp(String key) {
        return _config.containsKey(key);
    }
    
    @Override
    public Object getObjectByKey(String key) {
        return _config.getProperty(key);
    }
    
    /**
     * Writes go to the configuration too, so values put with putString/putBoolean are read back.
     */
    @Override
    public Object setProperty(String key, String value) {
        Object old = _config.getProperty(key);
        _config.setProperty(key, value);
        return old;
    }

    @Override
    public String getProperty(String key) {
        return getProperty(key, null);
    }

    @Override
    public String getProperty(String key, String defValue) {
        try {
            return _config.getString(key, defValue);
        }
        catch(ConversionException cone) {
            return null;
        }
    }
}
