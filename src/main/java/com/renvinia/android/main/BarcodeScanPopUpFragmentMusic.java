/*
 * Makes the barcode pop-up host the music scanner, returning a new BarcodeScanFragmentMusic on
 * every call.
 */
package com.renvinia.android.main;

import com.renvinia.android.add.BarcodeScanFragment;
import com.renvinia.android.add.BarcodeScanFragmentMusic;

public final class BarcodeScanPopUpFragmentMusic extends BarcodeScanPopUpFragment {
    @Override
    public BarcodeScanFragment getNewBarcodeScanFragment() {
        return new BarcodeScanFragmentMusic();
    }
}
