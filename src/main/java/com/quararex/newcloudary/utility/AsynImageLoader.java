/*
 * showImageAsyn tags the view with its URL and shows a cached bitmap at once if the soft reference
 * still holds one; otherwise it starts a download task. The task stores the decoded bitmap in the
 * shared cache from its background thread. It sets the bitmap on the view only if the view's tag
 * still matches. Every read and write of the cache locks the cache object.
 */
package com.quararex.newcloudary.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows a placeholder, then loads the image off the UI thread. Loaded bitmaps are kept in
 * CacheObjects.image_caches, so they outlive the loader that fetched them.
 */
public class AsynImageLoader {

	public void showImageAsyn(ImageView imageView, String url, int resId) {
		// Set first, even on a cache hit, so an older task for this view finds a different tag and
		// leaves the image alone.
		imageView.setTag(url);
		Bitmap cached = getCached(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(resId);
		new LoadImageTask(imageView, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static Bitmap getCached(String url) {
		synchronized (CacheObjects.image_caches) {
			SoftReference<Bitmap> ref = CacheObjects.image_caches.get(url);
			// A reference whose bitmap has been reclaimed gives null, which counts as a miss and
			// triggers a reload.
			return ref == null ? null : ref.get();
		}
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Network and stream errors give null, and decodeStream also gives null for data it
			// cannot decode; in both cases nothing is cached.
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {

		private ImageView mImageView;
		private String mUrl;

		public LoadImageTask(ImageView imageView, String url) {
			mImageView = imageView;
			mUrl = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = download(mUrl);
			if (bitmap != null) {
				synchronized (CacheObjects.image_caches) {
					CacheObjects.image_caches.put(mUrl, new SoftReference<Bitmap>(bitmap));
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A recycled row may show another book by now.
			if (bitmap != null && mUrl.equals(mImageView.getTag()))
				mImageView.setImageBitmap(bitmap);
		}
	}
}
