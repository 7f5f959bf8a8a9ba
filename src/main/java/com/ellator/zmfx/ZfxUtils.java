package com.ellator.zmfx;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import javafx.scene.paint.Color;

/**
 * Conversion helpers for JavaFX colours and AWT images
 */
public final class ZfxUtils
{
    // Prevent instantiation.
    private ZfxUtils()
    {
        // Thrown so that an instance cannot be made even through reflection.
        throw new AssertionError(
                  "ZfxUtils is just a container for static methods");
    }

    /**
     * Pack a colour into one int as 0xAARRGGBB, each channel rounded to 8 bits.
     * deserializeColor is the exact inverse.
     * @param color colour to pack
     * @return the packed colour, e.g. 0xFF000000 for opaque black
     */
    public static int serializeColor(@Nonnull final Color color)
    {
        // JavaFX channels run from 0.0 to 1.0, so opacity 0.5 becomes round(127.5) = 128.
        final int alpha = to8Bit(color.getOpacity());
        final int red   = to8Bit(color.getRed());
        final int green = to8Bit(color.getGreen());
        final int blue  = to8Bit(color.getBlue());
        // For alpha above 127 the shift sets the sign bit, so opaque colours pack to negative
        // ints.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /**
     * Unpack a colour written by serializeColor.
     * @param argb colour packed as 0xAARRGGBB
     * @return the colour
     */
    @Nonnull
    public static Color deserializeColor(final int argb)
    {
        // The unsigned shift keeps a negative argb from giving a negative alpha; the result is
        // always 0 to 255.
        final int alpha = (argb >>> 24) & 0xFF;
        final int red   = (argb >>> 16) & 0xFF;
        final int green = (argb >>> 8) & 0xFF;
        final int blue  = argb & 0xFF;
        // Alpha goes back to 0.0 to 1.0, e.g. 128 gives about 0.502, which serializeColor rounds
        // to 128 again.
        return Color.rgb(red, green, blue, alpha / 255.0);
    }

    private static int to8Bit(final double channel)
    {
        // The channel is expected in 0.0 to 1.0, as JavaFX Color keeps it, giving 0 to 255.
        return (int) Math.round(channel * 255.0);
    }

    /**
     * Decode an encoded image (PNG, or any other format ImageIO reads).
     * @param imageBytes encoded image
     * @return the image, or null when the bytes are not a readable image
     */
    @Nullable
    public static BufferedImage toBufferedImage(@Nullable final byte[] imageBytes)
    {
        // Null and empty input give null without calling ImageIO.
        if( imageBytes == null || imageBytes.length == 0 )
        {
            return null;
        }
        try
        {
            // ImageIO.read returns null itself when no reader knows the format.
            return ImageIO.read(new ByteArrayInputStream(imageBytes));
        }
        catch( IOException | RuntimeException e )
        {
            // Reader failures of any kind end in null, so callers only have to check for null.
            return null;
        }
    }

    /**
     * Encode an image in the given format.
     * @param image image to encode
     * @param format ImageIO format name, e.g. "png"
     * @return the encoded bytes, or null when the image cannot be written in that format
     */
    @Nullable
    public static byte[] toByteArray(@Nullable final BufferedImage image, @Nonnull final String format)
    {
        if( image == null )
        {
            return null;
        }
        try( ByteArrayOutputStream out = new ByteArrayOutputStream() )
        {
            // ImageIO.write returns false when no writer handles the format name.
            if( !ImageIO.write(image, format, out) )
            {
                return null;
            }
            return out.toByteArray();
        }
        catch( IOException | RuntimeException e )
        {
            // A write that fails part-way yields null, never partial bytes.
            return null;
        }
    }
}
