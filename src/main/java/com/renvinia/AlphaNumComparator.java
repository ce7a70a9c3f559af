/*
 * Compares two strings by walking both in step. Where both current characters are digits, the
 * whole digit runs are compared by value: leading zeros are dropped, then the lengths are
 * compared, then the text, so long runs never overflow a number type. Other characters are
 * compared one at a time, lowercased. When either string runs out, the one with more characters
 * left sorts later.
 */
package com.renvinia;

import java.util.Comparator;

/**
 * Orders names as a person reads them: digit runs by their value ("Vol 2" before "Vol 10"), the
 * rest without regard to case. Null sorts before any name.
 */
public class AlphaNumComparator implements Comparator<String> {

    @Override
    public int compare(String s1, String s2) {
        if (s1 == null || s2 == null) {
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        int i1 = 0, i2 = 0;
        while (i1 < s1.length() && i2 < s2.length()) {
            char c1 = s1.charAt(i1), c2 = s2.charAt(i2);
            if (Character.isDigit(c1) && Character.isDigit(c2)) {
                int end1 = digitsEnd(s1, i1), end2 = digitsEnd(s2, i2);
                String n1 = stripZeros(s1.substring(i1, end1)), n2 = stripZeros(s2.substring(i2, end2));
                // For "007" against "10", the stripped runs "7" and "10" differ in length, giving
                // 1 - 2 = -1. For "07" against "7", the runs are equal, so the walk goes on past
                // both runs.
                int result = n1.length() != n2.length() ? n1.length() - n2.length() : n1.compareTo(n2);
                if (result != 0) {
                    return result;
                }
                i1 = end1;
                i2 = end2;
            } else {
                int result = Character.compare(Character.toLowerCase(c1), Character.toLowerCase(c2));
                if (result != 0) {
                    return result;
                }
                i1++;
                i2++;
            }
        }
        // For example, "Vol" against "Vol 2" gives 0 - 2, which is negative, so the shorter string
        // comes first.
        return (s1.length() - i1) - (s2.length() - i2);
    }

    private static int digitsEnd(String s, int start) {
        int end = start;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return end;
    }

    private static String stripZeros(String digits) {
        int i = 0;
        // Stops before the last character, so "000" becomes "0" and never an empty string.
        while (i < digits.length() - 1 && digits.charAt(i) == '0') {
            i++;
        }
        return digits.substring(i);
    }
}
