/*
 * Drives the reader's side screen through the helpers of ReaderJobsTest and ReaderMenuTest:
 * opening a chapter, showing the menu, tapping and swiping. Screen 0 of the reader's view group
 * holds the chapter and bookmark list, and screen 1 holds the page. The one list swaps its adapter
 * between chapter rows and bookmark rows. Bookmarks are checked in the database for book "101" and
 * by sampling one pixel of the current page bitmap where the mark is drawn. Each test starts the
 * server in setUp.
 */
package com.quararex.newcloudary.bookreader;

import static com.quararex.newcloudary.bookreader.ReaderJobsTest.open;
import static com.quararex.newcloudary.bookreader.ReaderJobsTest.position;
import static com.quararex.newcloudary.bookreader.ReaderMenuTest.click;
import static com.quararex.newcloudary.bookreader.ReaderMenuTest.menuView;
import static com.quararex.newcloudary.bookreader.ReaderMenuTest.openMenu;
import static com.quararex.newcloudary.bookreader.ReaderMenuTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.newcloudary.DataControl;
import com.quararex.newcloudary.Phone;
import com.quararex.newcloudary.PicCache;
import com.quararex.newcloudary.R;
import com.quararex.newcloudary.adapter.BookMarksAdapterV2;
import com.quararex.newcloudary.adapter.ChapListAdapterV2;
import com.quararex.newcloudary.basetype.BookMark;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Jobs R5 and R6: the chapter list side screen and bookmarks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderChaptersTest {

	@Before
	public void setUp() throws Exception {
		Phone.server();
	}

	static ListView sideList(BookReaderActivity reader) {
		return (ListView) reader.mViewGroup.mPageChapter.findViewById(R.id.bookread_chapterlist);
	}

	/** The side list's row at the position, laid out. */
	static View row(BookReaderActivity reader, int position) {
		// A ListView has child views only for visible rows. The row is therefore selected, the
		// test waits until the position lies between the first and last visible positions, and the
		// child index is the position minus the first visible one. For example, first visible 15
		// and position 20 give child 5.
		ListView list = sideList(reader);
		list.setSelection(position);
		Phone.idleUntil(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Screen changes animate through mScroller, so the test needs both the target screen and a
	 * finished scroll before it reads layout or state.
	 */
	static void onScreen(BookReaderActivity reader, int screen) {
		Phone.idleUntil(() -> reader.mViewGroup.getCurrentScreen() == screen && reader.mViewGroup.mScroller.isFinished());
	}

	@Test
	public void chapterListMarksJumpsAndLoadsMore() {
		BookReaderActivity reader = openMenu("10102");
		click(reader, R.id.chapter_btn);
		onScreen(reader, 0);
		ListView list = sideList(reader);
		assertTrue(list.getAdapter() instanceof ChapListAdapterV2);
		// There is one header row, twenty chapter rows and one tail row that loads more. With the
		// header at row 0, chapter index i sits at row i+1. Row 2 is therefore the open chapter
		// (index 1) and carries the last-read background, while row 3 does not.
		assertEquals(1 + 20 + 1, list.getAdapter().getCount());
		assertEquals("山城旧事", ((TextView) row(reader, 0).findViewById(R.id.item_chapter_chaptername)).getText().toString());
		assertEquals(R.drawable.selector_bookread_last_read_chapter_item, shadowOf(row(reader, 2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.selector_bookread_chapter_item, shadowOf(row(reader, 3).getBackground()).getCreatedFromResId());

		// Row 20 is chapter index 19; clicking it slides back to the page screen and opens that
		// chapter at position 0.
		row(reader, 20).performClick();
		onScreen(reader, 1);
		Phone.idleUntil(() -> reader.getmCm().getCurrentChapterIndex() == 19 && position(reader) == 0);

		// Each click on the last row asks for more chapters. The first click adds three, taking
		// the count from 22 to 25 rows. The second finds none and drops the tail row, leaving the
		// header plus 23.
		tapTail(reader);
		assertEquals(1 + 23 + 1, list.getAdapter().getCount());
		tapTail(reader);
		assertEquals("no more: the tail row goes", 1 + 23, list.getAdapter().getCount());

		// Back on the page, a tap opens the menu and a rightward swipe across it brings the side
		// screen back. There, row 20 now carries the last-read background, because chapter 19 is
		// the one being read.
		reader.mViewGroup.snapToScreen(1);
		onScreen(reader, 1);
		ReaderJobsTest.tap(reader, 0.5f, 0.5f);
		swipe(reader.getMenu().getContentView().getRootView(), 0.2f, 0.8f, 60);
		onScreen(reader, 0);
		assertEquals(R.drawable.selector_bookread_last_read_chapter_item, shadowOf(row(reader, 20).getBackground()).getCreatedFromResId());
	}

	private static void tapTail(BookReaderActivity reader) {
		int count = sideList(reader).getAdapter().getCount();
		row(reader, count - 1).performClick();
		Phone.idleUntil(() -> sideList(reader).getAdapter().getCount() != count);
	}

	/**
	 * Samples the centre of the bookmark's drawn rectangle on the current page bitmap. Comparing
	 * the sample before and after adding a mark shows whether the mark is drawn, without knowing
	 * its colour.
	 */
	static int markPixel(BookReaderActivity reader) {
		Bitmap page = reader.mViewGroup.mCurPageBitmap;
		BookReaderBookPageFactory factory = reader.mPagefactory;
		return page.getPixel(factory.getDrawBookMarkLeft() + factory.getBookMarkWidth() / 2, factory.getBookMarkHeight() / 2);
	}

	/**
	 * Opens its own DataControl and closes it after the read, so each check sees what is stored
	 * for book "101" at that moment.
	 */
	static List<BookMark> stored(BookReaderActivity reader) {
		DataControl dataControl = new DataControl(reader);
		List<BookMark> marks = dataControl.getBookMarks("101");
		dataControl.close();
		return marks;
	}

	/**
	 * The tap at the page centre shows the menu, whose add-bookmark button stores a mark at the
	 * current position.
	 */
	static void addMark(BookReaderActivity reader) {
		ReaderJobsTest.tap(reader, 0.5f, 0.5f);
		click(reader, R.id.addbookmark);
	}

	/**
	 * Cache inserts are mixed with reads, and each insert must still report a positive row id.
	 * This shows that reads leave the shared database open for later writes. The list read after
	 * the first insert holds one entry, and the lookup by URL returns the stored path.
	 */
	@Test
	public void imageCacheReadsLeaveTheSharedDatabaseWritable() {
		DataControl dataControl = new DataControl(RuntimeEnvironment.getApplication());
		PicCache cache = new PicCache();
		cache.Url = "http://img1.bookcover.example/covers/101.png";
		cache.LocalPath = "covers/101.png";
		assertTrue(dataControl.insert(cache) > 0);
		assertEquals(1, dataControl.getAllPicCache().size());
		assertTrue(dataControl.insert(cache) > 0);
		assertEquals("covers/101.png", dataControl.getPicCache(cache.Url).LocalPath);
		assertTrue(dataControl.insert(cache) > 0);
		dataControl.close();
	}

	@Test
	public void bookmarksAreAddedShownKeptJumpedToAndRemoved() {
		BookReaderActivity reader = open("10102");
		// Volume down turns one page, so the mark is placed away from position 0; the unmarked
		// pixel is sampled before the mark is added.
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		long marked = position(reader);
		int unmarked = markPixel(reader);
		addMark(reader);
		assertEquals(1, stored(reader).size());
		assertEquals(marked, stored(reader).get(0).mMarkPoint);
		String text = reader.getmCm().mLines.get(0).text;
		// The menu's bookmark preview is the first line's text followed by an ellipsis.
		assertEquals(text + "...", ((TextView) menuView(reader, R.id.bookmarkcontent)).getText().toString());
		assertTrue(((TextView) menuView(reader, R.id.bookmarktext)).getText().toString().contains("年"));
		int shown = markPixel(reader);
		assertFalse("the page draws the mark", shown == unmarked);
		reader.getMenu().HideMenu();

		// Reopening the reader at another chapter checks two things: the mark survives in storage,
		// and a page without it draws the unmarked pixel. Jumping through the bookmark tab then
		// returns to chapter index 1 at the marked position, where the mark pixel shows again.
		reader.finish();
		BookReaderActivity again = open("10101");
		assertEquals(unmarked, markPixel(again));
		ReaderJobsTest.tap(again, 0.5f, 0.5f);
		click(again, R.id.chapter_btn);
		again.mViewGroup.mPageChapter.findViewById(R.id.book_reader_chapter_list_tab_bookmark).performClick();
		ListView list = sideList(again);
		assertTrue(list.getAdapter() instanceof BookMarksAdapterV2);
		assertEquals(1, list.getAdapter().getCount());
		row(again, 0).performClick();
		onScreen(again, 1);
		Phone.idleUntil(() -> again.getmCm().getCurrentChapterIndex() == 1 && position(again) == marked);
		assertEquals(shown, markPixel(again));

		View page = ReaderJobsTest.page(again);
		long down = SystemClock.uptimeMillis();
		BookReaderBookPageFactory factory = again.mPagefactory;
		// Only a down event on the mark's own rectangle is sent, and the mark is gone after
		// idling, so the down alone removes it from storage and from the page.
		page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
				factory.getDrawBookMarkLeft() + factory.getBookMarkWidth() / 2f, factory.getBookMarkHeight() / 2f, 0));
		Phone.idleUntil(() -> true);
		assertEquals(0, stored(again).size());
		assertEquals(unmarked, markPixel(again));

		// This is the second removal path. A long click on the bookmark row opens a list dialog,
		// and its item 1 deletes the mark, emptying both the store and the adapter.
		addMark(again);
		again.getMenu().HideMenu();
		again.mViewGroup.mPageChapter.setBookMarkTabSelect();
		row(again, 0).performLongClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, 1, 1);
		Phone.idleUntil(() -> true);
		assertEquals(0, stored(again).size());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(unmarked, markPixel(again));
	}
}
