/*
 * An immutable holder of six integer figures for one album, all set once in the constructor and
 * read back through getters.
 */
package com.renvinia.android.database;

public final class AlbumStats {
    private final int id;
    private final int quantity;
    private final int nrTracks;
    private final int duration;
    private final int purchasePrice;
    private final int currentValue;

    /**
     * All six parameters are ints, so swapping two arguments still compiles; callers must pass
     * them in the declared order of id, quantity, tracks, duration, purchase price and value.
     */
    public AlbumStats(int id, int quantity, int nrTracks, int duration, int purchasePrice, int currentValue) {
        this.id = id;
        this.quantity = quantity;
        this.nrTracks = nrTracks;
        this.duration = duration;
        this.purchasePrice = purchasePrice;
        this.currentValue = currentValue;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public int getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public int getNrTracks() {
        return nrTracks;
    }

    public int getPurchasePrice() {
        return purchasePrice;
    }

    public int getQuantity() {
        return quantity;
    }
}
