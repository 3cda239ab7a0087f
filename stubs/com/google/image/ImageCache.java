// Stand-in for an outside image-cache library: a memory cache found by name, called members only.
package com.google.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

public class ImageCache {

	private static final Map<String, ImageCache> sCaches = new HashMap<String, ImageCache>();

	final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(64);

	public static synchronized ImageCache findOrCreateCache(Activity activity, String uniqueName) {
		ImageCache cache = sCaches.get(uniqueName);
		if (cache == null) {
			cache = new ImageCache();
			sCaches.put(uniqueName, cache);
		}
		return cache;
	}
}
