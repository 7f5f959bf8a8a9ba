package com.ellator.zmsa;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Miscellaneous helpful functions.
 *
 */
public final class ZMath {

    /**
     * Static numeric helpers for truncation, range mapping, clamping, rounding and random values.
     */
    private ZMath() {
        throw new AssertionError("ZMath is just a container for static methods");
    }

    /**
     * Truncate a number.
     *
     * @param value
     *            The value to be truncated.
     *
     * @return The truncated value.
     */
    public static double trunc(final double value) {
        // Rounds toward zero. -2.7 gives -2.0 and 2.7 gives 2.0.
        return (value < 0) ? Math.ceil(value) : Math.floor(value);
    }

    /**
     * Return the fractional part.
     *
     * @param value
     *            The value of the fraction to extract.
     *
     * @return The fractional portion returned.
     */
    public static double fract(final double value) {
        // Keeps the sign of the input. -2.75 gives -0.75.
        return value - ZMath.trunc(value);
    }

    /**
     * Return the fractional part as an int.
     *
     * @param value
     *            The number to extract the fractional part.
     *
     * @return The integer formed from the fractional digits.
     */
    public static int intFract(final double value) {
        // Reads the digits after the point in Double.toString output. 3.25 gives 25, while 3.05
        // gives 5, so leading zeros are lost. Exponent forms such as 1.0E10 keep the exponent text
        // in the parsed part.
        final String dval = String.valueOf(value);
        final int index = dval.indexOf('.');

        if (index == -1) {
            return 0;
        } else {
            final String fractpart = dval.substring(index + 1);

            return Zfunc.parseInt(fractpart);
        }
    }

    /**
     * Transforms a value from the range min1..max1 to the range min2..max2.
     * Useful for converting an integer value to a floating point value.
     * If the first range is empty, min2 is returned.
     *
     * @param min1
     *            The lowest bound of the current value
     * @param max1
     *            The highest bound of the current value
     * @param min2
     *            The lowest bound of the desired range
     * @param max2
     *            The highest bound of the desired range
     * @param value
     *            The current value to convert
     *
     * @return The converted value from range min1..max1 to range min2..max2.
     */
    public static double solveLinearEquation(final double min1, final double max1, final double min2, final double max2,
            final double value) {
        // Linear interpolation. Mapping 5 from 0..10 to 0..1 gives 0.5. An empty source range
        // returns min2 instead of dividing by zero.
        return max1 - min1 == 0 ? min2 : ((value - min1) * (max2 - min2) / (max1 - min1)) + min2;
    }

    public static int solveLinearEquation(final int min1, final int max1, final int min2, final int max2,
            final int value) {
        // Integer division truncates toward zero, so 5 in 0..10 mapped to 0..3 gives 1. The
        // product can overflow int for large ranges.
        return max1 - min1 == 0 ? min2 : (((value - min1) * (max2 - min2)) / (max1 - min1)) + min2;
    }

    /**
     * Constrains the candidate value to an interval,
     *
     * @return one of minValue, proposedValue, or maxValue.
     */
    public static int fencePost(final int minValue, final int maxValue, final int proposedValue) {
        // Clamps the value to the range. If minValue > maxValue, minValue wins.
        final int value = Math.min(proposedValue, maxValue);

        return Math.max(minValue, value);
    }

    /**
     * Constrains the candidate value to an interval,
     *
     * @return one of minValue, proposedValue, or maxValue.
     */
    public static float fencePost(final float minValue, final float maxValue, final float proposedValue) {
        final float value = Math.min(proposedValue, maxValue);

        return Math.max(minValue, value);
    }

    /**
     * Constrains the candidate value to an interval,
     *
     * @return one of minValue, proposedValue, or maxValue.
     */
    public static double fencePost(final double minValue, final double maxValue, final double proposedValue) {
        final double value = Math.min(proposedValue, maxValue);

        return Math.max(minValue, value);
    }

    /**
     * Rounds a value.
     *
     * @param doubleValue
     *            The value being rounded.
     */
    public static double round(final double doubleValue, final int decimalPlace) {
        // The BigDecimal holds the exact binary value of the double, so a value like 2.675 rounds
        // at 2 places to 2.67, not 2.68.
        final BigDecimal bd = new BigDecimal(doubleValue);

        return bd.setScale(decimalPlace, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Truncates a value (rounds to -Infinity, "round down").
     */
    public static double truncPlaces(final double doubleValue, final int decimalPlace) {
        // FLOOR rounds toward negative infinity, so -1.234 at 2 places becomes -1.24.
        final BigDecimal bd = new BigDecimal(doubleValue);

        return bd.setScale(decimalPlace, RoundingMode.FLOOR).doubleValue();
    }

    /**
     * Both bounds are included. The +1 gives max a full slot before the cast truncates it.
     */
    public static int rangeRandomInt(final int min, final int max) {
        // randomly choose an offset scaled to the range size and truncated to an integer; only
        // the offset, never below zero, is cast, so a negative min keeps an even share
        return min + (int) (Math.random() * ((max - min) + 1));
    }

    public static double rangeRandomDouble(final double min, final double max) {
        // Gives a value from min up to but not including max.
        return min + Math.random() * (max - min);
    }

}
