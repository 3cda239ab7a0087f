// Stand-in for an outside analytics service: a plain stand-in that records nothing.
package com.dc.sdk.api;

import android.content.Context;
import android.util.Log;

public class DCAPIAgent {

	public static void onCreate(Context context) {
		Log.d("DCAPIAgent", "analytics stand-in: onCreate " + context.getPackageName());
	}
}
