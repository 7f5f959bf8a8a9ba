package com.ellator.zmsa.logging;

/**
 * The least a logger offers: the two levels that StdOutHelper sends standard out and
 * standard error to.
 */
public interface ZLoggerIF {

    /**
     * The message is logged as given; no placeholders are filled.
     */
    void info(String msg);

    void error(String msg);
}
