/*
 * Album covers editor whose callbacks for setting and clearing the front cover do nothing.
 */
package com.renvinia.android.edit;

public final class EditAlbumCoversFragment extends EditCollectibleCoversFragment {

    @Override
    public void didClearFrontCover() {
    }

    @Override
    public void didSetNewFrontCover() {
    }
}
