/*
 * Checks the static helpers of the zmsa package by asserting exact outputs for chosen inputs.
 * These cover path and name handling, lenient parsing with sentinel results, byte-count
 * formatting, rounding and range mapping, and a size-capped map. They also cover temp names, local
 * host checks and a KMP byte search. The tests share no state. Only the temp file and the
 * redirected standard error reach outside the code under test: the first lives in the JUnit temp
 * directory, and the second is restored in a finally block.
 */
package com.ellator.zmsa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The text and number utilities of zmsa: paths and names, parsing, rounding and ranges, sizes, a
 * size-capped map, temp names, local host checks and the byte pattern search.
 */
class UtilitiesTest {

    @TempDir
    Path dir;

    @Test
    void pathsNamesAndParsing() {
        assertEquals("b.tar.gz", Zfunc.basename("/a/b.tar.gz"));
        // A path made only of slashes has no last segment, so the expected basename is the root
        // itself.
        assertEquals("/", Zfunc.basename("//"));
        assertEquals("/a", Zfunc.dirname("/a/b.tar.gz"));
        // A name with no directory part gives the current directory.
        assertEquals(".", Zfunc.dirname("b"));
        // The suffix comes back lower-cased: GZ gives gz.
        assertEquals("gz", Zfunc.getSuffix("a.tar.GZ"));
        assertEquals("", Zfunc.getSuffix("/x.y/a"), "a dot in a directory name is no suffix");
        assertFalse(Zfunc.hasExtension("C:\\x.y\\a"));
        assertEquals("tar.gz", Zfunc.getCompleteSuffix("/x.y/a.tar.gz"));
        assertEquals("/x.y/a", Zfunc.removeFileExtension("/x.y/a.tar.gz"));
        assertEquals("/x.y/a.zip", Zfunc.changeExtension("/x.y/a.tar.gz", ".zip"));
        // The name already ends in the suffix apart from case, so applySuffix leaves it as it is
        // rather than appending jpg.
        assertEquals("x.JPG", Zfunc.applySuffix("x.JPG", "jpg"));
        assertEquals("a/b", Zfunc.appendPath("a", "/b"));
        assertTrue(Zfunc.pathStartsWith("/data/x", "/data"));
        // A bare drive letter, C:, is not rooted, while C:\ counts as a root.
        assertTrue(Zfunc.isRoot("C:\\") && Zfunc.isRooted("/x") && !Zfunc.isRooted("C:"));
        assertEquals("my_file-1.txt", Zfunc.sanitizeFilename("my_file-1?.txt"));

        assertEquals(42, Zfunc.parseInt("+42"));
        // Bad input yields Integer.MIN_VALUE instead of an exception, so callers must test for
        // that sentinel; likewise parseDouble yields Double.MIN_VALUE, which is the smallest
        // positive double, not a negative number.
        assertEquals(Integer.MIN_VALUE, Zfunc.parseInt("4x"));
        assertEquals(31, Zfunc.parseIntRadix("0x1F"));
        // A leading 0 selects octal, so 017 is 15 and -017 is -15; a sign in front of zero is
        // accepted either way.
        assertEquals(-15, Zfunc.parseIntRadix("-017"));
        assertEquals(0, Zfunc.parseIntRadix("-0"));
        assertEquals(0, Zfunc.parseIntRadix("+0"));
        assertEquals(Double.MIN_VALUE, Zfunc.parseDouble("n/a"));
        // Only the extended parser accepts yes; plain parseBoolean rejects it.
        assertTrue(Zfunc.parseBooleanExtended("Yes") && !Zfunc.parseBoolean("yes"));
        assertEquals(Optional.of(false), Zfunc.buildBoolean("off"));
        assertFalse(Zfunc.isBooleanString("maybe"));

        // 1,500,000 divided by 1,048,576 is about 1.43, so M is a binary megabyte shown with two
        // decimals; the short form drops the fraction.
        assertEquals("1.43M", Zfunc.formatBytes(1_500_000));
        assertEquals("1M", Zfunc.formatBytesShort(1_500_000));
    }

    @Test
    void numbersSizesAndMaps() {
        // 3.25 gives 25, the fractional part as a whole number.
        assertEquals(25, ZMath.intFract(3.25));
        // The arguments are the source range, the target range and the value: 5 in 0..10 maps to
        // 0.5 in 0..1.
        assertEquals(0.5, ZMath.solveLinearEquation(0.0, 10.0, 0.0, 1.0, 5.0));
        assertEquals(7, ZMath.solveLinearEquation(3, 3, 7, 9, 100), "an empty source range gives min2");
        // fencePost clamps 12 into 0..10, giving the upper bound.
        assertEquals(10, ZMath.fencePost(0, 10, 12));
        assertEquals(1.23, ZMath.round(1.2345, 2));
        // A negative value moves toward negative infinity, not toward zero: -1.234 becomes -1.24.
        assertEquals(-1.24, ZMath.truncPlaces(-1.234, 2));
        // Fifty draws check that both bounds are inclusive and that an all-negative range works.
        for (int i = 0; i < 50; i++) {
            int r = ZMath.rangeRandomInt(3, 5);
            assertTrue(r >= 3 && r <= 5, "random " + r);
            int n = ZMath.rangeRandomInt(-2, -1);
            assertTrue(n == -2 || n == -1, "random " + n);
        }

        // Units are binary, 3mb is 3 × 1024 × 1024 bytes, case and a space before the unit are
        // accepted, and tb is not a known unit.
        assertEquals(3L * 1024 * 1024, SizeCalc.valueOf("3mb").getSize());
        assertEquals(100L * 1024, SizeCalc.valueOf("100 KB").getSize());
        assertThrows(IllegalArgumentException.class, () -> SizeCalc.valueOf("3 tb"));
        // 1536 bytes is 1.5 KB, printed as 1 KB, so the fraction is dropped.
        assertEquals("1 KB", new SizeCalc(1536).toString());
        assertEquals("3 GB", SizeCalc.valueOf("3gb").toString());

        // The cap is two entries: putting an existing key again adds nothing, and a third key
        // evicts the oldest, a.
        MaxMap<String, Integer> map = new MaxMap<>(2);
        map.put("a", 1);
        map.put("a", 1);
        map.put("b", 2);
        assertEquals(2, map.size(), "a key put again is kept once");
        map.put("c", 3);
        assertEquals(2, map.size());
        assertNull(map.get("a"), "the oldest entry is dropped");

        String name = TempName.genTempName(8);
        assertTrue(name.matches("[0-9a-f]{8}"), name);
        String base = dir.toString();   // the name goes into this directory
        // The result is the directory, a separator, a generated name, a dot and the extension.
        String tempName = TempName.genTempName(base, "tmp");
        assertTrue(tempName.startsWith(dir + File.separator) && tempName.endsWith(".tmp"), tempName);
        // Unlike genTempName, this returns a file that already exists, empty, inside the given
        // directory.
        File tempFile = TempName.getTempFile(base, ".log");
        assertTrue(tempFile.exists() && tempFile.length() == 0, "the name is taken by creating the file");
        assertEquals(dir.toFile(), tempFile.getParentFile());
    }

    @Test
    void localHostsAndPatternSearch() throws Exception {
        assertTrue(Hosts.isLocalHost("localhost"));
        assertTrue(Hosts.isLocalHost("127.0.0.1"));
        assertTrue(Hosts.isLocalHost(Hosts.getLocalHostName()));
        // Host names compare case-insensitively, localhost matches the machine's own name, and a
        // null host gives false.
        assertTrue(Hosts.checkHostsEqual("LOCALHOST", Hosts.getLocalHostName()));
        assertFalse(Hosts.checkHostsEqual("localhost", null));

        KMPPatternMatcher matcher = new KMPPatternMatcher("ABCDABD".getBytes(StandardCharsets.US_ASCII));
        byte[] data = "ABC ABCDAB ABCDABCDABDE".getBytes(StandardCharsets.US_ASCII);
        // ABCDABD first occurs at offset 15 of this text.
        assertEquals(15, matcher.indexOf(data, 0, data.length));
        // The third argument bounds the scan: the match needs bytes 15 to 21, beyond the first 20.
        assertEquals(-1, matcher.indexOf(data, 0, 20), "the match ends past the scanned length");

        // the demo prints its result on standard error
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        try {
            // Autoflush is on, so the demo's output is in the buffer before it is read.
            System.setErr(new PrintStream(captured, true, StandardCharsets.UTF_8));
            KMPPatternMatcher.main(new String[0]);
        } finally {
            System.setErr(err);
        }
        assertTrue(captured.toString(StandardCharsets.UTF_8).trim().endsWith("match at index: 15"), captured.toString());
    }
}
