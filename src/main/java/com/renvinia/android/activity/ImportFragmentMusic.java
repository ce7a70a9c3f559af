/*
 * Supplies the generic import fragment with its music-specific parser configurations and the class
 * of fragment that deletes the database.
 */
package com.renvinia.android.activity;

import com.renvinia.android.CLZApplicationMusic;
import com.renvinia.android.CollectibleParserConfigMusic;
import com.renvinia.android.LookUpItemParserConfigMusic;
import com.renvinia.android.fragment.DeleteDatabaseWorkFragment;
import com.renvinia.android.fragment.ImportFragment;
import com.renvinia.android.roboguice.CollectibleParserConfigInterface;
import com.renvinia.android.roboguice.LookUpItemParserConfigInterface;

public final class ImportFragmentMusic extends ImportFragment {

	@Override
	public CollectibleParserConfigInterface getCollectibleConfigProvider() {
		// A new config is built on each call, bound to the database of the shared application
		// instance.
		return new CollectibleParserConfigMusic<>(CLZApplicationMusic.Companion.getInstance().getDatabase());
	}

	@Override
	public Class<? extends DeleteDatabaseWorkFragment> getDeleteDatabaseWorkFragmentClass() {
		// The base DeleteDatabaseWorkFragment is used as is, with no music subclass.
		return DeleteDatabaseWorkFragment.class;
	}

	@Override
	public LookUpItemParserConfigInterface getLookUpItemParserConfigInterface() {
		return new LookUpItemParserConfigMusic();
	}
	
}
