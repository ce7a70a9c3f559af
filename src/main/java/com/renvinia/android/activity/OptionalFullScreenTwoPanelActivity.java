/*
 * Optional full-screen activity whose title is always empty.
 */
package com.renvinia.android.activity;

public class OptionalFullScreenTwoPanelActivity extends OptionalFullScreenActivity {

    @Override
    protected String getActivtyTitle() {
        return "";
    }

}
