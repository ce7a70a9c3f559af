/*
 * Music-specific front end over the shared Database class. Each public query first calls
 * ensureValidInstance and then hands the work to the helper in mDatabaseHelper, cast to
 * DatabaseHelperMusic. The constructor only passes its arguments to the base class. If
 * mDatabaseHelper holds anything other than a DatabaseHelperMusic, every cast here throws
 * ClassCastException.
 */
package com.renvinia.android.database;

import android.app.Application;

import com.renvinia.android.AppConstants;
import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.BoxSet;
import com.renvinia.android.entity.Collectible;
import com.renvinia.android.util.FilePathHelper;
import com.renvinia.android.util.Prefs;

import java.util.List;

public class MusicDatabase extends Database {
	
	public MusicDatabase(Application application, Class databaseHelperClazz, AppConstants appConstants, FilePathHelper filePathHelper, Prefs prefs) {
		super(application, databaseHelperClazz, appConstants, filePathHelper, prefs);
	}
	
	/**
	 * Narrows the return type, so callers get the music-specific queries without casting.
	 */
	@Override
	public DatabaseHelperMusic getHelper() {
        ensureValidInstance();
        return (DatabaseHelperMusic)mDatabaseHelper;
    }
    
    /**
     * Returns the helper's list directly; no copy is made here.
     */
    public List<Album> getAlbumsForBoxSet(BoxSet boxSet) {
        ensureValidInstance();
        return ((DatabaseHelperMusic)mDatabaseHelper).getAlbumsForBoxSet(boxSet);
    }
    
    public String getDisplayNameForLookUpItemFilter(LookUpItemFilterMusic itemFilter) {
        ensureValidInstance();
        return ((DatabaseHelperMusic)mDatabaseHelper).getDisplayNameForLookUpItemFilter(itemFilter);    
    }
    
    /**
     * Goes through getHelper, so ensureValidInstance runs here and again inside getHelper before
     * the count is read.
     */
    public int getNumberOfDiscs(DatabaseFilter databaseFilter) {
    	ensureValidInstance();
    	return getHelper().getNumberOfDiscs(databaseFilter);
    }
    
    /**
     * limit is passed on unchanged; this method does not check it for zero or negative values.
     */
    public List< ? extends Collectible> getRecentPurchases(DatabaseFilter databaseFilter, int limit) {
    	ensureValidInstance();    	
    	return getHelper().getRecentPurchases(databaseFilter, limit);
    }
    
    public String getRandomBackdropCover(DatabaseFilter databaseFilter) {
    	ensureValidInstance();
    	return ((DatabaseHelperMusic)mDatabaseHelper).getRandomBackdopCover(databaseFilter);
	}
}
