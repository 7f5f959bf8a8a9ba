package com.teldator.tranzstor.eink;

/** Internal screen metric database. */
public class ScreenDetails
{
	ScreenDetails(final double diagonal, final ScreenDims size,
				  final EinkDisplayLayout layout, final ScreenColors colors)
	{
		super();
		this.diagonal = diagonal;
		this.width    = size.width();
		this.height   = size.height();
		// A zero height gives Infinity or NaN here rather than an exception, because the division
		// is floating point.
		this.aspect   = (double)this.width / (double)this.height;
		this.layout   = layout;
		this.colors   = colors;
	}




	public EinkDisplayLayout getDisplayLayout()
	{
		return layout;
	}




	public ScreenColors getScreenColors()
	{
		return this.colors;
	}




	public double getDiagonal()
	{
		return this.diagonal;
	}




	public int getWidth()
	{
		return this.width;
	}




	public int getHeight()
	{
		return this.height;
	}




	/** Width to height ratio. */
	public double getAspect()
	{
		return this.aspect;
	}




	/** Number of padding pixels needed to round the height up to a whole
	 *  number of bytes, the screen storing 8 pixels per byte. */
	public int getPixelsForCompleteRow()
	{
		// The + binds before the shifts, so this rounds height up to a multiple of 8 and subtracts
		// it; a height of 122 gives 128 - 122 = 6, and 128 gives 0.
		return ( this.getHeight() + 0x07 >> 3 << 3 ) - this.getHeight();
	}




	@Override
	public String toString()
	{
		return "ScreenDetails [diagonal=" + diagonal + ", width=" + width + ", height=" +
			   height + ", aspect=" + aspect + ", layout=" + layout + "]";
	}




	/////////////////
	//  Variables  //
	/////////////////

	private final double diagonal;
	private final int width;
	private final int height;
	private final double aspect;
	private final EinkDisplayLayout layout;
	private final ScreenColors colors;

}  // End ScreenDetails

/* __EOF__ */
