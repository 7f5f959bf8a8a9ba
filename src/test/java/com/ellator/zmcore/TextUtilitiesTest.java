/*
 * Checks the zmcore text helpers against fixed inputs and expected outputs: word wrap into lists,
 * lines and html, quoting, trimming with dots, cutting, padding, and html stripping.
 */
package com.ellator.zmcore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The text utilities of zmcore: quoting, word wrap into lines or html, trimming and padding.
 */
class TextUtilitiesTest {

    @Test
    void wrapTrimQuoteAndHtml() {
        assertEquals(List.of("aaa bbb", "ccc"), TextFunc.calcStringArray("aaa  bbb ccc ", 7));
        // A word longer than the width is cut into pieces of that width, so "abcdefghij" at 4
        // gives "abcd" and "efgh", and the rest, "ij x", still fits in four characters.
        assertEquals(List.of("abcd", "efgh", "ij x"), TextFunc.calcStringArray("abcdefghij x", 4));
        assertEquals("aaa bbb\nccc", TextFunc.wrapLine("aaa bbb ccc", 7));

        assertEquals("\"a b\"", TextFunc.dquoteString("a b"));
        assertEquals("\"x\"", TextFunc.dquoteString("\"x\""));
        assertEquals("\"\"", TextFunc.dquoteString(null));
        assertEquals("abcde...", TextFunc.dotTrimLeft("abcdefghij", 5));
        assertEquals("...ghij", TextFunc.dotTrimRight("abcdefghij", 4));
        assertEquals("abc", TextFunc.trim("abcdef", 3));
        // trunc drops characters from the end, and a count past the length leaves an empty string.
        assertEquals("abcd", TextFunc.trunc("abcdef", 2));
        assertEquals("", TextFunc.trunc("ab", 5));
        // Only the last character goes, so "\r\n" loses its "\n" and keeps the "\r".
        assertEquals("a\r", TextFunc.chop(new StringBuilder("a\r\n")).toString());
        assertEquals("  ab", TextFunc.flushLeft("ab", 4));
        assertEquals("ab--", TextFunc.flushRight("ab", 4, '-'));
        assertEquals("a_b_c", TextFunc.filterSpaces("a b c"));

        assertEquals("<html><center>hi</center></html>", HtmlFunc.htmlCenterWrap("hi"));
        assertEquals("<html>aaa bbb<br>ccc</html>", HtmlFunc.htmlLineWrap("aaa bbb ccc", 7));
        assertEquals("aaa,bbb<br>,ccc", HtmlFunc.calcLineBreak("aaa,bbb,ccc", 7, ",", true));
        assertEquals("a b bold", HtmlFunc.stripHTML("a<br>b <b>bold</b>"));
    }
}
