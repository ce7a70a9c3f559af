/*
 * Gives the base maintenance screen its music preference fragment, a new instance on each call.
 */
package com.renvinia.android.maintenance;

public final class MaintenanceActivityMusic extends MaintenanceActivity {
    @Override
    public MaintenancePreferenceFragment getNewMaintenancePreferenceFragment() {
        return new MaintenancePreferenceFragmentMusic();
    }
}
