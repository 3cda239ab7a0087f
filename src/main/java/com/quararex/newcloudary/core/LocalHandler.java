/*
 * Handler subclass that only passes a Callback to Handler's constructor.
 */
package com.quararex.newcloudary.core;

import android.os.Handler;

public class LocalHandler extends Handler {

	public LocalHandler(Callback callback) {
		super(callback);
	}

}
