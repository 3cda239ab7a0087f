/*
 * Finds the launcher activity by resolving a MAIN/LAUNCHER intent limited to the app's own
 * package, then builds that activity with the intent. It reaches into the activity group's current
 * child activity to find the first tab's list, and waits for that list to fill. It then prints the
 * window's texts and writes a screenshot. The server is stopped in finally, so a failing step does
 * not leave it running.
 */
package com.quararex.newcloudary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start: the phone's part. Launches the activity the manifest names MAIN/LAUNCHER against the
 * server stand-in, prints what its first screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer server = Phone.startServer();
		try {
			// Limiting the query to the app's package keeps out launcher activities of other
			// packages; get(0) takes the first match and throws if none resolves.
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(launch, 0).get(0);
			launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			// The class name is known only as a string, so it is loaded by name and cast; the cast
			// below takes the launcher to be an ActivityGroup that hosts its tabs as child
			// activities.
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(info.activityInfo.name), launch).setup().get();
			Activity tab = ((android.app.ActivityGroup) activity).getLocalActivityManager().getCurrentActivity();
			ListView list = (ListView) tab.findViewById(R.id.lv_tab1);
			// Rows exist only once the list has both an adapter and laid-out children; the
			// real-time sleep and the second idle give later posted work a chance to land before
			// the screen is read.
			Phone.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
			Thread.sleep(500);
			Phone.idleUntil(() -> true);
			System.out.println("--- " + info.activityInfo.name + " shows:");
			System.out.print(Phone.texts(activity.getWindow().getDecorView()));
			Phone.screenshot(activity.getWindow().getDecorView(), "target/start.png");
			System.out.println("--- screenshot: target/start.png");
		} finally {
			server.stop();
		}
	}
}
