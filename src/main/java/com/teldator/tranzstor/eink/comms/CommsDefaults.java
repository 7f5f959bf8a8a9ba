/*
 * Static holder for product naming, disk numbering and protocol constants; it cannot be
 * instantiated.
 */
package com.teldator.tranzstor.eink.comms;

public final class CommsDefaults
{
	private CommsDefaults()
	{
		throw new AssertionError("CommsDefaults is just a container for static methods");
	}




	/////////////////
	//  Variables  //
	/////////////////

	public static final String PRODUCT_FAMILY  = "TranzStor";

	public static final String PRODUCT_NAME = "TP1e";

	/**
	 * Disk 0 is raised to disk 1 when sent through AeroCmd.toWire(int).
	 */
	public static final int DEFAULT_DISK_NUM = 0;

	/**
	 * Also the initial size of the BitSet in InstalledDisksHelper.
	 */
	public static final int MAXIMUM_DISK_COUNT = 16;

	public static final String FACT_PASSWORD = "7 3 9";

	public static final String PROTO_PROMPT = "ZXm3>~";

}
