/*
 * Stand-in for MPAndroidChart's ColorTemplate (the library is not served by the Maven registry here).
 * Only the pastel colour set the statistics pie uses.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] PASTEL_COLORS = {
            Color.rgb(64, 89, 128), Color.rgb(149, 165, 124), Color.rgb(217, 184, 162),
            Color.rgb(191, 134, 134), Color.rgb(179, 48, 80)
    };
}
