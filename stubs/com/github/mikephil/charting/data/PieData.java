/*
 * Stand-in for MPAndroidChart's PieData (the library is not served by the Maven registry here).
 * Written from this project's callers only: the one data set a pie chart draws.
 */
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;
    private boolean highlightEnabled = true;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() { return dataSet; }

    public boolean isHighlightEnabled() { return highlightEnabled; }
    public void setHighlightEnabled(boolean enabled) { this.highlightEnabled = enabled; }
}
