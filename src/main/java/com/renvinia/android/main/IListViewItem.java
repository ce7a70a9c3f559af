/*
 * Contract for a reusable list row: setCollectible binds a partial result with list options and
 * prefs, prepareForReuse clears it between uses, and getView exposes the row's view.
 */
package com.renvinia.android.main;

import android.view.View;

import com.renvinia.android.database.PartialResult;
import com.renvinia.android.fragment.CollectibleListFragment;
import com.renvinia.android.util.Prefs;

public interface IListViewItem {
    void setCollectible(PartialResult item, CollectibleListFragment.CollectibleListFragmentOptions options, Prefs prefs);

    void prepareForReuse();

    void setSelected(boolean selected);

    void setBackgroundForSelected(boolean selected);

    void setBackgroundForHighlighted(boolean highlighted);

    View getView();
}
