/*
 * Counts show and hide requests so the loading screen stays up until every show has been matched
 * by a hide.
 */
package com.renvinia.android.interf;

public abstract class LoadingListener {
    private int mLoadingRequests = 0;

    public void shouldShowLoading() {
        if (mLoadingRequests == 0) {
            showLoadingScreen();
        }

        // Incremented after the check, so only the step from zero to one shows the screen.
        mLoadingRequests++;
    }

    public void shouldHideLoading() {
        mLoadingRequests--;

        if (mLoadingRequests == 0) {
            hideLoadingScreen();
        }
    }

    protected abstract void showLoadingScreen();

    protected abstract void hideLoadingScreen();
}
