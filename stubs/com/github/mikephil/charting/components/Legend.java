/*
 * Stand-in for MPAndroidChart's Legend (the library is not served by the Maven registry here).
 * Written from this project's callers only: the row of colour keys under the chart.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
