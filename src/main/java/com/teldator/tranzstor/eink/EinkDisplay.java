package com.teldator.tranzstor.eink;

import com.ellator.zmsa.Zfunc;

import java.util.Optional;

/** Enumeration of this application supported Waveshare E-Ink displays. */
public enum EinkDisplay
{
	/**
	 * Both panels share one transfer layout of 25 records of 160 decoded and 216 encoded bytes,
	 * matching the record count given for AeroCmd.SEND_IRECORD.
	 */
	TP1_DISPLAY("Waveshare", "IL3820", 2000, true,
			new ScreenDetails(2.13,
							  new ScreenDims(250, 122),
							  new EinkDisplayLayout(25, 160, 216),
							  new ScreenColorsMonochrome())),

	TP2_DISPLAY("Waveshare", "IL3895", 1800, true,
			new ScreenDetails(2.90,
							  new ScreenDims(296, 128),
							  new EinkDisplayLayout(25, 160, 216),
							  new ScreenColorsMonochrome()));

	/** Constructor. */
	private EinkDisplay(final String vendor, final String productName, final int refreshTimeMs,
						final boolean landscape, final ScreenDetails size)
	{
		this.vendor = vendor;
		this.productName = productName;
		this.refreshTimeMs = refreshTimeMs;
		this.landscape = landscape;
		this.screenSize = size;
	}




	/** Create instance of this enum from supplied string. */
	public static Optional<EinkDisplay> fromString(final String displayName)
	{
		if (Zfunc.isEmpty(displayName))
		{
			return Optional.empty();
		}

		// Matching is case-insensitive against the constant names, so "tp1_display" resolves but a
		// product name such as "IL3820" does not.
		final String displayStr = displayName.toUpperCase();

		if (EinkDisplay.TP1_DISPLAY.name().equals(displayStr))
		{
			return Optional.of(EinkDisplay.TP1_DISPLAY);
		}

		if (EinkDisplay.TP2_DISPLAY.name().equals(displayStr))
		{
			return Optional.of(EinkDisplay.TP2_DISPLAY);
		}

		// Unknown names give an empty Optional rather than an exception, unlike valueOf.
		return Optional.empty();
	}




	/** Vendor name */
	public String getVendor()
	{
		return this.vendor;
	}




	/** Vendor part name */
	public String getProductName()
	{
		return this.productName;
	}




	/** Rough maximum refresh time.	 */
	public int getRefreshTimeMs()
	{
		return this.refreshTimeMs;
	}




	/** Is this a landscape screen size. */
	public boolean isLandscape()
	{
		return this.landscape;
	}




	/** Get screen size details. */
	public ScreenDetails getScreenDetails()
	{
		return this.screenSize;
	}




	/////////////////
	//  Variables  //
	/////////////////

	/** Vendor name */
	private final String vendor;

	/** Vendor part name */
	private final String productName;

	/** Rough maximum refresh time. */
	private final int refreshTimeMs;

	/** Is this a landscape screen size. */
	private final boolean landscape;

	/** Screen size. */
	private final ScreenDetails screenSize;

}  // End EinkDisplay

/* __EOF__ */
