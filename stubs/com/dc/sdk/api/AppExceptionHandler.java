// Stand-in for an outside SDK's crash handler: logs the crash and hands it on to the handler
// that was installed before it.
package com.dc.sdk.api;

import android.content.Context;
import android.util.Log;

public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler mPrevious;

	public AppExceptionHandler(Context context) {
		mPrevious = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("AppExceptionHandler", "uncaught in " + thread.getName(), ex);
		if (mPrevious != null)
			mPrevious.uncaughtException(thread, ex);
	}
}
