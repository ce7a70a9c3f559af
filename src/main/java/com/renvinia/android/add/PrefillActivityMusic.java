/*
 * Provides the album pre-fill screen's toolbar title and a new music pre-fill fragment on each
 * request.
 */
package com.renvinia.android.add;

public final class PrefillActivityMusic extends PreFillActivity {

    public PrefillFragment getNewPrefillFragment() {
        return new PreFillFragmentMusic();
    }

    private final String toolBarTitle = "Pre-fill Album Details";

    public String getToolBarTitle() {
        return this.toolBarTitle;
    }
}
