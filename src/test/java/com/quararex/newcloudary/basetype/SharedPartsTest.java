/*
 * Checks three shared helpers on their own. Book.getTimeMillis must parse a "yyyy-MM-dd HH:mm:ss"
 * string into the same instant as a Calendar in the default zone.
 * CloudaryObject.getCommonJSONObject must return the first element of a body's content array.
 * MyProgressDialog must ask before closing on back; the test presses back, confirms in the latest
 * AlertDialog and idles the main looper before checking.
 */
package com.quararex.newcloudary.basetype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quararex.newcloudary.widget.MyProgressDialog;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The shared parts' rules: insert times, server bodies and the cancellable progress dialog. */
@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {

	@Test
	public void noonInsertTimeAndABodyWithoutStat() throws Exception {
		// clear() zeroes the milliseconds and every other field, so the expected value matches a
		// parse with no fraction; an hour of 12 also tells a 24-hour field from a 12-hour one.
		Calendar noon = Calendar.getInstance();
		noon.clear();
		noon.set(2026, Calendar.MARCH, 5, 12, 30, 0);
		assertEquals(noon.getTimeInMillis(), Book.getTimeMillis("2026-03-05 12:30:00"));

		JSONObject body = new JSONObject("{\"content\":[{\"id\":7}]}");
		assertEquals(7, CloudaryObject.getCommonJSONObject(body).getInt("id"));
	}

	@Test
	public void backThenConfirmCancelsTheProgressDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyProgressDialog progress = new MyProgressDialog(activity, "给力加载中...");
		progress.show();
		// Back alone only raises a confirm dialog; the progress keeps showing until the positive
		// button is clicked and the main looper runs the dismissal.
		progress.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(progress.isShowing());
	}
}
