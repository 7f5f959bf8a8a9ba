package com.teldator.tranzstor.eink;

import javafx.scene.paint.Color;

/** Screen color details. */
public abstract class ScreenColors
{
	/** Constructor. */
	public ScreenColors(final Color offPixelColor, final Color onPixelColor)
	{
		super();
		this.offPixelColor = offPixelColor;
		this.onPixelColor  = onPixelColor;
	}




	/**
	 * Color drawn for an off pixel, as set by the subclass.
	 */
	public Color getPixelOffColor()
	{
		return offPixelColor;
	}




	/**
	 * Color drawn for an on pixel, as set by the subclass.
	 */
	public Color getPixelOnColor()
	{
		return onPixelColor;
	}




	/////////////////
	//  Variables  //
	/////////////////

	/** Color for an off (white) screen pixel. */
	private final Color offPixelColor;

	/** Color for an on (black) screen pixel. */
	private final Color onPixelColor;

}  // End ScreenColors

/* __EOF__ */
