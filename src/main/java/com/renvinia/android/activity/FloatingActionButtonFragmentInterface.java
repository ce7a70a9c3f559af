package com.renvinia.android.activity;

/**
 * A fragment that tells its activity whether the floating action button belongs on screen with it.
 */
public interface FloatingActionButtonFragmentInterface {
    boolean shouldShowFloatingActionButton();
}
