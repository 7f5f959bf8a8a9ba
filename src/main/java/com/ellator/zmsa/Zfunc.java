package com.ellator.zmsa;

import java.io.File;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This is a class of auxiliary functions.
 *
 */
public final class Zfunc {
	/** Stores the user name, so we don't keep referring to system properties */
	@Nonnull
	private static String _uname;

	/** Stores the new-line character(s) */
	@Nonnull
	private static final String _nline;

	/** Stores the OS name */
	@Nonnull
	private static final String _osname;

	/** Stores the root temp directory name */
	@Nonnull
	private static final String _tmpname;

	public static final String SLASH="/";
	public static final String DSLASH="//";
	public static final String BSLASH="\\";
	public static final String DOT=".";
	public static final String DASH="-";
	public static final String SPACE=" ";
	public static final String COLON=":";
	public static final String COMMA=",";
	public static final String DQUOTE="\"";
	public static final String SQUOTE="'";
	public static final String OBRACE="{";
	public static final String CBRACE="}";

	/** Carriage Return */
	public static final char   CCR='\r';
	/** Line Feed */
	public static final char   CLF='\n';
	/** Tabulator */
	public static final char   CTAB='\t';
	/** Slash */
	public static final char   CSLASH='/';
	/** Backslash */
	public static final char   CBSLASH='\\';
	/** Dot */
	public static final char   CDOT='.';
	/** Dash */
	public static final char   CDASH='-';
	/** Space */
	public static final char   CSPACE=' ';
	/** Comma */
	public static final char   CCOMMA=',';
	/** Colon */
	public static final char   CCOLON=':';
	/** Semi-colon */
	public static final char   CSEMICOLON=';';
	/** Equals character */
	public static final char   CEQUALS='=';
	/** Question mark */
	public static final char   CQUESTION='?';
	/** Double Quote */
	public static final char   CDQUOTE='"';
	/** Single Quote */
	public static final char   CSQUOTE='\'';
	/** Open Brace */
	public static final char   COBRACE='{';
	/** Close Brace */
	public static final char   CCBRACE='}';
	/** Open Bracket */
	public static final char   COBRACKET='[';
	/** Close Bracket */
	public static final char   CCBRACKET=']';

	/** Time and size constants */
	public static final int MILLIS_PER_SEC=1000;
	public static final long NANOS_PER_MSEC = 1_000_000L;
	public static final long NANOS_PER_SEC = 1_000_000_000L;
	public static final int KBYTES=1<<10;
	public static final long KILO_BYTES=KBYTES;
	public static final int MBYTES=KBYTES<<10;
	public static final long MEGA_BYTES=KILO_BYTES<<10;
	public static final long GIGA_BYTES=KILO_BYTES<<20;
	public static final long TERA_BYTES=KILO_BYTES<<30;

	static {
		try {
			// A missing property leaves the user name null. Only a SecurityException falls back to
			// "unknown".
			_uname=System.getProperty("user.name");
		} catch (SecurityException e0) {
			_uname="unknown";
		}

		_nline=System.getProperty("line.separator","?line.separator?");
		_osname=System.getProperty("os.name","?os.name?");
		// The temp directory name is normalized to end in a separator, so callers can append file
		// names to it directly.
		_tmpname=makeNormalizedDirname(System.getProperty("java.io.tmpdir","/tmp"));
	}

	/**
	 * Throwing here blocks instantiation through reflection as well as direct calls.
	 */
	private Zfunc() {
		// Don't instantiate me!
		throw new AssertionError("Zfunc is just a container for static methods");
	}

	/**
	 * Returns the basename of a path, which is the final name (and extension)
	 * without the preceding path information.  It receives a path for its first
	 * argument and the separator character for its second argument.
	 *
	 * Note:  assumes POSIX file separators, you may need to use
	 * conformPathSeparator() to adapt paths that use Windows separators.
	 *
	 * About null input:  Note that a null return value indicates an error.
	 * Anything else, including simply an empty string, is returned as output.
	 * When I say "empty" I mean Strings that are both never created or are zero
	 * length.  There is a function named isEmpty() in this class to test for
	 * this anyway.
	 *
	 * @param path
	 * @param separatorChar
	 * @return the base name of path
	 */
	@Nullable
	public static String basename(@Nullable String path, char separatorChar) {
		if (isEmpty(path)) {
			return path;
		}

		StringBuilder npath=new StringBuilder(path);
		if (npath.length() > 1) { /* not the root */
			// Strips every trailing separator so that "a/b/" yields "b". A single-character path
			// is left alone, so "/" stays "/", and "//" is stripped only down to "/".
			while (npath.length() > 1 && npath.charAt(npath.length()-1)==separatorChar) {
				npath.setLength(npath.length()-1);
			}
		}
		String normalizedPath = npath.toString();
		int lastIndexOf = normalizedPath.lastIndexOf(separatorChar);
		// When the path has no separator, or is a single character, the whole string is returned.
		return ((lastIndexOf != -1) && (normalizedPath.length() != 1)) ? 
			normalizedPath.substring(lastIndexOf + 1) : normalizedPath;
	}

	@Nullable
	public static String basename(@Nullable String path) {
		// Backslashes are first turned into '/', so Windows paths work with the POSIX splitter.
		return basename(conformPathSeparator(path), '/');
	}

	/** Takes a File object. */
	@Nullable
	public static String basename(@Nullable File file) {
		return (file == null) ? null : basename(file.getPath());
	}

	/** Takes a Path object. */
	@Nullable
	public static String basename(@Nullable Path path) {
		return (path == null) ? null : basename(path.toString());
	}

	/**
	 * Convenience method to return the directory name part of the incoming path.
	 *
	 * NOTE:  assumes Unix-style paths!
	 *
	 * null input results in a null output, unlike the Un*x version.
	 *
	 * @param path          the full path and filename
	 * @param separatorChar the path character for directory separation
	 * @return the directory name without the filename (and without a trailing /)
	 */
	@Nullable
	public static String dirname(@Nullable String path, char separatorChar) {
		if (path==null) {
			return null;
		} else if (isRoot(path)) {
			return path;
		}

		StringBuilder npath=new StringBuilder(path);
		if (npath.length() > 1) { /* not the root */
			// The length > 1 guard keeps at least one character, so a run of separators reduces to
			// one.
			while (npath.length() > 1 && npath.charAt(npath.length()-1)==separatorChar) {
				npath.setLength(npath.length()-1);
			}
		}

		String normalizedPath = npath.toString();
		int lastIndexOf = normalizedPath.lastIndexOf(separatorChar);
		if (lastIndexOf == -1) {
			// A bare name with no separator lives in the current directory, as the Unix dirname
			// reports.
			return DOT;
		} else if (lastIndexOf == 0) {
			// A separator only at index 0 means the parent is the root. For example, "/etc" gives
			// "/".
			return SLASH;
		} else {
			String retStr = normalizedPath.substring(0, lastIndexOf);
			// A leading "//" followed by a letter, as in "//host/share", is kept as a
			// network-style prefix. Otherwise repeated slashes collapse to one.
			if (retStr.startsWith(DSLASH)) {
				return (retStr.length() > 2 && Character.isLetter(retStr.charAt(2))) ?
					retStr : retStr.replaceAll(SLASH+"+", SLASH);
			} else {
				return retStr;
			}
		}
	}

	@Nullable
	public static String dirname(@Nullable String path) {
		return dirname(conformPathSeparator(path), '/');
	}

	/** Takes a File object */
	@Nullable
	public static String dirname(@Nullable File file) {
		return (file == null) ? null : dirname(file.getPath());
	}

	/** Takes a Path object */
	@Nullable
	public static String dirname(@Nullable Path path) {
		return (path == null) ? null : dirname(path.toString());
	}
	

	/**
	 * Replaces the current file's extension with the one provided.  For example,
	 * consider the following File object:
	 * <br><br>
	 * <code>File theFile = new File("/bin/bash.dir/bar.co.uk.htm");</code>
	 * <br><br>
	 * <p/>
	 * A call to... 
	 * <code>
	 * File out = replaceFileExtension(theFile, "jpg")
	 * System.out.println("out = " + out);
	 * </code><br><br>
	 * prints...
	 * <p/>
	 * <code>out = /bin/bash.dir/bar.jpg</code><br>
	 *
	 * @param inputFile the File object
	 * @param suffix    the new extension, with or without the leading dot, e.g. "jpg" or ".jpg"
	 * @return the File object with the proper suffix (as provided) or the
	 * original File object if the suffix is null, emtpy (""), or if the input
	 * File object was null
	 */
	@Nullable
	public static File replaceFileExtension(@Nullable File inputFile, @Nullable String suffix) {
		if ((inputFile == null) || isEmpty(suffix)) {
			return inputFile;
		} else {
			return new File(replaceFileExtension(inputFile.getPath(), suffix));
		}
	}

	@Nullable
	public static String replaceFileExtension(@Nullable String fname, @Nullable String suffix) {
		if (isEmpty(fname) || isEmpty(suffix)) {
			return fname;
		}

		// Accepts the suffix with or without its dot, so "jpg" and ".jpg" give the same result.
		String dottedSuffix=suffix.charAt(0)=='.' ? suffix : ".".concat(suffix);
		return removeFileExtension(fname) + dottedSuffix;
	}

	/**
	 * Removes everything from the first dot of the base name on, or a lone
	 * trailing dot.
	 */
	@Nullable
	public static String removeFileExtension(@Nullable String fname) {
		if (isEmpty(fname)) {
			return fname;
		}
		String suffix=getCompleteSuffix(fname);

		if (isEmpty(suffix)) {
			// A name ending in a lone dot loses just that dot. For example, "file." gives "file".
			if (fname.endsWith(DOT)) {
				return fname.substring(0,fname.length()-1);
			}
			return fname;
		}

		// The suffix is everything after the first dot of the base name. For example,
		// "a/bar.co.uk.htm" has suffix "co.uk.htm" (9 chars plus the dot), which leaves "a/bar".
		// Math.max guards the case where the name is only a dot and a suffix.
		return fname.substring(0,Math.max(0,fname.length()-suffix.length()-1));
	}

	public static boolean hasExtension(@Nullable String fname) {
		return isNotEmpty(getSuffix(fname));
	}

	/**
	 * Path comparison, similar to {@code String.startsWith()}.
	 * Implicitly converts all path separators to the POSIX form (forward
	 * slash).  On Windows platforms both paths are compared in lower case.
	 *
	 * @param path
	 * @param prefix
	 * @return path.startsWith(prefix) by content
	 */
	public static boolean pathStartsWith(@Nullable String path, @Nullable String prefix) {
		String fpath=conformPathSeparator(path);
		String fprefix=conformPathSeparator(prefix);
		if ((fpath==null) || (fprefix==null)) {
			return false;
		} else if (isMsWindows()) { /* compare lowercase on Windows */
			fpath=fpath.toLowerCase();
			fprefix=fprefix.toLowerCase();
		}
		return fpath.startsWith(fprefix);
	}
	
	/**
	 * Converts the separators of the path to the form of the current platform.
	 * 
	 * @param inPath
	 * @return a String containing the platform-appropriate path
	 */
	public static String fixPathString(@Nullable String inPath) {
		if (inPath==null) {
			return null;
		}
		// On platforms not recognized as POSIX, including unknown ones, forward slashes become
		// backslashes.
		return isPosix() ? inPath.replace('\\','/') : inPath.replace('/','\\');
	}

	/**
	 * Converts all file separators in the incoming path String to Un*x form
	 * (that is, forward slashes '/' only).
	 *
	 * @return null if inPath is null, or a converted String if not null.
	 */
	@Nullable
	public static String conformPathSeparator(@Nullable String inPath) {
		return (inPath==null) ? null : inPath.replace('\\','/');
	}

	@Nullable
	public static String conformPathSeparator(@Nullable File file) {
		return (file == null) ? null : conformPathSeparator(file.getPath());
	}

	@Nullable
	public static String conformPathSeparator(@Nullable Path path) {
		return (path == null) ? null : conformPathSeparator(path.toString());
	}

	@Nullable
	public static String getPrefix(@Nullable String fileName) {
		String suffix=getCompleteSuffix(fileName);
		if (isEmpty(suffix)) {
			if (isEmpty(fileName)) {
				return fileName;
			} else {
				return fileName.endsWith(DOT) ? fileName.substring(0,fileName.length()-1) : fileName;
			}
		}
		// Same cut as removeFileExtension, but without the Math.max guard. A name such as ".x"
		// gives an empty string.
		return fileName.substring(0, fileName.length()-suffix.length()-1);
	}

	/**
	 * Returns the lower-cased text after the last dot of the file name.
	 *
	 * @param  fname - file name
	 * @return File extension, or empty String if not found
	 */
	public static String getSuffix(String fname) {
		if (fname==null) {
			return null;
		}

		int i = fname.lastIndexOf('.');

		// Uses the last dot, unlike getCompleteSuffix. For example, "a.tar.gz" gives "gz", and a
		// trailing dot gives "". A dot before the last separator is in a directory name: "".
		return (i > conformPathSeparator(fname).lastIndexOf('/')) && (i < (fname.length() - 1)) ?
			fname.substring(i + 1).toLowerCase() : "";
	}

	/** Takes a File object. */
	public static String getSuffix(File file) {
		return (file==null) ? null : getSuffix(file.getName());
	}

	public static String getCompleteSuffix(@Nullable String fname) {
		String basename=basename(fname);

		if (basename==null) {
			return null;
		}

		int firstDotIndex = basename.indexOf('.');
		// Uses the first dot of the base name, so "a.tar.gz" gives "tar.gz". Dots in directory
		// names are ignored because only the base name is searched.
		return ((firstDotIndex != -1) && (firstDotIndex != basename.length() - 1)) ? 
				basename.substring(firstDotIndex + 1).toLowerCase() : "";
	}

	/**
	* Takes a File object.
	 */
	@Nullable
	public static String getCompleteSuffix(@Nullable File file) {
		return (file==null) ? null : getCompleteSuffix(file.getName());
	}

	@Nullable
	public static String getDottedSuffix(@Nullable String fname) {
		String suffix=getSuffix(fname);
		return isEmpty(suffix) ? suffix : ".".concat(suffix);
	}

	/** Takes a File object. */
	@Nullable
	public static String getDottedSuffix(@Nullable File file) {
		return (file==null) ? null : getDottedSuffix(file.getName());
	}

	@Nullable
	public static String getCompleteDottedSuffix(@Nullable String fname) {
		String suffix=getCompleteSuffix(fname);
		return isEmpty(suffix) ? suffix : ".".concat(suffix);
	}

	/** Takes a File object. */
	@Nullable
	public static String getCompleteDottedSuffix(@Nullable File file) {
		return (file==null) ? null : getCompleteDottedSuffix(file.getName());
	}

	@Nullable
	public static String applySuffix(@Nullable String inputPath, @Nullable String suffix) {
		if (isEmpty(inputPath) || isEmpty(suffix)) {
			return inputPath;
		}

		String dottedSuffix=suffix.charAt(0)=='.' ? suffix : ".".concat(suffix);
		String nondottedSuffix=dottedSuffix.substring(1);
		
		// The suffix is not doubled if the path already ends with it, in any letter case. For
		// example, "x.JPG" plus "jpg" stays "x.JPG".
		if (nondottedSuffix.equalsIgnoreCase(getSuffix(inputPath))) {
			return inputPath;
		}
		
		// A trailing dot is reused, so "x." plus "jpg" gives "x.jpg" and not "x..jpg".
		return inputPath.endsWith(DOT) ? 
			inputPath.concat(nondottedSuffix) : inputPath.concat(dottedSuffix);
	}

	/** Takes a File object. */
	@Nullable
	public static File applySuffix(@Nullable File inputFile, @Nullable String suffix) {
		if ((inputFile == null) || isEmpty(inputFile.getPath()) || isEmpty(suffix)) {
			return inputFile;
		} else {
			String filename = applySuffix(inputFile.getPath(), suffix);
			return (filename == null) ? null : new File(filename);
		}
	}

	@Nullable
	public static String changeExtension(@Nullable String inputPath, @Nullable String suffix) {
		if (isEmpty(inputPath)) {
			return inputPath;
		}
		// Drops everything from the first dot of the base name before adding the new suffix. For
		// example, "a.tar.gz" with "zip" becomes "a.zip".
		return applySuffix(removeFileExtension(inputPath),suffix);
	}
	
	/**
	 * True for a null or empty String, or for "null" in any letter case,
	 * such as "nUlL" or "NULL".
	 */
	public static boolean isNull(@Nullable String str) {
		// isEmpty is checked first, so equalsIgnoreCase is never called on null.
		return isEmpty(str) || str.equalsIgnoreCase("null");
	}

	/**
	 * Opposite of isNull().
	 */
	public static boolean isNotNull(@Nullable String str) {
		return !isNull(str);
	}

	public static boolean isEmpty(@Nullable CharSequence cs) {
		return cs==null || cs.length()==0;
	}
		
	/**
	 * Null like safe getter function. Sometimes (based on app design)
	 * we need to provide at the very end at least empty string, e.g. to the UI 
	 * or log output, database etc. Use this method instead of verbose 
	 * coding like this:<br>
	 * <code>
	 * return (stringValue == null)? "" : stringValue.trim();</code>
	 * <br>or 
	 * <code>
	 * Optional.ofNullable(stringValue).map(String::trim).orElse("");<br></code>
	 * becomes 
	 * <code>return getValueOrDefault(stringValue, "").trim();</code>
	 * @param proposedValue is nullable value (or empty).
	 * @param defaultValue is the given default value
	 * @return the proposed value if not null or empty. Otherwise returns the
	 * given default value. 
	 */
	public static String getValueOrDefault(@Nullable String proposedValue, String defaultValue) {
		return isEmpty(proposedValue) ? defaultValue : proposedValue;
	}
	
	public static boolean isNotEmpty(@Nullable CharSequence str) {
		return !isEmpty(str);
	}
	
	public static boolean isEmpty(@Nullable Collection<?> collection) {
		return collection==null || collection.isEmpty();
	}
	
	public static boolean isNotEmpty(@Nullable Collection<?> collection) {
		return !isEmpty(collection);
	}
	
	public static boolean isEmpty(@Nullable Object[] array) {
		return array == null || array.length == 0;
	}
	
	public static boolean isNotEmpty(@Nullable Object[] array) {
		return !isEmpty(array);
	}

	/**
	 * Sleep function with rounding: the requested number of milliseconds is
	 * rounded to the nearest multiple of 10 msec.  Values below 1 do not sleep.
	 */
	public static void msleep(long msecs) {
		if (msecs < 1L) {
			return;
		}
		// Adding 5 before the integer division rounds to the nearest 10 ms. For example, 14 gives
		// 10, 15 gives 20, and 4 gives 0, which does not sleep at all.
		long millis = ((msecs + 5L) / 10L) * 10L;
		// An interrupt ends the sleep early, and the thread's interrupt flag is left cleared.
		try { Thread.sleep(millis); } catch (InterruptedException e) {}
	}

	public static void sleep(int secs) {
		// Widening to long before multiplying keeps large second counts from overflowing int.
		msleep(secs * (long) MILLIS_PER_SEC);
	}

	public static void sleep(long duration, @Nonnull TimeUnit unit) {
		try {
			// As in msleep, an interrupt ends the sleep early without being reported to the
			// caller.
			unit.sleep(duration);
		} catch (InterruptedException e) { }
	}

	/**
	 * Modestly verbose way to parse integers in the given base that returns
	 * Integer.MIN_VALUE if the input String is null, empty or not in the proper
	 * format (or the base is invalid).  A leading plus or minus sign is accepted.
	 * This saves the programmer from having to observe the
	 * NumberFormatException try-catch alt.
	 */
	public static int parseInt(@Nullable String intStr, int base) {
		try {
			if (isNotEmpty(intStr)) {
				// Integer.parseInt accepts a leading '+' only on newer platforms, so it is
				// stripped here first. A lone "+" is passed through as it is and fails with
				// MIN_VALUE.
				if ((intStr.length() > 1) && (intStr.charAt(0) == '+')) {
					return Integer.parseInt(intStr.substring(1), base);
				} else {
					return Integer.parseInt(intStr, base);
				}
			} else {
				// Integer.MIN_VALUE doubles as the error marker. A caller cannot tell real input
				// "-2147483648" apart from a failed parse.
				return Integer.MIN_VALUE;
			}
		} catch (NumberFormatException e) {
			return Integer.MIN_VALUE;
		}
	}

	/**
	 * Modestly verbose way to parse integers that operates in base 10 by default.
	 * Returns Integer.MIN_VALUE if the input String is not in the proper format.
	 * This saves the programmer from having to observe the
	 * NullPointerException/NumberFormatException try-catch alt.
	 */
	public static int parseInt(@Nullable String intStr) {
		return parseInt(intStr,10);
	}

	/**
	 * Modestly verbose way to parse short integers (or short integers
	 * represented as strings) that operates in base 10.  Note that this format
	 * function specifically ignores octal and hex and assumes base 10 integer
	 * input (but does accept a leading minus sign).  Returns Short.MIN_VALUE if
	 * the input String is not in the proper format.  This saves the programmer
	 * from having to observe the NullPointerException/NumberFormatException
	 * try-catch alt.
	 */
	public static short parseShort(@Nullable String shortStr) {
		try {
			if (isNotEmpty(shortStr)) {
				if ((shortStr.length() > 1) && (shortStr.charAt(0) == '+')) {
					return Short.parseShort(shortStr.substring(1));
				} else {
					return Short.parseShort(shortStr);
				}
			} else {
				return Short.MIN_VALUE;
			}
		} catch (NumberFormatException e) {
			return Short.MIN_VALUE;
		}
	}
	
	/** Modestly verbose way to parse long integers that uses Long.MIN_VALUE
	 * to indicate an error.
	 */
	public static long parseLong(@Nullable String longStr ) {
		try {
			if (isNotEmpty(longStr)) {
				if ((longStr.length() > 1) && (longStr.charAt(0) == '+')) {
					return Long.parseLong(longStr.substring(1));
				} else {
					return Long.parseLong(longStr);
				}
			} else {
				return Long.MIN_VALUE;
			}
		} catch (NumberFormatException e) {
			return Long.MIN_VALUE;
		}
	}

	/**
	 * Modestly verbose way to parse integers that stores Integer.MIN_VALUE
	 * if the input String is not in the proper format.  Note that it specifically
	 * handles octal and hex.  This saves the programmer from having to observe
	 * the NullPointerException/NumberFormatException try-catch alt.
	 */
	public static int parseIntRadix(@Nullable String intStr) {
		if (isEmpty(intStr)) {
			return Integer.MIN_VALUE;
		} else {
			try {
				if (intStr.length() == 1) {
					return Integer.parseInt(intStr);
				} else {
					int offset = 0;
					if ((intStr.charAt(offset) == '-') || (intStr.charAt(offset) == '+')) {
						offset++;
					}
					// Length is at least 2 here, so the char at offset is in bounds, but after a
					// sign the char at offset + 1 may not be: "-0" has none.
					if ((intStr.charAt(offset) == '0') && (intStr.length() > offset + 1) &&
							((intStr.charAt(offset + 1) == 'x') || 
									(intStr.charAt(offset + 1) == 'X'))) {
						// The sign is checked at index 0, so "+0x1F" and "-0x1F" skip three chars
						// and "0x1F" skips two. The sign is put back before parsing so that
						// negatives stay negative.
						switch (intStr.charAt(0)) {
							case '+': return Integer.parseInt(intStr.substring(3), 16);
							case '-': return Integer.parseInt("-" + intStr.substring(3), 16);
							default:
								return Integer.parseInt(intStr.substring(2), 16);
						}
					} else if (intStr.charAt(offset) == '0') {
						// A leading zero means octal. For example, "017" gives 15 and "-017" gives
						// -15. The zero is kept after the sign, so a signed lone zero, "-0", yields 0.
						switch (intStr.charAt(0)) {
							case '+': return Integer.parseInt(intStr.substring(1), 8);
							case '-': return Integer.parseInt("-" + intStr.substring(1), 8);
							default:
								return Integer.parseInt(intStr, 8);
						}
					} else {
						// Anything without a leading 0 falls back to base-10 parsing, which also
						// strips a leading '+'.
						return parseInt(intStr);
					}
				}
			} catch (NumberFormatException e) {
				return Integer.MIN_VALUE;
			}
		}
	}

	/**
	 * Modestly verbose way to parse floats that stores Float.MIN_VALUE
	 * if the input String is not in the proper format.  This saves the programmer
	 * from having to observe the NullPointerException/NumberFormatException
	 * try-catch alt.
	 */
	public static float parseFloat(@Nullable String floatStr) {
		try {
			if (isNotEmpty(floatStr)) {
				return Float.parseFloat(floatStr);
			} else {
				// Float.MIN_VALUE is the smallest positive float, not a negative sentinel. Callers
				// must compare against it exactly to detect failure.
				return Float.MIN_VALUE;
			}
		} catch (NumberFormatException e) {
			return Float.MIN_VALUE;
		}
	}

	/**
	 * Modestly verbose way to parse doubles that stores Double.MIN_VALUE
	 * if the input String is not in the proper format.  This saves the programmer
	 * from having to observe the NullPointerException/NumberFormatException
	 * try-catch alt.
	 */
	public static double parseDouble(@Nullable String doubleStr) {
		try {
			if (isNotEmpty(doubleStr)) {
				return Double.parseDouble(doubleStr);
			} else {
				// Double.MIN_VALUE is the smallest positive double, and it is used here as the
				// error marker.
				return Double.MIN_VALUE;
			}
		} catch (NumberFormatException e) {
			return Double.MIN_VALUE;
		}
	}

	/**
	 * Parses a boolean-like String value and returns effectively false if the
	 * boolStr value doesn't parse as "true".
	 */
	public static boolean parseBoolean(@Nullable String boolStr) {
		return parseBoolean(boolStr,false);
	}

	public static boolean parseBoolean(String boolStr, boolean extended) {
		if (isEmpty(boolStr)) {
			return false;
		} else if (boolStr.equalsIgnoreCase("true")) {
			return true;
		} else if (!extended) {
			return false;
		} else {
			// Reaching this point means the input was not "true". Only an extended affirmative
			// word yields true, and anything else yields false.
			return buildBoolean(boolStr,extended).orElse(false);
		}
	}

	/**
	 * Parses for "on", "yes", "y", and "1" in addition to the regular boolean
	 * values when deciding if a true value ("true" too) has been represented,
	 * returning false when no affirming value is represented.
	 *
	 * @param boolStr
	 * @return either true or false
	 */
	public static boolean parseBooleanExtended(@Nullable String boolStr) {
		return parseBoolean(boolStr,true);
	}

	/**
	 * Get the newline character or character tuple for the underlying system.
	 *
	 * @return a String that is the native newline char or character-tuple
	 * of the system in question.
	 */
	@Nonnull
	public static String newline() {
		return _nline;
	}

	@Nonnull
	public static String getFileSeparator() {
		return File.separator;
	}

	/**
	 * Tells the user if the incoming String alone is in the format of a root folder.
	 *
	 * @param path the path
	 * @return true if in root folder format
	 */
	public static boolean isRoot(@Nullable String path) {
		if (isEmpty(path)) {
			return false;
		} else if (path.equals(SLASH) || path.equals(BSLASH)) {
			return true;
		} else if (path.length() == 2) {
			// A two-character path counts as a root only when its second character is ':', as in a
			// drive letter like "C:".
			return path.charAt(1) == ':';
		} else if (path.length() == 3) {
			return (path.charAt(1) == ':') && ((path.charAt(2) == CSLASH) || (path.charAt(2) == CBSLASH));
		} else {
			return false;
		}
	}

	/**
	 * Tells the user if the incoming String is in the format of a absolute path.
	 *
	 * @param path the absolute path
	 * @return true if in absolute path format
	 */
	public static boolean isRooted(@Nullable String path) {
		if (isEmpty(path)) {
			return false;
		} else if (path.startsWith(SLASH) || path.startsWith(BSLASH)) {
			return true;
		} else {
			// A drive letter alone, such as "C:", is not absolute. A separator must follow the
			// colon.
			return (path.length() >= 3) && (path.charAt(1) == ':') && 
				((path.charAt(2) == CSLASH) || (path.charAt(2) == CBSLASH));
		}
	}

	/**
	 * Adds the filename or relative path to the path String argument, using
	 * the separator character chosen by makeNormalizedDirname().  Whether or
	 * not the parent had the trailing separator character before calling this,
	 * the parent and child are joined by one separator; a single leading
	 * separator of the child is dropped.
	 *
	 * @param parent
	 * @param child
	 * @return the String path constructed from the two strings given to the function
	 */
	@Nullable
	public static String appendPath(@Nullable String parent, String child) {
		if (isEmpty(child)) {
			// With no child, the parent is still normalized to end in a separator.
			return makeNormalizedDirname(parent);
		} else if (isEmpty(parent)) {
			// With an empty parent, the child is returned exactly as given, with no separator
			// added.
			return child;
		} else {
			StringBuilder buf=new StringBuilder(parent.length() + child.length() + 1);
			buf.append(makeNormalizedDirname(parent));
			char childStart = child.charAt(0);
			// Drops at most one leading separator of the child, so "a" and "/b" join as "a/b". A
			// doubled leading separator keeps one.
			buf.append(child,((childStart == CSLASH) || (childStart == CBSLASH)) ? 1 : 0,child.length());
			return buf.toString();
		}
	}

	/**
	 * Normalizes a path by appending a slash if necessary.  This version uses a
	 * shorter name for ease of use.
	 * @param dname the path or directory name
	 * @see #makeNormalizedDirname(String)
	 *
	 * @return the normalized String, or the incoming String itself if it is null or empty
	 */
	public static String makeDirname(String dname) {
		return makeNormalizedDirname(dname);
	}

	/**
	 * Normalizes a path by appending a slash if necessary.  A backslash is
	 * used if the path already contains one.
	 *
	 * @param dname the path or directory name (possibly null)
	 * @return the normalized String, or the incoming String itself if it is null or empty
	 */
	public static String makeNormalizedDirname(@Nullable String dname) {
		String slash = File.separator;
		if (!isEmpty(dname)) {
			// Keeps the separator style already present in the path. The platform separator is
			// used only when the path is empty, and in that case the path is returned as it is
			// anyway.
			slash = dname.contains("\\") ? "\\" : SLASH;
		}
		if (!isEmpty(dname) && !dname.endsWith(slash)) {
			return dname + slash;
		} else {
			return dname;
		}
	}

	/**
	 * Returns true if the pathName is an absolute path, even though separators
	 * are unconformed to the current platform's standard path separator
	 * character.
	 *
	 * Currently, if the Java File class returns true from isAbsolute() on the
	 * given path name, this will also return true.  In addition to that test,
	 * for the sake of convenience, the function also checks for the opening
	 * forward slash (as used in *NIX systems absolutes) no matter the platform.
	 *
	 * Note, that the returned value based on the initial slash only is an
	 * empirical rule and so may be subject to change.  In the few cases where
	 * Windows paths begin with single slashes because of input/output from a
	 * cygwin system or such, it can happen but test your input.
	 *
	 * @param pathName
	 * @return true if the given path is absolute
	 */
	public static boolean isAbsolutePath(@Nullable String pathName) {
		String conformedPath = conformPathSeparator(pathName);
		if (isEmpty(conformedPath)) {
			return false;
		} else if (conformedPath.startsWith(SLASH)) {
			return true;
		} else {
			return (new File(conformedPath)).isAbsolute();
		}
	}

	/** @return the directory name to be used for temp files */
	@Nonnull
	public static String getTempDirName() {
		return _tmpname;
	}

	/** @return the OS name string */
	@Nonnull
	public static String getOsName() {
		return _osname;
	}

	public static boolean isMsWin10() {
		return getOsName().startsWith("Windows 10");
	}

	public static boolean isMsWin8() {
		return getOsName().startsWith("Windows 8");
	}

	public static boolean isMsWin7() {
		return getOsName().startsWith("Windows 7");
	}

	public static boolean isMsWin9x() {
		return getOsName().startsWith("Windows 9");
	}

	public static boolean isMsWinNT4() {
		return getOsName().startsWith("Windows N");
	}

	public static boolean isMsWinNT2000() {
		return getOsName().startsWith("Windows 2");
	}

	public static boolean isMsWinXP() {
		return getOsName().startsWith("Windows X");
	}

	public static boolean isMsWinVista() {
		return getOsName().startsWith("Windows V");
	}

	public static boolean isMsWinNT() {
		return isMsWinNT2000() || isMsWinNT4();
	}

	public static boolean isMsWindows() {
		// Recognition is by prefix of the os.name property. A Windows name not listed here is not
		// reported as Windows.
		return isMsWin10() || isMsWin7() || isMsWin8() || isMsWinVista() || 
			isMsWinNT() || isMsWinXP() || isMsWin9x();
	}

	public static boolean isMacintosh() {
		return getOsName().startsWith("Mac");
	}

	public static boolean isMacOsX() {
		return getOsName().startsWith("Mac OS X");
	}

	public static boolean isSolaris() {
		return getOsName().startsWith("Solaris") || getOsName().startsWith("SunOS");
	}

	public static boolean isLinux() {
		return getOsName().startsWith("Linux");
	}

	public static boolean isPosix() {
		// Anything not matched, including BSD systems, is reported as not POSIX.
		return isSolaris() || isLinux() || isMacintosh();
	}

	public static boolean isUnix() {
		// Unix here means neither Windows nor Mac, so unknown systems count as Unix.
		return !isMsWindows() && !isMacintosh();
	}

	@Nonnull
	public static String getHomeDir() {
		try {
			return makeDirname(System.getProperty("user.home"));
		} catch (SecurityException se) {
			// This fallback path is built on the user name cached at class load.
			return "/home/" + getUserName() + "/";
		}
	}

	/**
	 * @return a string of the current date and time (hours and minutes) for
	 * the underlying system, as M/D/YYYY HH:MM
	 */
	@Nonnull
	public static String nowDate() {
		GregorianCalendar cal = new GregorianCalendar();
		// Calendar.MONTH is zero-based, so 1 is added to give the month of the year.
		int m=(1+cal.get(Calendar.MONTH));

		StringBuilder buf=new StringBuilder(16);
		buf.append(m);
		buf.append(SLASH);
		buf.append(cal.get(Calendar.DAY_OF_MONTH));
		buf.append(SLASH);
		buf.append(cal.get(Calendar.YEAR));
		buf.append(' ');
		// Hours and minutes are zero-padded to two digits. Month and day are not padded, as in
		// "3/7/2000 09:05".
		if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
			buf.append('0');
		}
		buf.append(cal.get(Calendar.HOUR_OF_DAY));
		buf.append(':');
		if (cal.get(Calendar.MINUTE) < 10) {
			buf.append('0');
		}
		buf.append(cal.get(Calendar.MINUTE));

		return buf.toString();
	}

	/**
	 * @return a string of the now time for the underlying system using the
	 * default Calendar instance.  This does NOT include date information.
	 *
	 * @see #nowDate()
	 */
	@Nonnull
	public static String nowTime() {
		GregorianCalendar cal = new GregorianCalendar();

		StringBuilder buf=new StringBuilder(8);
		if (cal.get(Calendar.HOUR_OF_DAY) < 10) buf.append('0');
		buf.append(cal.get(Calendar.HOUR_OF_DAY));
		buf.append(':');
		if (cal.get(Calendar.MINUTE) < 10) buf.append('0');
		buf.append(cal.get(Calendar.MINUTE));
		buf.append(':');
		if (cal.get(Calendar.SECOND) < 10) buf.append('0');
		buf.append(cal.get(Calendar.SECOND));

		return buf.toString();
	}

	@Nonnull
	public static String getUserName() {
		return _uname;
	}

	/**
	 * Expands a Boolean object that may be null with Java, where we desire a
	 * usable boolean that is false if the input is null.  This is used for
	 * cases where we desire a default of false.
	 * @param value
	 * @return A usable value that is false if the input was null
	 */
	public static boolean boolValue(@Nullable Boolean value) {
		return boolValue(value,false);
	}

	/**
	 * Expands a Boolean object that may be null with Java, where we desire a
	 * usable boolean that is defaultValue if the input is null.
	 *
	 * @param value
	 * @return A usable value that is defaultValue if the input was null
	 */
	public static boolean boolValue(@Nullable Boolean value, boolean defaultValue) {
		if (value == null) {
			return defaultValue;
		} else {
			return value;
		}
	}

	/**
	 * Indicates whether or not buildBoolean can format this string without
	 * returning an empty Optional.
	 */
	public static boolean isBooleanString(@Nullable String boolStr) {
		return buildBoolean(boolStr).isPresent();
	}

	public static Optional<Boolean> buildBoolean(@Nullable String boolStr) {
		return buildBoolean(boolStr,true);
	}

	public static Optional<Boolean> buildBoolean(@Nullable String boolStr, boolean extended) {
		if (isEmpty(boolStr)) {
			return Optional.empty();
		} else if (boolStr.equalsIgnoreCase("true")) {
			return Optional.of(Boolean.TRUE);
		} else if (extended && 
				(boolStr.equalsIgnoreCase("on") || 
				 boolStr.equalsIgnoreCase("yes") || 
				 boolStr.equalsIgnoreCase("y") || 
				 boolStr.equals("1"))) {
			return Optional.of(Boolean.TRUE);
		} else if (boolStr.equalsIgnoreCase("false")) {
			return Optional.of(Boolean.FALSE);
		} else if (extended && 
				(boolStr.equalsIgnoreCase("off") || 
				 boolStr.equalsIgnoreCase("no") || 
				 boolStr.equalsIgnoreCase("n") || 
				 boolStr.equals("0"))) {
			return Optional.of(Boolean.FALSE);
		} else {
			// An empty result means the string is neither true nor false, which isBooleanString
			// reports.
			return Optional.empty();
		}
	}
	
	/**
	 * Formats byte counts into an easy-to-read format.
	 * @param sizeBytes
	 * @return a number and binary unit abbreviation for the given size in bytes, 
	 * e.g. 1.44M... Floating zeros are truncated off and the prefix created
	 * if necessary.  The returned String contains the human readable format
	 */
	@Nonnull
	public static String formatBytes(long sizeBytes) {
		// Zero and negative sizes both print as "0", with no unit.
		if (sizeBytes <= 0) {
			return "0";
		} else {
			final String[] units = new String[]{"B", "K", "M", "G", "T"};
			// Counts whole groups of 1024. For example, 1,500,000 bytes gives log10 of about 6.18
			// divided by about 3.01, so 2 groups, and the unit is "M".
			int digitGroups = (int) (Math.log10(sizeBytes) / Math.log10(KBYTES));
			// Divides by 1024 to the power of the group count and rounds to two decimals. For
			// example, 1,500,000 / 1,048,576 = 1.4305 becomes 1.43, so the result is "1.43M".
			double convertedBytes = Math.round((sizeBytes / Math.pow(KBYTES, digitGroups)) * 100) / 100.0;
			// The "##" pattern drops trailing zeros, so 2048 bytes prints as "2K" and not "2.00K".
			return new DecimalFormat("####0.##").format(convertedBytes) + units[digitGroups];
		}
	}
	
	/**
	 * Formats byte counts into an easy-to-read format. Similar to formatBytes,
	 * but without decimals.
	 * @param sizeBytes
	 * @return a number and binary unit abbreviation for the given size in bytes, 
	 * e.g. 1M.  The returned String contains the human readable format
	 */
	@Nonnull
	public static String formatBytesShort(long sizeBytes) {
		if (sizeBytes <= 0) {
			return "0";
		} else {
			final String[] units = new String[]{"B", "K", "M", "G", "T"};
			int digitGroups = (int) (Math.log10(sizeBytes) / Math.log10(KBYTES));
			// No rounding is done here; DecimalFormat's default half-even rounding applies. For
			// example, 1,500,000 bytes gives 1.43, which prints as "1M".
			double convertedBytes = sizeBytes / Math.pow(KBYTES, digitGroups);
			return new DecimalFormat("####0").format(convertedBytes) + units[digitGroups];
		}
	}

	
	/**
	 * Sanitize filename from illegal characters. 
	 * @param inputName
	 * @return filename with legal character ([a-zA-Z0-9-_\\.])
	 */
	@Nullable
	public static String sanitizeFilename(String inputName) {
	    // Removes every character outside letters, digits, '-', '_' and '.'. A name made only of
	    // such characters becomes "".
	    return isEmpty(inputName) ? inputName : inputName.replaceAll("[^a-zA-Z0-9-_\\.]", "");
	}

	public static Object nullCheckDefault(Object primaryObject, Object defaultObject) {
		// Returns the default only when the first argument is null. No emptiness test is made.
		return (primaryObject != null) ? primaryObject : defaultObject;
	}

	public static int bitSetToInt(BitSet bitSet) {
		int bitInteger = 0;

		for (int i=0; i<bitSet.length(); i++) {
			// Bit i of the set becomes bit i of the int. For example, bits {0, 2} give 5.
			if (bitSet.get(i)) bitInteger |= (1<<i);
		}

		return bitInteger;
	}


}
