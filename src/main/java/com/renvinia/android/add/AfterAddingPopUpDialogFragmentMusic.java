/*
 * Supplies album wording for the pop-up shown after adding, picking singular or plural text from
 * the count of new items.
 */
package com.renvinia.android.add;

import com.renvinia.android.activity.AfterAddingPopUpDialogFragment;

public final class AfterAddingPopUpDialogFragmentMusic extends AfterAddingPopUpDialogFragment {

    private final String addMoreCollectiblesText = "Add more albums";
    private final String viewMyText = "View my albums";

    public AfterAddingPopUpDialogFragmentMusic() {
        super();
    }

    @Override
    public String getAddMoreCollectiblesText() {
        return addMoreCollectiblesText;
    }

    @Override
    public String getTitleTextForNumCollectibles(int numberOfNewCollectibles) {
        return numberOfNewCollectibles==1 ? "Album added" : "Albums added";
    }

    @Override
    public String getTopTextForNumCollectibles(int numberOfNewCollectibles) {
        // Example: 1 gives "You've just added 1 album to your collection!" and 3 gives "3 albums";
        // 0 also takes the plural, and a newline puts the question on its own line.
        return "You've just added " + numberOfNewCollectibles + (numberOfNewCollectibles==1 ? " album to your collection!" : " albums to your collection!") + "\nWhat do you want to do next?";
    }

    @Override
    public String getViewMyText() {
        return viewMyText;
    }

}
