/*
 * Supplies menu helpers the other reader tests use: opening the reader with its menu up, finding
 * and clicking views in the menu's content, and a horizontal swipe across any view. The tests
 * close the menu by back and by its touch area, and check where the progress panel sits and that
 * it seeks. They also jump chapters, exit to the shelf, and fling left to the comment screen and
 * back.
 */
package com.quararex.newcloudary.bookreader;

import static com.quararex.newcloudary.bookreader.ReaderJobsTest.open;
import static com.quararex.newcloudary.bookreader.ReaderJobsTest.position;
import static com.quararex.newcloudary.bookreader.ReaderJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.newcloudary.Phone;
import com.quararex.newcloudary.R;
import com.quararex.newcloudary.widget.MySeekBar;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs R3, R4 and R7: the reader's menu, its settings and the comment panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderMenuTest {

	@Before
	public void setUp() throws Exception {
		Phone.server();
	}

	static BookReaderActivity openMenu(String chapterId) {
		BookReaderActivity reader = open(chapterId);
		tap(reader, 0.5f, 0.5f);
		// A tap at the page centre shows the menu, and callers rely on it being up before they
		// click its views.
		assertTrue(reader.getMenu().isShowing());
		return reader;
	}

	static View menuView(BookReaderActivity reader, int id) {
		return reader.getMenu().getContentView().findViewById(id);
	}

	static void click(BookReaderActivity reader, int id) {
		menuView(reader, id).performClick();
		Phone.idleUntil(() -> true);
	}

	/** A finger across a view, from one fraction of its width to another. */
	static void swipe(View view, float from, float to, long millis) {
		// Four MOVE steps are spread evenly over the given time at mid height, with no hold, so
		// short times read as flings. For example, 0.1 to 0.6 over 300 ms on a 1000-pixel view
		// moves 125 pixels every 75 ms.
		long down = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() * from, y, 0));
		for (int i = 1; i <= 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + millis * i / 4, MotionEvent.ACTION_MOVE,
					view.getWidth() * (from + (to - from) * i / 4), y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, view.getWidth() * to, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 1000));
		Phone.idleUntil(() -> true);
	}

	@Test
	public void menuOpensClosesSeeksJumpsChaptersAndExits() {
		BookReaderActivity reader = openMenu("10102");
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(reader.getMenu().isShowing());

		tap(reader, 0.5f, 0.5f);
		click(reader, R.id.touchview);
		assertFalse(reader.getMenu().isShowing());

		tap(reader, 0.5f, 0.5f);
		click(reader, R.id.setting_progress);
		View panels = menuView(reader, R.id.touchview);
		// The panel area must lie between the top bar, the parent of the back-to-shelf button, and
		// the bottom bar, the parent of the progress button.
		assertTrue("the panels sit between the bars", panels.getTop() >= ((View) menuView(reader, R.id.backToShelf).getParent()).getBottom()
				&& panels.getBottom() <= ((View) menuView(reader, R.id.setting_progress).getParent()).getTop());
		// Dragging the chapter seek bar from 10% to 60% of its width moves the read position into
		// the chapter.
		swipe(menuView(reader, R.id.progress2), 0.1f, 0.6f, 300);
		assertTrue("the seek moves into the chapter", position(reader) > 0);

		click(reader, R.id.nextchapter);
		Phone.idleUntil(() -> reader.getmCm().getCurrentChapterIndex() == 2 && position(reader) == 0);
		// After the next-chapter jump the seek bar restarts at 0 for the new chapter.
		assertEquals("the bar follows the new chapter", 0, ((MySeekBar) menuView(reader, R.id.progress2)).getProgress());
		click(reader, R.id.prechapter);
		Phone.idleUntil(() -> reader.getmCm().getCurrentChapterIndex() == 1);

		click(reader, R.id.backToShelf);
		assertTrue(reader.isFinishing());
	}

	@Test
	public void commentPanelOpensByLeftFlingAndGoesBack() {
		BookReaderActivity reader = openMenu("10102");
		// A leftward swipe on the menu's root, not the page, closes the menu and scrolls to screen
		// 2. The scroll offset must then equal that child's left edge.
		swipe(reader.getMenu().getContentView().getRootView(), 0.8f, 0.2f, 60);
		Phone.idleUntil(() -> reader.mViewGroup.getCurrentScreen() == 2 && reader.mViewGroup.mScroller.isFinished());
		assertEquals(reader.mViewGroup.getChildAt(2).getLeft(), reader.mViewGroup.getScrollX());
		assertFalse(reader.getMenu().isShowing());

		reader.mViewGroup.mPageReadCommemt.findViewById(R.id.titlebar_return_layout).performClick();
		Phone.idleUntil(() -> reader.mViewGroup.getCurrentScreen() == 1 && reader.mViewGroup.mScroller.isFinished());
		assertEquals(reader.mViewGroup.getChildAt(1).getLeft(), reader.mViewGroup.getScrollX());
	}
}
