package com.ellator.zmserial;

import com.ellator.zmsa.ZMath;
import com.ellator.zmsa.ZProperties;
import com.ellator.zmsa.Zfunc;

import java.io.IOException;
import java.io.InputStream;

/** Simple static helper to return current version information
 *  from a git.properties file located in this jar's resources folder. */
public final class ZmSerialVersion
{
	/** Class Logger. */
	private static final SerialLog logger = new SerialLog();

	/** Package properties store. */
	private static final ZProperties _zprops = new ZProperties();

	/**
	 * Fallback version reported when git.properties is absent or its version string does not parse
	 * as major.minor.point, with or without a dash suffix.
	 */
	private static int _majorVersion = 11;
	private static int _minorVersion =  0;
	private static int _pointVersion =  2;


	static
	{
		// Runs once at class load, so every getter sees either the resource values or the fallback
		// numbers above.
		InputStream inStream =
			ZmSerialVersion.class.getClassLoader().getResourceAsStream("git.properties");
		if (inStream != null)
		{
			try
			{
				_zprops.load(inStream);
				inStream.close();

				final String versionStr = _zprops.getString("git.build.version");
				if (versionStr != null)
				{
					final String[] fullVersionSplit = versionStr.split("-");
					// A dash suffix is dropped, for example "11.0.3-SNAPSHOT" gives "11.0.3";
					// a plain "11.0.3" is parsed as it is.
					if (fullVersionSplit.length > 0)
					{
						final String[] versionSplit = fullVersionSplit[0].split("\\.");
						if (versionSplit.length > 2)
						{
							// Each part is clamped, major to 1..99 and minor and point to 0..99,
							// so an oversized or unparsable part cannot give an out-of-range
							// number.
							_majorVersion = ZMath.fencePost( 1, 99, Zfunc.parseInt(versionSplit[0]));
							_minorVersion = ZMath.fencePost( 0, 99, Zfunc.parseInt(versionSplit[1]));
							_pointVersion = ZMath.fencePost( 0, 99, Zfunc.parseInt(versionSplit[2]));
						}
					}
				}
			}
			catch (final IOException ex)
			{
				// A read failure is only logged; the fallback numbers stay and the string getters
				// return whatever the store holds.
				logger.error(ex);
			}
		}
	}




	private ZmSerialVersion()
	{
		throw new AssertionError("ZmSerialVersion is just a container for static methods");
	}




	public static String getBranch()
	{
		return _zprops.getString("git.branch");
	}




	public static String getTag()
	{
		return _zprops.getString("git.tags");
	}


	public static String getBuildDate()
	{
		return _zprops.getString("git.build.time");
	} 




	public static String getBuildNumber()
	{
		return _zprops.getString("git.commit.id.abbrev");
	}




	public static String getVersion()
	{
		return getMajorVersion() + "." + getMinorVersion() + "." + getPointVersion();
	}




	public static String getFullVersion()
	{
		return _zprops.getString("git.build.version");
	}




	/**
	 * Built from the clamped numbers, so it can differ from getFullVersion, for example
	 * "11.0.2-abc1234".
	 */
	public static String getDetailedVersion()
	{
		return getMajorVersion() + "." + getMinorVersion() + "." + getPointVersion() +
			   "-" + getBuildNumber();
	}




	public static String getExactVersion()
	{
		return getDetailedVersion() + " (" + getBuildDate() + ") ";
	}




	public static int getMajorVersion()
	{
		return _majorVersion;
	}




	public static int getMinorVersion()
	{
		return _minorVersion;
	}




	public static int getPointVersion()
	{
		return _pointVersion;
	}

}  // End ZmSerialVersion
