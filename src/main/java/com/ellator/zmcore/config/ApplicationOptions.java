/*
 * Adds a user and a password option, each taking one value, to the base command line options. The
 * base constructor calls buildOptions and then addOptions, and each override here runs the base
 * version first.
 */
package com.ellator.zmcore.config;

import org.apache.commons.cli.Option;

/**
 * default command line arguments for a typical application
 */
public class ApplicationOptions extends ConfigurationOptions {
    
    /**
     * These fields have no initializer on purpose: an initializer would run after the super
     * constructor and reset the options built during it.
     */
    private Option _user;
    private Option _pass;
    
    public ApplicationOptions(String[] args) {
        this(args, null);
    }
    
    public ApplicationOptions(String[] args, String sectionName) {
        super(args, sectionName);
    }
    
    @Override
    public void addOptions() {
        super.addOptions();
        addOption(_user);
        addOption(_pass);
    }
    
    @Override
    public void buildOptions() {
        super.buildOptions();       
        _user = Option.builder().longOpt(ZVUSER).hasArg().argName(ZVUSER).desc("zvideo login user name").build();
        _pass = Option.builder().longOpt(ZVPASS).hasArg().argName(ZVPASS).desc("zvideo login password").build();
    }

}
