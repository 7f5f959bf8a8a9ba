/*
 * Defines the common command line options and parses an argument array against them with the
 * Apache Commons CLI default parser. The constructor stores the arguments and a lower-cased
 * section name, then calls buildOptions to create each Option and addOptions to register it;
 * subclasses override both to add their own options. getCommandLine returns a parsed CommandLine
 * or null, and records the outcome in the last error text and the valid flag, which callers read
 * afterwards to tell empty arguments from bad ones.
 */
package com.ellator.zmcore.config;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class ConfigurationOptions implements DefaultPrefStrings {
    
    /**
     * Shared by every instance and used only to log parse failures.
     */
    private static final ConfigLog logger = new ConfigLog();
    
    private String[] _args = null;
    /**
     * Reset at the start of every parse; after it, holds the parser message on failure or a note
     * when the arguments were empty.
     */
    private String _lerror = "";        // last error string
    /**
     * Starts false and becomes true after an empty or successful parse; no path sets it back, so
     * it stays true even if a later parse fails.
     */
    private boolean _valid = false;
    
    // default command line arguments for a typical application
    private final Options _options;
    /**
     * Each of these stays null until buildOptions runs, and addOptions then registers it with
     * _options.
     */
    private Option _xmlConfig;
    private Option _configHost;
    private Option _configHostPort;
    private Option _xsdDir;
    private Option _noValidation;
    private Option _loggerConfig;
    private Option _mountClient;
    private Option _dbfile;
    private Option _dburl;
    private Option _dbuser;
    private Option _dbpass;
    private Option _help;
    private Option _demo;
    private Option _version;
    private Option _nowindow;
    private Option _minimize;
    private Option _testmode;
    private Option _testmodeX;
    private Option _autoexit;
    private Option _title;
    private Option _stderr;
    private Option _stdout;
    private Option _file;
    private Option _file2;
    
    private String _sectionName;
    
    public ConfigurationOptions(String[] args) {
        this(args, null);
    }
    
    public ConfigurationOptions(String[] args, String sectionName) {
        setArguments(args);
        setSectionName(sectionName);
        // _options must exist before the overridable calls below, because addOptions registers
        // into it.
        _options = new Options();
        // Subclass overrides run here, before the subclass's own field initializers, so any value
        // they store in an initialized field is overwritten afterwards.
        buildOptions();
        addOptions();
    }
    
    /**
     * @return the sectionName
     */
    public String getSectionName() {
        return _sectionName;
    }

    /**
     * @param sectionName the sectionName to set
     */
    public void setSectionName(String sectionName) {
        // Null stays null; any other name is stored lower-cased, so "Player" becomes "player".
        _sectionName = sectionName == null ? null : sectionName.toLowerCase();
    }
    
    protected void setArguments(String[] args) {
        _args = args;
    }
    
    public String[] getArguments() {
        return _args;
    }
    
    /**
     * Prints the text form of each option listed below to standard error, one per line, in this
     * fixed order.
     */
    public void usage() {
        System.err.println(_help);
        System.err.println(_demo);
        System.err.println(_version);
        System.err.println(_xmlConfig);
        System.err.println(_configHost);
        System.err.println(_configHostPort);
        System.err.println(_xsdDir);
        System.err.println(_noValidation);
        System.err.println(_loggerConfig);
        System.err.println(_mountClient);
        System.err.println(_dbfile);
        System.err.println(_dburl);
        System.err.println(_dbuser);
        System.err.println(_dbpass);
        System.err.println(_nowindow);
        System.err.println(_minimize);
        System.err.println(_autoexit);
        System.err.println(_title);
        System.err.println(_stderr);
        System.err.println(_stdout);
    }   

    public void addOptions() {
        addOption(_help);
        addOption(_demo);
        addOption(_version);
        addOption(_xmlConfig);
        addOption(_configHost);
        addOption(_configHostPort);
        addOption(_xsdDir);
        addOption(_noValidation);
        addOption(_loggerConfig);
        addOption(_mountClient);
        addOption(_dbfile);
        addOption(_dburl);
        addOption(_dbuser);
        addOption(_dbpass);
        addOption(_nowindow);
        addOption(_minimize);
        addOption(_testmode);
        addOption(_testmodeX);
        addOption(_autoexit);
        addOption(_title);
        addOption(_stderr);
        addOption(_stdout);
        addOption(_file);
        addOption(_file2);
    }
    
    /**
     * Only help, version, minimize, testmode and exit get a short name; the rest are long-only,
     * and the options built with hasArg take one value. Long names such as config and dbuser equal
     * the keys in DefaultPrefStrings, which readers of the parsed line use to find the values.
     */
    public void buildOptions() {
        _help = Option.builder("h").longOpt("help").desc("print this message").build();
        _demo = Option.builder().longOpt("demo").desc("run in demo mode").build();
        _version = Option.builder("v").longOpt("version").desc("print version information").build();
        
        _nowindow = Option.builder().longOpt("nowindow").desc("run with a logging window").build();
        _minimize = Option.builder("m").longOpt("minimize").desc("startup with windows minimized").build();
        _testmode = Option.builder("t").longOpt("testmode").desc("run in testmode").build();
        _testmodeX = Option.builder().longOpt("testmodeX").desc("disable testmode").build();
        _autoexit = Option.builder("x").longOpt("exit").desc("exit without asking for permission").build();
        _title = Option.builder().longOpt("title").hasArg().argName("title").desc("title to use for window frame").build();
        
        _xmlConfig = Option.builder().longOpt("config").hasArg().argName("file").desc("path to the config file to use, file://server:port/path if remote").build();
        _configHost = Option.builder().longOpt("configserver").hasArg().argName("host").desc("hostname from which to get configuration files").build();
        _configHostPort = Option.builder().longOpt("port").hasArg().argName("port").desc("port the configuration server is listening on").build();
        
        _xsdDir = Option.builder().longOpt("valdir").hasArg().argName("file").desc("path to the validation directory, has to be within the config dir").build();
        _noValidation = Option.builder().longOpt("noval").desc("do not perform validation of XML files").build();
        _loggerConfig = Option.builder().longOpt("logger").hasArg().argName("file").desc("path to the logger config file to use").build();
        
        _mountClient = Option.builder().longOpt("mountclient").hasArg().argName("mclient").desc("name of mount client to use").build();
        
        _dbfile = Option.builder().longOpt("dbfile").hasArg().argName("file").desc("path to the file with a jdbc url").build();
        _dburl = Option.builder().longOpt("dburl").hasArg().argName("url").desc("jdbc url string to use for database").build();
        _dbuser = Option.builder().longOpt("dbuser").hasArg().argName("user").desc("database login user name").build();
        _dbpass = Option.builder().longOpt("dbpass").hasArg().argName("password").desc("database login password").build();

        _stderr = Option.builder().longOpt("stderr").hasArg().argName("file").desc("stderr redirection file").build();
        _stdout = Option.builder().longOpt("stdout").hasArg().argName("file").desc("stdout redirection file").build();

        _file = Option.builder().longOpt("file").hasArg().argName("file").desc("standard file option").build();
        _file2 = Option.builder().longOpt("file2").hasArg().argName("file").desc("standard file option").build();
    }
    
    public void addOption(Option option) {
        _options.addOption(option);
    }
    
    public CommandLine getCommandLine() {
       return getCommandLine(_args);
    }
    
    /**
     * Example: {"--config", "a.xml"} yields a CommandLine whose config value is a.xml; {"--bogus"}
     * makes the parser throw, so the message is logged and kept as the last error, and null is
     * returned.
     */
    public CommandLine getCommandLine(String[] args) {
        
        _lerror = "";
        
         // Null or empty arguments count as valid and also return null, so a null result alone
         // does not mean failure; BaseAppBuildConfig checks the arguments to tell the two cases
         // apart.
         if (args == null || args.length == 0) {
            _valid = true;
            _lerror = "command line args where empty";
            return null;
        }
        
        CommandLineParser parser = new DefaultParser();
        CommandLine cmdline = null;
        
        try {
            // An unknown option, or a hasArg option with no value, raises ParseException.
            cmdline = parser.parse(_options, args);
           _valid = true;
           return cmdline;
        }
        catch (ParseException exp) {
            logger.error("parser: " + exp);
            _lerror = exp.getMessage();
        }
        
        // Reached only after a parse failure; _valid keeps whatever value it had.
        return null;       
    }
    
    public String getLastError() {
        return _lerror;
    }
    
    public boolean isValid() {
        return _valid;
    }
}
