package com.teldator.tranzstor.eink.image;

import com.teldator.tranzstor.eink.ScreenColors;
import com.teldator.tranzstor.eink.ScreenDetails;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RescaleOp;
import java.awt.image.WritableRaster;
import java.util.Arrays;

import javafx.scene.paint.Color;

import javax.annotation.Nonnull;

/**
 * Image helpers for the designer: black/white conversion of loaded pictures, inversion, dithering
 * and scaling of the canvas snapshot down to the screen's pixel size. Pixels are handled as
 * non-premultiplied ARGB; alpha is kept as it is, so transparent areas of a loaded picture stay
 * transparent on the canvas.
 */
public class ImageTools {

    /** Gray level (0..255) at or above which a pixel is white when reduced to one bit. */
    private static final int BW_THRESHOLD = 128;

    private ImageTools() {
    }

    /**
     * Returns a black/white (grayscale) ARGB copy of a loaded picture. Gray levels are kept so
     * that a later dither has something to diffuse; the reduction to one bit happens in dither()
     * or when the preview is converted for upload.
     */
    @Nonnull
    public static BufferedImage convert(@Nonnull BufferedImage srcImage) {
        int width = srcImage.getWidth();
        int height = srcImage.getHeight();
        BufferedImage bwImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            srcImage.getRGB(0, y, width, 1, row, 0, width);
            for (int x = 0; x < width; x++) {
                int gray = luminance(row[x]);
                // Alpha bits are carried over and only the color channels become the gray level.
                row[x] = (row[x] & 0xFF000000) | (gray << 16) | (gray << 8) | gray;
            }
            bwImage.setRGB(0, y, width, 1, row, 0, width);
        }
        return bwImage;
    }

    /** Deep copy: same type, color model and pixels, sharing no raster data with the source. */
    @Nonnull
    public static BufferedImage cloneImage(@Nonnull BufferedImage srcImage) {
        ColorModel colorModel = srcImage.getColorModel();
        WritableRaster raster = srcImage.copyData(null);
        return new BufferedImage(colorModel, raster, colorModel.isAlphaPremultiplied(), null);
    }

    /**
     * Inverts the color channels (255 - value); alpha is kept.
     *
     * @param inPlace true to invert the given image's own pixels and return that same image (the
     *                callers hand in a fresh resize result or a clone, see
     *                ImageEShape.applyImageStyle), false to leave it untouched and return an
     *                inverted copy
     */
    @Nonnull
    public static BufferedImage invert(@Nonnull BufferedImage srcImage, boolean inPlace) {
        BufferedImage dstImage = inPlace ? srcImage : cloneImage(srcImage);
        int width = dstImage.getWidth();
        int height = dstImage.getHeight();
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            dstImage.getRGB(0, y, width, 1, row, 0, width);
            for (int x = 0; x < width; x++) {
                // XOR with 0x00FFFFFF is 255 - value per channel and leaves alpha: 0xFF204060
                // becomes 0xFFDFBF9F.
                row[x] ^= 0x00FFFFFF;
            }
            dstImage.setRGB(0, y, width, 1, row, 0, width);
        }
        return dstImage;
    }

    /**
     * Floyd-Steinberg error diffusion of the gray levels to pure black and white. Returns a new
     * ARGB image (the source is not changed); alpha is kept.
     */
    @Nonnull
    public static BufferedImage dither(@Nonnull BufferedImage srcImage) {
        int width = srcImage.getWidth();
        int height = srcImage.getHeight();
        int[] argb = srcImage.getRGB(0, 0, width, height, null, 0, width);
        // Error carried to the current and the next row, one spare cell on each side.
        int[] errCur = new int[width + 2];
        // Slot x + 1 belongs to pixel x; the edge slots absorb error that falls off the image and
        // are discarded. Errors are stored as sixteenths.
        int[] errNext = new int[width + 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int idx = y * width + x;
                // The carried error is divided here, truncating toward zero; gray may leave 0..255
                // and is only thresholded, not clamped.
                int gray = luminance(argb[idx]) + errCur[x + 1] / 16;
                int out = gray >= BW_THRESHOLD ? 255 : 0;
                int err = gray - out;
                // Weights 7, 3, 5 and 1 sixteenths go right, below left, below and below right.
                // Example: gray 200 becomes 255 with error -55, so -385 goes to the right
                // neighbour, read there as -24.
                errCur[x + 2] += err * 7;
                errNext[x] += err * 3;
                errNext[x + 1] += err * 5;
                errNext[x + 2] += err;
                argb[idx] = (argb[idx] & 0xFF000000) | (out << 16) | (out << 8) | out;
            }
            int[] swap = errCur;
            errCur = errNext;
            errNext = swap;
            // After the swap the old current row becomes the next row and must start from zero.
            Arrays.fill(errNext, 0);
        }
        BufferedImage dstImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        dstImage.setRGB(0, 0, width, height, argb, 0, width);
        return dstImage;
    }

    /**
     * Scales the (zoomed) canvas snapshot to exactly the screen's getWidth() x getHeight() pixels.
     * Bilinear filtering keeps thin lines visible as gray that the later threshold or dither
     * decides on.
     */
    @Nonnull
    public static BufferedImage resize(@Nonnull BufferedImage srcImage, @Nonnull ScreenDetails screenDetails) {
        int width = screenDetails.getWidth();
        int height = screenDetails.getHeight();
        BufferedImage dstImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = dstImage.createGraphics();
        try {
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2.drawImage(srcImage, 0, 0, width, height, null);
        } finally {
            g2.dispose();
        }
        return dstImage;
    }

    /**
     * Stretches the gray levels in place so that the screen's on color becomes black and its off
     * color white (levels beyond either end are clamped); alpha is kept. A canvas snapshot is drawn
     * in the screen's colors, while invert() and dither() work between black and white: without
     * this, the gray off color would dither to a pattern of black dots.
     */
    @Nonnull
    public static BufferedImage stretchToScreenLevels(@Nonnull BufferedImage image, @Nonnull ScreenColors screenColors) {
        float onLevel = level(screenColors.getPixelOnColor());
        // Example: on level 30 and off level 210 give scale 255 / 180 ≈ 1.42 and offset -42.5,
        // mapping 30 to 0 and 210 to 255. Equal levels make the divisor zero, and float division
        // then yields infinity, not an exception.
        float scale = 255f / (level(screenColors.getPixelOffColor()) - onLevel);
        // With one factor and offset RescaleOp scales the color bands only and clamps to 0..255;
        // source and destination are the same image, so the change is in place.
        return new RescaleOp(scale, -onLevel * scale, null).filter(image, image);
    }

    private static float level(@Nonnull Color color) {
        return (float) (255 * (color.getRed() * 0.299 + color.getGreen() * 0.587 + color.getBlue() * 0.114));
    }

    /** Gray level 0..255 of an ARGB pixel (ITU-R BT.601 weights); alpha is ignored. */
    static int luminance(int argb) {
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;
        // Weights sum to 1000; adding 500 rounds to nearest, and white gives exactly 255.
        return (r * 299 + g * 587 + b * 114 + 500) / 1000;
    }
}
