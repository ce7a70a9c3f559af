/*
 * Sound-type lookup item stored in the soundtype table, with a built-in list of standard names.
 */
package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = SoundType.TABLE_NAME)
public class SoundType extends LookUpItem {
	
	public static final String TABLE_NAME = "soundtype";

	/**
	 * Returns a new mutable list on each call, ordered Mono, Multi-Channel, Stereo.
	 */
	public static List<String> getStandardSoundTypeStrings() {
		List<String> result = new ArrayList<>();
		result.add("Mono");
		result.add("Multi-Channel");
		result.add("Stereo");
		return result;
	}
}
