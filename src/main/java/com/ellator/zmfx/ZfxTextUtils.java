package com.ellator.zmfx;

import javafx.scene.text.Font;
import javafx.scene.text.Text;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Text measuring helpers
 */
public final class ZfxTextUtils
{
    // Prevent instantiation.
    private ZfxTextUtils()
    {
        // Thrown so that an instance cannot be made even through reflection.
        throw new AssertionError(
                  "ZfxTextUtils is just a container for static methods");
    }

    /**
     * Compute the width the text takes when drawn in the given font.
     * @param font font to measure with
     * @param text text to measure; null counts as empty
     * @param wrappingWidth width at which lines wrap, or 0 (or less) for no wrapping
     * @return the width in pixels, rounded up to a whole pixel
     */
    public static double computeTextWidth(
        @Nonnull final Font font,
        @Nullable final String text,
        final double wrappingWidth)
    {
        // A Text node that is never added to a scene is enough to read layout bounds for a font.
        final Text helper = new Text(text == null ? "" : text);
        helper.setFont(font);
        helper.setLineSpacing(0);
        if( wrappingWidth > 0 )
        {
            // A wrapped text is as wide as its longest line, which is at most the wrapping width.
            helper.setWrappingWidth(wrappingWidth);
        }
        // Rounded up, so the result is never below the measured width, e.g. 41.2 becomes 42.
        return Math.ceil(helper.getLayoutBounds().getWidth());
    }
}
