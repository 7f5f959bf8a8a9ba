/*
 * Holds the lowercase extension strings that ImageType uses for its constants and for matching
 * file name suffixes; it cannot be instantiated.
 */
package com.ellator.zmcore.zimage;

/** Constants for Image files */
public final class ImageConstants
{
    public static final String BMP_STR = "bmp";
    public static final String JPG_STR = "jpg";
    public static final String JPEG_STR = "jpeg";
    public static final String PNG_STR = "png";
    public static final String GIF_STR = "gif";

    // Prevent instantiation.
    private ImageConstants() {
        throw new AssertionError(
                      "ZUtilsConstants is just a container for static methods");
    }

}
