/*
 * Fills the base in-app purchase fragment's text slots with music-edition copy: a catalog blurb, a
 * grandfathered-unlock notice, standard feature bullets and trial bullets, while both premium
 * lists are empty. Each getter returns its field's single instance, which is created once with the
 * fragment.
 */
package com.renvinia.android.iap;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class IapFragmentMusic extends IapFragment {
    private final String easilyCatalogText = "Easily catalog CDs and vinyl by scanning\n"
            + "their barcodes or searching by title.";
    private final String grandfatheredBlockText = "Your app is in a \"grandfathered unlock\" "
            + "state.";
    /**
     * Five bullets; the newline inside the second entry splits that bullet over two display lines.
     */
    private final String[] standardFeatureBullets = new String[]{
            "full use of the app, on multiple phones and tablets",
            "CLZ Core, for adding CDs and vinyl records\nby barcode, artist and title or "
                    + "catalog number",
            "CLZ Cloud, for syncing, backups and online sharing",
            "app updates with new features and improvements",
            "our excellent customer support, 7 days a week"};
    /**
     * Zero-length arrays, so any premium section built from them has no bullets and receives no
     * null value.
     */
    private final String[] premiumFeatureBullets = new String[]{};
    private final String[] premiumOnlineServiceBulletPoints = new String[]{};
    /**
     * Two trial bullets built with Kotlin's listOf, typed as a List rather than as an array like
     * the other bullet sets.
     */
    private final List<String> trialBullets = CollectionsKt.listOf("CLZ Core, for adding albums "
            + "with full details like track lists, cover art, etc.", "CLZ Cloud, for online "
            + "backups and syncing data between devices");

    @Override
    public String getEasilyCatalogText() {
        return easilyCatalogText;
    }

    @Override
    public String getGrandfatheredBlockText() {
        return grandfatheredBlockText;
    }

    @Override
    public String[] getPremiumFeatureBullets() {
        return premiumFeatureBullets;
    }

    @Override
    public String[] getPremiumOnlineServiceBulletPoints() {
        return premiumOnlineServiceBulletPoints;
    }

    @Override
    public String[] getStandardFeatureBullets() {
        return standardFeatureBullets;
    }

    @Override
    public List<String> getTrialBullets() {
        return trialBullets;
    }
}
