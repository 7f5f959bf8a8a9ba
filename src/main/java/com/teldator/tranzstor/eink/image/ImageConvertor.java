package com.teldator.tranzstor.eink.image;

import com.teldator.tranzstor.eink.EinkDisplayLayout;
import com.teldator.tranzstor.eink.EinkLog;
import com.teldator.tranzstor.eink.ScreenColors;
import com.teldator.tranzstor.eink.ScreenDetails;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import javafx.scene.paint.Color;

import javax.annotation.Nonnull;

/**
 * Converts the screen-sized preview image into the encoded record file that ImageTransferSender
 * uploads.
 *
 * Panel order: one packed row per screen column x = 0..width-1; each row holds the pixels
 * y = 0..height-1 (top to bottom), 8 per byte, most significant bit first, followed by
 * getPixelsForCompleteRow() zero padding bits. For the 250x122 panel that is 250 rows of 16 bytes
 * = 4000 bytes = 25 records of 160 bytes, written by ImageEncoder.writeRecords as Base64 plus CR.
 */
public class ImageConvertor {
    private static final EinkLog logger = new EinkLog();

    private ImageConvertor() {
    }

    /**
     * Returns false when the image is not the screen's size, its packed size does not match the
     * display layout, or the file cannot be written.
     */
    public static boolean convertImage(@Nonnull ScreenDetails screenDetails, @Nonnull BufferedImage previewImage,
                                       @Nonnull File outB64File) {
        int width = screenDetails.getWidth();
        int height = screenDetails.getHeight();
        if (previewImage.getWidth() != width || previewImage.getHeight() != height) {
            logger.error("Image size {}x{} does not match the screen size {}x{}",
                         previewImage.getWidth(), previewImage.getHeight(), width, height);
            return false;
        }
        EinkDisplayLayout displayLayout = screenDetails.getDisplayLayout();
        // Bits per packed row, made whole bytes by the padding: for the 250x122 panel, 122 + 6 =
        // 128 bits = 16 bytes.
        int bytesPerRow = (height + screenDetails.getPixelsForCompleteRow()) / 8;
        // 250 * 16 = 4000 must equal the layout's image size, because imageBytes is allocated with
        // that size and indexed by x * bytesPerRow.
        if (width * bytesPerRow != displayLayout.getImageSize()) {
            logger.error("Packed image size {} does not match the display layout {}",
                         width * bytesPerRow, displayLayout);
            return false;
        }

        // A 1 bit is an "on" pixel: ScreenColors names the on color the black screen pixel and the
        // off color the white (paper) one, so a pixel nearer the on color than the off color sets
        // its bit. Transparent pixels count as off.
        ScreenColors screenColors = screenDetails.getScreenColors();
        int[] onRgb = toRgb(screenColors.getPixelOnColor());
        int[] offRgb = toRgb(screenColors.getPixelOffColor());

        // A new array is all zeros, so padding bits and off pixels need no writing; only on bits
        // are ORed in.
        byte[] imageBytes = new byte[displayLayout.getImageSize()];
        int[] column = new int[height];
        for (int x = 0; x < width; x++) {
            // A region one pixel wide with scansize 1 puts pixel (x, y) at column[y].
            previewImage.getRGB(x, 0, 1, height, column, 0, 1);
            int rowOffset = x * bytesPerRow;
            for (int y = 0; y < height; y++) {
                if (isOnPixel(column[y], onRgb, offRgb)) {
                    // y >> 3 selects the byte, y & 7 the bit from the top: y = 10 sets 0x20 in
                    // byte 1 of the row.
                    imageBytes[rowOffset + (y >> 3)] |= (byte) (0x80 >>> (y & 0x07));
                }
            }
        }

        try (OutputStream outputStream = Files.newOutputStream(outB64File.toPath())) {
            ImageEncoder.writeRecords(imageBytes, displayLayout, outputStream);
        } catch (IOException e) {
            logger.error(e);
            return false;
        }
        return true;
    }

    private static int[] toRgb(@Nonnull Color color) {
        return new int[] {
                (int) Math.round(color.getRed() * 255),
                (int) Math.round(color.getGreen() * 255),
                (int) Math.round(color.getBlue() * 255)
        };
    }

    private static boolean isOnPixel(int argb, int[] onRgb, int[] offRgb) {
        // Alpha below 0x80 counts as transparent, whatever the color channels hold.
        if ((argb >>> 24) < 0x80) {
            return false;
        }
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // Strictly less: a pixel equally far from both colors stays off. Squared distances need no
        // root, and the largest, 3 * 255² = 195075, fits an int.
        return distance(r, g, b, onRgb) < distance(r, g, b, offRgb);
    }

    private static int distance(int r, int g, int b, int[] rgb) {
        int dr = r - rgb[0];
        int dg = g - rgb[1];
        int db = b - rgb[2];
        return dr * dr + dg * dg + db * db;
    }
}
