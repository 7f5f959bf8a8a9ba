package com.ellator.zmcore;

import com.ellator.zmsa.ZMath;
import com.ellator.zmsa.ZProperties;
import com.ellator.zmsa.Zfunc;

import java.io.IOException;
import java.io.InputStream;

/**
 * System version numbers and functions.
 */
public final class ZmCoreVersion {
    /**
     * The logger and _zprops are declared above the static block. Java runs static initializers in
     * textual order, so both must already exist when the block uses them.
     */
    private static final Log logger = new Log();
    private static final ZProperties _zprops = new ZProperties();
    /**
     * These defaults stay in effect when git.properties is missing, unreadable, or holds a version
     * in an unexpected form.
     */
    private static int _majorVersion = 11;
    private static int _minorVersion = 0;
    private static int _pointVersion = 2;
    
    private ZmCoreVersion() {
        throw new AssertionError("ZmCoreVersion is just a container for static methods");
    }
    
    // Override the defaults from git.properties when present (version of the form "major.minor.point" or "major.minor.point-...").
    static {
        // The block runs once, when the class loads. The properties stay empty if the resource is
        // absent.
        InputStream inStream = ZmCoreVersion.class.getClassLoader().getResourceAsStream("git.properties");
        if (inStream != null) {
            try {
                _zprops.load(inStream);
                inStream.close();
                String versionStr = _zprops.getString("git.build.version");
                if (versionStr != null) {
                    String[] fullVersionSplit = versionStr.split("-");
                    // Any '-' suffix is dropped, so "11.0.2-x" and a bare "11.0.2" are both
                    // parsed.
                    if (fullVersionSplit.length > 0) {
                        String[] versionSplit = fullVersionSplit[0].split("\\.");
                        // At least three dot-separated parts are needed. Any parts after the third
                        // are ignored.
                        if (versionSplit.length > 2) {
                            // Each parsed part is clamped: the major version to 1..99, and the
                            // minor and point versions to 0..99.
                            _majorVersion = ZMath.fencePost(1, 99, Zfunc.parseInt(versionSplit[0]));
                            _minorVersion = ZMath.fencePost(0, 99, Zfunc.parseInt(versionSplit[1]));
                            _pointVersion = ZMath.fencePost(0, 99, Zfunc.parseInt(versionSplit[2]));
                        }
                    }
                }
            } catch (IOException e) {
                // A read failure is only logged. The class still loads and keeps the default
                // numbers.
                logger.error(e);
            }
        }
    }
    
    public static String getBranch() { return _zprops.getString("git.branch"); }
    public static String getTag() { return _zprops.getString("git.tags"); }
    public static String getBuildDate() { return _zprops.getString("git.build.time"); }
    public static String getBuildNumber() { return _zprops.getString("git.commit.id.abbrev"); }

    public static String getVersion() { return getMajorVersion() + "." + getMinorVersion() + "." + getPointVersion(); }
    public static String getFullVersion() { return _zprops.getString("git.build.version"); }
    /**
     * This combines the parsed numbers with the abbreviated commit id, for example "11.0.2-<commit
     * id>".
     */
    public static String getDetailedVersion() { return getMajorVersion() + "." + getMinorVersion() + "." + getPointVersion() + "-" + getBuildNumber(); }
    public static String getExactVersion() { return getDetailedVersion() + " (" + getBuildDate() + ") "; }
    
    /**
     * Major version - semantic, usually designates a major change.
     *
     * @return major version value.
     */
    public static int getMajorVersion() { return _majorVersion; }
    
    /**
     * Minor version - semantic, usually designates a notable change.
     *
     * @return minor version value
     */
    public static int getMinorVersion() { return _minorVersion; }
    
    /**
     * Point version - semantic, usually designates a system change that is less notable.
     *
     * @return point version number.
     */
    public static int getPointVersion() { return _pointVersion; }
}// ZmCoreVersion.java
