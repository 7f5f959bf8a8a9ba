/*
 * Checks SMPTE timecode handling: the SMPTETime object, the string helpers in SMPTEUtils,
 * SMPTETCUtils and SMPTE, the TimeCodePair range with its Java serialization, and the time and
 * elapsed-time formatters. Most expected strings come from drop-frame counting at 29.97 frames a
 * second, where frame numbers 0 and 1 are skipped at each minute not divisible by ten. One test
 * changes the default time zone to make the clock hour known and restores it afterwards. The
 * elapsed-since checks read the wall clock and allow one second of slack.
 */
package com.ellator.zmsa.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellator.zmsa.time.SMPTETime.SMPTERate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * The timecode and time job: SMPTE timecodes parsed, formatted and added up, frame counts with
 * drop frames, and the plain time and elapsed-time formats.
 */
class TimeTest {
    /**
     * The 29.97 rate, used wherever a test turns frames into seconds.
     */
    private static final double FPS30 = SMPTEUtils.SMPTE_30FPS;

    @Test
    void smpteTimecodes() throws Exception {
        SMPTETime start = new SMPTETime("01:02:03;15");
        assertEquals("01:02:03;15", start.asString());
        // 3723 seconds is 1 h 2 m 3 s, and the 15 frames add 15/29.97 of a second.
        assertEquals(3723 + 15 / FPS30, start.asSeconds(), 1e-4);
        // Building a timecode from that seconds value gives an equal one, so the conversion is
        // exact to the frame both ways.
        assertEquals(start, new SMPTETime(start.asSeconds()));

        SMPTETime later = new SMPTETime(start);
        // add returns true and changes later in place: frame 15 plus 20 frames passes frame 29,
        // carries one second and lands on 04;05.
        assertTrue(later.add(new SMPTETime(0, 0, 0, 20)));
        assertEquals("01:02:04;05", later.asString());
        assertEquals(1, later.compare(start));
        // 03;25 lies 10 frames after 03;15 and 10 frames before 04;05.
        assertEquals("01:02:03;25", start.average(later).asString());
        assertTrue(later.subtract(new SMPTETime(0, 0, 0, 20)));
        assertEquals(0, later.compare(start));
        // A subtraction that would go below zero returns false and leaves the value unchanged, as
        // the next line confirms.
        assertFalse(later.subtract(new SMPTETime("02:00:00;00")), "result below zero");
        assertEquals(0, later.compare(start));
        assertTrue(start.rangeValidate(SMPTETime.ZERO_30, SMPTETime.get24hourTimeSpan(SMPTERate.SMPTE_30FPS)));
        // Timecodes at different rates are not added; false is returned.
        assertFalse(start.add(new SMPTETime(0, 0, 0, 1, SMPTERate.SMPTE_60FPS)), "rates differ");
        // Frame 45 is past the 30 frame numbers a second has, so the object is built but reports
        // itself invalid.
        assertFalse(new SMPTETime("01:02:03;45").isValid(), "frame past the rate");
        assertFalse(SMPTETime.isValidSMPTEFormat("01:02:03|04"), "'|' is no separator");
        assertFalse(SMPTEUtils.isValidSMPTEFormat("01:02:03|04"));

        // the system clock at 14 o'clock, in a zone where it is 14 o'clock now
        TimeZone zone = TimeZone.getDefault();
        try {
            // The offset is 14 minus the current UTC hour, between -9 and +14, so local time in
            // that zone reads 14.
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(14 - LocalTime.now(ZoneOffset.UTC).getHour())));
            assertEquals(14, new SMPTETime(SMPTERate.SMPTE_30FPS).getHours());
        } finally {
            TimeZone.setDefault(zone);
        }

        // drop frame: frames 0 and 1 of each minute but every tenth are skipped
        assertEquals("00:01:00;02", new SMPTETime(1800L, SMPTERate.SMPTE_30FPS).asString());
        // Ten minutes hold 18000 nominal frames less 2 dropped at each of minutes 1 to 9, so 17982
        // lands exactly on 00:10:00;00 and converts back.
        assertEquals("00:10:00;00", new SMPTETime(17982L, SMPTERate.SMPTE_30FPS).asString());
        assertEquals(17982, new SMPTETime("00:10:00;00").asDropFrameNumber());
        SMPTETime sum = new SMPTETime("23:59:59;29");
        sum.add(new SMPTETime("00:00:00;01"));
        // One frame after 23:59:59;29 passes 24 hours, and asStringWithDays shows the carried day
        // in parentheses.
        assertEquals("(01):00:00:00;00", sum.asStringWithDays());

        // string helpers, at 29.97 frames a second
        assertEquals(1 + 15 / FPS30, SMPTEUtils.timeToSeconds("00:00:01.15", FPS30), 1e-9);
        // These helpers put a dot before the frames where SMPTETime uses a semicolon.
        assertEquals("00:00:01.15", SMPTEUtils.secondsToTime(1 + 15 / FPS30, FPS30));
        // 1800 frames read as 00:01:00.02 because two frame numbers are dropped at minute 1, and
        // timeToFrameNumber undoes this.
        assertEquals("00:01:00.02", SMPTEUtils.frameNumberToTime(1800, FPS30));
        assertEquals(1800, SMPTEUtils.timeToFrameNumber("00:01:00.02", FPS30));
        // a whole rate of 30 drops no frames
        assertEquals("00:01:00.00", SMPTETCUtils.tcArrayToTime(60.0, 30));
        // With no dropped numbers, 1800 frames are exactly one minute and 1830 one minute one
        // second.
        assertEquals("00:01:00.00", SMPTEUtils.frameNumberToTime(1800, 30));
        assertEquals("00:01:01.00", SMPTEUtils.frameNumberToTime(1830, 30));
        // Sums wrap at 24 hours: 23:00 plus 2 hours gives 01:00, and midnight minus one frame
        // gives the last frame of the day.
        assertEquals("01:00:00.00", SMPTEUtils.timeAdd("23:00:00.00", "02:00:00.00", FPS30));
        assertEquals("23:59:59.29", SMPTEUtils.timeSubtract("00:00:00.00", "00:00:00.01", FPS30));
        assertEquals("02:00:00.00", SMPTEUtils.timeAverage("01:00:00.00", "03:00:00.00", FPS30));
        assertTrue(SMPTEUtils.timeCompare("01:00:00.00", "00:59:59.29", FPS30) > 0);
        StringBuffer status = new StringBuffer();
        // 00:30 passes and 02:00 fails against the bounds 23:00 and 01:00, so the accepted range
        // runs across midnight; the buffer receives the outcome message.
        assertTrue(SMPTEUtils.validateTime("00:30:00.00", "23:00:00.00", "01:00:00.00", FPS30, status));
        assertEquals("Success.", status.toString());
        assertFalse(SMPTEUtils.validateTime("02:00:00.00", "23:00:00.00", "01:00:00.00", FPS30, status));
        // Frame 40 does not exist at this rate, and the message names the failing test time.
        assertFalse(SMPTEUtils.validateTime("00:00:00.40", "23:00:00.00", "01:00:00.00", FPS30, status));
        assertEquals("Invalid SMPTE test time: 00:00:00.40.", status.toString());
        // Fields without a leading zero are padded to two digits.
        assertEquals("01:02:03.04", SMPTETCUtils.normalizeSMPTETime("1:2:3.4", FPS30));
        // The separators are removed, leaving eight digits.
        assertEquals("01020304", SMPTETCUtils.timeToSimpleTime("01:02:03.04"));

        TimeCodePair pair = new TimeCodePair("01:00:00;00", "01:00:10;00");
        assertEquals(10.0, pair.getTimeSpan(), 1e-9);
        assertEquals("01:00:00;00, 01:00:10;00 [10 secs]", pair.timeString());
        // Each pair in the list goes on a new line with two tabs before it.
        assertEquals("\n\t\t<timecode=01:00:00;00, 01:00:10;00 [10 secs]>", TimeCodePair.toStringList(List.of(pair)));
        assertThrows(IllegalArgumentException.class, () -> new TimeCodePair("01:00:00;00", "bad"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(pair);
        }
        // A round trip through Java serialization keeps both timecodes.
        TimeCodePair copy = (TimeCodePair) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(pair.timeString(), copy.timeString());
    }

    @Test
    void smpteStringsInSeconds() {
        // The colon and semicolon are both accepted as separators, and the frames are divided by
        // 29.97.
        assertEquals(3372 + 19 / 29.97, SMPTE.SMPTEtime("00:56:12.19"), 1e-9);
        assertEquals(3568 + 25 / 29.97, SMPTE.SMPTEtime("00;59;28;25"), 1e-9);
        // 3725.5 seconds is 1 h 2 m 5 s plus half a second, 14.985 frames, truncated to 14.
        assertEquals("01:02:05.14", SMPTE.timeSMPTE(3725.5));
        assertEquals("00:01:00.14", SMPTE.timeSMPTE(60.5));
        // A whole minute prints with frame 02, the first frame number left at minute 1 under
        // drop-frame counting.
        assertEquals("00:01:00.02", SMPTE.timeSMPTE(60));
        assertEquals("00:00:00.00", SMPTE.timeSMPTEEpoch(0));
        assertEquals("2012:08:29:14:25:31", SMPTE.timeSMPTEEpoch(SMPTE.SMPTEtimeEpoch("2012:08:29:14:25:31")));
    }

    @Test
    void timeAndElapsedTimeFormats() {
        // 90061 is 86400 + 3600 + 60 + 1; single units take the singular form, and 7205 keeps the
        // zero minutes as 0 min.
        assertEquals("1 day 1 hour 1 min 1 sec", TimeFunc.secsTimeFormatLarge(90061));
        assertEquals("2 hours 0 min 5 secs", TimeFunc.secsTimeFormatLarge(7205));
        // 3.456 prints as 03.45, so hundredths are truncated, not rounded.
        assertEquals("00:00:03.45", TimeFunc.secsTimeFormat(3.456));
        assertEquals("1:01:01.50", TimeFunc.timeFormat(new Time(3661.5), false));
        // 61234 ms is 1 min 1.234 s, shown with hundredths.
        assertEquals("1:01.23", TimeFunc.milliTimeFormatShort(61234));
        assertEquals("0:00:01.50", TimeFunc.secondsToTimeStamp(1.5, 2));
        assertEquals(3723, TimeFunc.parseTimeFormatShort("1:02:03"));
        // All three fields are needed; two fields give -1.
        assertEquals(-1, TimeFunc.parseTimeFormatShort("02:03"));

        // 3,723,450 ms is 1 h 2 m 3.45 s; passing false, as below, drops the fraction of a second.
        assertEquals("1h 2m 3.45s", ElapsedTime.elapsedTimeFormat(3_723_450));
        assertEquals("1m 1.05s", ElapsedTime.elapsedTimeFormat(61_050));
        assertEquals("1m 1s", ElapsedTime.elapsedTimeFormat(61_050, false));
        String sinceStart = ElapsedTime.timeShortFormat(System.currentTimeMillis() - 5_000);
        // One second of slack covers the time between reading the clock here and inside the
        // formatter.
        assertTrue(sinceStart.equals("5s") || sinceStart.equals("6s"), sinceStart);

        // The nano variant takes nanoseconds: 1.5e9 ns is 1.50 s.
        assertEquals("1.50s", ElapsedTimeNano.elapsedTimeFormat(1_500_000_000L));
        assertEquals("1m 1.05s", ElapsedTimeNano.elapsedTimeFormat(61_050_000_000L));
        // Like the millisecond class, timeShortFormat here takes a start time from
        // currentTimeMillis.
        String nanoSinceStart = ElapsedTimeNano.timeShortFormat(System.currentTimeMillis() - 5_000);
        assertTrue(nanoSinceStart.equals("5s") || nanoSinceStart.equals("6s"), nanoSinceStart);
    }
}
