/*
 * Stand-in for MPAndroidChart's Description (the library is not served by the Maven registry here).
 * Written from this project's callers only: a text drawn in the chart's lower right corner.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
