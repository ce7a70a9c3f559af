/*
 * Desktop import activity that supplies the music import fragment.
 */
package com.renvinia.android.activity;

import com.renvinia.android.fragment.ImportFragment;

public final class DesktopImportActivityMusic extends DesktopImportActivity {

	@Override
	public ImportFragment getNewImportFragment() {
		return new ImportFragmentMusic();
	}
	
}
