/*
 * Maps a free-text string onto one of two track kinds by case-insensitive substring match.
 */
package com.renvinia.android;

import jarjar.org.apache.commons.lang3.StringUtils;

public enum TrackType {
    TRACK,
    HEADER;

    /**
     * "track" is tested first, so "Track Header" gives TRACK; null, empty or unmatched input
     * returns null.
     */
    public static TrackType trackTypeForString(String string) {
        if (StringUtils.isNotEmpty(string)) {
            if (string.toLowerCase().contains("track")) {
                return TRACK;
            }
            if (string.toLowerCase().contains("header")) {
                return HEADER;
            }
        }
        return null;
    }
}
