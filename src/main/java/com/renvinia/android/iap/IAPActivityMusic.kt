/*
 * Subscription screen variant that supplies the music purchase fragment.
 */
package com.renvinia.android.iap

class IAPActivityMusic : IAPActivity() {
    override fun getNewIapFragment(): IapFragment = IapFragmentMusic()

    companion object {
        const val EASILY_CATALOG_TEXT = "Easily catalog CDs and vinyl by scanning\n" +
                "their barcodes or searching by title."
    }
}
