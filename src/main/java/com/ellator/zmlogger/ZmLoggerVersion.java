/*
 * Holds the logger's version as major, minor and point numbers, which start at 11.0.2. The static
 * block reads a "git.properties" resource from the classpath once, when the class loads. It
 * replaces the defaults from the "git.build.version" entry when that entry parses. The same loaded
 * properties back the branch, tag, build time, commit and full-version getters. Everything is
 * static, and the private constructor throws, so the class is never instantiated.
 */
package com.ellator.zmlogger;

import com.ellator.zmsa.ZMath;
import com.ellator.zmsa.ZProperties;
import com.ellator.zmsa.Zfunc;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class serves as a general container for helping to chart the
 * version of the logger.
 */
public final class ZmLoggerVersion {
    private static final Log logger = new Log();
    private static final ZProperties _zprops = new ZProperties();
    /**
     * These defaults stay when the resource is absent, lacks git.build.version, or its version has
     * fewer than three dot-separated parts.
     */
    private static int _majorVersion = 11;
    private static int _minorVersion = 0;
    private static int _pointVersion = 2;

    static {
        InputStream inStream;

        // Without git.properties the built-in default version stays in place.
        inStream = ZmLoggerVersion.class.getClassLoader().getResourceAsStream("git.properties");
        if(inStream != null) {
            try {
                String[] fullVersionSplit;
                String[] versionSplit;
                String versionStr;

                // The loaded properties stay in _zprops so the string getters below can read them
                // later.
                _zprops.load(inStream);
                inStream.close();

                versionStr = _zprops.getString("git.build.version");
                if(versionStr != null) {
                    fullVersionSplit = versionStr.split("-");
                    // A suffix is dropped, so "11.0.3-SNAPSHOT" and a bare "11.0.3" are both
                    // parsed.
                    if(fullVersionSplit.length > 0) {
                        versionSplit = fullVersionSplit[0].split("\\.");
                        if(versionSplit.length > 2) {
                            // Each part goes through ZMath.fencePost, with bounds 1 to 99 for
                            // major and 0 to 99 for minor and point.
                            _majorVersion = ZMath.fencePost(1, 99, Zfunc.parseInt(versionSplit[0]));
                            _minorVersion = ZMath.fencePost(0, 99, Zfunc.parseInt(versionSplit[1]));
                            _pointVersion = ZMath.fencePost(0, 99, Zfunc.parseInt(versionSplit[2]));
                        }
                    }
                }
            }
            catch(IOException e) {
                // A read failure is logged, and the built-in numbers remain.
                logger.error(e);
            }
        }
    }

    private ZmLoggerVersion() {
        throw new AssertionError("ZmLoggerVersion is just a container for static methods");
    }

    public static String getBranch() {
        return _zprops.getString("git.branch");
    }

    public static String getTag() {
        return _zprops.getString("git.tags");
    }

    public static String getBuildDate() {
        return _zprops.getString("git.build.time");
    }

    public static String getBuildNumber() {
        return _zprops.getString("git.commit.id.abbrev");
    }

    /**
     * Built from the parsed numbers, so a suffix that getFullVersion keeps is dropped:
     * "11.0.3-SNAPSHOT" gives "11.0.3".
     */
    public static String getVersion() {
        return getMajorVersion() + "." + getMinorVersion() + "." + getPointVersion();
    }

    public static String getFullVersion() {
        return _zprops.getString("git.build.version");
    }

    /**
     * Joins the numbers and the abbreviated commit id with a dash, so 11.0.3 and commit "abc1234"
     * give "11.0.3-abc1234".
     */
    public static String getDetailedVersion() {
        return getMajorVersion() + "." + getMinorVersion() + "." + getPointVersion() + "-" + getBuildNumber();
    }

    /**
     * Adds the build time in parentheses and ends with a trailing space.
     */
    public static String getExactVersion() {
        return getDetailedVersion() + " (" + getBuildDate() + ") ";
    }

    public static int getMajorVersion() {
        return _majorVersion;
    }

    public static int getMinorVersion() {
        return _minorVersion;
    }

    public static int getPointVersion() {
        return _pointVersion;
    }
}// end of ZmLoggerversion
