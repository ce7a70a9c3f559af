/*
 * Wraps an id string and converts it to an int on demand. A null string, a non-number or a value
 * beyond int range gives 0, so "42" yields 42, while "4x" yields 0.
 */
package com.renvinia.android;

import kotlin.text.StringsKt;

public class ClzId {

    private final String clzId;

    public ClzId(String clzId) {
        this.clzId = clzId;
    }

    public final String getClzId() {
        return clzId;
    }

    public final int getClzIdInteger() {
        String string = this.clzId;
        if (string != null) {
            Integer maybeInt = StringsKt.toIntOrNull(string);
            if (maybeInt != null) {
                return maybeInt;
            }
        }

        return 0;
    }
}
