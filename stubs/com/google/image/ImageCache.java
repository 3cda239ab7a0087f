// Stand-in for an outside image-cache library: one cache per name, called members only.
package com.google.image;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class ImageCache {

	private static final Map<String, ImageCache> sCaches = new HashMap<String, ImageCache>();

	public static synchronized ImageCache findOrCreateCache(Activity activity, String uniqueName) {
		ImageCache cache = sCaches.get(uniqueName);
		if (cache == null) {
			cache = new ImageCache();
			sCaches.put(uniqueName, cache);
		}
		return cache;
	}
}
