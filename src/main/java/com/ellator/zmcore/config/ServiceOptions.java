/*
 * Adds a jclass option taking one value to the base command line options, built and registered
 * through the same overrides the base constructor calls.
 */
package com.ellator.zmcore.config;

import org.apache.commons.cli.Option;

public class ServiceOptions extends ConfigurationOptions {
    
    /**
     * No initializer, so the option built during the super constructor is kept.
     */
    private Option _jclass;
    
    public static final String JCLASS = "jclass";
    
    public ServiceOptions(String[] args) {
        this(args, null);
    }
    
    public ServiceOptions(String[] args, String sectionName) {
        super(args, sectionName);
    }
    
    @Override
    public void addOptions() {
        super.addOptions();
        addOption(_jclass);
    }
    
    @Override
    public void buildOptions() {
        super.buildOptions();
        _jclass = Option.builder().longOpt(JCLASS).hasArg().argName(JCLASS).desc("Specify the class to use as a param to fork calls").build();
    }

}
