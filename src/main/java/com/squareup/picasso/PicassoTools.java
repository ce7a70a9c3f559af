package com.squareup.picasso;

/**
 * The app's helper in Picasso's package: Picasso keeps its memory cache package-private, and after
 * the database or the images are replaced the cached bitmaps must go.
 */
public final class PicassoTools {

	private PicassoTools() {
	}

	public static void clearCache(Picasso picasso) {
		picasso.cache.clear();
	}
}
