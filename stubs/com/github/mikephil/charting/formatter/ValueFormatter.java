/*
 * Stand-in for MPAndroidChart's ValueFormatter (the library is not served by the Maven registry here).
 * Written from this project's callers only: a slice value is turned into the text drawn beside it.
 */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    /** Text for one value; subclasses override it. */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
