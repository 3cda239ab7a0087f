/*
 * Supplies the reader helpers the other reader tests import: opening BookReaderActivity with the
 * extras book info sends, finding the current page view, making touch strokes and taps, and
 * reading the position. The tests check the first page's text and ink, what the reader does with
 * missing ids and with a second book, and page turns by tap, drag and fling in each page mode.
 * They also check volume keys and turns that cross a chapter's start or end. Every gesture ends by
 * advancing the main looper's clock and idling, so animations and posted work finish before
 * positions are read.
 */
package com.quararex.newcloudary.bookreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.newcloudary.Phone;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs R1 and R2: a chapter opened as book info opens it, and page turning in every mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderJobsTest {

	@Before
	public void setUp() throws Exception {
		Phone.server();
	}

	/** Opens the reader with the extras book info gives, once the chapter is in. */
	static BookReaderActivity open(String chapterId) {
		Intent intent = new Intent().putExtra("bookid", "101").putExtra("chapterid", chapterId)
				.putExtra("author", "林远舟").putExtra("bookName", "山城旧事");
		BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
		// setup() runs create through resume, but the chapter arrives later; mIsInitFinished marks
		// when the reader's content is in.
		Phone.idleUntil(() -> reader.mIsInitFinished);
		return reader;
	}

	static View page(BookReaderActivity reader) {
		// The page view differs by mode, so it is fetched for the current mViewType on every call
		// rather than kept.
		return reader.mViewGroup.getCurrentPageView(reader.mViewGroup.mViewType);
	}

	/** A finger from one point to another in the given steps and milliseconds, then lifted (held first, for a drag). */
	static void stroke(BookReaderActivity reader, float x1, float y1, float x2, float y2, int steps, long millis, boolean hold) {
		// All events share one down time and spread their event times evenly. With 20 steps over
		// 1000 ms, each MOVE comes 50 ms after the last, at points on the line between start and
		// end. With hold, a final MOVE 500 ms later at the end point lets the speed fall to zero,
		// so the lift reads as a drag rather than a fling. The clock then moves a second past the
		// gesture so animations run out.
		View page = page(reader);
		long down = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= steps; i++)
			page.dispatchTouchEvent(MotionEvent.obtain(down, down + millis * i / steps, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps, 0));
		if (hold) {
			millis += 500;
			page.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_MOVE, x2, y2, 0));
		}
		page.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, x2, y2, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 1000));
		Phone.idleUntil(() -> true);
	}

	static void tap(BookReaderActivity reader, float fx, float fy) {
		View page = page(reader);
		// With zero steps the stroke is a down and an up at one point, 50 ms apart.
		stroke(reader, page.getWidth() * fx, page.getHeight() * fy, page.getWidth() * fx, page.getHeight() * fy, 0, 50, false);
	}

	static long position(BookReaderActivity reader) {
		return reader.getmCm().getCurrentReadPosition();
	}

	@Test
	public void chapterOpensWithItsTextOnTheFirstPage() {
		BookReaderActivity reader = open("10102");
		BookReaderTxtManager cm = reader.getmCm();
		assertEquals(1, cm.getCurrentChapterIndex());
		assertEquals(0, position(reader));
		// The first line opens with two full-width spaces, the paragraph indent.
		assertTrue(cm.mLines.get(0).text.startsWith("　　"));
		Bitmap shown = reader.mViewGroup.mCurPageBitmap;
		// The pixel two in from the right edge at mid height gives the background. Counting pixels
		// that differ from it in the upper text band, every third row, shows that glyphs were
		// drawn.
		int background = shown.getPixel(shown.getWidth() - 2, shown.getHeight() / 2);
		int inked = 0;
		for (int x = 0; x < shown.getWidth(); x++)
			for (int y = shown.getHeight() / 10; y < shown.getHeight() / 2; y += 3)
				if (shown.getPixel(x, y) != background)
					inked++;
		assertTrue("the page shows text", inked > 500);
	}

	@Test
	public void anotherBookOpensThroughANewIntentAndMissingIdsCloseTheReader() {
		// Without bookid and chapterid, create alone already finishes the activity.
		ActivityController<BookReaderActivity> broken = Robolectric.buildActivity(BookReaderActivity.class, new Intent()).create();
		assertTrue(broken.get().isFinishing());

		Intent intent = new Intent().putExtra("bookid", "101").putExtra("chapterid", "10102");
		ActivityController<BookReaderActivity> controller = Robolectric.buildActivity(BookReaderActivity.class, intent).setup();
		BookReaderActivity reader = controller.get();
		Phone.idleUntil(() -> reader.mIsInitFinished);
		// newIntent on the running reader switches to book 102. The wait checks the current
		// chapter's id rather than its index, since an index alone could also match the old book.
		controller.newIntent(new Intent().putExtra("bookid", "102").putExtra("chapterid", "10201"));
		Phone.idleUntil(() -> !reader.getmCm().mChapterList.isEmpty()
				&& reader.getmCm().mChapterList.get(reader.getmCm().getCurrentChapterIndex()).chapterId == 10201);
		assertTrue(reader.getmCm().mLines.get(0).text.startsWith("　　夜色渐深"));
	}

	private static void changeMode(BookReaderActivity reader, int mode) {
		Message message = new Message();
		message.what = BookReaderActivity.MessageHandler.MESSAGE_CHANGE_PAGE_MODE;
		message.arg1 = mode;
		BookReaderActivity.mHandler.sendMessage(message);
		Phone.idleUntil(() -> reader.mViewGroup.mViewType == mode);
		Phone.idleUntil(() -> page(reader).getWidth() > 0);
	}

	@Test
	public void pagesTurnByTapDragAndFlingInEveryMode() {
		BookReaderActivity reader = open("10102");
		// The modes run in this order, and only 888 is driven with vertical strokes.
		for (int mode : new int[] { 0, 1, 888, 2 }) {
			changeMode(reader, mode);
			View page = page(reader);
			int w = page.getWidth(), h = page.getHeight();
			long start = position(reader);

			// A tap near the right edge turns forward and one near the left turns back, and the
			// back turn must land exactly on the starting position.
			tap(reader, 0.9f, 0.8f);
			long second = position(reader);
			assertTrue("tap forward, mode " + mode, second > start);
			tap(reader, 0.1f, 0.8f);
			assertEquals("tap back, mode " + mode, start, position(reader));

			boolean vertical = mode == 888;
			// A slow, held drag across most of the page must reach the same position a forward tap
			// gave. A quick four-step stroke the other way counts as a fling and returns to the
			// start.
			if (vertical)
				stroke(reader, w / 2f, h * 0.9f, w / 2f, h * 0.1f, 20, 1000, true);
			else
				stroke(reader, w * 0.9f, h / 2f, w * 0.1f, h / 2f, 20, 1000, true);
			assertEquals("drag forward, mode " + mode, second, position(reader));
			if (vertical)
				stroke(reader, w / 2f, h * 0.1f, w / 2f, h * 0.9f, 4, 40, false);
			else
				stroke(reader, w * 0.1f, h / 2f, w * 0.9f, h / 2f, 4, 40, false);
			assertEquals("fling back, mode " + mode, start, position(reader));
		}
	}

	@Test
	public void volumeKeysTurnAndChaptersFollowEachOther() {
		BookReaderActivity reader = open("10102");
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTrue(position(reader) > 0);
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(0, position(reader));

		// A back tap at position 0 of chapter index 1 crosses into the previous chapter.
		tap(reader, 0.1f, 0.8f);
		Phone.idleUntil(() -> reader.getmCm().getCurrentChapterIndex() == 0 && reader.getmCm().mLines.size() > 0);

		// background work at once, as when the page count gets there before the chapter opens
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Taps turn forward at most 30 times, until the chapter index leaves 0. Each tap waits for
		// the position or the chapter to change, so a turn that moves nothing fails the wait
		// rather than looping silently.
		for (int i = 0; i < 30 && reader.getmCm().getCurrentChapterIndex() == 0; i++) {
			long before = position(reader);
			tap(reader, 0.9f, 0.8f);
			Phone.idleUntil(() -> position(reader) != before || reader.getmCm().getCurrentChapterIndex() != 0);
		}
		assertEquals(1, reader.getmCm().getCurrentChapterIndex());
		assertEquals(0, position(reader));
		// Once counting stops, the newly entered chapter's first page must be page number 1.
		Phone.idleUntil(() -> !reader.getmCm().mIsOnPageIndexCounting);
		assertEquals("page number of the chapter's first page", 1, reader.getmCm().mPageNumberIndex);
	}
}
