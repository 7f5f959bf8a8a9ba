package com.ellator.zmcore;

import com.google.common.base.Splitter;
import com.ellator.zmsa.Zfunc;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

/**
 * Static text helpers.
 */
public final class TextFunc {
    private TextFunc() {
        throw new AssertionError("TextFunc is just a container for static methods");
    }
    
    
    /**
     * Quote a given string with double-quotes ("like this").
     * If string is already wrapped, nothing happens. 
     * <p>IMPORTANT NOTE: to quote and filter use <code>dquoteString(TextFunc.filterNewLines(value));</code>.
     * 
     * @param valueStr String to append quotes to.
     * @return quoted value
     */
    public static String dquoteString(@Nullable String valueStr) {
        // A string counts as already quoted when it starts and ends with '"'. A lone "\"" passes
        // that test, so it is returned as it is.
        if ((valueStr != null) && valueStr.startsWith("\"") && valueStr.endsWith("\"")) {
            // Nothing to do, already quoted...
            return valueStr;
        } else {
            // Null becomes the empty quoted string "\"\"" rather than "\"null\"".
            return Zfunc.isNull(valueStr) ? "\"\"" : "\"" + valueStr + "\"";
        }
    }
    
    
    /**
     * Quote a given string with single-quotes ('like this').
     * If string is already wrapped, nothing happens. 
     * <p>IMPORTANT NOTE: to quote and filter use <code>squoteString(TextFunc.filterNewLines(value));</code>.
     * 
     * @param valueStr String to append quotes to.
     * @return quoted value
     */
    public static String squoteString(@Nullable String valueStr) {
        // This follows the same rules as dquoteString, using the ' character.
        if ((valueStr != null) && valueStr.startsWith("'") && valueStr.endsWith("'")) {
            // Nothing to do, already quoted...
            return valueStr;
        } else {
            return Zfunc.isNull(valueStr) ? "''" : "'" + valueStr + "'";
        }
    }

    /**
     * Calculate a String array from input string (breaking on space " ", adding until length would exceed max, then
     * splitting).
     * 
     * @param inputStr
     * @param maxSegmentLength
     * @return String List
     */
    @Nonnull
    public static List<String> calcStringArray(@Nullable String inputStr, int maxSegmentLength) {
        return calcStringArray(inputStr, maxSegmentLength, " ");
    }

    /**
     * Calculate a String array from input string (breaking on filter, adding until length would exceed max, then
     * splitting).
     * 
     * @param inputStr
     * @param maxSegmentLength
     * @param filter
     * @return String List
     */
    @Nonnull
    public static List<String> calcStringArray(@Nullable String inputStr, int maxSegmentLength, @Nullable String filter) {
        // An empty or null input or filter gives an empty list and never null, which matches the
        // @Nonnull return.
        List<String> wrappedList = new ArrayList<>();
        if (Zfunc.isEmpty(inputStr) || Zfunc.isEmpty(filter))
            return wrappedList;
        
        int filterLength = filter.length();
        // The capacity covers one full segment plus one filter, the most a line can hold before it
        // is flushed.
        StringBuilder curLine = new StringBuilder(maxSegmentLength + filterLength);
        // Each token is trimmed and empty tokens are skipped. Runs of the filter therefore
        // collapse, and leading or trailing filters give no empty segment.
        List<String> splitList = Splitter.on(filter).omitEmptyStrings().trimResults().splitToList(inputStr);
        for (String token : splitList) {
            if (curLine.length() == 0) { // Start of line.
                if (token.length() > maxSegmentLength) { // Get an extra long word.
                    splitLine(wrappedList, curLine, maxSegmentLength, token);
                } else {
                    curLine.append(token);
                }
            } else { // In the middle of a line.
                // Tokens are joined with one filter only while the whole line still fits. With max
                // 7, "aaa" + " " + "bbb" makes 7 and stays, and a following "ccc" would make 11,
                // so it starts a new line.
                if (curLine.length() + filterLength + token.length() <= maxSegmentLength) { // still in the line.
                    curLine.append(filter);
                    curLine.append(token);
                } else {
                    // The finished line is flushed before the buffer is reused. Clearing must come
                    // after this add because the buffer is shared.
                    wrappedList.add(StringUtils.strip(curLine.toString()));
                    curLine.setLength(0); // start a new line.
                    if (token.length() > maxSegmentLength) { // Get an extra long word.
                        splitLine(wrappedList, curLine, maxSegmentLength, token);
                    } else {
                        curLine.append(token);
                    }
                }
            }
        }
        // The last line is never flushed inside the loop, so it is added here. If it were skipped,
        // the final segment would be lost.
        if (curLine.length() != 0) { // Add last bit.
            wrappedList.add(StringUtils.strip(curLine.toString()));
        }
        return wrappedList;
    }
    
    /**
     * Split an over-long token into fixed-length pieces; all but the last go to the list, the last starts curLine.
     */
    private static void splitLine(@Nonnull List<String> alist, @Nonnull StringBuilder curLine, int maxSegmentLength,
        @Nonnull String token) {
        // A word longer than the max is cut into fixed-length pieces. "abcdefghij" with max 4
        // gives "abcd" and "efgh" as full segments, and "ij" starts the current line so later
        // tokens can join it.
        List<String> fsplitList = Splitter.fixedLength(maxSegmentLength).splitToList(token);
        for (int jindex = 0; jindex < fsplitList.size() - 1; jindex++) {
            alist.add(fsplitList.get(jindex));
        }
        String leftOver = fsplitList.get(fsplitList.size() - 1);
        if (!Zfunc.isEmpty(leftOver)) {
            curLine.append(fsplitList.get(fsplitList.size() - 1));
        }
    }

    /**
     * Wrap input text at maxSegmentLength.  Breaks on " " (space).
     * 
     * @param line
     * @param maxSegmentLength
     * @return word wrapped text. (Null/empty returns same as input, no wrapping)
     */
    @Nullable
    public static String wrapLine(@Nullable String line, int maxSegmentLength) {
        return wrapLine(line, maxSegmentLength, " ");
    }

    /**
     * Wrap input text at maxSegmentLength.  Breaks on filter.
     * 
     * @param inputStr
     * @param maxSegmentLength
     * @param filter
     * @return word wrapped text. (Null/empty returns same as input, no wrapping)
     */
    @Nullable
    public static String wrapLine(@Nullable String inputStr, int maxSegmentLength, @Nullable String filter) {
        // Input that is null, empty or not longer than the max is returned as given, with no
        // newlines added.
        if (!Zfunc.isEmpty(inputStr) && (inputStr.length() > maxSegmentLength)) {
            List<String> calcStringArray = calcStringArray(inputStr, maxSegmentLength, filter);
            StringBuilder  buf = new StringBuilder(inputStr.length() + 10);
            for (String lineToken : calcStringArray) {
                buf.append(lineToken);
                buf.append('\n');
            }
            // This removes the '\n' after the last segment, so the result never ends with a
            // newline.
            chop(buf);
            return buf.toString();
        } else {
            return inputStr;
        }
    }

    /**
     * Trim left (keep the leftmost maxLength characters). Does nothing if string is null, or short or equal to the
     * trim length.
     * <p>Visualize: xxxxxxxxxxxxxxxxxxxx</p>
     * 
     * @param inputString
     * @param maxLength
     * @return string trimmed. Null returned as null.
     */
    @Nullable
    public static String trim(@Nullable String inputString, int maxLength) {
        return StringUtils.left(inputString, maxLength);
    }
    
    /**
     * Trim left with elipsis (keep the start and end with '...'). Does not add '...' if string is null,
     * or short or equal to the trim length.
     * <p>Visualize: xxxxxxxxxxxxxxxxxx...</p>
     * 
     * @param inputString
     * @param maxLength This is the length of the actual text.  The '...' is added to it.
     * @return elipsis. Null returned as null.
     */
    @Nullable
    public static String dotTrimLeft(@Nullable String inputString, int maxLength) {
        // The text keeps maxLength characters and then "..." is appended, so the total width is
        // maxLength + 3. The width is never below 4, the smallest width StringUtils.abbreviate
        // accepts. For example, "abcdefghij" with 5 gives "abcde...".
        return StringUtils.abbreviate(inputString, Math.max(4, maxLength + 3));
    }

    /**
     * Trim right (keep the rightmost maxLength characters). Does nothing if string is null, or short or equal to the
     * trim length.
     * <p>Visualize: xxxxxxxxxxxxxxxxxx</p>
     * 
     * @param inputString
     * @param maxLength
     * @return right trimmed.  Null returned as null.
     */
    @Nullable
    public static String rtrim(@Nullable String inputString, int maxLength) {
        return StringUtils.right(inputString, maxLength);
    }

    /**
     * Trim right with dots (keep the rightmost maxLength characters). Add "..." to start. Does nothing if string is
     * null, or short or equal to the trim length.
     * <p>Visualize: ...xxxxxxxxxxxxxxxxxxxx</p>
     * 
     * @param inputString
     * @param maxLength
     * @return right trimmed.  Null returned as null.
     */
    @Nullable
    public static String dotTrimRight(@Nullable String inputString, int maxLength) {
        if (Zfunc.isEmpty(inputString)) {
            return inputString;
        } else {
            // The "..." is added on top of maxLength, so "abcdefghij" with 4 gives "...ghij", 7
            // characters in all.
            return (inputString.length() > maxLength) ? "..." + rtrim(inputString, maxLength) : inputString;
        }
    }

    /**
     * Replaces spaces with a string.
     * 
     * @param input
     * @param filterStr string to replace spaces with.
     * @return input with filteredStr replacing spaces.
     */
    @Nullable
    public static String filterSpaces(@Nullable String input, String filterStr) {
        return (input == null) ? null : input.replace(" ", filterStr);
    }

    /**
     * Replaces spaces with character.
     * 
     * @param input
     * @param filterChar character to replace spaces with.
     * @return input with filteredStr replacing spaces.
     */
    @Nullable
    public static String filterSpaces(@Nullable String input, char filterChar) {
        return (input == null) ? null : input.replace(' ', filterChar);
    }

    /**
     * Replaces spaces with underscore character.
     * 
     * @param input
     * @return input with underscore replacing spaces.
     */
    @Nullable
    public static String filterSpaces(@Nullable String input) {
        return filterSpaces(input, '_');
    }

    /**
     * Replaces newlines with space character.
     * 
     * @param input
     * @return input with spaces replacing newlines.
     */
    @Nullable
    public static String filterNewLines(@Nullable String input) {
        return (input == null) ? null : input.replace('\n', ' ');
    }

    /**
     * Delete characters from string.
     * 
     * @param str input string to be filtered
     * @param delchar char to be filtered
     * @return input with chars substituted. (Null/empty returns same as input, no filtering)
     */
    @Nullable
    public static String delChar(@Nullable String str, char delchar) {
        return StringUtils.remove(str, delchar);
    }

    /**
     * Determines how many occurrences are in the text.
     * 
     * @param str input text to be searched
     * @param cntChar char to be counted
     * @return the number of occurrences, 0 if the str is Null.
     */
    public static int countChar(@Nullable CharSequence str, char cntChar) {
        return StringUtils.countMatches(str, String.valueOf(cntChar));
    }

    /**
     * Center-justify a string, add spaces (' ') to left and right.
     * 
     * @param str string to justify
     * @param size length of the resulting string
     * @return justified string. (Null returns null)
     */
    @Nullable
    public static String center(@Nullable String str, int size) {
        return center(str, size, ' ');
    }

    /**
     * Center-justify a string, adds padChars to left and right.
     * 
     * @param str the string to justify
     * @param size the length of the resulting string
     * @param padChar the character to pad the string with
     * @return justified string. (Null returns null)
     */
    @Nullable
    public static String center(@Nullable String str, int size, char padChar) {
        return StringUtils.center(str, size, padChar);
    }

    /**
     * Center-justify a string, adds padString to left and right.
     * 
     * @param str the string to justify
     * @param size the length of the resulting string
     * @param padString the String to pad the string with
     * @return justified string. (Null returns null)
     */
    @Nullable
    public static String center(@Nullable String str, int size, @Nullable String padString)
            throws IllegalArgumentException {
        return StringUtils.center(str, size, padString);
    }

    /**
     * Flush-left a string, add spaces (' ') to left.
     * 
     * @param str string to justify
     * @param size length for the resulting string
     * @return justified string. (Null returns null)
     */
    @Nullable
    public static String flushLeft(@Nullable String str, int size) {
        return flushLeft(str, size, ' ');
    }

    /**
     * Flush-left a string, adds padChars to left.
     * 
     * @param str the string to justify
     * @param size the length of the resulting string
     * @param padChar the character to pad the string with
     * @return justified string. (Null returns null)
     */
    @Nullable
    public static String flushLeft(@Nullable String str, int size, char padChar) {
        return StringUtils.leftPad(str, size, padChar);
    }

    /**
     * Flush-right a string, add spaces (' ') to right.
     * 
     * @param str string to justify
     * @param size length for the resulting string
     * @return justified string. (Null returns null)
     */
    @Nullable
    public static String flushRight(@Nullable String str, int size) {
        return flushRight(str, size, ' ');
    }

    /**
     * Flush-right a string, adds padChars to right.
     * 
     * @param str the string to justify
     * @param size the length of the resulting string
     * @param padChar the character to pad the string with
     * @return justified string. (Null returns null)
     */
    @Nullable
    public static String flushRight(@Nullable String str, int size, char padChar) {
        return StringUtils.rightPad(str, size, padChar);
    }

    /**
     * Remove right characters (tail) from a string. Like chop, but with a numeric count (only chop's if 1 character).
     * 
     * @param str the string to truncate.
     * @param count the count of the tail to remove.
     * @return null input returns null. Blank input or count larger than string length returns a blank string.
     */
    @Nullable
    public static String trunc(@Nullable String str, int count) {
        // If count is 0, the whole string is kept. If count is at least the length, the result is
        // "" rather than an exception.
        if (str == null) {
            return null;
        } else {
            int length = str.length();
            if (count >= length) {
                return "";
            } else {
                return str.substring(0, length - count);
            }
        }
    }

    /**
     * Remove right characters (tail) from a string. Like chop, but with a numeric count (only chop's if 1 character).
     * 
     * @param strBuf the buffer to truncate.
     * @param count the count of the tail to remove.
     * @return null input returns null. Blank input or count larger than buffer length returns an empty buffer.
     */
    @Nullable
    public static StringBuilder trunc(@Nullable StringBuilder strBuf, int count) {
        // This works in place and returns the same buffer, so callers may ignore the result.
        if (strBuf == null) {
            return null;
        } else {
            int length = strBuf.length();
            if (length >= count) {
                strBuf.delete(length - count, length);
            } else {
                strBuf.setLength(0);
            }
            return strBuf;
        }
    }

    /**
     * Removes the last character from a String. If a String ends with "\r\n", then both characters are removed.
     * 
     * @param str String to remove the last character from.
     * @return String without its last character.
     */
    @Nullable
    public static String chop(@Nullable String str) {
        return StringUtils.chop(str);
    }
    
    /**
     * Removes the last character from a buffer.
     * 
     * @param strBuf buffer to remove the last character from.
     * @return buffer without its last character.
     */
    @Nullable
    public static StringBuilder chop(@Nullable StringBuilder strBuf) {
        // Only the last char is removed. Unlike the String chop, a trailing "\r\n" loses only the
        // '\n'.
        return trunc(strBuf, 1);
    }
    
    /**
     * Removes one <code>newline</code> from end of a String ("\n", "\r" or "\r\n").
     * 
     * @param str String to remove a newline from.
     * @return String without newline on the end.
     */
    @Nullable
    public static String chomp(@Nullable String str) {
        return StringUtils.chomp(str);
    }
    
    /**
     * Get the last character of the given string.
     * 
     * @param str input string
     * @return Last character of input (or the null).
     */
    @Nullable
    public static Character getLastChar(@Nullable String str) {
        // Null or empty input gives null, which avoids charAt(-1).
        if (Zfunc.isEmpty(str)) {
            return null;
        } else {
            return str.charAt(str.length() - 1);
        }
    }

    /**
     * Gets the last character in the String as a what otherwise would be a char.
     * 
     * @param str input string
     * @return Last character of input (or the input if null/empty).
     */
    @Nullable
    public static String getLastCharStr(@Nullable String str) {
        // Null or empty input is returned as given, so "" stays "" and does not become "null".
        if (Zfunc.isEmpty(str)) {
            return str;
        } else {
            return String.valueOf(getLastChar(str));
        }
    }

    /**
     * Deletes all whitespaces from a String as defined by Character.isWhitespace(char).
     * 
     * @param str string to delete whitespace from
     * @return String without whitespaces
     */
    @Nullable
    public static String deleteWhiteSpace(@Nullable String str) {
        return StringUtils.deleteWhitespace(str);
    }

    /**
     * Get the lowercase version of a string. Returns same as input if null or empty.
     * 
     * @param inputStr
     * @return string in lowercase.
     */
    @Nullable
    public static String toLowerCase(@Nullable String inputStr) {
        return Zfunc.isEmpty(inputStr) ? inputStr : inputStr.toLowerCase();
    }
    
    /**
     * Get the uppercase version of a string. Returns same as input if null or empty.
     * 
     * @param inputStr
     * @return string in uppercase.
     */
    @Nullable
    public static String toUpperCase(@Nullable String inputStr) {
        return Zfunc.isEmpty(inputStr) ? inputStr : inputStr.toUpperCase();
    }
    
    /**
     * Trim a string. Returns same as input if null or empty.
     * 
     * @param str string to trim.
     * @return string in trimmed result.
     */
    @Nullable
    public static String trim(@Nullable String str) {
        return Zfunc.isEmpty(str) ? str : str.trim();
    }

}// TextFunc.java
