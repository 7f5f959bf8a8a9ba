/*
 * Checks ImageEncoder on the TP1 screen. generateEncodedImage reads a raw image file and writes
 * the same 25-record framing that ImageConvertorTest.decodeRecords checks. dumpEncodedFiles prints
 * two encoded files record by record to standard error. The test captures that output by swapping
 * System.err and reads it line by line: an A line from the first file, then a B line from the
 * second, for each record.
 */
package com.teldator.tranzstor.eink.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldator.tranzstor.eink.EinkDisplay;
import com.teldator.tranzstor.eink.ScreenDetails;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The library encoding job: a 4000-byte image file becomes 25 records; dump shows two side by side. */
@Timeout(30)
class ImageEncoderTest {

    private static final ScreenDetails TP1 = EinkDisplay.TP1_DISPLAY.getScreenDetails();

    @TempDir
    Path dir;

    @Test
    void encodesAnImageFileAndDumpsTwoEncodedFiles() throws IOException {
        byte[] image = new byte[4000];
        // A fixed seed makes the random image identical on every run.
        new Random(7).nextBytes(image);
        Path in = Files.write(dir.resolve("image.bin"), image);
        Path out = dir.resolve("image.b64");
        assertTrue(new ImageEncoder(in, TP1, out).generateEncodedImage());
        byte[] encoded = Files.readAllBytes(out);
        assertArrayEquals(image, ImageConvertorTest.decodeRecords(encoded));
        // 1000 bytes: the later records are zero-padded
        Path part = dir.resolve("part.b64");
        assertTrue(new ImageEncoder(Files.write(dir.resolve("part.bin"), Arrays.copyOf(image, 1000)), TP1, part).generateEncodedImage());
        // A 1000-byte input decodes to those bytes followed by 3000 zeros.
        assertArrayEquals(Arrays.copyOf(Arrays.copyOf(image, 1000), 4000), ImageConvertorTest.decodeRecords(Files.readAllBytes(part)));

        // Flips the low bit of the final byte, which lies in record 24 (3999 / 160 = 24), so only
        // that record of the new encoding differs.
        image[3999] ^= 1;
        Path other = dir.resolve("other.b64");
        // Only the first three records of the full encoding: 3 × 217 bytes.
        Path three = Files.write(dir.resolve("three.b64"), Arrays.copyOf(encoded, 3 * 217));
        assertTrue(new ImageEncoder(Files.write(dir.resolve("other.bin"), image), TP1, other).generateEncodedImage());
        PrintStream err = System.err;
        ByteArrayOutputStream dump = new ByteArrayOutputStream();
        // Captures standard error as UTF-8; the finally restores the original stream even if a
        // dump throws.
        System.setErr(new PrintStream(dump, true, StandardCharsets.UTF_8));
        try {
            ImageEncoder.dumpEncodedFiles(out, TP1, other);
            ImageEncoder.dumpEncodedFiles(out, TP1, three);
        } finally {
            System.setErr(err);
        }
        List<String> lines = dump.toString(StandardCharsets.UTF_8).lines().collect(Collectors.toList());
        assertEquals(100, lines.size());
        String first = new String(encoded, 0, 216, StandardCharsets.US_ASCII);
        assertEquals("VAL0A=" + first, lines.get(0));
        assertEquals("VAL0B=" + first, lines.get(1));
        String last = new String(encoded, 24 * 217, 216, StandardCharsets.US_ASCII);
        assertEquals("VAL24A=" + last, lines.get(48));
        assertFalse(lines.get(49).equals("VAL24B=" + last), "the changed last record differs");
        assertEquals("VAL24B=" + "\0".repeat(216), lines.get(99), "a 3-record file reads zeros past its end");
    }

    @Test
    void shortOrMissingInputFails() throws IOException {
        Path out = dir.resolve("out.b64");
        // 159 bytes fail although the 1000-byte file above succeeds; a missing file returns false
        // rather than throwing.
        assertFalse(new ImageEncoder(Files.write(dir.resolve("short.bin"), new byte[159]), TP1, out).generateEncodedImage());
        assertFalse(new ImageEncoder(dir.resolve("missing.bin"), TP1, out).generateEncodedImage());
    }
}
