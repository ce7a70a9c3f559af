/*
 * Adds a disc id to the album id, storing "0" in its place when given null.
 */
package com.renvinia.android;

public final class ClzIdMusic extends ClzId {

    private final String discId;

    public ClzIdMusic(String clzId, String discId) {
        super(clzId);

        this.discId = discId != null ? discId : "0";
    }

    public final String getDiscId() {
        return discId;
    }
}
