package com.ellator.zmsa;

/**
 * Byte pattern search using Knuth-Morris-Pratt: each data byte is visited once, with backtracking
 * done through the failure table only.
 */
public final class KMPPatternMatcher {
    private final byte[] _matchArray;
    private final int[]  _failureArray;

    /**
     * The array is kept by reference, so changing it afterward leaves the failure table stale. An
     * empty pattern makes indexOf throw ArrayIndexOutOfBoundsException.
     */
    public KMPPatternMatcher(final byte matchArray[]) {
        _matchArray = matchArray;
        _failureArray = computeFailure(matchArray);
    }


    public int getMatchLength() {
        return _matchArray.length;
    }

    /**
     * Searches the data array for the pattern using the Knuth-Morris-Pratt algorithm.
     *
     * @param dataArray  array of bytes to search for a match.
     * @param startIndex where in the data array to start the search
     * @param maxLength  how many bytes to scan for a match. If this full length is scanned and no match
     * occurs, processing will finish.
     *
     * @return returns the matched index or -1 if not found.
     */
    public int indexOf(final byte dataArray[], final int startIndex, final int maxLength) {
    	// Only an empty data array is screened; startIndex + maxLength must stay within
    	// dataArray.length or the loop reads past the end.
    	if( 0 == dataArray.length )
    		return -1;
        int patternIndex = 0;

        for (int i = startIndex; i < startIndex + maxLength; i++) {
            // On a mismatch, fall back to the longest proper prefix that is also a suffix of what
            // already matched, keeping matched bytes instead of rescanning.
            while (patternIndex > 0 && _matchArray[patternIndex] != dataArray[i]) {
                // Downsize the search array search.
                patternIndex = _failureArray[patternIndex - 1];
            }

            if (_matchArray[patternIndex] == dataArray[i]) {
                patternIndex++;
            }

            if (_matchArray.length == patternIndex) {
                // i is the index of the last matched byte, so the match starts length - 1 before
                // it. In the main example the pattern ends at 21 and the result is 15.
                return (i - _matchArray.length) + 1;
            }
        }

        return -1;
    }

    /**
     * Computes the failure function using a boot-strapping process, where the
     * pattern is matched against itself.
     *
     * @param bytePattern
     *            Pattern to be matched.
     *
     * @return Int array with failure data.
     */
    private static int[] computeFailure(final byte bytePattern[]) {
        // failure[i] is the length of the longest proper prefix of pattern[0..i] that is also its
        // suffix. For "ABCDABD" this gives 0,0,0,0,1,2,0.
        final int[] failure = new int[bytePattern.length];

        int failureIndex = 0;

        // failure[0] always stays 0, since a single byte has no proper prefix.
        for (int bytePatternIndex = 1; bytePatternIndex < bytePattern.length; bytePatternIndex++) {
            while (failureIndex > 0 && bytePattern[failureIndex] != bytePattern[bytePatternIndex]) {
                failureIndex = failure[failureIndex - 1];
            }

            if (bytePattern[failureIndex] == bytePattern[bytePatternIndex]) {
                failureIndex++;
            }

            failure[bytePatternIndex] = failureIndex;
        }

        return failure;
    }

    public static void main(final String[] argv) {
        final String string = "ABC ABCDAB ABCDABCDABDE";
        final String word = "ABCDABD";

        final KMPPatternMatcher matcher = new KMPPatternMatcher(word.getBytes());
        final int index = matcher.indexOf(string.getBytes(), 0, string.length());

        System.err.println("Search for: \"" + word + "\" in string: \"" + string + "\" - match at index: " + index);
    }
}
