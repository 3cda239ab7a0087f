package com.quararex.newcloudary.utility;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the reader's page bitmaps between page views, so a new view group reuses them.
 */
public class ImageUtil {

	/**
	 * Shared and static; this class only ever adds to it.
	 */
	public static List<Drawable> mReadDrawable = new ArrayList<Drawable>();

	public static void setReadDrawable(Drawable drawable) {
		mReadDrawable.add(drawable);
	}
}
