/*
 * Stands in for LocalActivityManager so that ActivityGroup tabs work under Robolectric.
 * startActivity builds each child through an ActivityController once per id, pauses the current
 * child when another id is shown, and resumes a stored child when its id comes back.
 * getCurrentActivity and getActivity read from the same map.
 */
package com.quararex.newcloudary;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host glue: an ActivityGroup's tabs are child activities, which Robolectric can't start through
 * ActivityThread; each is built here instead, kept per id, and paused when another tab shows.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

	/**
	 * Controllers are kept by tab id, and a child is never removed or destroyed.
	 */
	private final Map<String, ActivityController<? extends Activity>> mChildren = new HashMap<>();
	private String mCurrentId;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ActivityController<? extends Activity> current = mCurrentId == null ? null : mChildren.get(mCurrentId);
		ActivityController<? extends Activity> child = mChildren.get(id);
		// Starting the id that is already current neither pauses nor resumes it.
		if (current != null && current != child)
			current.pause();
		if (child == null) {
			child = build(intent);
			mChildren.put(id, child);
		} else if (current != child) {
			child.resume();
		}
		// Set only after the controller is stored, so getCurrentActivity always finds an entry for
		// it.
		mCurrentId = id;
		return child.get().getWindow();
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> build(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// The lifecycle stops at resume and visible() is not called; the caller gets the
			// child's Window, as the real method returns it.
			return Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return mCurrentId == null ? null : mChildren.get(mCurrentId).get();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> child = mChildren.get(id);
		return child == null ? null : child.get();
	}
}
