/*
 * Loads a book's full chapter catalog through book info, then opens the reader page on one chapter
 * and checks the screen as a user pages through it. The checks cover the catalog pane sliding in
 * and out, a chapter's text being drawn, edge taps that turn pages with the first-page and
 * last-page toasts, the catalog's last entry loading more entries, and the night-mode toggle.
 * NATIVE graphics mode lets widgets draw real pixels into a Bitmap, so pixels and whole bitmaps
 * can be compared. The server setup and the main-thread fetch check are the same as in the other
 * job tests.
 */
package com.quararex.newcloudary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quararex.newcloudary.utility.CacheObjects;
import com.quararex.newcloudary.widget.Global;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Job S11: the text page with its curl widget and slide-in catalog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadPageTest {

	@Before
	public void setUp() throws Exception {
		Phone.server();
	}

	@After
	public void nothingIsFetchedOnTheMainThread() {
		assertEquals("[]", Phone.MAIN_THREAD_FETCHES.toString());
	}

	/**
	 * Builds a fresh menu, lets the activity fill it, then fires every item whose title matches
	 * the string resource; when nothing matches, nothing happens.
	 */
	private static void select(ReadPageActivity page, int title) {
		RoboMenu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.getTitle().toString().equals(page.getString(title)))
				page.onOptionsItemSelected(item);
		}
	}

	private static Bitmap shown(View widget) {
		// The widget must already be laid out, because createBitmap rejects a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888);
		widget.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A short touch on the page at the fraction of its width, then the turn's animation. */
	private static void touch(View widget, float fx) {
		long down = SystemClock.uptimeMillis();
		// x is the given fraction of the width and y sits at 80% of the height; the down and up
		// events are 50 ms apart, so they make a short tap.
		float x = widget.getWidth() * fx, y = widget.getHeight() * 0.8f;
		widget.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		widget.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Advancing the looper's clock by two seconds lets the turn animation finish before the
		// next bitmap is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void catalogSlidesLoadsAChapterAndPagesTurn() {
		BookInfoActivity info = Robolectric.buildActivity(BookInfoActivity.class,
				new Intent().putExtra("bookId", "101").putExtra("bookName", "山城旧事")).setup().get();
		ListView chapters = Phone.loaded((ListView) info.findViewById(R.id.lv_section_bookinfo), 21);
		Phone.tapRow(chapters, 20);
		Phone.idleUntil(() -> chapters.getAdapter().getCount() == 23 + 1);
		// Book info's footer tap leaves all 23 chapters in CacheObjects before the reader opens.
		assertEquals(23, CacheObjects.getCurrentBookCatelog().size());

		Intent intent = new Intent().putExtra("currentbookId", "101").putExtra("chapterId", "10101");
		ReadPageActivity page = Robolectric.buildActivity(ReadPageActivity.class, intent).setup().get();
		View catalogPane = page.findViewById(R.id.layout_catalog_readpage);
		ListView catalog = (ListView) page.findViewById(R.id.lv_catalog_readpage);
		select(page, R.string.menu_catalog_readpage);
		Phone.idleUntil(() -> page.isCatalogVisible);
		// A left margin of 0 means the pane has slid fully in; a negative margin means it is off
		// screen.
		assertEquals(0, ((LinearLayout.LayoutParams) catalogPane.getLayoutParams()).leftMargin);

		Phone.tapRow(catalog, 2);
		View widget = ((ViewGroup) page.findViewById(R.id.layout_main_readpage)).getChildAt(0);
		// Waits for the pane to hide and for a non-transparent pixel near the top-right corner,
		// which shows the chapter page has been drawn.
		Phone.idleUntil(() -> !page.isCatalogVisible && shown(widget).getPixel(widget.getWidth() - 2, 2) != 0);
		assertTrue(((LinearLayout.LayoutParams) catalogPane.getLayoutParams()).leftMargin < 0);
		Bitmap first = shown(widget);
		// Samples every second pixel in the top third and counts those that differ from the page
		// background; more than 200 means text was drawn.
		int inked = 0;
		for (int y = 0; y < first.getHeight() / 3; y += 2)
			for (int x = 0; x < first.getWidth(); x += 2)
				if (first.getPixel(x, y) != Global.readpage_bg_color)
					inked++;
		assertTrue("the chapter's first page shows its text", inked > 200);

		// A tap at 10% of the width goes back and one at 90% goes forward; on the first page the
		// back tap gives only the first-page toast.
		touch(widget, 0.1f);
		assertEquals("已到达第一页", ShadowToast.getTextOfLatestToast());
		touch(widget, 0.9f);
		Bitmap second = shown(widget);
		assertFalse(first.sameAs(second));
		touch(widget, 0.1f);
		// Going back must redraw exactly the first page's pixels.
		assertTrue(first.sameAs(shown(widget)));
		// Turns forward at most 20 times, stopping at the last-page toast; a chapter with more
		// pages fails the assertion that follows.
		for (int i = 0; i < 20 && !"已到达最后一页了".equals(ShadowToast.getTextOfLatestToast()); i++)
			touch(widget, 0.9f);
		assertEquals("已到达最后一页了", ShadowToast.getTextOfLatestToast());

		int entries = catalog.getAdapter().getCount();
		// Tapping the catalog's last entry must add entries to it.
		Phone.tapRow(catalog, entries - 1);
		Phone.idleUntil(() -> catalog.getAdapter().getCount() > entries);

		// The night item toggles, so two selections go to the dark background and back to white.
		select(page, R.string.menu_night);
		assertEquals(0xFF111111, shown(widget).getPixel(widget.getWidth() - 2, 2));
		select(page, R.string.menu_night);
		assertEquals(0xFFFFFFFF, shown(widget).getPixel(widget.getWidth() - 2, 2));
	}
}
