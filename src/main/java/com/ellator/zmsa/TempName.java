package com.ellator.zmsa;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * Temporary file naming helper. Optionally, can throw-in a base-path and suffix.
 */
public final class TempName {

    private TempName() {
        throw new AssertionError("TempName is just a container for static methods");
    }

    /**
     * One shared generator for all names.
     */
    private static final Random _random = new Random();

    public static final int DEFAULT_LENGTH = 5;

    /**
     * Create a new temporary name.
     *
     * @return the new random name.
     */
    public static String genTempName() {
        return genTempName(DEFAULT_LENGTH);
    }

    /**
     * Create a new temporary name of the requested length.
     *
     * @param length
     *            String length of name.
     * @return the new random name of hex digits -- not guaranteed unique, check it for existence.
     */
    public static String genTempName(final int length) {
        // Each nextLong hex string is 1 to 16 characters, so random parts are appended until the
        // result is longer than requested, then cut to length.
        final StringBuilder resBuf = new StringBuilder();

        // The loop runs at most length + 1 times, so the result can be shorter than requested if
        // the random parts are short. A length of 0 or less gives "".
        for (int tryCount = 0; tryCount <= length; ++tryCount) {
            resBuf.append(Long.toHexString(_random.nextLong()));

            if (resBuf.length() > length) {
                break;
            }
        }

        return resBuf.substring(0, Math.min(resBuf.length(), length));
    }

    /**
     * Create a new temporary name placed in the directory part of the passed in base name.
     *
     * @param baseName
     *            Base string used for the base name
     * @return the new random name.
     */
    public static String genTempName(final String baseName) {
        return genTempName(baseName, DEFAULT_LENGTH);
    }

    /**
     * Create a new name of the requested length placed in the directory part of the passed in base name.
     *
     * @param baseName
     *            Base string used for the base name
     * @param length
     *            String length of name.
     * @return the new random name -- not guaranteed unique, check it for existence.
     */
    public static String genTempName(final String baseName, final int length) {
        return genTempName(baseName, null, length);
    }

    /**
     * Create a new temporary name placed in the directory part of the passed in base name and append the suffix.
     *
     * @param baseName
     *            The starting base name: /foo/fazX
     * @param suffix
     *            The suffix name will apend
     *
     * @return the new random name.
     */
    public static String genTempName(final String baseName, final String suffix) {
        return genTempName(baseName, suffix, DEFAULT_LENGTH);
    }

    /**
     * Create a new name of the requested length placed in the directory part of the passed in base name and append
     * the suffix.
     *
     * @param baseName
     *            Base string used for the base name
     * @param suffix
     *            The suffix name will apend
     * @param length
     *            String length of name.
     *
     * @return the new random name.
     */
    public static String genTempName(final String baseName, final String suffix, final int length) {
        // A null base name puts the name in the current directory; otherwise only the directory
        // part of the base name is used.
        final String bpath = baseName == null ? "" : Zfunc.makeDirname(baseName);
        final String filePath = bpath + genTempName(length);

        return Zfunc.applySuffix(filePath, suffix);
    }

    /**
     * Create a new, empty temporary file under a name that did not exist yet and give its location.
     *
     * @param baseName
     *            The starting base name: /foo/fazX
     *
     * @return the referred to file, for some trys; otherwise, null.
     */
    public static File getTempFile(final String baseName) {
        return getTempFile(baseName, "");
    }

    /**
     * Create a new, empty temporary file under a name that did not exist yet and give its location.
     *
     * @param baseName
     *            The starting base name: /foo/fazX
     * @param suffix
     *            The suffix name will apend
     *
     * @return the referred to file, for some trys; otherwise, null.
     */
    public static File getTempFile(final String baseName, final String suffix) {
        return getTempFile(baseName, suffix, DEFAULT_LENGTH);
    }

    /**
     * Create a new, empty temporary file under a name that did not exist yet and give its location
     * with the supplied hints.
     *
     * @param baseName
     *            The starting base name: /foo/fazX
     * @param suffix
     *            The suffix name will apend
     * @param length
     *            The desired length for the name.
     *
     * @return the referred to file, for some trys; otherwise, null.
     */
    public static File getTempFile(final String baseName, final String suffix, final int length) {
        // Ten random names are tried. Each is created at once as an empty file, so no other
        // process can take or plant it between the check and the use.
        for (int count = 0; count < 10; ++count) {
            final File tempFile = new File(genTempName(baseName, suffix, length));

            try {
                if (tempFile.createNewFile()) {
                    return tempFile;
                }
            } catch (final IOException e) {
                return null;
            }
        }

        // Null means every candidate already existed or none could be created.
        return null;
    }

    /**
     * Returns the temporary directory name for the operating system.
     *
     * @return Name of the temporary directory
     */
    public static String getTempDirName() {
        return Zfunc.getTempDirName();
    }

}
