package com.renvinia.android.activity;

/**
 * An activity with a floating action button that its fragments may show or hide.
 */
public interface FloatingActionButtonActivityInterface {
    void requestFloatingActionButtonVisible(boolean visible);
}
