/*
 * Black-and-white color pair; with no arguments it takes the off and on colors from MONOCHROME,
 * light grey and black.
 */
package com.teldator.tranzstor.eink;

import java.util.List;

import javafx.scene.paint.Color;

public class ScreenColorsMonochrome extends ScreenColors
{
	public ScreenColorsMonochrome()
	{
		// Index 0 is the off color and index 1 the on color, which matches the order of the
		// superclass arguments.
		this(MONOCHROME.get(0),
			 MONOCHROME.get(1));
	}


	public ScreenColorsMonochrome(final Color offPixelColor, final Color onPixelColor)
	{
		super(offPixelColor, onPixelColor);
	}




	/////////////////////
	//  Static Data    //
	/////////////////////

	public static final List<Color> MONOCHROME =
			List.of(
			        Color.rgb(195, 195, 195),
			        Color.BLACK);

}  // End ScreenColorsMonochrome

/* __EOF__ */
