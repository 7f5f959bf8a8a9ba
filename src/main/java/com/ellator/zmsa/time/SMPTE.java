package com.ellator.zmsa.time;

import com.ellator.zmsa.Zfunc;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;


/**
 * Static helpers that convert between colon-separated time strings, seconds and epoch
 * milliseconds.
 */
public final class SMPTE {
    
    // prevent instantiation
    private SMPTE() {
        // must be defined and private so this class isn't instantiated
        throw new AssertionError("SMPTE is just a container for static methods");
    }
    
    /**
     * SMPTETime.parseYears: Get the years from an SMPTE string. <NOT a SMPTE
     * standard>
     * 
     * SMPTE format: 2012:08:29:02:25:31 YYYY:MM:DD:HH:MM:SS
     * 
     * @param smpte
     * @return years as an int
     */
    protected static int parseYears(String smpte ) {
        if( Zfunc.isEmpty(smpte) ) {
            return 0;
        }
        // Fields are counted from the right after reversing, so seconds are always index 0
        // whatever the prefix.
        String[] segments = smpte.split(":");
        List<String> list = Arrays.asList(segments);
        Collections.reverse(list);
        // Years are read only when all six fields (YYYY:MM:DD:HH:MM:SS) are present; otherwise 0.
        if( list.size() != 6 ) {
            return 0;
        }
        return Zfunc.parseInt(list.get(5));
    }

    /**
     * SMPTETime.parseMonths: Get the months from an SMPTE string. <NOT a SMPTE
     * standard>
     * 
     * SMPTE format: 2012:08:29:02:25:31 YYYY:MM:DD:HH:MM:SS
     * 
     * @param smpte
     * @return months as an int
     */
    protected static int parseMonths(String smpte ) {
        if( Zfunc.isEmpty(smpte) ) {
            return 0;
        }
        String[] segments = smpte.split(":");
        List<String> list = Arrays.asList(segments);
        Collections.reverse(list);
        // Five fields are enough to reach the month counted from the right.
        if( list.size() < 5 ) {
            return 0;
        }
        return Zfunc.parseInt(list.get(4));
    }
    
    /**
     * SMPTETime.parseDays: Get the days from an SMPTE string. <NOT a SMPTE
     * standard>
     * 
     * SMPTE format: 2012:08:29:02:25:31 YYYY:MM:DD:HH:MM:SS
     * 
     * @param smpte
     * @return days as an int
     */
    protected static int parseDays(String smpte ) {
        if( Zfunc.isEmpty(smpte) ) {
            return 0;
        }
        String[] segments = smpte.split(":");
        List<String> list = Arrays.asList(segments);
        Collections.reverse(list);
        // Four fields are enough to reach the day counted from the right.
        if( list.size() < 4 ) {
            return 0;
        }
        return Zfunc.parseInt(list.get(3));
    }//end parseDays()
    
    /**
     * SMPTETime.parseHours: Get the hours from an SMPTE string.
     * 
     * @param smpte
     * @return hours as an int
     */
    public static int parseHours(String smpte ) {
        if( Zfunc.isEmpty(smpte) ) {
            return 0;
        }
        String[] segments = smpte.split(":");
        List<String> list = Arrays.asList(segments);
        Collections.reverse(list);
        // Needs at least HH:MM:SS; shorter strings give 0 hours.
        if( list.size() < 3 ) {
            return 0;
        }
        return Zfunc.parseInt(list.get(2));
    }//end parseHours()
    
    /**
     * SMPTETime.parseMinutes: Get the minutes from an SMPTE string.
     * 
     * @param smpte
     * @return minutes an int
     */
    public static int parseMinutes(String smpte ) {
        if( Zfunc.isEmpty(smpte) ) {
            return 0;
        }
        String[] segments = smpte.split(":");
        List<String> list = Arrays.asList(segments);
        Collections.reverse(list);
        if( list.size() < 2 ) {
            return 0;
        }
        return Zfunc.parseInt(list.get(1));
    }
    
    /**
     * SMPTETime.parseSeconds: Get the seconds from an SMPTE string.
     * 
     * @param smpte
     * @return seconds an int
     */
    public static int parseSeconds(String smpte ) {
        if( Zfunc.isEmpty(smpte) ) {
            return 0;
        }
        String[] segments = smpte.split(":");
        List<String> list = Arrays.asList(segments);
        Collections.reverse(list);
        // An empty split still leaves the "00" default in place.
        String secs = "00";
        if( list.size() < 1 ) {
            secs = "00";
        } else {
            secs = list.get(0);
        }

        // SMPTE: 00:56:12.19//18256 - (drop frame) 00:56:12;19//18256
        int frame = secs.indexOf('.');
        // A '.' separates non-drop frames and a ';' separates drop frames; only one of them is
        // looked for.
        if (frame >= 0) {
            frame = secs.indexOf('.');
        } else {
            frame = secs.indexOf(';');
        }
        // A string starting with the separator has no seconds, so it gives 0.
        if (frame == 0) {
            return 0;
        }
        if (frame > 0) {
            secs = secs.substring(0, frame);
        }
        return Zfunc.parseInt(secs);
    }

    /**
     * SMPTETime.parseFrames: Get the frames from an SMPTE string.
     * 
     * @param smpte
     * @return frames an int
     */
    public static int parseFrames(String smpte ) {
        if( Zfunc.isEmpty(smpte) ) {
            return 0;
        }
        // 00:56:12.19//18256
        // (drop frame) 00:56:12;19//18256
        String[] segments = smpte.split("[;.]");// . or ;
        List<String> list = Arrays.asList(segments);
        if( list.size() != 2 ) {
            return 0;
        }
        return Zfunc.parseInt(list.get(1));
    }//end parseFrames()

    /**
     * SMPTETime.SMPTEtime: Convert an SMPTE time string to an elapsed time.
     *
     * @param s expects only: 00;59;28;25, 00:56:12.19
     * @return seconds.millis
     */
    public static double SMPTEtime(String s) {
        // Each field parser returns 0 when its field is missing, so partial strings still add up.
        if( Zfunc.isEmpty(s) ) {
            return 0.0;
        }
        // The all-semicolon drop frame form 00;59;28;25 is read as 00:59:28;25.
        s = s.replaceFirst("^(\\d+);(\\d+);", "$1:$2:");
        int hrs   = parseHours(s);
        int mins  = parseMinutes(s);
        int secs  = parseSeconds(s);
        int frames = parseFrames(s);

        // frames are converted to seconds at 29.97 fps
        return (hrs * 3600.0) + (mins * 60.0) + secs + (frames / 29.97);
    }

    /**
     * SMPTETime.SMPTEtimems: Convert an SMPTE time string (smpte) to an elapsed
     * time (milliseconds).
     * 
     * @param smpte expects only: 00;59;28;25, 00:56:12.19
     * @return elapsed time in milliseconds
     */
    public static double SMPTEtimems(String smpte) {
        return SMPTEtime(smpte) * 1000.0;
    }

    /**
     * SMPTETime.SMPTEtimeEpoch: Convert an SMPTE time string to an epoch time
     * (milliseconds). The common format used in ZMSA:
     * "2012:08:29:02:25:31" or "yyyy:MM:dd:HH:mm:ss"
     * 
     * @param smpte
     * @return elapsed time in milliseconds
     */
    public static long SMPTEtimeEpoch(String smpte) {
        // Any field that is missing or zero keeps the current date's value. Seconds are truncated
        // and milliseconds cleared.
        Calendar cal = Calendar.getInstance();
        int years = parseYears(smpte);
        if( years > 0 ) {
            cal.set(Calendar.YEAR, years);
        }
        int months = parseMonths(smpte);
        if( months > 0 ) {
            // in Calendar, january is '0'
            cal.set(Calendar.MONTH, months - 1 );
        }
        int days = parseDays(smpte);
        if( days > 0 ) {
            cal.set(Calendar.DAY_OF_MONTH, days);
        }
        // HOUR is the 12-hour field; AM_PM is forced to AM below, so the result depends on how
        // Calendar resolves hours 12 and above.
        cal.set(Calendar.HOUR, parseHours(smpte));
        cal.set(Calendar.MINUTE, parseMinutes(smpte));
        cal.set(Calendar.SECOND, parseSeconds(smpte));
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.AM_PM, Calendar.AM);// 0 - 11 AM, 12 - 23 PM

        return cal.getTimeInMillis();
    }

    public static String timeSMPTE(int secs) {
        return timeSMPTE((double) secs);
    }// end timeSMPTE()

    public static String timeSMPTE(long msecs) {
        // The argument is milliseconds; 90500 becomes 90.5 seconds.
        return timeSMPTE(msecs / 1000.0);
    }// end timeSMPTE()

    /**
     * SMPTETime.timeSMPTE: Converts a double, secs.millisecs number to an SMPTE string: "00:59:00.00"
     * 
     * @param secs
     * @return smpte
     * 
     */
    public static String timeSMPTE(double secs) {
        // frame rate depends on North America based on NTSC standard.
        return timeSMPTE(secs, SMPTETime.SMPTERate.SMPTE_30FPS);
    }

    /**
     * Formats as HH:MM:SS.FF, with frames taken from the fractional second. At a rate value of 30,
     * 3725.5 gives "01:02:05.15".
     */
    public static String timeSMPTE(double secs, SMPTETime.SMPTERate frameRate) {

        StringBuilder sbuf = new StringBuilder(11);
        // Negative input is clamped to zero rather than producing negative fields.
        final double positiveSecs = Math.max(0.0, secs);
        final int totalSecs = (int) positiveSecs;
        // Hours are not wrapped, so 100 hours and more print with three or more digits.
        final int hrs = totalSecs / 3600;
        final int mins = totalSecs % 3600 / 60;
        final int lsecs = totalSecs % 60;
        int frames = (int) ((positiveSecs - Math.floor(positiveSecs)) * frameRate.value());

        // drop frame: at the start of every minute not divisible by ten,
        // the frame count starts at the rate's drop frame count
        if (lsecs == 0 && mins % 10 != 0 && frames < frameRate.getDropFrameCount()) {
            frames = frameRate.getDropFrameCount();
        }

        if (hrs < 10) {
            sbuf.append('0'); // pad
        }
        sbuf.append(hrs);
        sbuf.append(':');

        if (mins < 10) {
            sbuf.append('0'); // pad
        }
        sbuf.append(mins);
        sbuf.append(':');

        if (lsecs < 10) {
            sbuf.append('0'); // pad
        }
        sbuf.append(lsecs);
        sbuf.append('.');

        if (frames < 10) {
            sbuf.append('0'); // pad
        }
        sbuf.append(frames);
        return sbuf.toString();
    }// end timeSMPTE()
    
    /**
     * This is shared across threads, so every use must hold its lock. It formats in the JVM
     * default time zone.
     */
    private static final SimpleDateFormat _formatter = new SimpleDateFormat( "yyyy:MM:dd:HH:mm:ss" );

    /**
     * SMPTE.timeSMPTEEpoch:
     * Create a date stamp taking the epoch time in milliseconds, and
     * convert to SMPTE format. The common format used in ZMSA:
     * "2012:08:29:02:25:31" or "yyyy:MM:dd:HH:mm:ss"
     *
     * @param time epoch time in milliseconds
     * @return the formatted date stamp, or a zero SMPTE time if time is not positive
     */
    public static String timeSMPTEEpoch(final long time) {
        if( time > 0 ) {
            synchronized (_formatter) { // SimpleDateFormat is not thread-safe
                return _formatter.format(new Date(time));
            }
        }
        // Non-positive epoch times give the zero SMPTE string "00:00:00.00" instead of a date.
        return SMPTE.timeSMPTE(0);
    }// end timeSMPTEEpoch()
    
} // end SMPTE
