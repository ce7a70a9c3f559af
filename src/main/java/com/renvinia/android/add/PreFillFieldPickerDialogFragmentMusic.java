/*
 * Supplies the album-specific "always show" label and a new music field picker fragment for the
 * pre-fill picker dialog.
 */
package com.renvinia.android.add;

public final class PreFillFieldPickerDialogFragmentMusic extends PreFillFieldPickerDialogFragment {
    private final String alwaysShowText = "Show Pre-fill screen when adding albums";

    @Override
    public String getAlwaysShowText() {
        return this.alwaysShowText;
    }

    @Override
    public QuickFillFieldPickerFragment getQuickFillFieldPickerFragment() {
        return new QuickFillFieldPickerFragmentMusic();
    }
}
