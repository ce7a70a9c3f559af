/*
 * Configures the add-method dialog for albums with a title, an explanation and two buttons: the
 * left one offers barcode scanning, the right one artist/title search. Each button's image, label
 * and tab index come from matching getters.
 */
package com.renvinia.android.main;

import com.renvinia.R;

public final class ChooseAddTabDialogFragmentMusic extends ChooseAddTabDialogFragment {
    private final String titleText = "Add Albums from CLZ Core";
    /**
     * The embedded newlines set the line breaks of the explanation, giving three lines as written.
     */
    private final String topText = "Adding albums to the app is done by searching\n"
            + "our CLZ Core central online music database,\n"
            + "either by barcode or by artist/title.";
    private final String howToAddText = "How do you want to add albums?";
    /**
     * Drawable resource ids from the generated R class, fixed at build time.
     */
    private final int leftButtonImageResourceId =
            R.drawable.ic_scan3_96;
    private final String leftButtonText = "by scanning barcodes";
    private final int rightButtonImageResourceId =
            R.drawable.ic_search96;
    private final String rightButtonText = "by searching\nartist/title";
    /**
     * The left button, scanning, goes with tab 0 and the right button, searching, with tab 1.
     */
    private final int leftButtonTabIndex = 0;
    private final int rightButtonTabIndex = 1;

    @Override
    public String getHowToAddText() {
        return howToAddText;
    }

    @Override
    public int getLeftButtonImageResourceId() {
        return leftButtonImageResourceId;
    }

    @Override
    public int getLeftButtonTabIndex() {
        return leftButtonTabIndex;
    }

    @Override
    public String getLeftButtonText() {
        return leftButtonText;
    }

    @Override
    public int getRightButtonImageResourceId() {
        return rightButtonImageResourceId;
    }

    @Override
    public int getRightButtonTabIndex() {
        return rightButtonTabIndex;
    }

    @Override
    public String getRightButtonText() {
        return rightButtonText;
    }

    @Override
    public String getTitleText() {
        return titleText;
    }

    @Override
    public String getTopText() {
        return topText;
    }
}
