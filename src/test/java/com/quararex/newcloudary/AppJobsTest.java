/*
 * Drives the tab host, the followed list, the discover screens and book info under Robolectric by
 * tapping views, then reads the intents they start and compares rows with what the HTTP server
 * holds. Every test uses the shared server from Phone.server() and ends with a check that the app
 * fetched nothing on the main looper's thread. The waits go through Phone.idleUntil and
 * Phone.loaded and not fixed sleeps, because the screens load on background threads and post their
 * results back to the main looper. serverFocus and shownIds put the server's followed ids and the
 * ids on screen in the same comma-ended format, so one assertEquals compares them.
 */
package com.quararex.newcloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.quararex.newcloudary.bookreader.BookReaderActivity;
import com.quararex.newcloudary.utility.CacheObjects;
import com.quararex.newcloudary.utility.HttpUtility;

import java.util.concurrent.CompletableFuture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs S1 to S7: the tabs, the followed list, the discover screens and book info, as a user taps. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

	/**
	 * Phone.server() starts the server only on the first call and points the JVM's HTTP proxy at
	 * it, so every test in the run shares one server; each call also clears the record of
	 * main-thread fetches.
	 */
	@Before
	public void setUp() throws Exception {
		Phone.server();
	}

	/**
	 * The proxy selector installed by Phone records every URI selected on the main looper's
	 * thread, so a non-empty list fails the test and prints those URLs in the assertion message.
	 */
	@After
	public void nothingIsFetchedOnTheMainThread() {
		assertEquals("[]", Phone.MAIN_THREAD_FETCHES.toString());
	}

	/**
	 * Reads the resource id that the shadow recorded when the drawable was created, so tab icons
	 * can be compared with R.drawable ids; this works only for drawables loaded from a resource.
	 */
	private static int drawableOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** The book ids the server holds as followed by the app's client. */
	private static String serverFocus() throws Exception {
		String url = "http://203.0.113.10:8080/odin/focus/list?clientId=" + CacheObjects.getClientId();
		// supplyAsync runs the request on the common pool, off the main thread, so the test's own
		// fetch is not recorded as a main-thread fetch; get() blocks until the response arrives.
		JSONArray results = new JSONObject(CompletableFuture.supplyAsync(() -> HttpUtility.GetResultByUrl(url)).get())
				.getJSONArray("results");
		// Each id is followed by a comma, for example "105,102,", which matches the format of
		// shownIds.
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < results.length(); i++)
			ids.append(results.getJSONObject(i).getString("id")).append(',');
		return ids.toString();
	}

	/**
	 * Reads only the children that are laid out, not every adapter item; a row without the name
	 * view, such as a footer, gives null and is skipped.
	 */
	private static String shownIds(ListView list, int nameId) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(nameId);
			if (name != null)
				ids.append(name.getTag()).append(',');
		}
		return ids.toString();
	}

	/**
	 * setup() runs the whole create-to-resume lifecycle; the tabs' child activities are built by
	 * ShadowLocalActivityManager.
	 */
	private static Activity startTabs() {
		return Robolectric.buildActivity(TabHostActivity.class).setup().get();
	}

	@Test
	public void tabsSwitchScreensAndSwapIcons() {
		Activity group = startTabs();
		TabHost tabHost = (TabHost) group.findViewById(android.R.id.tabhost);
		ImageView icon1 = (ImageView) tabHost.getTabWidget().getChildAt(0).findViewById(R.id.iv_tab_tabhost);
		ImageView icon2 = (ImageView) tabHost.getTabWidget().getChildAt(1).findViewById(R.id.iv_tab_tabhost);
		// The first tab opens on MyFocusedActivity with its icon in the selected state.
		assertTrue(((ActivityGroup) group).getLocalActivityManager().getCurrentActivity() instanceof MyFocusedActivity);
		assertEquals(R.drawable.ic_tab1_selected, drawableOf(icon1));

		// Switching tabs makes the shadow pause the first child and build the second, and the
		// icons swap to match.
		tabHost.setCurrentTab(1);
		assertTrue(((ActivityGroup) group).getLocalActivityManager().getCurrentActivity() instanceof TabHost2Activity);
		assertEquals(R.drawable.ic_tab1_normal, drawableOf(icon1));
		assertEquals(R.drawable.ic_tab2_selected, drawableOf(icon2));

		// On the way back the stored controller for tab 0 is resumed and not built again.
		tabHost.setCurrentTab(0);
		assertEquals(R.drawable.ic_tab1_selected, drawableOf(icon1));
		assertEquals(R.drawable.ic_tab2_normal, drawableOf(icon2));
	}

	@Test
	public void followedListLoadsAfterLoginAndOpensBookInfo() throws Exception {
		Activity tab = ((ActivityGroup) startTabs()).getLocalActivityManager().getCurrentActivity();
		// Waits for at least one row to be in the adapter and laid out.
		ListView list = Phone.loaded((ListView) tab.findViewById(R.id.lv_tab1), 1);
		// The client id is set by the time the list has loaded, so the login step ran before the
		// list request.
		assertNotNull(CacheObjects.getClientId());
		// Comparing in order only holds while every followed book fits on screen, because shownIds
		// reads laid-out rows only.
		assertEquals(serverFocus(), shownIds(list, R.id.tv_bookname_adapter_myfocused));

		Phone.tapRow(list, 0);
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(BookInfoActivity.class.getName(), next.getComponent().getClassName());
		// The tapped first row carries the first id the server lists.
		assertEquals(serverFocus().split(",")[0], next.getStringExtra("bookId"));
	}

	@Test
	public void noNetworkGivesItsToast() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without active network info the activity takes its no-network path.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MyFocusedActivity.class).setup();
		// A condition that is already true still idles the looper once, which lets the posted
		// toast show.
		Phone.idleUntil(() -> true);
		assertEquals("网络不可用！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unfollowRemovesTheRowAndTheServersEntry() throws Exception {
		Activity tab = ((ActivityGroup) startTabs()).getLocalActivityManager().getCurrentActivity();
		ListView list = Phone.loaded((ListView) tab.findViewById(R.id.lv_tab1), 1);
		// The count is taken before the click so the removal of exactly one row can be checked.
		int before = list.getAdapter().getCount();
		// The name view's tag holds the book id.
		String bookId = list.getChildAt(0).findViewById(R.id.tv_bookname_adapter_myfocused).getTag().toString();

		list.getChildAt(0).findViewById(R.id.btn_follow_adapter_myfocused).performClick();
		// Waits until the row has left the laid-out rows, since the removal arrives
		// asynchronously.
		Phone.idleUntil(() -> !shownIds(list, R.id.tv_bookname_adapter_myfocused).contains(bookId + ","));
		assertEquals(before - 1, list.getAdapter().getCount());
		// The server-side removal is polled as well; a failed fetch counts as not yet done, so a
		// broken server shows up as the 15-second timeout rather than an exception.
		Phone.idleUntil(() -> {
			try {
				return !serverFocus().contains(bookId + ",");
			} catch (Exception e) {
				return false;
			}
		});
	}

	/**
	 * The second top tab is itself an ActivityGroup with its own TabHost; in these tests sub-tab 0
	 * holds the category grid and sub-tab 1 the book lists.
	 */
	private static Activity discoverTab(int subTab) {
		Activity group = startTabs();
		((TabHost) group.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ActivityGroup discover = (ActivityGroup) ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
		((TabHost) discover.findViewById(android.R.id.tabhost)).setCurrentTab(subTab);
		return discover.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void categoryGridOpensDiscoverWithTheCategory() {
		Activity categories = discoverTab(0);
		GridView grid = (GridView) categories.findViewById(R.id.grid_sort_discovery);
		// Waits for the adapter and exactly three laid-out cells, the categories the server
		// returns.
		Phone.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
		assertEquals("武侠江湖", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_sort_adapter_grid_sort)).getText().toString());

		Phone.tapRow(grid, 1);
		Intent next = shadowOf(categories).getNextStartedActivity();
		assertEquals(DiscoverActivity.class.getName(), next.getComponent().getClassName());
		// Cell 1 carries category id 2 along with its name.
		assertEquals(2, next.getIntExtra("CategoryId", -1));
		assertEquals("武侠江湖", next.getStringExtra("categoryname"));
	}

	@Test
	public void bookListsOpenDiscoverWithTheList() {
		Activity lists = discoverTab(1);
		ListView list = Phone.loaded((ListView) lists.findViewById(R.id.lv_booklist_discover), 2);
		Phone.tapRow(list, 1);
		Intent next = shadowOf(lists).getNextStartedActivity();
		assertEquals(DiscoverActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("新书速递", next.getStringExtra("ShuDanId"));

		// Robolectric records the started intent without launching it, so the next activity is
		// built from that intent.
		DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class, next).setup().get();
		ListView books = Phone.loaded((ListView) discover.findViewById(R.id.lv_tab2), 2);
		// The list's books come back in the server's order.
		assertEquals("105,102,", shownIds(books, R.id.tv_bookname_adapter_discover));
	}

	@Test
	public void discoverPagesAndItsStarChangesTheFollowedList() throws Exception {
		// The controller is kept so the followed screen can be paused and resumed later, as when
		// the user leaves the tab and comes back.
		ActivityController<MyFocusedActivity> focused = Robolectric.buildActivity(MyFocusedActivity.class).setup();
		ListView focusList = Phone.loaded((ListView) focused.get().findViewById(R.id.lv_tab1), 1);

		Intent intent = new Intent().putExtra("CategoryId", 1).putExtra("categoryname", "都市言情");
		DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class, intent).setup().get();
		// Three items are two books plus the footer row; tapping the footer at position 2 loads
		// the next page, which gives three books plus the footer.
		ListView list = Phone.loaded((ListView) discover.findViewById(R.id.lv_tab2), 3);
		assertEquals("都市言情", ((TextView) discover.findViewById(R.id.txtBookList_title)).getText().toString());
		assertEquals(2 + 1, list.getAdapter().getCount());
		Phone.tapRow(list, 2);
		Phone.idleUntil(() -> list.getAdapter().getCount() == 3 + 1);

		// The star toggles following, so the wait compares membership before and after the tap; it
		// holds whether or not the book was followed at the start.
		String wasFollowed = serverFocus();
		String bookId = list.getChildAt(0).findViewById(R.id.tv_bookname_adapter_discover).getTag().toString();
		list.getChildAt(0).findViewById(R.id.btn_adapter_discover).performClick();
		Phone.idleUntil(() -> {
			try {
				return serverFocus().contains(bookId + ",") != wasFollowed.contains(bookId + ",");
			} catch (Exception e) {
				return false;
			}
		});

		// The resume makes the followed screen reload once the cached refresh flag is set; the
		// flag going false marks the end of the reload, and after that the rows must match the
		// server.
		focused.pause().resume();
		Phone.idleUntil(() -> !CacheObjects.getIsFreshMyFocused());
		assertEquals(serverFocus(), shownIds(focusList, R.id.tv_bookname_adapter_myfocused));
		assertFalse(CacheObjects.getIsFreshMyFocused());

		Phone.tapRow(list, 1);
		Intent next = shadowOf(discover).getNextStartedActivity();
		assertEquals(BookInfoActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void bookInfoShowsTheBookPagesChaptersAndOpensReaderAndShare() {
		Intent intent = new Intent().putExtra("bookId", "101").putExtra("bookName", "山城旧事");
		BookInfoActivity info = Robolectric.buildActivity(BookInfoActivity.class, intent).setup().get();
		// 21 items are the first 20 chapters plus the footer row.
		ListView list = Phone.loaded((ListView) info.findViewById(R.id.lv_section_bookinfo), 21);
		assertEquals("作者:林远舟", ((TextView) info.findViewById(R.id.tv_author_bookinfo)).getText().toString());
		assertEquals("都市", ((TextView) info.findViewById(R.id.tv_sort_bookinfo)).getText().toString());
		String description = ((TextView) info.findViewById(R.id.tv_description_bookinfo)).getText().toString();
		// 103 characters ending in "..." means 100 characters of the description are kept and
		// three dots are added.
		assertEquals(103, description.length());
		assertTrue(description.endsWith("..."));

		assertEquals(20 + 1, list.getAdapter().getCount());
		// The footer at position 20 loads the rest, which gives 23 chapters plus the footer.
		Phone.tapRow(list, 20);
		Phone.idleUntil(() -> list.getAdapter().getCount() == 23 + 1);

		// Row 1 is the second chapter; the reader gets that chapter's id, the book id, the bare
		// author name without the on-screen label, and the book name.
		Phone.tapRow(list, 1);
		Intent reader = shadowOf(info).getNextStartedActivity();
		assertEquals(BookReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("10102", reader.getStringExtra("chapterid"));
		assertEquals("101", reader.getStringExtra("bookid"));
		assertEquals("林远舟", reader.getStringExtra("author"));
		assertEquals("山城旧事", reader.getStringExtra("bookName"));

		// The share button opens a chooser whose wrapped intent carries text built from the book
		// name and the author.
		info.findViewById(R.id.btn_share_title_bookinfo).performClick();
		Intent chooser = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("我刚刚阅读了《山城旧事》-作者:林远舟", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
