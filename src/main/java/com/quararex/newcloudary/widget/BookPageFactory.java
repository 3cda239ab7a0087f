package com.quararex.newcloudary.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays a GBK text file out in pages of the screen's size and draws the current one with the
 * Global.readpage_* sizes, paddings and colours.
 */
public class BookPageFactory {

	private int mWidth;
	private int mHeight;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> mLines = new ArrayList<String>();
	private int mLinesPerPage;
	private int mPage;
	private boolean mIsFirstPage;
	private boolean mIsLastPage;

	public BookPageFactory(int width, int height) {
		mWidth = width;
		mHeight = height;
		mPaint.setTextSize(Global.readpage_text_size * Global.screen_density);
	}

	public void openbook(String path) throws IOException {
		File file = new File(path);
		// The file is read whole, so its length must fit in an int.
		byte[] bytes = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try {
			int read = 0;
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0)
					break;
				read += n;
			}
		} finally {
			in.close();
		}
		layout(new String(bytes, "GBK"));
		// Every opened book starts at its first page with neither end flag set.
		mPage = 0;
		mIsFirstPage = false;
		mIsLastPage = false;
	}

	/** Breaks every paragraph into lines that fit between the side paddings. */
	private void layout(String text) {
		mLines.clear();
		float density = Global.screen_density;
		float width = mWidth - 2 * Global.readpage_padding_horizontal * density;
		// Line ends may be \n or \r\n. Blank and whitespace-only paragraphs are dropped.
		for (String paragraph : text.replace("\r", "").split("\n")) {
			if (paragraph.trim().length() == 0)
				continue;
			while (paragraph.length() > 0) {
				// At least one char per line, so a width too narrow for any character still
				// advances instead of looping.
				int n = Math.max(1, mPaint.breakText(paragraph, true, width, null));
				mLines.add(paragraph.substring(0, n));
				paragraph = paragraph.substring(n);
			}
		}
		float lineHeight = (Global.readpage_text_size + Global.readpage_text_linespacing) * density;
		// Height 1920, vertical padding 20, text 18 plus spacing 6 at density 3 give (1920 - 120)
		// / 72 = 25 lines.
		mLinesPerPage = Math.max(1, (int) ((mHeight - 2 * Global.readpage_padding_vertical * density) / lineHeight));
	}

	private int pageCount() {
		// Ceiling division, at least 1: 51 lines at 25 a page give 3 pages.
		return Math.max(1, (mLines.size() + mLinesPerPage - 1) / mLinesPerPage);
	}

	public void onDraw(Canvas canvas) {
		float density = Global.screen_density;
		canvas.drawColor(Global.readpage_bg_color);
		mPaint.setColor(Global.readpage_text_color);
		float x = Global.readpage_padding_horizontal * density;
		float y = Global.readpage_padding_vertical * density;
		float lineHeight = (Global.readpage_text_size + Global.readpage_text_linespacing) * density;
		int first = mPage * mLinesPerPage;
		for (int i = first; i < mLines.size() && i < first + mLinesPerPage; i++) {
			// y is the baseline, so the first line sits one line height below the top padding.
			y += lineHeight;
			canvas.drawText(mLines.get(i), x, y, mPaint);
		}
	}

	/** Moves to the next page; at the last page it stays and islastPage() tells so. */
	public void nextPage() throws IOException {
		mIsFirstPage = false;
		// The flag describes the page before the move: it is set only when already on the last
		// page.
		mIsLastPage = mPage >= pageCount() - 1;
		if (!mIsLastPage)
			mPage++;
	}

	/** Moves to the previous page; at the first page it stays and isfirstPage() tells so. */
	public void prePage() throws IOException {
		mIsLastPage = false;
		// Set only when already on the first page before the move.
		mIsFirstPage = mPage <= 0;
		if (!mIsFirstPage)
			mPage--;
	}

	public boolean isfirstPage() {
		return mIsFirstPage;
	}

	public boolean islastPage() {
		return mIsLastPage;
	}
}
