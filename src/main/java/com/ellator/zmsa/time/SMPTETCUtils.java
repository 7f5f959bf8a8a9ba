package com.ellator.zmsa.time;

import com.ellator.zmsa.ZMath;

import java.text.NumberFormat;
import java.util.Calendar;

/** Contains a set of useful static methods to handle SMPTE time code, including:
  * - Fundamental time code utilities, to create, validate, and normalize
  *      SMPTE time codes
  * - Used to manipulate and compare SMPTE time codes
  * - Functions converting time codes to frame numbers
  * - Functions to format SMPTE time codes from frame numbers
  * If a handler of video or time-based media uses frame counting, it will be
  * useful to maintain a frame rate variable for each media clip in a list of
  * media clips.
  *
  * To use the utility methods contained in this class, create a double variable
  * for the media clip with the frame rate as shown below:
  * <blockquote><pre>
  *     double videoFPS = SMPTE_30FPS;
  * </pre></blockquote>
  *
  * @see SMPTEUtils
  * @see SMPTETime
  * @see SMPTEUtils#SMPTE_30FPS
  * @see SMPTEUtils#SMPTE_60FPS
  */
public abstract class SMPTETCUtils {

    /**
     * Private constructor; the class holds only static members and is never instantiated.
     */
    private SMPTETCUtils () {
    } // end constructor

    /** Generate the SMPTETime object which corresponds to the current time.
      *
      * @return the current time
      * @see #nowSMPTETime(SMPTETime.SMPTERate)
      * @see #nowDropFrameSMPTETime()
      */
    public static SMPTETime nowSMPTETime () {
        // A time with no rate given is always taken at the 30FPS rate.
        return nowSMPTETime(SMPTETime.SMPTERate.SMPTE_30FPS);
    } // end nowSMPTETime

    /** Generate the SMPTETime object which corresponds to the current time at
      * the proscribed frame rate and no drop frames.
      *
      * @param frameRate the desired SMPTE frame rate
      * @return the current time
      * @see #nowSMPTETime()
      * @see #nowDropFrameSMPTETime(SMPTETime.SMPTERate)
      */
    public static SMPTETime nowSMPTETime (final SMPTETime.SMPTERate frameRate) {
        return createSMPTETime (frameRate, false);
    } // end nowSMPTETime

    /** Generate the SMPTETime object which corresponds to the current time at
      * 30FPS and drop frames.
      *
      * @return the current time
      * @see #nowDropFrameSMPTETime(SMPTETime.SMPTERate)
      * @see #nowSMPTETime()
      */
    public static SMPTETime nowDropFrameSMPTETime () {
        return nowDropFrameSMPTETime (SMPTETime.SMPTERate.SMPTE_30FPS);
    } // end nowDropFrameSMPTETime

    /** Generate the SMPTETime object which corresponds to the current time at
      * the proscribed frame rate and drop frames.
      *
      * @param frameRate the desired SMPTE frame rate
      * @return the current time
      * @see #nowSMPTETime()
      * @see #nowDropFrameSMPTETime()
      */
    public static SMPTETime nowDropFrameSMPTETime (final SMPTETime.SMPTERate frameRate) {
        return createSMPTETime (frameRate, true);
    } // end nowDropFrameSMPTETime

    // Return the SMPTETime object containing the current time.
    private static SMPTETime createSMPTETime (final SMPTETime.SMPTERate frameRate,
            final boolean isDropFrame) {
        // Calendar.getInstance() gives local wall-clock time in the default zone, so the result is
        // time of day, not elapsed media time.
        final Calendar thisTime = Calendar.getInstance();
        // Seconds since midnight, rounded to 5 decimal places.
        final double secondsOfDay = ZMath.round((thisTime.get(Calendar.HOUR_OF_DAY) * 3600.0) +
                                (thisTime.get(Calendar.MINUTE) * 60) +
                                thisTime.get(Calendar.SECOND) +
                                (thisTime.get(Calendar.MILLISECOND) / 1000.0), 5);

        // Hours, minutes and seconds are taken by truncating the seconds since midnight. For
        // example, 3725.5 gives 1 hour, 2 minutes and 5 seconds, and the 0.5 remainder becomes the
        // frame.
        final int hours = (int)(secondsOfDay / 3600);
        final int minutes = (int)((secondsOfDay - (hours * 3600)) /  60);
        final int seconds = (int)(secondsOfDay - (hours * 3600) - (minutes * 60));
        int frames = 0;

        // Compute the frames accordingly
        if (isDropFrame) {
            // Drop frame case.
            frames = SMPTETime.findClosestFrame (secondsOfDay - Math.floor(secondsOfDay), frameRate);
            // Frame 0 at second 0 of a minute that is not a multiple of ten is moved up to the
            // rate's drop frame count. Minutes 0, 10, 20 and so on keep frame 0.
            if (frames == 0 && seconds == 0 && minutes % 10 != 0) {
                // Skip past the frame numbers dropped at the start of the minute.
                frames = frameRate.getDropFrameCount();
            } // end if
        } // end if
        else {
            // Non drop frame case
            frames = SMPTETime.findClosestFrame (secondsOfDay - Math.floor(secondsOfDay), frameRate);
        } // end else

        // The frame is always the closest frame to the sub-second fraction. For drop frame times
        // it is adjusted only at the minute start, so frames are never renumbered across the whole
        // minute.
        final SMPTETime newTime = new SMPTETime (hours, minutes, seconds, frames, frameRate);
        // The drop flag is set after construction; the hour, minute, second and frame values do
        // not depend on it.
        newTime.setDropFrame (isDropFrame);
        return newTime;
    } // end createSMPTETime

    /** Create SMPTE time code array with the given parameters if the time code
      * values are valid.
      * @param hrs the hour time code
      * @param mins the minutes time code
      * @param secs the seconds time code
      * @param frames the current frame of the given second
      * @param videoFPS the frame rate
      * @return the corresponding time array, or null if it is invalid
      * @see SMPTETCUtils
      * @see #isValidTCArray(int[], double)
      * @see #secondsToTCArray(double, double)
      * @see #millisecondsToTCArray(double, double)
      * @see #frameNumberToTCArray(long, double)
      * @see #timeToTCArray(String, double)
      * @see #nowSMPTETime(SMPTETime.SMPTERate)
      * @see #nowDropFrameSMPTETime(SMPTETime.SMPTERate)
      */
    public static int [] newTCArray (int hrs, int mins, int secs, int frames,
            double videoFPS) {
        // Slots are addressed by the TC_ constants, which follow the SMPTEField ordinal order, not
        // fixed positions.
        int [] timeCodeArray = new int [4];
        timeCodeArray [TC_HRS] = hrs;
        timeCodeArray [TC_MINS] = mins;
        timeCodeArray [TC_SECS] = secs;
        timeCodeArray [TC_FRMS] = frames;
        // Out of range values give null, never a partly filled array. Callers further down chain
        // on this null.
        if (isValidTCArray (timeCodeArray, videoFPS))
            return timeCodeArray;
        else
            return null;
    }

    /** Validate a time code array given a specific frame rate.
      * @param timeCodeArray the time array to validate
      * @param videoFPS the frame rate
      * @return true if the given time code array is valid, otherwise false
      * @see SMPTETCUtils
      * @see #newTCArray(int, int, int, int, double)
      * @see #secondsToTCArray(double, double)
      * @see #millisecondsToTCArray(double, double)
      * @see #frameNumberToTCArray(long, double)
      * @see #timeToTCArray(String, double)
      */
    public static boolean isValidTCArray (int[] timeCodeArray, double videoFPS) {
        // The frame limit is 59 only when the rate maps to SMPTE_60FPS. Every other rate,
        // including unknown values that valueOf maps elsewhere, allows up to 29.
        final int maxFrams = (SMPTETime.SMPTERate.valueOf(videoFPS) == SMPTETime.SMPTERate.SMPTE_60FPS) ? 59 : 29;
        // The null and length checks run before any index is read, so a null or short array
        // returns false and does not throw.
        return (timeCodeArray != null && timeCodeArray.length == 4 &&
            timeCodeArray[TC_HRS] >= 0 && timeCodeArray[TC_HRS] <= 23 &&
            timeCodeArray[TC_MINS] >= 0 && timeCodeArray[TC_MINS] <= 59 &&
            timeCodeArray[TC_SECS] >= 0 && timeCodeArray[TC_SECS] <= 59 &&
            timeCodeArray[TC_FRMS] >= 0 && timeCodeArray[TC_FRMS] <= maxFrams);
    } // end isValidTCArray

    /** Validate a SMPTE time code string which has been presumed to be in
      * SMPTE code format for some unknown frame rate.  Frames up to 59 are
      * accepted.
      * @param smpteString the string to validate
      * @return true if the given string is a valid SMPTE time, otherwise false.
      * @see SMPTETCUtils
      * @see SMPTETime
      * @see #normalizeSMPTETime(String, double)
      * @see #tcArrayToTime(int[], double)
      * @see #tcArrayToTime(double, double)
      * @see #tcArrayToSeconds(int[], double)
      * @see #tcArrayToMilliseconds(int[], double)
      * @see #tcArrayToFrameNumber(int[], double)
      * @see #timeToTCArray(String, double)
      */
    public static boolean isValidSMPTETime (String smpteString) {
        // The format check must come first: it limits each field to digits, so the parseInt calls
        // below do not see text they cannot parse.
        if (!SMPTETime.isValidSMPTEFormat (smpteString))
            return false;
        // The limit of 4 keeps the split at four fields, in the order of the TC_ constants.
        final String[] parsedSMPTEString = SMPTETime.getSMPTEParsePattern().split (smpteString, 4);
        final int hrs = Integer.parseInt( parsedSMPTEString [TC_HRS]);
        final int mins = Integer.parseInt (parsedSMPTEString [TC_MINS]);
        final int secs = Integer.parseInt (parsedSMPTEString [TC_SECS]);
        final int frames = Integer.parseInt (parsedSMPTEString [TC_FRMS]);
        // No frame rate is known here, so frames are checked against the wider 60FPS limit. A
        // string valid here can still be rejected by the rate-specific check in isValidTCArray.
        return hrs >= 0 && hrs <= 23 &&
            mins >= 0 && mins <= 59 &&
            secs >= 0 && secs <= 59 &&
            frames >= 0 && frames <= 59;
    } // end isValidSMPTETime

    /** Normalize SMPTE time code string using the two digit format used by the
      * SMPTETime class.
      * @param smpteString the time string to normalize
      * @param videoFPS the frame rate
      * @return the normalized SMPTE time code, or null if it is invalid
      * @see SMPTETCUtils
      * @see SMPTETime
      * @see #isValidSMPTETime(String)
      * @see #tcArrayToTime(int[], double)
      * @see #tcArrayToTime(double, double)
      * @see #timeToTCArray(String, double)
      */
    public static String normalizeSMPTETime (String smpteString, double videoFPS) {
        // Parsing and validating against the rate happen in timeToTCArray. Formatting then pads
        // each field to two digits, so 1:2:3.4 becomes 01:02:03.04.
        final int[] tcArray = timeToTCArray (smpteString, videoFPS);
        return (tcArray != null) ? tcArrayToTimeNC (tcArray) : null;
    }

    /** Return the number of seconds from the time code array.
      * @param timeCodeArray the time code array
      * @param videoFPS the frame rate
      * @return the total number of seconds in the passed in array, or -1 if it
      *     is invalid
      * @see SMPTETCUtils
      * @see #tcArrayToMilliseconds(int[], double)
      * @see #tcArrayToTime(int[], double)
      * @see #tcArrayToTime(double, double)
      * @see #tcArrayToFrameNumber(int[], double)
      */
    public static double tcArrayToSeconds (int[] timeCodeArray, double videoFPS) {
        // Frames add a fraction of a second at the given rate. For example, 00:00:01.15 at 29.97
        // FPS is 1 + 15/29.97 = about 1.5005 s. An invalid array gives -1, which callers test with
        // "< 0".
        return isValidTCArray (timeCodeArray, videoFPS) ?
            (timeCodeArray[TC_HRS] * 3600) +
            (timeCodeArray[TC_MINS] * 60) +
            timeCodeArray[TC_SECS] +
            (timeCodeArray[TC_FRMS] / videoFPS) :
            -1;
    } // end tcArrayToSeconds

    /** Return an array of the components of a TOD time value.
      * @see SMPTETCUtils
      * @see #isValidTCArray(int[], double)
      * @see #newTCArray(int, int, int, int, double)
      * @see #tcArrayToTime(int[], double)
      * @see #timeToTCArray(String, double)
      */
    public static int [] secondsToTCArray (final double seconds, final double videoFPS) {
        // Negative seconds give null, not a wrapped time.
        if (seconds < 0.0)
            return null;
        final SMPTETime.SMPTERate frameRate = SMPTETime.SMPTERate.valueOf (videoFPS);
        // The hours are truncated before the 24 hour wrap below, so minutes and seconds come from
        // the full value. For example, 90061.0 s gives 25 h, 1 m, 1 s, and then 1 h.
        int hrs = (int) (seconds / 3600.0);
        final int mins = (int) ((seconds - (hrs * 3600.0)) /  60.0);
        final int secs = (int) (seconds - (hrs * 3600.0) - (mins * 60.0));
        // The frame comes from the fractional second only. The minute-start adjustment below is
        // made only at a drop frame rate (29.97, 59.94); a whole rate such as 30 drops no frames.
        int frames = SMPTETime.findClosestFrame (seconds - Math.floor(seconds), frameRate);
        if (videoFPS != frameRate.getWholeRate() && frames == 0 && secs == 0 && mins % 10 != 0) {
            // Drop frame.  Skip past the frame numbers dropped at the start
            // of the minute.
            frames = frameRate.getDropFrameCount();
        } // end if

        // Mod application to 24 hour bound.
        hrs  = hrs % 24;
        // The result still passes range checks, so a frame outside the rate's limit gives null.
        return newTCArray (hrs, mins, secs, frames, videoFPS);
    }

    /** Return the number of milliseconds from the time code array.
      * @param timeCodeArray the time code array
      * @param videoFPS the frame rate
      * @return the total number of milliseconds in the passed in array, or -1
      *     if it is invalid
      * @see SMPTETCUtils
      * @see #tcArrayToSeconds(int[], double)
      * @see #tcArrayToTime(int[], double)
      * @see #tcArrayToTime(double, double)
      * @see #tcArrayToFrameNumber(int[], double)
      */
    public static double tcArrayToMilliseconds (int[] timeCodeArray, double videoFPS) {
        // The -1 for an invalid array is passed on as -1, not scaled to -1000.
        final double seconds = tcArrayToSeconds (timeCodeArray, videoFPS);
        return (seconds < 0) ? -1 : (seconds * 1000);
    } // end tcArrayToMilliseconds

    /** Return an array of the components of hours, minutes, seconds, and
      * frames for a given TOD time measured in milliseconds.
      * @see SMPTETCUtils
      * @see #tcArrayToTime(int[], double)
      * @see #tcArrayToTime(double, double)
      * @see #timeToTCArray(String, double)
      * @see #secondsToTCArray(double, double)
      * @see #isValidTCArray(int[], double)
      */
    public static int[] millisecondsToTCArray (double milliseconds, double videoFPS) {
        // Milliseconds go through the seconds path, so negative input also gives null here.
        return secondsToTCArray (milliseconds / 1000, videoFPS);
    } // end millisecondsToTCArray

    /** Convert the given frame number to an array of the separate time code
      * values for that frame number.
      * @param frameNumber the stated number of frames
      * @param videoFPS the frame rate
      * @return an array of time code components corresponding to the passed in
      *         frame number.
      * @see SMPTETCUtils
      * @see SMPTETime
      * @see #newTCArray(int, int, int, int, double)
      * @see #secondsToTCArray(double, double)
      * @see #millisecondsToTCArray(double, double)
      * @see #timeToTCArray(String, double)
      * @see #tcArrayToFrameNumber(int[], double)
      */
    public static int[] frameNumberToTCArray (long frameNumber, double videoFPS) {
        // Floating division turns the frame count into seconds at the real rate. For example, 30
        // frames at 29.97 FPS is about 1.001 s, which gives 00:00:01 and a small remainder frame.
        return secondsToTCArray (frameNumber / videoFPS, videoFPS);
    } // end frameNumberToTCArray

    /** Convert the time code values in the given array to the corresponding
      * frame number.
      * @param timeCodeArray an array of time code components corresponding to a
      *     SMPTE time, in order of hours, minutes, seconds and frames.
      * @param videoFPS the frame rate
      * @return the frame count, or -1 if the array is invalid
      * @see SMPTETCUtils
      * @see SMPTETime
      * @see SMPTEUtils#timeToFrameNumber(String, double)
      * @see #tcArrayToTime(int[], double)
      * @see #tcArrayToSeconds(int[], double)
      * @see #tcArrayToMilliseconds(int [], double)
      * @see SMPTEUtils#frameNumberToTime(long, double)
      * @see #isValidTCArray(int [], double)
      */
    public static long tcArrayToFrameNumber (int [] timeCodeArray, double videoFPS) {
        final double seconds = tcArrayToSeconds (timeCodeArray, videoFPS);
        // Adding 0.5 before the cast rounds to the nearest frame, so floating error such as
        // 44.9999 still gives 45.
        return (seconds < 0) ? -1 : ((long)(seconds * videoFPS + 0.5));
    } // end tcArrayToFrameNumber

    // Format the time code without doing a parameter check.
    public static String tcArrayToTimeNC (final int[] timeCodeArray) {
        // Null in gives null out. There are no range or length checks, so a shorter array throws.
        if (timeCodeArray == null)
            return null;
        // The format allows at most two integer digits, so a value of 100 or more loses its
        // leading digits and is not widened.
        final NumberFormat numberFormat = getSMPTENumberFormat();

        final StringBuilder stringBuffer = new StringBuilder();
        // The output always uses '.' before the frames, whatever separator the parsed input had.
        stringBuffer.append (numberFormat.format (timeCodeArray [TC_HRS])).append (':')
            .append (numberFormat.format (timeCodeArray [TC_MINS])).append (':')
            .append (numberFormat.format (timeCodeArray [TC_SECS])).append ('.')
            .append (numberFormat.format (timeCodeArray [TC_FRMS]));
        return stringBuffer.toString();
    } // end tcArrayToTimeNC

    /** Create a SMPTE time string corresponding to the given time component
      * array.
      * @param timeCodeArray the time code array
      * @param videoFPS the frame rate
      * @return the SMPTE time string corresponding to the passed in time code
      *     array, or null if it is invalid.
      * @see SMPTETCUtils
      * @see SMPTETime
      * @see #tcArrayToTime(double, double)
      * @see #tcArrayToSeconds(int[], double)
      * @see #tcArrayToMilliseconds(int[], double)
      * @see #tcArrayToFrameNumber(int[], double)
      * @see #isValidTCArray(int[], double)
      */
    public static String tcArrayToTime (int [] timeCodeArray, double videoFPS) {
        // validation of arguments takes care of wrong args.
        return isValidTCArray (timeCodeArray, videoFPS) ?
            tcArrayToTimeNC (timeCodeArray) :
            null;
    } // end tcArrayToTime

    /** Create a SMPTE time corresponding to the passed in seconds and the
      * passed in frame rate.
      * @param seconds the given number of seconds
      * @param videoFPS the frame rate
      * @return a SMPTE time string corresponding to the passed in number of
      *         seconds.
      * @see SMPTETCUtils
      * @see SMPTETime
      * @see #tcArrayToTime(int[], double)
      * @see SMPTEUtils#secondsToTime(double, double)
      * @see #secondsToTCArray(double, double)
      * @see #millisecondsToTCArray(double, double)
      */
    public static String tcArrayToTime (double seconds, double videoFPS) {
        // An invalid or negative input gives null at either step and ends as null.
        return tcArrayToTime (secondsToTCArray (seconds, videoFPS), videoFPS);
    } // end tcArrayToTime

    /** Time code array corresponding to the passed in SMPTE time string.
      * @param smpteString a string containing a SMPTE time in hours, minutes,
      *     seconds and frames. This must be in the format XX:XX:XX.XX for a
      *     non-drop frame time code or XX:XX:XX;XX for a drop frame time code.
      * @param videoFPS the frame rate used for this video or movie.
      * @return a time code array corresponding to the passed in SMPTE time
      *     string.
      * @see SMPTETCUtils
      * @see SMPTETime
      * @see #isValidTCArray(int[], double)
      * @see #isValidSMPTETime(String)
      * @see SMPTEUtils#timeToSeconds(String, double)
      * @see SMPTEUtils#timeToFrameNumber(String, double)
      * @see #normalizeSMPTETime(String, double)
      */
    public static int[] timeToTCArray (String smpteString, double videoFPS) {
        // Validation of arguments takes care of wrong args.
        if (!SMPTETime.isValidSMPTEFormat (smpteString))
            return null;

        // Both ':' and the frame separator split through the shared parse pattern, giving hours,
        // minutes, seconds and frames in TC_ order.
        final String [] parsedSMPTEString = SMPTETime.getSMPTEParsePattern().split (smpteString, 4);
        final int hrs = Integer.parseInt( parsedSMPTEString [TC_HRS]);
        final int mins = Integer.parseInt (parsedSMPTEString [TC_MINS]);
        final int secs = Integer.parseInt (parsedSMPTEString [TC_SECS]);
        final int frames = Integer.parseInt (parsedSMPTEString [TC_FRMS]);

        // Range checking against the rate happens in newTCArray, so for example 00:00:00.45 at
        // 30FPS gives null.
        return newTCArray (hrs, mins, secs, frames, videoFPS);
    } // end timeToTCArray

    /** Add two time code arrays together.
      * @param timeCodeArray1 an array of time code components corresponding to
      *     a SMPTE time, in order of hours, minutes, seconds and frames.  This
      *     must have integral numbers of digits provided.
      * @param timeCodeArray2 an array of time code components corresponding to
      *     a SMPTE time, in order of hours, minutes, seconds and frames.  This
      *     must have integral numbers of digits provided.
      * @param videoFPS the frame rate
      * @return a time code array corresponding to the sum of the two provided
      *     time codes, normalized to 24 hour time code.
      * @see SMPTETCUtils
      * @see SMPTETime
      * @see #tcArrayToTime(int[], double)
      * @see #tcArraySubtract(int[], int[], double)
      * @see #tcArrayCompare(int[], int[], double)
      * @see SMPTEUtils#timeAdd(String, String, double)
      */
    public static int[] tcArrayAdd (int[] timeCodeArray1, int[] timeCodeArray2,
            double videoFPS) {

        // Both inputs must be valid first. The carries below assume each field is already in
        // range, so at most one carry moves up each level.
        if (!isValidTCArray (timeCodeArray1, videoFPS) || !isValidTCArray (timeCodeArray2, videoFPS))
            return null;

        // Each carry is 0 or 1, because the sum of two in-range fields is less than twice the
        // field's modulus.
        int sc = 0; // carry into seconds.
        int mc = 0; // carry into minutes.
        int hc = 0; // carry into hours.
        // Add the components
        int frames = timeCodeArray1 [TC_FRMS] + timeCodeArray2 [TC_FRMS];
        // The whole frame rate comes from rounding the real rate: floor(29.97 + 0.5) = 30 and
        // floor(59.94 + 0.5) = 60. For example, 20 + 15 frames gives a carry of 1 and 5 frames.
        if (frames >= (int)Math.floor(videoFPS + 0.5)) {
            sc = 1;
            frames %= (int)Math.floor(videoFPS + 0.5);
        }

        int secs = timeCodeArray1 [TC_SECS] + timeCodeArray2 [TC_SECS] + sc;
        if (secs >= 60) {
            mc = 1;
            secs %= 60;
        }

        int mins = timeCodeArray1 [TC_MINS] + timeCodeArray2 [TC_MINS] + mc;
        if (mins >= 60) {
            hc = 1;
            mins %= 60;
        }

        // The hour carry wraps by 24, so 23:00:00.00 + 02:00:00.00 gives 01:00:00.00.
        int hrs = (timeCodeArray1 [TC_HRS] + timeCodeArray2 [TC_HRS] + hc) % 24;

        return newTCArray (hrs,  mins, secs, frames,  videoFPS);
    } // end tcArrayAdd

    /** Subtract the second passed in time code array from the first.  Normalize
      * to 24 hour time code.
      * @param timeCodeArray1 an array of time code components corresponding to
      *     a SMPTE time, in order of hours, minutes, seconds and frames.  This
      *     must have integral numbers of digits provided.
      * @param timeCodeArray2 an array of time code components corresponding to
      *     a SMPTE time, in order of hours, minutes, seconds and frames.  This
      *     must have integral numbers of digits provided.
      * @param videoFPS the SMPTE framerate
      * @return <tt>timeCodeArray1</tt> - <tt>timeCodeArray2</tt> normalized to
      *         24 hour time code.
      * @see #tcArrayToTime(int[], double)
      * @see SMPTETCUtils
      * @see #tcArrayAdd(int[], int[], double)
      * @see #tcArrayCompare(int[], int[], double)
      */
    public static int[] tcArraySubtract (int[] timeCodeArray1, int [] timeCodeArray2,
            double videoFPS) {

        // Both inputs must be valid, because every borrow below takes at most one unit from the
        // next field.
        if (!isValidTCArray (timeCodeArray1, videoFPS) || !isValidTCArray (timeCodeArray2, videoFPS))
            return null;

        int sc = 0; // borrow from seconds.
        int mc = 0; // borrow from minutes.
        int hc = 0; // borrow from hours.
        int hrs = 0;
        int mins = 0;
        int secs = 0;
        int frames = 0;

        // On a frame borrow, the frames start from the whole rate: floor(29.97 + 0.6) = 30 and
        // floor(59.94 + 0.6) = 60. For example, 5 - 20 gives 30 + 5 - 20 = 15.
        if (timeCodeArray1 [TC_FRMS] < timeCodeArray2 [TC_FRMS]) {
            sc = 1;
            frames = (int)Math.floor(videoFPS + 0.6);
        }
        frames += timeCodeArray1 [TC_FRMS] - timeCodeArray2 [TC_FRMS];

        // The seconds borrow already taken is subtracted before comparing, so a borrow passes up
        // in a chain, for example from 01:00:00.00 - 00:00:00.01.
        if (timeCodeArray1 [TC_SECS] - sc < timeCodeArray2 [TC_SECS]) {
            mc = 1;
            secs = 60;
        } // end if
        secs += timeCodeArray1 [TC_SECS] - timeCodeArray2 [TC_SECS] - sc;

        if (timeCodeArray1 [TC_MINS] - mc < timeCodeArray2 [TC_MINS]) {
            hc = 1;
            mins = 60;
        } // end if
        mins += timeCodeArray1 [TC_MINS] - timeCodeArray2 [TC_MINS] - mc;

        // A negative hour difference wraps by adding 24, so 00:00:00.00 - 00:00:00.01 gives
        // 23:59:59.29 at 30 FPS.
        if (timeCodeArray1 [TC_HRS] - hc < timeCodeArray2 [TC_HRS])
            hrs = 24;
        hrs += timeCodeArray1 [TC_HRS] - timeCodeArray2 [TC_HRS] - hc;

        return newTCArray (hrs,  mins, secs, frames,  videoFPS);
    } // end tcArraySubtract

    /** Subtract the second passed in time code array from the first.  Normalize
      * to 24 hour time code.  Accounts for the frames dropped in drop frame
      * time code.
      * @param timeCodeArray1 an array of time code components corresponding to
      *     a SMPTE time, in order of hours, minutes, seconds and frames.  This
      *     must have integral numbers of digits provided.
      * @param timeCodeArray2 an array of time code components corresponding to
      *     a SMPTE time, in order of hours, minutes, seconds and frames.  This
      *     must have integral numbers of digits provided. 
      * @param videoFPS the SMPTE framerate
      * @return <tt>timeCodeArray1</tt> - <tt>timeCodeArray2</tt> normalized to
      *         24 hour time code.
      * @see SMPTETCUtils
      * @see SMPTETime
      * @see #tcArraySubtract(int[], int[], double)
      * @see #tcArrayAdd(int[], int[], double)
      * @see #tcArrayCompare(int[], int[], double)
      * @see SMPTETime.SMPTERate#getDropFrameCount()
      */
    public static int[] tcArraySubtractDF (int[] timeCodeArray1, int [] timeCodeArray2,
            double videoFPS) {

        // Same borrow steps as tcArraySubtract, followed by the drop frame correction below.
        if (!isValidTCArray (timeCodeArray1, videoFPS) || !isValidTCArray (timeCodeArray2, videoFPS))
            return null;

        int sc = 0; // borrow from seconds.
        int mc = 0; // borrow from minutes.
        int hc = 0; // borrow from hours.
        int hrs = 0;
        int mins = 0;
        int secs = 0;
        int frames = 0;

        if (timeCodeArray1 [TC_FRMS] < timeCodeArray2 [TC_FRMS]) {
            sc = 1;
            // The borrow uses the whole rate, as in tcArraySubtract: 30 for 29.97 FPS and 60 for
            // 59.94 FPS.
            frames = (int)Math.floor(videoFPS + 0.6);
        }
        frames += timeCodeArray1 [TC_FRMS] - timeCodeArray2 [TC_FRMS];

        if (timeCodeArray1 [TC_SECS] - sc < timeCodeArray2 [TC_SECS]) {
            mc = 1;
            secs = 60;
        } // end if
        secs += timeCodeArray1 [TC_SECS] - timeCodeArray2 [TC_SECS] - sc;

        if (timeCodeArray1 [TC_MINS] - mc < timeCodeArray2 [TC_MINS]) {
            hc = 1;
            mins = 60;
        } // end if
        mins += timeCodeArray1 [TC_MINS] - timeCodeArray2 [TC_MINS] - mc;

        if (timeCodeArray1 [TC_HRS] - hc < timeCodeArray2 [TC_HRS])
            hrs = 24;
        // The hour wraps on 24 in the same way as tcArraySubtract.
        hrs += timeCodeArray1 [TC_HRS] - timeCodeArray2 [TC_HRS] - hc;

        // Borrowing across a drop frame minute boundary skips the dropped frames.
        if (timeCodeArray1 [TC_MINS] % 10 != 0 && timeCodeArray1 [TC_SECS] == 0 &&
                timeCodeArray1 [TC_FRMS] < timeCodeArray2 [TC_FRMS])
            frames -= SMPTETime.SMPTERate.valueOf (videoFPS).getDropFrameCount();

        // The drop frame correction can make frames negative, for example 5 - 20 + 30 - 2 = 13 at
        // 30FPS but below zero for other values. A negative result fails validation and gives
        // null.
        return newTCArray (hrs,  mins, secs, frames,  videoFPS);
    } // end tcArraySubtractDF

    /** Compare the second passed in time code array with the first.
      * @param timeCodeArray1 a time code array corresponding to a SMPTE time.
      * @param timeCodeArray2 a time code array to compare with the first
      * @param videoFPS the SMPTE framerate
      * @return a negative integer, zero, or a positive integer as the first
      *     argument is less than, equal to, or greater than the second; -1 if
      *     either array is invalid.
      * @see SMPTETCUtils
      * @see #tcArrayToTime(int[], double)
      * @see #tcArrayAdd(int[], int [], double)
      * @see #tcArraySubtract(int[], int[], double)
      */
    public static int tcArrayCompare (int[] timeCodeArray1, int [] timeCodeArray2,
            double videoFPS) {
        // An invalid input gives -1, which a caller cannot tell apart from "first is smaller".
        if (!isValidTCArray (timeCodeArray1, videoFPS) || !isValidTCArray (timeCodeArray2, videoFPS))
            return -1;
        // The fields are compared from most to least significant. The result is the first field
        // difference, not just -1, 0 or 1.
        return timeCodeArray1 [TC_HRS] != timeCodeArray2 [TC_HRS] ?
                timeCodeArray1 [TC_HRS] - timeCodeArray2 [TC_HRS] :
                (timeCodeArray1 [TC_MINS] != timeCodeArray2 [TC_MINS] ?
                    timeCodeArray1 [TC_MINS] - timeCodeArray2 [TC_MINS] :
                    (timeCodeArray1 [TC_SECS] != timeCodeArray2 [TC_SECS] ?
                        timeCodeArray1 [TC_SECS] - timeCodeArray2 [TC_SECS]  :
                        (timeCodeArray1 [TC_FRMS] != timeCodeArray2 [TC_FRMS] ?
                            timeCodeArray1 [TC_FRMS] - timeCodeArray2 [TC_FRMS] :
                            0
                        )
                    )
                );
    } // end tcArrayCompare.


    // Lazily created two digit number format for the time code fields.
    private static NumberFormat getSMPTENumberFormat () {
        // The format is created once and then shared by every call that formats a time code.
        if (_numberFormat == null) {
            // getInstance() uses the default locale, so the digits shown follow that locale.
            _numberFormat = NumberFormat.getInstance();
    
            // Enforce two digits in all places .
            _numberFormat.setMinimumIntegerDigits (2);
            // The two digit limit keeps each field at two characters. Larger values are cut to
            // their last two digits.
            _numberFormat.setMaximumIntegerDigits (2);
        } // end if
        return _numberFormat;
    }

    /** Convert a SMPTE time code string to a simple time string with the
      * hours, minutes, seconds and frames fields concatenated without
      * separators.
      * @param smpteString the SMPTE time string
      * @return the converted time string, or null if the format is invalid
      * @see SMPTETCUtils
      * @see SMPTEUtils#isValidSMPTEFormat(String)
      */
    public static String timeToSimpleTime (String smpteString) {
        // The format is checked through SMPTEUtils, while the split uses SMPTETime's pattern. The
        // result keeps each field's digits exactly as typed, with no padding.
        if (!SMPTEUtils.isValidSMPTEFormat (smpteString))
            return null;
        final String [] parsedSMPTEString = SMPTETime.getSMPTEParsePattern().split (smpteString, 4);
        return parsedSMPTEString [TC_HRS] +
            parsedSMPTEString [TC_MINS] +
            parsedSMPTEString [TC_SECS] +
            parsedSMPTEString [TC_FRMS];
    } // end timeToSimpleTime


    /**
     * These indexes follow the declaration order of SMPTEField. Reordering that enum changes every
     * array slot and every split-field lookup here.
     */
    public static final int TC_HRS = SMPTETime.SMPTEField.HOURS.ordinal();
    public static final int TC_MINS = SMPTETime.SMPTEField.MINUTES.ordinal();
    public static final int TC_SECS = SMPTETime.SMPTEField.SECONDS.ordinal();
    public static final int TC_FRMS = SMPTETime.SMPTEField.FRAMES.ordinal();

    /**
     * Set once, the first time getSMPTENumberFormat is called.
     */
    private static NumberFormat _numberFormat;


} // end SMPTETCUtils
