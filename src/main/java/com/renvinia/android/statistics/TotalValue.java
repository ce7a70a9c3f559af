/*
 * Holds a total value together with the number of albums it covers, both fixed at construction.
 */
package com.renvinia.android.statistics;

public final class TotalValue {
  private final int totalValue;
  private final int totalAlbums;

  public TotalValue(int totalValue, int totalAlbums) {
    this.totalValue = totalValue;
    this.totalAlbums = totalAlbums;
  }

  public final int getTotalValue() {
    return totalValue;
  }

  public final int getTotalAlbums() {
    return totalAlbums;
  }
}
