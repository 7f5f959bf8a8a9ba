package com.ellator.zmcore;

import com.ellator.zmsa.Zfunc;

import java.util.List;

/**
 * Static helpers for building simple html strings.
 */
public final class HtmlFunc {
    
    /**
     * These constants are public, so callers can build or match the same tags these helpers emit.
     */
    public static final String OPEN_STR = "<html>";
    public static final String CENTER = "<center>";
    public static final String CENTER_CLOSE = "</center>";
    public static final String CLOSE_STR = "</html>";
    
    /**
     * The class holds only static helpers. Any instance, even one made by reflection, fails here.
     */
    private HtmlFunc() {
        throw new AssertionError("HtmlFunc is just a container for static methods");
    }
    
    /**
     * Wrap string in html open/close tags.
     * 
     * @param inStr
     * @return the input string wrapped in html tags.
     */
    public static String htmlWrap(String inStr) {
        return OPEN_STR + inStr + CLOSE_STR;
    }
    
    /**
     * Wrap string in center and html open/close tags.
     * 
     * @param inStr
     * @return Wrapped version
     */
    public static String htmlCenterWrap(String inStr) {
        return OPEN_STR + CENTER + inStr + CENTER_CLOSE + CLOSE_STR;
    }

    /**
     * Wrap a string in <html> tags and add line breaks <br> tags as needed. Like a word wrap for html output.
     * 
     * @param inStr String to be wrapped
     * @param maxLength Only wrap if more than this many characters. i.e. line breaks will be added for strings longer
     *            than this, no breaks for shorter strings.
     * @return Wrapped html string.
     */
    public static String htmlLineWrap(String inStr, int maxLength) {
        // The breaks are made by calcLineBreak, and this method then wraps the result in a single
        // html pair. A line no longer than maxLength comes back wrapped but unchanged.
        return OPEN_STR + calcLineBreak(inStr, maxLength) + CLOSE_STR;
    }
    
    public static List<String> calcStringArray(String inputStr, int maxSegmentLength) {
        return calcStringArray(inputStr, maxSegmentLength, " ");
    }
    
    public static List<String> calcStringArray(String inputStr, int maxSegmentLength, String filter) {
        return TextFunc.calcStringArray(inputStr, maxSegmentLength, filter);
    }

    public static String calcLineBreak(String line, int maxSegmentLength) {
        return calcLineBreak(line, maxSegmentLength, " ");
    }
    
    public static String calcLineBreak(String line, int maxSegmentLength, String filter) {
        return calcLineBreak(line, maxSegmentLength, filter, false);
    }

    /**
     * Input that is null, empty or not longer than maxSegmentLength is returned as given, with no
     * "<br>" added. Otherwise each segment from TextFunc.calcStringArray is followed by "<br>"
     * and, when keepFilter is set, by the filter too. For example, "aaa bbb ccc" with max 7 splits
     * into "aaa bbb" and "ccc" and gives "aaa bbb<br>ccc".
     */
    public static String calcLineBreak(String line, int maxSegmentLength, String filter, boolean keepFilter) {
        if (!Zfunc.isEmpty(line) && (line.length() > maxSegmentLength)) {
            List<String> calcStringArray = calcStringArray(line, maxSegmentLength, filter);
            // The extra 10 characters of capacity leave room for some "<br>" tags before the
            // buffer has to grow.
            StringBuilder buf = new StringBuilder(line.length() + 10);
            for (String lineToken : calcStringArray) {
                buf.append(lineToken);
                buf.append("<br>");
                if (keepFilter) {
                    buf.append(filter);
                }
            }
            // Remove the trailing "<br>" (and filter, if kept).
            TextFunc.trunc(buf, 4);
            // When keepFilter is set, a filter was also appended after the last "<br>", so that
            // tail is removed as well.
            if (keepFilter) {
                TextFunc.trunc(buf, filter.length());
            }
            return buf.toString();
        } else {
            return line;
        }
    }

    /**
     * Everything from a '<' through the next '>' is dropped, and the text between tags is kept. A
     * "<br>" tag gives a single space, so "a<br>b" becomes "a b". If a '<' is never closed,
     * everything after it is dropped.
     */
    public static String stripHTML(String line) {
        if (Zfunc.isEmpty(line))
            return line;
        
        StringBuilder buf = new StringBuilder();
        boolean startTag = false;
        for (int i = 0; i < line.length(); i++) {
            char cchar = line.charAt(i);
            if (startTag) {
                if (cchar == '>') {
                    startTag = false;
                } else if ((cchar == 'b') && i < line.length() - 2 &&
                        (line.charAt(i + 1) == 'r') && (line.charAt(i + 2) == '>')) {
                    // A <br> tag becomes a space.
                    buf.append(' ');
                }
            } else if (cchar == '<') {
                startTag = true;
            } else {
                buf.append(cchar);
            }
        }
        
        return buf.toString();
    }

}// HtmlFunc.java
