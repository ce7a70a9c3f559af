/*
 * An abstract draggable-favorites picker over PrefillOption items, whose only addition is that
 * getSelectionAddsToFavorites always returns true.
 */
package com.renvinia.android.add;

import com.renvinia.android.fragment.DraggableFavoritesFragment;

public abstract class QuickFillFieldPickerFragment extends DraggableFavoritesFragment<PrefillOption> {
    private final boolean selectionAddsToFavorites = true;

    @Override
    public boolean getSelectionAddsToFavorites() {
        return selectionAddsToFavorites;
    }
}
