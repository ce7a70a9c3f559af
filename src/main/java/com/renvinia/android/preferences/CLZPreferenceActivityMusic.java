/*
 * Gives the base preference activity a new music preference fragment on each request.
 */
package com.renvinia.android.preferences;

public final class CLZPreferenceActivityMusic extends CLZPreferenceActivity {
    @Override
    public CLZPreferenceFragment getNewPreferenceFragment() {
        return new CLZPreferenceFragmentMusic();
    }
}
