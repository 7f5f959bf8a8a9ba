package com.ellator.zmcore.config;

import com.ellator.zmsa.Zfunc;

/**
 * An interface to use when you need to know what the 
 * option names are. This can be used to get option strings
 */
public interface DefaultPrefStrings {
    
    // app wide specific keys for command line
    // app specific keys/options should be defined elsewhere
    public static final String HELP = "help";
    public static final String DEMO = "demo";
    public static final String VERSION = "version";
    /**
     * Long option for the config path; BaseAppBuildConfig reads this to pick the file.
     */
    public static final String CONFIG = "config";
    public static final String CONFIG_HOST = "configserver";
    public static final String DEFAULT_CONFIG_DIR = "config";
    
    // xsd stuff
    public static final String VALDIR = "valdir";
    public static final String NOVAL = "noval";
    public static final String DEFAULT_VALIDATION_DIR = "validation";
    
    public static final String DEFAULT_CONFIG_HOST = "confighost.example";

    public static final String LOGGER = "logger";
    
    // gui windows
    public static final String NOWINDOW = "nowindow";
    public static final String MINIMIZE = "minimize";
    public static final String TESTMODE = "testmode";
    public static final String TESTMODEX = "testmodeX";
    public static final String AUTO_EXIT = "exit";
    public static final String TITLE = "title";
    
    // server
    public static final String PORT = "port";
    
    public static final String DBFILE = "dbfile";
    public static final String DBURL = "dburl";
    public static final String DBUSER = "dbuser";
    public static final String DBUSER_DEFAULT = "zvideo4";
    public static final String DBPASS = "dbpass";
    public static final String DBPASS_DEFAULT = "<db-password>";
    
    public static final String TEMP_DIR = "tempdir";
    
    /**
     * Evaluated once when the interface is initialized, so later changes to the temp dir are not
     * seen.
     */
    public static final String DEFAULT_TEMP_DIR =  Zfunc.getTempDirName();
    
    /**
     * User and pass option names, registered only by ApplicationOptions.
     */
    public static final String ZVUSER = "user";
    public static final String ZVPASS = "pass";
    /**
     * Also the long names of the generic file and file2 options.
     */
    public static final String ZVFILE = "file";
    public static final String ZVFILE2 = "file2";
    public static final String SUPPLYDIR = "dir";
    public static final String STDERR = "stderr";
    public static final String STDOUT = "stdout";
    public static final String REALLY_EXIT = "really_exit";

    public static final String ZVCLIENT_NAME = "clientname";

    /**
     * ZCASTINTERFACE must be in the form [multicast]://[address]:[port]
     */
    public static final String ZCAST_INTERFACE = "zcastinterface";
    public static final String DEFAULT_ZCAST_INTERFACE = "zcast://225.6.7.8:12345";
    public static final String MOUNT_CLIENT = "mountclient";
    
    // keys for date and time format strings
    public static final String DATE_FORMAT = "dateformat";
    public static final String DATE_TIME_FORMAT = "datetimeformat";
    public static final String FULL_DATE_TIME_FORMAT = "fulldatetimeformat";

}
