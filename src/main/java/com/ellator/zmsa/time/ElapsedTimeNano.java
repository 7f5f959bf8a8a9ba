package com.ellator.zmsa.time;

import java.util.concurrent.TimeUnit;

/**
 * Same layout as ElapsedTime, but the two-argument formatter reads its input as nanoseconds.
 */
public final class ElapsedTimeNano {

    private ElapsedTimeNano() {
        // defined and private so this class isn't instantiated
        throw new AssertionError("ElapsedTimeNano is just a container for static methods");
    }

    /**
     * startTime is subtracted from System.currentTimeMillis(), so it must be in milliseconds; the
     * difference is turned into nanoseconds for the formatter.
     */
    public static String timeFormat(final long startTime) {
        return elapsedTimeFormat(TimeUnit.MILLISECONDS.toNanos(System.currentTimeMillis()
            - startTime));
    }

    public static String timeShortFormat(final long startTime) {
        // without the fractional part
        return elapsedTimeFormat(TimeUnit.MILLISECONDS.toNanos(System.currentTimeMillis()
            - startTime), false);
    }

    public static String elapsedTimeFormat(final long elapsedTime) {
        return elapsedTimeFormat(elapsedTime, true);
    }

    /**
     * Format the elapsedNanos as a string.
     */
    public static String elapsedTimeFormat(final long elapsedNanos, final boolean includeTenths) {
        final String zeroElapsedTime = includeTenths ? "0.0s" : "0s";
        // Non-positive values, 1, and Long.MAX_VALUE all format as zero.
        if (elapsedNanos <= 1 || elapsedNanos >= Long.MAX_VALUE) {
            return zeroElapsedTime;
        }
        final StringBuilder sbuf = new StringBuilder(20);

        // The modulo drops whole days, so only the hours within a day are shown.
        final long hours = TimeUnit.NANOSECONDS.toHours(elapsedNanos) % 24;
        final long minutes = TimeUnit.NANOSECONDS.toMinutes(elapsedNanos) % 60;
        final long seconds = TimeUnit.NANOSECONDS.toSeconds(elapsedNanos) % 60;
        // This holds the remaining milliseconds (0-999). Only its hundredths are
        // printed.
        final long millis = TimeUnit.NANOSECONDS.toMillis(elapsedNanos) % 1000;

        if (millis == 0 && seconds == 0 && minutes == 0 && hours == 0) {
            return zeroElapsedTime;
        }

        if (hours > 0) {
            sbuf.append(hours); // no zero pad
            sbuf.append("h "); // include space in case we need to append more
        }

        // Minutes are printed whenever hours are, even if zero.
        if (0 < hours || 0 < minutes) {
            sbuf.append(minutes); // no zero pad
            sbuf.append("m "); // include space in case we need to append more
        }

        if (0 < hours || 0 < minutes || 0 < seconds || 0 < millis) {
            sbuf.append(seconds); // no zero pad
        }

        if (includeTenths && 0 < millis) {
            sbuf.append('.'); // tenths

            // A remainder below 100 ms gets a leading zero, so 50 becomes ".05".
            if (millis < 100) {
                sbuf.append('0'); // pad zero
                sbuf.append(millis / 10);
            } else {
                sbuf.append(Long.valueOf(millis).toString(), 0, 2);
            }
        }

        if (0 < hours || 0 < minutes || 0 < seconds || 0 < millis) {
            sbuf.append('s');
        }
        return sbuf.toString();
    }// end elapsedTimeFormat()

}//end class
