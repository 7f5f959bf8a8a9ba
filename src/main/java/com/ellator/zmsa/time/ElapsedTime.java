package com.ellator.zmsa.time;

import java.util.concurrent.TimeUnit;

public final class ElapsedTime {

    private ElapsedTime() {
        // must be defined and private so this class isn't instantiated
        throw new AssertionError("ElapsedTime is just a container for static methods");
    }

    /**
     * Measures from startTime, which is taken as milliseconds from System.currentTimeMillis(), to
     * now.
     */
    public static String timeFormat(final long startTime) {
        return elapsedTimeFormat(System.currentTimeMillis() - startTime);
    }//end timeFormat()

    public static String timeShortFormat(final long startTime) {
        // without the fractional part
        return elapsedTimeFormat(System.currentTimeMillis() - startTime, false);
    }//end timeShortFormat()

    /**
     * Formats with the two-digit fraction after the seconds.
     */
    public static String elapsedTimeFormat(final long elapsedTime) {
        return elapsedTimeFormat(elapsedTime, true);
    }//end elapsedTimeFormat(long)

    /**
     * Builds a short duration like "1h 2m 3.45s". Units that are zero are left out at the front,
     * so 61234 ms gives "1m 1.23s".
     */
    public static String elapsedTimeFormat(final long elapsedTime, final boolean includeTenths) {
        final String zeroElapsedTime = includeTenths ? "0.0s" : "0s";
        // Anything up to 1 ms, negative, or at least Integer.MAX_VALUE (about 24.8 days) formats
        // as zero.
        if (elapsedTime <= 1 || elapsedTime >= Integer.MAX_VALUE) {
            return zeroElapsedTime;
        }
        final StringBuilder sbuf = new StringBuilder(20);

        // Whole days are dropped by the modulo, so 25 hours prints as "1h 0m 0s".
        final long hours = TimeUnit.MILLISECONDS.toHours(elapsedTime) % 24;
        final long minutes = TimeUnit.MILLISECONDS.toMinutes(elapsedTime) % 60;
        final long seconds = TimeUnit.MILLISECONDS.toSeconds(elapsedTime) % 60;
        // This holds the remaining milliseconds (0-999). Only its hundredths are
        // printed.
        final long millis = elapsedTime % 1000;

        if (millis == 0 && seconds == 0 && minutes == 0 && hours == 0) {
            return zeroElapsedTime;
        }

        if (hours > 0) {
            sbuf.append(hours); // no zero pad
            sbuf.append("h "); // include space in case we need to append more
        }

        // Minutes are printed whenever hours are, even if zero, so the units stay contiguous.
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
    }//end elapsedTimeFormat()

}//end class
