/*
 * Splits a string on any of a set of delimiter characters and keeps empty fields: nextToken skips
 * at most one delimiter before reading, so "a,,b" yields "a", "" and "b". countTokens counts
 * delimiters ahead of the shared position and adds one. TextReader relies on this to size a line's
 * field array. hasMoreTokens, nextToken and countTokens all read the same position.
 */
package com.mirevo.jdbc.txt;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class StringTokenizer implements Enumeration {
    /**
     * The index of the next unread character. After an empty trailing field it goes one past the
     * end, and nextToken uses that to detect exhaustion.
     */
    private int currentPosition;

    private int maxPosition;

    private String str;

    private String delimiters;

    private boolean retDelims;

    public int countTokens() {
        // Does not move the position. For "a,,b" it gives 1 + 2 delimiters = 3.
        int count = 1;
        int currpos = currentPosition;
        while (currpos < maxPosition) {
            if (delimiters.indexOf(str.charAt(currpos++)) >= 0) {
                count++;
            }
        }
        return count;
    }

    public Object nextElement() {
        return nextToken();
    }

    public String nextToken() {
        int start;

        skipLeadingDelimiter();
        // True only after a trailing empty field: "a," yields "a", then "", and the next call
        // throws here.
        if (currentPosition > maxPosition) {
            throw new NoSuchElementException();
        }
        start = currentPosition;
        while ((currentPosition < maxPosition)
            && (delimiters.indexOf(str.charAt(currentPosition)) < 0)) {
            currentPosition++;
        }
        // With retDelims, a delimiter at the start is returned as a one-character token.
        if (retDelims && (start == currentPosition)
            && (delimiters.indexOf(str.charAt(currentPosition)) >= 0)) {
                currentPosition++;
        }
        // Stepping past the delimiter makes the empty field and stops the next call from returning
        // the same empty token again.
        if (start == currentPosition) {
            currentPosition++;
            return "";
        }
        return str.substring(start, currentPosition);
    }

    public String nextToken(String newDelimiters) {
        // The new set stays in effect for all later calls.
        delimiters = newDelimiters;
        return nextToken();
    }

    public StringTokenizer(String str, String delim, boolean returnDelims) {
        this.currentPosition = 0;
        this.str = str;
        maxPosition = str.length();
        delimiters = delim;
        retDelims = returnDelims;
    }

    public StringTokenizer(String str, String delim) {
        this(str, delim, false);
    }

    public StringTokenizer(String str) {
        this(str, " \t\n\r\f", false);
    }

    public boolean hasMoreElements() {
        return hasMoreTokens();
    }

    public boolean hasMoreTokens() {
        if (currentPosition >= maxPosition) {
            return false;
        }
        return true;
    }

    // Skips a single delimiter only, so consecutive delimiters yield empty tokens.
    private void skipLeadingDelimiter() {
        // Position 0 is excluded, so a leading delimiter yields an empty first field. With
        // retDelims nothing is skipped, so the delimiter itself comes back as a token.
        if (!retDelims && (currentPosition > 0) && (currentPosition < maxPosition)
            && (delimiters.indexOf(str.charAt(currentPosition)) >= 0)) {
                currentPosition++;
        }
    }
}
