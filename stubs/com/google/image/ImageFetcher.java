// Stand-in for an outside image-loading library: called members only; the app loads its images
// itself, so the fetcher only holds its cache.
package com.google.image;

import android.content.Context;

public class ImageFetcher {

	private ImageCache mImageCache;

	public ImageFetcher(Context context) {
	}

	public void setImageCache(ImageCache cache) {
		mImageCache = cache;
	}
}
