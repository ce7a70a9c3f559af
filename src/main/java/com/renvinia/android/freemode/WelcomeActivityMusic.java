/*
 * Supplies the welcome screen's catalog blurb for the music edition; the embedded newline fixes
 * where the sentence wraps.
 */
package com.renvinia.android.freemode;

public final class WelcomeActivityMusic extends WelcomeActivity {
    private final String easilyCatalogText = "Easily catalog CDs and vinyl by scanning\n"
            + "their barcodes or searching by title.";

    @Override
    public String getEasilyCatalogText() {
        return easilyCatalogText;
    }
}
