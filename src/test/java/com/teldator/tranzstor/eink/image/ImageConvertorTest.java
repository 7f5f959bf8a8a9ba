/*
 * Checks ImageConvertor.convertImage against the TP1 screen. A 250 by 122 preview must become 25
 * CR-terminated Base64 records whose decoded 4000 bytes hold one bit per pixel, set only for dark
 * pixels. decodeRecords reverses the record framing and is reused by ImageEncoderTest. Wrong image
 * sizes, or an output file in a missing directory, make the conversion return false.
 */
package com.teldator.tranzstor.eink.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldator.tranzstor.eink.EinkDisplay;
import com.teldator.tranzstor.eink.ScreenDetails;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The upload conversion job: the screen-sized preview becomes 25 Base64 records of its bits. */
@Timeout(30)
class ImageConvertorTest {

    private static final ScreenDetails TP1 = EinkDisplay.TP1_DISPLAY.getScreenDetails();

    @TempDir
    Path dir;

    /** Decodes an encoded file back into its 4000 image bytes, checking the record framing. */
    static byte[] decodeRecords(byte[] encoded) {
        // 217 bytes a record: 216 Base64 characters encode 160 bytes, then a CR; 25 × 160 = 4000.
        assertEquals(25 * 217, encoded.length);
        byte[] image = new byte[4000];
        for (int r = 0; r < 25; r++) {
            assertEquals(0x0D, encoded[r * 217 + 216], "record " + r + " ends in CR");
            // Base64 decoding throws on any character outside the alphabet, so a corrupted record
            // fails here.
            byte[] record = Base64.getDecoder().decode(Arrays.copyOfRange(encoded, r * 217, r * 217 + 216));
            System.arraycopy(record, 0, image, r * 160, 160);
        }
        return image;
    }

    @Test
    void previewConvertsToRecordsOfItsBits() throws IOException {
        BufferedImage preview = new BufferedImage(250, 122, BufferedImage.TYPE_INT_ARGB);
        // "on" pixels are black or dark grey; white, the screen's off grey and transparent are off
        int[] offColors = {0xFFFFFFFF, 0xFFC3C3C3, 0x00000000, 0x00FFFFFF};
        int[] onColors = {0xFF000000, 0xFF404040};
        for (int x = 0; x < 250; x++) {
            for (int y = 0; y < 122; y++) {
                int[] colors = isOn(x, y) ? onColors : offColors;
                // Colours rotate by (x + y), so every on and off colour appears many times across
                // the image.
                preview.setRGB(x, y, colors[(x + y) % colors.length]);
            }
        }
        File out = dir.resolve("temp.b64").toFile();
        assertTrue(ImageConvertor.convertImage(TP1, preview, out));

        byte[] image = decodeRecords(Files.readAllBytes(out.toPath()));
        byte[] expected = new byte[4000];
        for (int x = 0; x < 250; x++) {
            for (int y = 0; y < 122; y++) {
                if (isOn(x, y)) {
                    // Column-major bits: x = 2, y = 10 sets 0x80 >> 2 = 0x20 in byte 2 × 16 + 1 =
                    // 33.
                    expected[x * 16 + y / 8] |= (byte) (0x80 >> (y % 8));
                }
            }
        }
        // one 16-byte row a column, top pixel in the high bit, 6 zero padding bits at the end
        assertArrayEquals(expected, image);
    }

    private static boolean isOn(int x, int y) {
        // About three of every seven pixels are on, in a pattern that does not line up with byte
        // boundaries; e.g. (0, 0) gives 0, on, while (0, 1) gives 17 % 7 = 3, off.
        return (x * 31 + y * 17) % 7 < 3;
    }

    @Test
    void wrongSizeOrUnwritableFileFails() {
        File out = dir.resolve("temp.b64").toFile();
        // A width or height off from 250 by 122 fails, and no output file is created.
        assertFalse(ImageConvertor.convertImage(TP1, new BufferedImage(249, 122, BufferedImage.TYPE_INT_ARGB), out));
        assertFalse(ImageConvertor.convertImage(TP1, new BufferedImage(250, 128, BufferedImage.TYPE_INT_ARGB), out));
        assertFalse(out.exists());
        File noDir = dir.resolve("data").resolve("temp.b64").toFile();
        // A correctly sized image still fails when the output's parent directory does not exist.
        assertFalse(ImageConvertor.convertImage(TP1, new BufferedImage(250, 122, BufferedImage.TYPE_INT_ARGB), noDir));
    }
}
