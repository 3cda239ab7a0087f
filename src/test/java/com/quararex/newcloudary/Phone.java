package com.quararex.newcloudary;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The phone's part for the start and the tests: the server stand-in, the looper, the screen. */
public class Phone {

	private static StubServer sServer;

	/** The URLs the app fetched on the main thread, where a phone refuses network access. */
	public static final List<String> MAIN_THREAD_FETCHES = Collections.synchronizedList(new ArrayList<String>());

	/** The server stand-in of all the tests, started once on a free port, the app's HTTP pointed at it. */
	public static synchronized StubServer server() throws IOException {
		// Cleared on every call, so each test starts with an empty record.
		MAIN_THREAD_FETCHES.clear();
		// One server for the whole JVM. Later tests reuse its port.
		if (sServer == null)
			sServer = startServer();
		return sServer;
	}

	/** Starts the server stand-in on a free port and points the app's HTTP at it. */
	public static StubServer startServer() throws IOException {
		// Port 0 lets the OS pick a free port.
		StubServer server = StubServer.start(0);
		// All plain HTTP goes through the stub as a proxy, so the hosts in the app's URLs need not
		// resolve. An empty nonProxyHosts lets no host bypass it.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("http.nonProxyHosts", "");
		final ProxySelector proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Only lookups on the main looper's thread are recorded. Every lookup still goes
				// to the previous selector.
				if (Looper.getMainLooper().isCurrentThread())
					MAIN_THREAD_FETCHES.add(uri.toString());
				return proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
		return server;
	}

	/** Runs the main looper, letting background work finish, until the condition holds. */
	public static void idleUntil(BooleanSupplier condition) {
		// Gives up after 15 s. The 20 ms sleeps let background threads run between looper passes.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the list's adapter and the main looper to settle, then gives its rows as laid out. */
	public static ListView loaded(ListView list, int rows) {
		// With rows of 0 no child view is needed; otherwise at least one row must be laid out.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows && list.getChildCount() >= Math.min(rows, 1));
		return list;
	}

	/** Taps the list's row at the position, as a finger does. */
	public static void tapRow(AbsListView list, int position) {
		// Only laid-out rows have a child view, so a row off screen is scrolled in first.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			idleUntil(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
		}
		// Child index is position minus the first visible one, e.g. position 20 with 15 first
		// visible gives child 5.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idleUntil(() -> true);
	}

	/** The texts the screen shows, one line each, in tree order. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			sb.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), sb);
	}

	public static void screenshot(View view, String path) throws IOException {
		// The view must already be laid out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
