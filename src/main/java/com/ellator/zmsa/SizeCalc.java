/*
 * Turns size strings such as "100 kb" or "3MB" into a byte count, and turns a byte count back into
 * text in the largest whole binary unit. valueOf matches the entire string against a
 * digits-then-unit pattern, maps the unit to a power of 1024, and wraps the product. toString
 * divides by growing powers of 1024 and stops at the first unit whose next larger unit would come
 * out as zero.
 */
package com.ellator.zmsa;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SizeCalc {
    private static final String SIZE_PART = "([0-9]+)";
    private static final int NUMBER_SECTION = 1;
    /**
     * The empty alternative is tried first, but matches() must consume the whole input, so "3kb"
     * backtracks to the kb branch.
     */
    private static final String UNIT_PART = "(|kb|mb|gb|k|m|g)"; // Unit suffix, determines the multiplication factor.
    private static final int UNIT_SECTION = 2;

    // All digits followed by zero or more white spaces before an optional unit, case insensitive.
    private static final Pattern SIZE_PATTERN = Pattern.compile(SIZE_PART + "\\s*" + UNIT_PART,
            Pattern.CASE_INSENSITIVE);

    private final long _size; // Always bytes

    public SizeCalc(final long size) {
        _size = size;
    }

    public long getSize() {
        return _size;
    }

    // cope with 3mb, 1kb, 100 kb, etc

    public static SizeCalc valueOf(final String sizeStr) {
        // Input that Zfunc.isEmpty accepts gives a zero size instead of an exception.
        if (Zfunc.isEmpty(sizeStr)) {
            return new SizeCalc(0);
        }

        final Matcher matcher = SIZE_PATTERN.matcher(sizeStr);

        if (matcher.matches()) {
            final String lenStr = matcher.group(NUMBER_SECTION);
            final String unitStr = matcher.group(UNIT_SECTION);

            // Long.parseLong throws NumberFormatException for a digit run too large for a long.
            final long lenValue = Long.parseLong(lenStr);
            long coefficient = 1;

            if (unitStr.equalsIgnoreCase("")) {
                coefficient = 1;
            } else if (unitStr.equalsIgnoreCase("k")) {
                coefficient = 1024;
            } else if (unitStr.equalsIgnoreCase("kb")) {
                coefficient = 1024;
            } else if (unitStr.equalsIgnoreCase("m")) {
                coefficient = 1024 * 1024;
            } else if (unitStr.equalsIgnoreCase("mb")) {
                coefficient = 1024 * 1024;
            } else if (unitStr.equalsIgnoreCase("g")) {
                coefficient = 1024 * 1024 * 1024;
            } else if (unitStr.equalsIgnoreCase("gb")) {
                coefficient = 1024 * 1024 * 1024;
            } else {
                throw new IllegalStateException("Unexpected " + unitStr);
            }

            // Example: "2 g" gives 2 * 1073741824 = 2147483648 bytes, computed as a long because
            // lenValue is a long.
            return new SizeCalc(lenValue * coefficient);
        } else {
            throw new IllegalArgumentException("String value [" + sizeStr
                    + "] is not in the expected format, 3 mb or 3MB for example.");
        }
    }

    @Override
    public String toString() {
        final long inKB = _size / 1024L;

        // Example: 1536 bytes gives inKB 1 and inMB 0, so the result is "1 KB"; the remainder is
        // dropped, not rounded.
        if (inKB == 0) {
            return _size + " Bytes";
        }

        final long inMB = _size / (1024L * 1024L);

        if (inMB == 0) {
            return inKB + " KB";
        }

        final long inGB = _size / (1024L * 1024L * 1024L);

        if (inGB == 0) {
            return inMB + " MB";
        }

        final long inTB = _size / (1024L * 1024L * 1024L * 1024L);

        if (inTB == 0) {
            return inGB + " GB";
        }

        return inTB + " TB";
    }
}
