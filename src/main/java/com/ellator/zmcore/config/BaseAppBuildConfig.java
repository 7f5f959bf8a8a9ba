package com.ellator.zmcore.config;

import com.ellator.zmsa.Zfunc;
import com.ellator.zmsa.logging.ZLogger;

import java.io.File;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.configuration2.Configuration;
import org.apache.commons.configuration2.FileBasedConfiguration;
import org.apache.commons.configuration2.XMLConfiguration;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.builder.fluent.Parameters;
import org.apache.commons.configuration2.ex.ConfigurationException;
import org.apache.commons.configuration2.plist.PropertyListConfiguration;

public abstract class BaseAppBuildConfig {
    
    public static final String CONFIG_DIR = "config";
    
    protected abstract String getConfigurationFileName();
    
    protected abstract BaseAppConfigIF getConfig();
    
    protected abstract ZLogger getLogger();
    
    /**
     * Plain args are parsed with ServiceOptions, so jclass is accepted but the ApplicationOptions
     * user and pass options are not.
     */
    public BaseAppBuildConfig(String[] args) throws ConfigurationException {
        this(new ServiceOptions(args));
    }
   
    /**
     * Building runs inside the constructor, so subclass fields are not yet initialized when
     * getConfig and getLogger are first called.
     */
    public BaseAppBuildConfig(ConfigurationOptions lopts) throws ConfigurationException {
        buildConfiguration(lopts);
    }
    
    /**
     * This will set up the config from the command line and, if present,
     * an XML config file. Without a readable config file an empty
     * PropertyListConfiguration is used for the defaults.
     * 
     * @param lopts
     * @throws ConfigurationException 
     */
    protected void buildConfiguration(ConfigurationOptions lopts) throws ConfigurationException {
        ZPropertiesApacheConfig zs = null;
        
        CommandLine cmdline = lopts.getCommandLine(lopts.getArguments());
        
        String configPath = null;
        
        // no parsed command line: either bad args or empty args
        if(cmdline == null) {
            // bad args, fail
            if(Zfunc.isNotEmpty(lopts.getArguments())) {
                getLogger().error(lopts.getLastError());
                throw new ConfigurationException(lopts.getLastError());
            }
            // empty args, just use the defaults
            configPath = getConfigurationFileName();
        } else {
            // use either option value from command line or default
            configPath = cmdline.getOptionValue(ConfigurationOptions.CONFIG, 
                    getConfigurationFileName());            
        }

        // if configPath is null just use defaults in props
        if (configPath == null) {
            // Reached only when getConfigurationFileName returns null and no config option was
            // given.
            zs = new ZPropertiesApacheConfig(new PropertyListConfiguration());
        } else {
            // use what's at configPath if it's there
            // this can either be just a config file or a directory
            // which, if present, should have the configuration file name in it
            File configSrc = new File(configPath);
            // A directory path is resolved to the default file name inside it, e.g. "conf" becomes
            // "conf/app.xml" when the name is "app.xml".
            if (configSrc.isDirectory()) {
                configSrc = new File(configSrc, getConfigurationFileName());
                configPath = configSrc.getPath();
            }
            
            getLogger().info("Configuration source is [" + Zfunc.conformPathSeparator(configSrc.getAbsolutePath()) + "]");
            
            if(configSrc.canRead()) {
                // The config object is loaded from the file here and then replaced by the init
                // call at the end, which also carries the command line values.
                getConfig().init(configSrc.getPath());
                zs = new ZPropertiesApacheConfig(loadXmlConfiguration(configSrc));
            } else {
                getLogger().warn("Configuration source was unreadable, using defaults ...");
                zs = new ZPropertiesApacheConfig(new PropertyListConfiguration());
            }
        }
        
        // let command line overwrite any params from file or defaults
        zs.initializeFromCommandLine(cmdline, getConfig().getSectionKeyName());
        
        // set it into the config object
        getConfig().init(Zfunc.dirname(configPath), zs);
    }
    
    /**
     * Builds a fresh builder each call, so every caller gets its own configuration read from the
     * file at that moment.
     */
    public static Configuration loadXmlConfiguration(File xmlConfigurationFile) throws ConfigurationException {
        FileBasedConfigurationBuilder<FileBasedConfiguration> builder = new FileBasedConfigurationBuilder<FileBasedConfiguration>(XMLConfiguration.class)
                        .configure(new Parameters()
                                .xml()
                                .setFile(xmlConfigurationFile));
        return builder.getConfiguration();
    }

}
