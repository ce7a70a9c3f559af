/*
 * Lists the lookup tables the music app imports, each entry naming the container tag under the
 * sync lookup data, the element tag repeated inside it and the entity class each element becomes.
 */
package com.renvinia.android;

import com.renvinia.android.entity.Artist;
import com.renvinia.android.entity.Composer;
import com.renvinia.android.entity.Condition;
import com.renvinia.android.entity.Format;
import com.renvinia.android.entity.Genre;
import com.renvinia.android.entity.Label;
import com.renvinia.android.entity.Location;
import com.renvinia.android.entity.Owner;
import com.renvinia.android.entity.StorageDevice;
import com.renvinia.android.entity.Store;
import com.renvinia.android.entity.Tag;
import com.renvinia.android.roboguice.LookUpItemParserConfigInterface;

import java.util.ArrayList;
import java.util.List;

public class LookUpItemParserConfigMusic implements LookUpItemParserConfigInterface {
	private static final String LOG = LookUpItemParserConfigMusic.class.getName();

	@Override
	public List<LookUpItemParserConfig> getLookUpItemParserConfigs() {
		// A new list of eleven entries is built on every call; the import task works through them
		// in this order, and a failure in one stops the ones after it, so earlier entries are
		// stored first.
		List<LookUpItemParserConfig> lookUpItemParserConfigs = new ArrayList<>();
		lookUpItemParserConfigs.add(new LookUpItemParserConfig("genres", "genre", Genre.class));
		lookUpItemParserConfigs.add(new LookUpItemParserConfig("artists", "artist", Artist.class));
		lookUpItemParserConfigs.add(new LookUpItemParserConfig("formats", "format", Format.class));
		lookUpItemParserConfigs.add(new LookUpItemParserConfig("owners", "owner", Owner.class));
		lookUpItemParserConfigs.add(new LookUpItemParserConfig("stores", "store", Store.class));
		lookUpItemParserConfigs.add(new LookUpItemParserConfig("conditions", "condition", Condition.class));
		lookUpItemParserConfigs.add(new LookUpItemParserConfig("labels", "label", Label.class));
		lookUpItemParserConfigs.add(new LookUpItemParserConfig("storagedevices", "storagedevice", StorageDevice.class));
		lookUpItemParserConfigs.add(new LookUpItemParserConfig("locations", "location", Location.class));
		lookUpItemParserConfigs.add(new LookUpItemParserConfig("composers", "composer", Composer.class));
		lookUpItemParserConfigs.add(new LookUpItemParserConfig("tags", "tag", Tag.class));
		return lookUpItemParserConfigs;
	}
}
