/*
 * Checks that an image type is chosen from a file name's extension, that ImageIO can write every
 * type's format, and that standard resolutions are found by nickname.
 */
package com.ellator.zmcore.zimage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellator.zmcore.Size;

import java.util.Optional;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * The image type and resolution job: the type guessed from a file name, its format name known to
 * ImageIO, and standard resolutions looked up by nickname.
 */
class ImageTypeTest {

    @Test
    void imageTypesAndResolutions() {
        // The extension is matched without regard to case, and the folders in the path play no
        // part.
        assertEquals(ImageType.PNG, ImageType.calcFromFileName("/pics/Logo.PNG"));
        assertEquals(ImageType.BMP, ImageType.calcFromFileName("a.bmp"));
        // Only the text after the last dot counts.
        assertEquals(ImageType.GIF, ImageType.calcFromFileName("a.b.gif"));
        assertEquals(ImageType.JPG, ImageType.calcFromFileName("photo.jpeg"), "anything else is JPG");
        assertEquals(ImageType.JPG, ImageType.calcFromFileName("noext"));
        for (ImageType type : ImageType.values()) {
            assertEquals(type.name().toLowerCase(), type.getExtension());
            assertTrue(ImageIO.getImageWritersByFormatName(type.getFormatName()).hasNext(), type.getFormatName());
        }

        assertEquals(Optional.of(Resolution.RES_HD), Resolution.getByNickName("HD1080"));
        assertEquals(Optional.of(Resolution.RES_4K), Resolution.getByNickName("4k"));
        // The result equals a plain Size of 720 by 576.
        assertEquals(Optional.of(new Size(720, 576)), Resolution.getByNickName("pal"));
        // An unknown nickname and null both give an empty Optional.
        assertEquals(Optional.empty(), Resolution.getByNickName("hd2000"));
        assertEquals(Optional.empty(), Resolution.getByNickName(null));
    }
}
