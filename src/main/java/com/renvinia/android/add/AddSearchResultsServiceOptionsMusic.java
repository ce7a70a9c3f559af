/*
 * Holds two flags, fixed at construction, that control how music search results are added: as a
 * multi-disc album, and whether same-barcode results are added as a multi-disc album. They are
 * read through the getters.
 */
package com.renvinia.android.add;

public final class AddSearchResultsServiceOptionsMusic extends AddSearchResultsServiceOptions
{
    private final boolean addAsMultiDiscAlbum;
    private final boolean addSameBarcodesAsMultiDiscAlbum;

    public AddSearchResultsServiceOptionsMusic(boolean aAddAsMultiDiscAlbum,
                                               boolean aAddSameBarcodesAsMultiDiscAlbum)
    {
        super();
        addAsMultiDiscAlbum = aAddAsMultiDiscAlbum;
        addSameBarcodesAsMultiDiscAlbum = aAddSameBarcodesAsMultiDiscAlbum;
    }

    public final boolean getAddAsMultiDiscAlbum()
    {
        return addAsMultiDiscAlbum;
    }

    public final boolean getAddSameBarcodesAsMultiDiscAlbum()
    {
        return addSameBarcodesAsMultiDiscAlbum;
    }
}
