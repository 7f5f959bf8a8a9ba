package com.teldator.tranzstor.eink;

/** Screen display layout details. */
public class EinkDisplayLayout
{
	public EinkDisplayLayout(final int recordCount, final int recordLength, final int encodedLength)
	{
		super();
		this.recordCount   = recordCount;
		this.recordLength  = recordLength;
		// No checks are made; a zero or negative count gives a zero or negative image size.
		this.encodedLength = encodedLength;
	}




	/**
	 * Decoded bytes for a whole image; with 25 records of 160 bytes this is 4000.
	 */
	public int getImageSize()
	{
		return recordCount * recordLength;
	}




	/** Number of records needed for an encoded image. */
	public int getRecordCount()
	{
		return recordCount;
	}




	/** Number of bytes within a decoded record. */
	public int getRecordLength()
	{
		return recordLength;
	}




	/** Number of bytes representing an encoded record. */
	public int getEncodedLength()
	{
		return encodedLength;
	}




	@Override
	public String toString()
	{
		return "EinkDisplayLayout [recordCount=" + recordCount + ", recordLength=" + recordLength +
			   ", encodedLength=" + encodedLength + "]";
	}




	/////////////////
	//  Variables  //
	/////////////////

	/** Number of records needed for an encoded image. */
	private final int recordCount;

	/** Number of bytes within a decoded record. */
	private final int recordLength;

	/** Number of bytes representing an encoded record. */
	private final int encodedLength;

}  // End EinkDisplayLayout

/* __EOF__ */
