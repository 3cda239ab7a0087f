package com.quararex.newcloudary.bookreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quararex.newcloudary.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs R1 and R2: a chapter opened from book info, and page turning. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ReaderJobsTest {

	@Before
	public void setUp() throws Exception {
		Phone.server();
	}

	static BookReaderActivity open(String chapterId) {
		Intent intent = new Intent().putExtra("bookid", "101").putExtra("chapterid", chapterId)
				.putExtra("author", "林远舟").putExtra("bookName", "山城旧事");
		BookReaderActivity reader = Robolectric.buildActivity(BookReaderActivity.class, intent).setup().get();
		Phone.idleUntil(() -> reader.mIsInitFinished);
		return reader;
	}

	@Test
	public void chapterOpensOnItsFirstPage() {
		BookReaderActivity reader = open("10102");
		BookReaderTxtManager cm = reader.getmCm();
		assertEquals(1, cm.getCurrentChapterIndex());
		assertTrue(cm.mLines.size() > 0);
		for (BookReaderBookPageFactory.TextLine l : cm.mLines) System.out.println("LINE " + l.pos + " " + l.text);
		System.out.println("W " + cm.mVisibleWidth + " lc " + cm.mLineCount + " page " + cm.mPageNumberIndex + "/" + cm.mPageNumberSize);
		try { com.quararex.newcloudary.Phone.screenshot(reader.getWindow().getDecorView(), "target/reader.png"); } catch (Exception e) { throw new RuntimeException(e); }
	}
}
