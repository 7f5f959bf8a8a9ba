package com.ellator.zmsa.time;

import java.util.regex.Pattern;

/** Contains a set of useful static methods to handle SMPTE time code, including:
  * <ol>
  *     <li>
  *         Fundamental time code utilities, to create, validate, and normalize
  *         SMPTE time codes
  *     </li>
  *     <li>
  *         Used to manipulate and compare SMPTE time codes
  *     </li>
  *     <li>
  *         Functions converting time codes to frame numbers
  *     </li>
  *     <li>
  *         Functions to format SMPTE time codes from frame numbers
  *     </li>
  * </ol>
  * If a handler of video or time-based media uses frame counting, it will be
  * useful to maintain a frame rate variable for each media clip in a list of
  * media clips.
  *
  * To use the utility methods contained in this class, create a double variable
  * for the media clip with the frame rate as show below:
  * <blockquote><pre>
  *     double videoFPS = SMPTEUtils.SMPTE_30FPS;
  * </pre></blockquote>
  *
  * @see SMPTETCUtils
  * @see SMPTETime
  * @see SMPTEUtils#SMPTE_30FPS
  * @see SMPTEUtils#SMPTE_60FPS
  */
public abstract class SMPTEUtils {

    /**
     * Private constructor; the class holds only static methods and constants.
     */
    private SMPTEUtils () {
    } // end constructor


    /** Check that a string has the SMPTE time code format.
      * @param smpteString the string to validate
      * @return true if the given string is in SMPTE time format, otherwise
      *     false.
      * @see SMPTETime
      * @see #timeToSeconds(String, double)
      * @see #timeToFrameNumber(String, double)
      */
    public static boolean isValidSMPTEFormat (String smpteString) {
        // Null is rejected before matching. matches() requires the whole string to fit the
        // pattern, not just a part of it.
        return smpteString == null ? false :
                getSMPTEValidityPattern().matcher(smpteString).matches();
    } // end isValidSMPTEFormat

    /** Convert the given SMPTE time to the corresponding number of seconds.
      * @param smpteString a string containing a SMPTE time in hours, minutes,
      *     seconds and frames. This must be in the format XX:XX:XX.XX for a
      *     non-drop frame time code or XX:XX:XX;XX for a drop frame time code.
      * @param videoFPS the frame rate
      * @return the time in seconds corresponding to the passed in SMPTE time
      *     string, or -1 if it is invalid.
      * @see SMPTEUtils
      * @see SMPTETime
      * @see #secondsToTime(double, double)
      * @see #isValidSMPTEFormat(String)
      * @see SMPTETCUtils#normalizeSMPTETime(String, double)
      * @see SMPTETCUtils#tcArrayToTime(int[], double)
      */
    public static double timeToSeconds (String smpteString, double videoFPS) {
        // A bad string or an out-of-range value gives a null array, which tcArrayToSeconds turns
        // into -1.
        return SMPTETCUtils.tcArrayToSeconds (SMPTETCUtils.timeToTCArray (smpteString, videoFPS), videoFPS);
    } // end timeToSeconds

    /** Convert the given number of seconds to the corresponding SMPTE time for
      * the given number of frames per second.
      * @param seconds the stated number of seconds
      * @param videoFPS the frame rate
      * @return the SMPTE formatted string corresponding to the passed in number
      *         of seconds, or null if the number of seconds is negative.
      * @see SMPTEUtils
      * @see SMPTETime
      * @see #timeToSeconds(String, double)
      * @see #frameNumberToTime(long, double)
      * @see #timeToFrameNumber(String, double)
      * @see SMPTETCUtils#secondsToTCArray(double, double)
      */
    public static String secondsToTime (double seconds, double videoFPS) {
        // Negative seconds give a null array, so this returns null.
        return SMPTETCUtils.tcArrayToTime (SMPTETCUtils.secondsToTCArray (seconds, videoFPS), videoFPS);
    } // end secondsToTime

    /** Convert the given SMPTE time to a frame count.
      * @param smpteString a string containing a SMPTE time in hours, minutes,
      *     seconds and frames. This must be in the format XX:XX:XX.XX for a
      *     non-drop frame time code or XX:XX:XX;XX for a drop frame time code.
      * @param videoFPS the media frame rate
      * @return the number of frames corresponding to the passed in SMPTE time
      *     string.  If the SMPTE time string is invalid or the frame rate is
      *     not consistent with the time code format, this function returns -1
      *     to notify the caller of the error condition.
      * @see SMPTEUtils
      * @see SMPTETime
      * @see SMPTETCUtils#timeToTCArray(String, double)
      * @see SMPTETCUtils#tcArrayToFrameNumber(int[], double)
      * @see #timeToSeconds(String, double)
      * @see #secondsToTime(double, double)
      * @see #frameNumberToTime(long, double)
      * @see SMPTETCUtils#isValidSMPTETime(String)
      */
    public static long timeToFrameNumber (String smpteString, double videoFPS) {
        // Any failure while parsing or checking the range gives -1 from tcArrayToFrameNumber.
        return SMPTETCUtils.tcArrayToFrameNumber (SMPTETCUtils.timeToTCArray (smpteString, videoFPS), videoFPS);
    } // end timeToFrameNumber

    /** Convert the given frame count to the corresponding SMPTETime string for
      * the given number of frames per second.
      * @param fCount the stated number of frames
      * @param videoFPS the frame rate
      * @return the SMPTE formatted string corresponding to the passed in number
      *         of frames.  If the number of frames is less than 0 then an
      *         exception is thrown.
      * @throws IllegalArgumentException if <tt>fCount</tt> is a negative
      *     integer
      * @see SMPTEUtils
      * @see SMPTETime
      * @see #timeToSeconds(String, double)
      * @see #secondsToTime(double, double)
      * @see SMPTETCUtils#frameNumberToTCArray(long, double)
      * @see #timeToFrameNumber(String, double)
      * @see SMPTETime.SMPTERate#getWholeRate()
      * @see SMPTETime.SMPTERate#getDropFrameCount()
      */
    public static String frameNumberToTime (long fCount, double videoFPS) {
        // Only negative counts throw; zero is allowed and gives 00:00:00.00.
        if (fCount < 0) {
            throw new IllegalArgumentException("fCount must be a positive integer.");
        }

        // The fields below use the integer rate of the mapped rate, not the real videoFPS value.
        final SMPTETime.SMPTERate frameRate = SMPTETime.SMPTERate.valueOf (videoFPS);
        int hr, min, sec, fr;
        final int wRate = frameRate.getWholeRate();

        // The drop frame count from calcDropFrames is added before the split, so the fields below
        // count the dropped frame numbers. A whole rate such as 30 drops no frames.
        if (videoFPS != wRate)
            fCount += SMPTETime.calcDropFrames (fCount, frameRate);

        // SMPTE Time format is HH:MM:SS:FF.
        // User may have given us a frame count during a 'drop frame' section of the video,
        //      so we have normalize the given frame count by adding the first 'dropped' frames in.
        hr = (int) (fCount / (3600 * wRate));
        // Integer arithmetic on whole frames. For example, with a whole rate of 30, 1830 frames
        // gives 0 h, 1 m, 1 s, 0 fr.
        min = (int) ((fCount % (3600 * wRate)) / (60 * wRate));
        sec = (int) (((fCount % (3600 * wRate)) % (60 * wRate)) / wRate);
        fr = (int) (((fCount % (3600 * wRate)) % (60 * wRate)) % wRate);
        // Frame 0 at second 0 of a minute that is not a multiple of ten is moved to the drop
        // count. For example, 1800 frames at 29.97 gives 00:01:00 with the frame set to that count.
        if (videoFPS != wRate && fr == 0 && sec == 0 && min % 10 != 0) {
            // Skip past the frame numbers dropped at the start of the minute.
            fr = frameRate.getDropFrameCount();
        } // end if

        // Hours are not wrapped here, so a count of 24 hours or more fails validation and gives
        // null.
        return SMPTETCUtils.tcArrayToTime (SMPTETCUtils.newTCArray (hr, min, sec, fr, videoFPS), videoFPS);
    } // end frameNumberToTime

    /** Compute the sum of the two SMPTE time strings.  Automatically normalize
      * to 24 hour time code.
      * @param smpteString1 a string containing a SMPTE time in hours, minutes,
      *     seconds and frames. This must be in the format XX:XX:XX.XX for a
      *     non-drop frame time code or XX:XX:XX;XX for a drop frame time code.
      * @param smpteString2 a string containing a SMPTE time in hours, minutes,
      *     seconds and frames. This must be in the format XX:XX:XX.XX for a
      *     non-drop frame time code or XX:XX:XX;XX for a drop frame time code.
      * @param videoFPS the media frame rate
      * @return the sum of the two strings in terms of the corresponding SMPTE
      *         time.
      * @see SMPTEUtils
      * @see SMPTETime
      * @see SMPTETCUtils#timeToTCArray(String, double)
      * @see SMPTETCUtils#tcArrayToTime(int[], double)
      * @see SMPTETCUtils#tcArrayAdd(int[], int[], double)
      * @see SMPTETCUtils#isValidSMPTETime(String)
      */
    public static String timeAdd (String smpteString1, String smpteString2, double videoFPS) {
        // If either string is invalid, the add receives null and returns null, so the result is
        // null.
        return SMPTETCUtils.tcArrayToTime (
            SMPTETCUtils.tcArrayAdd (
                SMPTETCUtils.timeToTCArray (smpteString1, videoFPS),
                SMPTETCUtils.timeToTCArray (smpteString2, videoFPS),
                videoFPS
            ),
            videoFPS
        );
    }

    /** Subtract the second SMPTE time string from the first and thereafter
      * normalize to a 24 hour time code.
      * @param smpteString1 a string containing a SMPTE time in hours, minutes,
      *     seconds and frames. This must be in the format XX:XX:XX.XX for a
      *     non-drop frame time code or XX:XX:XX;XX for a drop frame time code.
      * @param smpteString2 a string containing a SMPTE time in hours, minutes,
      *     seconds and frames. This must be in the format XX:XX:XX.XX for a
      *     non-drop frame time code or XX:XX:XX;XX for a drop frame time code.
      * @param videoFPS the media frame rate
      * @return the difference in terms of the corresponding SMPTE time for a
      *     24 hour clock.
      * @see SMPTEUtils
      * @see SMPTETime
      * @see SMPTETCUtils#timeToTCArray(String, double)
      * @see SMPTETCUtils#tcArrayToTime(int[], double)
      * @see SMPTETCUtils#tcArraySubtract(int[], int[], double)
      * @see SMPTETCUtils#isValidSMPTETime(String)
      */
    public static String timeSubtract (String smpteString1, String smpteString2,
            double videoFPS) {
        // The difference wraps on 24 hours, so an earlier first time gives a large value, not a
        // negative one.
        return SMPTETCUtils.tcArrayToTime (
            SMPTETCUtils.tcArraySubtract (
                SMPTETCUtils.timeToTCArray (smpteString1, videoFPS),
                SMPTETCUtils.timeToTCArray (smpteString2, videoFPS),
                videoFPS
            ),
            videoFPS
        );
    } // end timeSubtract

    /** Compare the two SMPTE times.
      * @param smpteString1 a string containing a SMPTE time in hours, minutes,
      *     seconds and frames. This must be in the format XX:XX:XX.XX for a
      *     non-drop frame time code or XX:XX:XX;XX for a drop frame time code.
      * @param smpteString2 a string containing a SMPTE time in hours, minutes,
      *     seconds and frames. This must be in the format XX:XX:XX.XX for a
      *     non-drop frame time code or XX:XX:XX;XX for a drop frame time code.
      * @param videoFPS the media frame rate
      * @return a negative integer, zero, or a positive integer as the first
      *     argument is less than, equal to, or greater than the second.
      * @see SMPTEUtils
      * @see SMPTETime
      * @see SMPTETCUtils#timeToTCArray(String, double)
      * @see SMPTETCUtils#tcArrayToTime(int[], double)
      * @see SMPTETCUtils#tcArrayCompare(int[], int[], double)
      */
    public static int timeCompare (String smpteString1, String smpteString2,
            double videoFPS) {
        // An invalid string gives a null array, and the compare then returns -1.
        return SMPTETCUtils.tcArrayCompare (
            SMPTETCUtils.timeToTCArray (smpteString1, videoFPS),
            SMPTETCUtils.timeToTCArray (smpteString2, videoFPS),
            videoFPS
        );
    } // end timeCompare

    /** Compute the average of the two SMPTE times.
      * @param smpteString1 a string containing a SMPTE time in hours, minutes,
      *     seconds and frames. This must be in the format XX:XX:XX.XX for a
      *     non-drop frame time code or XX:XX:XX;XX for a drop frame time code.
      * @param smpteString2 a string containing a SMPTE time in hours, minutes,
      *     seconds and frames. This must be in the format XX:XX:XX.XX for a
      *     non-drop frame time code or XX:XX:XX;XX for a drop frame time code.
      * @param videoFPS the media frame rate
      * @return the average of the two SMPTE time strings.  Null is returned
      *     when either time is invalid.  Normalized to a 24 hour clock.
      * @see SMPTEUtils
      * @see SMPTETime
      * @see #timeSubtract(String, String, double)
      * @see #timeAdd(String, String, double)
      * @see #timeToSeconds(String, double)
      */
    public static String timeAverage (String smpteString1, String smpteString2,
            double videoFPS) {
        // The difference is taken as second minus first and wraps on 24 hours. For example,
        // 01:00:00.00 and 03:00:00.00 give 2 h, so half is 3600 s.
        final double deltaSeconds = SMPTETCUtils.tcArrayToSeconds(
                SMPTETCUtils.tcArraySubtract (
                    SMPTETCUtils.timeToTCArray (smpteString2, videoFPS),
                    SMPTETCUtils.timeToTCArray (smpteString1, videoFPS),
                    videoFPS
                ),
                videoFPS
            ) / 2;
        // Only an invalid input gives a negative value here: -1 / 2 = -0.5. Because the difference
        // wraps, the average is measured forward from the first time.
        return deltaSeconds >= 0 ? timeAdd (smpteString1, secondsToTime (deltaSeconds, videoFPS), videoFPS) : null;
    } // end timeAverage

    /** Validate a SMPTE time code string which has been presumed to be in SMPTE
      * code format for some unknown frame rate.  Check that the time is
      * contained within the given start SMPTE time and the end SMPTE time.
      * @param smpteTime the test time
      * @param smpteStartTime the start time
      * @param smpteEndTime the end time
      * @param videoFPS the frame rate for all times being passed in
      * @return true if the given test time is valid for the given start and end
      *     SMPTE times, otherwise false.
      * @see SMPTEUtils
      * @see SMPTETime
      * @see #timeToSeconds(String, double)
      * @see #timeAdd(String, String, double)
      * @see #validateTime(String, String, String, double, StringBuffer)
      */
    public static boolean validateTime (String smpteTime, String smpteStartTime,
            String smpteEndTime, double videoFPS) {
            // A null status buffer means no message is written.
            return validateTime (smpteTime, smpteStartTime, smpteEndTime, videoFPS, null);
    } // end validateTime

    /** Validate a SMPTE time code string which has been presumed to be in SMPTE
      * code format for some unknown frame rate.  Check that the time is
      * contained within the given start SMPTE time and the end SMPTE time.
      * @param smpteTime the test time
      * @param smpteStartTime the start time
      * @param smpteEndTime the end time
      * @param videoFPS the frame rate for all times being passed in
      * @param status receives a message describing the validation result.
      *     The buffer is cleared before validation.
      * @return true if the given test time is valid for the given start and end
      *     SMPTE times, otherwise false.
      * @see SMPTEUtils
      * @see SMPTETime
      * @see #timeToSeconds(String, double)
      * @see #timeAdd(String, String, double)
      * @see #validateTime(String, String, String, double)
      */
    public static boolean validateTime (String smpteTime, String smpteStartTime,
            String smpteEndTime, double videoFPS, StringBuffer status) {
        // The buffer is cleared first, so it holds only this call's message.
        if (status != null)
            status.setLength(0);

        // Validate start and end times
        if (smpteStartTime == null || SMPTETCUtils.timeToTCArray (smpteStartTime, videoFPS) == null) {
            if (status != null)
                status.append("Invalid SMPTE start time: ").append(smpteStartTime).append('.');
            return false;
        } // end if

        // The end time is checked only after the start time, so the message names the first bad
        // argument.
        if (smpteEndTime == null || SMPTETCUtils.timeToTCArray (smpteEndTime, videoFPS) == null) {
            if (status != null)
                status.append("Invalid SMPTE end time: ").append(smpteEndTime).append('.');
            return false;
        } // end if

        // The test time is checked last. Each failed check returns at once with one message.
        if (smpteTime == null || SMPTETCUtils.timeToTCArray (smpteTime, videoFPS) == null) {
            if (status != null)
                status.append("Invalid SMPTE test time: ").append(smpteTime).append('.');
            return false;
        } // end if

        // Check the seconds against that for the start and end times.
        final double smpteClipDeltaStart = timeToSeconds (
            timeSubtract (smpteTime, smpteStartTime, videoFPS),
            videoFPS
        );

        // End minus start wraps on 24 hours, so a range that crosses midnight, such as 23:00 to
        // 01:00, gives 2 h.
        final double smpteDVTotalTime = timeToSeconds (
            timeSubtract (smpteEndTime, smpteStartTime, videoFPS),
            videoFPS
        );

        // The test time is measured forward from the start with the same wrap. A time before the
        // start wraps to nearly 24 h and is rejected. A time equal to the end is accepted.
        if (smpteClipDeltaStart > smpteDVTotalTime) {
            // SMPTE time falls outside start and end times.
            if (status != null)
                status.append("SMPTE time: ").append(smpteTime)
                    .append(" does not fall in SMPTE time range. (")
                    .append(smpteStartTime).append('-')
                    .append(smpteEndTime).append(')');
            // Returns false only after the range message is written.
            return false;
        } // end if
        if (status != null) {
            // The status reads "Success." only when the call returns true.
            status.append("Success.");
        } // end if

        // Reached only when all three strings are valid and the test time is within the range.
        return true;
    } // end validateTime

    // Lazily compile the SMPTE format validation pattern.
    private static Pattern getSMPTEValidityPattern() {
        // The pattern is compiled once and then reused.
        if (_smpteValidatePattern == null) {
            _smpteValidatePattern = Pattern.compile(SMPTE_VALIDITY_PATTERN);
        } // end if
        return _smpteValidatePattern;
    } // end getSMPTEValidityPattern

    /** 30FPS SMPTE frame rate. */
    public static final double SMPTE_30FPS = 29.970029970029973;

    /** 60FPS SMPTE frame rate. */
    public static final double SMPTE_60FPS = 59.940059940059946;

    // The allowed SMPTE time code string pattern (formatting).
    private static final String SMPTE_VALIDITY_PATTERN = "\\d{1,2}:\\d{1,2}:\\d{1,2}[.;]\\d{1,2}";

    /**
     * Set once, the first time getSMPTEValidityPattern is called.
     */
    private static Pattern _smpteValidatePattern;

} // end SMPTEUtils
