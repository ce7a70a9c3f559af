/*
 * Turns on the move option when removing a collection and supplies a new
 * MoveCollectionFragmentMusic whenever one is requested.
 */
package com.renvinia.android.managecollections;

public final class RemoveCollectionFragmentMusic extends RemoveCollectionFragment {
    @Override
    public boolean shouldShowMoveOption() {
        return true;
    }

    @Override
    public MoveCollectionFragment getNewMoveCollectionFragment() {
        return new MoveCollectionFragmentMusic();
    }
}
