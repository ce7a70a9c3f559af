/*
 * Adds getRpmFolderDataset to the base database, delegating to the injected music helper with the
 * caller's filter.
 */
package com.renvinia.android;

import android.content.Context;

import com.renvinia.android.database.Database;
import com.renvinia.android.database.DatabaseFilter;
import com.renvinia.android.database.DatabaseHelperMusic;
import com.renvinia.android.folder.Folder;
import com.google.inject.Inject;

public class MusicDatabase extends Database {

    @Inject private DatabaseHelperMusic mDatabaseHelperMusic;

    public MusicDatabase(Context context, Class buildClass, AppConstants appConstants) {
        super(context, buildClass, appConstants);
    }

    public Folder.FolderDataSet getRpmFolderDataset(DatabaseFilter filter) {
        // Runs the base-class instance check before the helper is used.
        ensureValidInstance();

        return mDatabaseHelperMusic.getRpmFolderDataset(filter);
    }
}
