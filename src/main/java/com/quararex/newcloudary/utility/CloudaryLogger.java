/*
 * Forwards tagged debug and error messages to android.util.Log through one shared instance, adding
 * nothing of its own.
 */
package com.quararex.newcloudary.utility;

import android.util.Log;

/**
 * The app's logger, over android.util.Log.
 */
public class CloudaryLogger {

	private static final CloudaryLogger sInstance = new CloudaryLogger();

	public static CloudaryLogger getInstance() {
		return sInstance;
	}

	public void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
