/*
 * Turns a reply string of '0' and '1' characters into a BitSet keyed by disk number, where the
 * last character is disk 1. The error flag and the maximum disk count both come from the same
 * parse, and a null CmdReply is marked as an error.
 */
package com.teldator.tranzstor.eink.comms;

import com.ellator.zmcore.TextFunc;
import com.ellator.zmsa.Zfunc;

import java.util.BitSet;

/** TranzStor installed disk helper and parsing class. */
public class InstalledDisksHelper
{
	/** Constructor. */
	public InstalledDisksHelper(final CmdReply reply)
	{
		if (reply == null)
		{
			_isError = true;
		}
		else
		{
			// Parses the reply's command token, the third space-separated field that CmdReply
			// keeps.
			calcInstalledDisks(TextFunc.trim(reply.getCmd()));
		}
	}




	/** Constructor. */
	public InstalledDisksHelper(final String reply)
	{
		calcInstalledDisks(reply);
	}




	public boolean isError()
	{
		return _isError;
	}




	public int getTotal()
	{
		// Counts the set bits, which is the number of disks found.
		return _detectedDisks.cardinality();
	}




	public int getMaxDiskCount()
	{
		return _maxDiskCount;
	}




	public boolean isDisk(final int diskNum)
	{
		// Bit 0 is never set, so disk numbers start at 1 and isDisk(0) is false.
		return _detectedDisks.get(diskNum);
	}




	private BitSet calcInstalledDisks(final String replyStr)
	{
		_isError = true;
		// Needs more than 3 characters and a non-negative Zfunc.parseLong value; otherwise the
		// error flag stays set and no disks are recorded.
		if ((replyStr != null) && (replyStr.length() > 3) && (Zfunc.parseLong(replyStr) >= 0))
		{
			_isError = false;
			// "0000000000000101" gives 16, with disks 1 and 3 set.
			_maxDiskCount = replyStr.length();

			int chrIndx = _maxDiskCount-1;
			int dskIndx = 1;

			// Last character is disk 1.
			for (  ; chrIndx >= 0 ; chrIndx--, dskIndx++ )
			{
				if (replyStr.charAt(chrIndx) == '1')
				{
					_detectedDisks.set(dskIndx);
				}
			}
		}

		return _detectedDisks;
	}




	////////////////////
	//  Variables     //
	////////////////////

	/** Installed disks, bit index is the disk number. */
	private final BitSet _detectedDisks = new BitSet(CommsDefaults.MAXIMUM_DISK_COUNT);
	private boolean _isError;
	private int _maxDiskCount = 0;

}  // End InstalledDisksHelper

/* __EOF__ */
