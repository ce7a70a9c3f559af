/*
 * Fixed pair of title and catalog number, set once in the constructor and passed around as
 * EditPrefillValues.
 */
package com.renvinia.android.edit;

public final class EditPrefillValuesMusic extends EditPrefillValues {

    private final String title;
    private final String catalogNr;

    public EditPrefillValuesMusic(String title, String catalogNr) {
        this.title = title;
        this.catalogNr = catalogNr;
    }

    public final String getCatalogNr() {
        return catalogNr;
    }

    public final String getTitle() {
        return title;
    }
}
