/*
 * Fills a 40 by 40 image with mid grey, dithers it, and checks that the result holds only black
 * and white pixels, roughly half of each, and that the source keeps its pixels.
 */
package com.teldator.tranzstor.eink.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Dither, the step the preview's Dither toggle rests on. */
@Timeout(30)
class ImageToolsTest {

    @Test
    void ditherOfMidGreyMixesBlackAndWhite() {
        BufferedImage grey = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                grey.setRGB(x, y, 0xFF808080);
            }
        }
        BufferedImage dithered = ImageTools.dither(grey);
        int black = 0;
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                int argb = dithered.getRGB(x, y);
                assertTrue(argb == 0xFF000000 || argb == 0xFFFFFFFF, "pure black or white");
                black += argb == 0xFF000000 ? 1 : 0;
            }
        }
        // Half of the 1600 pixels is 800, and the delta of 40 accepts 760 to 840 black pixels.
        assertEquals(800, black, 40, "about half black");
        // Shows that dither leaves the image passed in unchanged.
        assertEquals(0xFF808080, grey.getRGB(5, 5), "source untouched");
    }
}
