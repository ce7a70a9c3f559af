/*
 * Maps a free-text music format name to an icon, each constant pairing a drawable resource ID with
 * a template image file name, while UNKNOWN carries 0 and null.
 */
package com.renvinia.android;

import com.renvinia.javamobile.android.music.R;

import jarjar.org.apache.commons.lang3.StringUtils;

public enum FormatIcon {
	CASSETTE(R.drawable.icon_format_cassette, "icon_format_cassette.png"),
	CD(R.drawable.icon_format_cd, "icon_format_cd.png"),
	VINYL(R.drawable.icon_format_vinyl, "icon_format_vinyl.png"),
	UNKNOWN(0, null);

	private final int mDrawableResourceID;
	private final String mTemplateFormatIcon;

	private FormatIcon(int drawableResourceID, String templateIcon) {
		this.mDrawableResourceID = drawableResourceID;
		mTemplateFormatIcon = templateIcon;
	}

	/**
	 * Matching is a case-insensitive substring test in the order cassette, vinyl, cd, so "CD +
	 * Vinyl" gives VINYL; null, empty or unmatched names give null.
	 */
	public static FormatIcon iconForFormatName(String formatName) {
		if (!StringUtils.isNotEmpty(formatName)) {
			return null;
		}

		if (formatName.toLowerCase().contains("cassette"))
			return CASSETTE;
		if (formatName.toLowerCase().contains("vinyl"))
			return VINYL;
		if (formatName.toLowerCase().contains("cd"))
			return CD;
		return null;
	}

	public int getDrawableResourceID() {
		return mDrawableResourceID;
	}

	public String getTemplateFormatIcon() {
		return mTemplateFormatIcon;
	}
}
