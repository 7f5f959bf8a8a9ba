package com.ellator.zmsa.time;

/**
 * A length of time in seconds.
 */
public class Time {
    /**
     * No range check: negative and fractional seconds are kept as given.
     */
    private final double _seconds;

    public Time(double seconds) {
        _seconds = seconds;
    }

    public double getSeconds() {
        return _seconds;
    }
}
