/*
 * openBookById pages through the directory on a background task until the wanted chapter id
 * appears or the pages run out. It then downloads that chapter's text to a file and, on the UI
 * thread, hands the gathered list to the text manager and opens the file. openChapter does the
 * same for an index in the manager's list, extending that list page by page as needed. Both paths
 * share the next page number and the end flag, and open finishes by marking the activity
 * initialised and refreshing its views.
 */
package com.quararex.newcloudary.bookreader.adapter;

import android.widget.Toast;

import com.quararex.newcloudary.DataControl;
import com.quararex.newcloudary.basetype.BookMark;
import com.quararex.newcloudary.basetype.OneChapter;
import com.quararex.newcloudary.bookreader.BookReaderActivity;
import com.quararex.newcloudary.bookreader.BookReaderTxtManager;
import com.quararex.newcloudary.utility.HttpUtility;
import com.quararex.newcloudary.utility.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Brings the reader its book from the server: the chapter list from the directory, page by page,
 * and each chapter's text, which it stores (GBK) where the text manager reads it and then opens;
 * the chapters get the book's bookmarks from the database.
 */
public class BookReaderAdapter {

	private static final String DIRECTORY_URL = "http://203.0.113.16:8080/odin/book/directory";
	private static final String CONTENT_URL = "http://203.0.113.16:8080/odin/book/content";

	private BookReaderActivity mActivity;
	private BookReaderTxtManager mCm;
	private String mBookId;
	/**
	 * First directory page is 1; the number advances only after a page parses fully, and once
	 * mHasMoreChapters is false no further requests are made.
	 */
	private int mNextDirectoryIndex = 1;
	private boolean mHasMoreChapters = true;

	public BookReaderAdapter(BookReaderActivity activity, BookReaderTxtManager cm) {
		mActivity = activity;
		mCm = cm;
	}

	/**
	 * Must be set before any request, since the directory and content URLs are both built from it.
	 */
	public void openBookById(String bookId, String chapterId) {
		mBookId = bookId;
		final int id = Integer.parseInt(chapterId);
		final List<OneChapter> chapters = new ArrayList<OneChapter>();
		BookReaderTaskManager.executeTask(null, new BookReaderTaskManager.BackgroundWorker<Void, String>() {
			@Override
			public String doInBackground(Void... params) {
				// If the id is on the third page, three pages are read; if it is on none, the loop
				// stops at the first failed or empty page and null is returned.
				while (indexOf(chapters, id) < 0 && fetchDirectoryPage(chapters)) {
				}
				return indexOf(chapters, id) < 0 ? null : download(id);
			}
		}, new BookReaderTaskManager.PostExecutor<String>() {
			@Override
			public void onPostExecute(String path) {
				// The manager gets the new list only on success, while open still runs with null
				// so the failure toast is shown.
				if (path != null)
					mCm.setChaptersInfo(chapters, id);
				open(path, 0);
			}
		});
	}

	/** Opens the chapter at the position (a byte offset in its text; 0 for its start). */
	public void openChapterByChapterId(int chapterId, long position) {
		// Searches only the chapters already loaded; an id not yet fetched is ignored rather than
		// paged for.
		int index = indexOf(mCm.mChapterList, chapterId);
		if (index >= 0)
			openChapter(index, position);
	}

	public void openChapterByChapterIndex(int index) {
		openChapter(index, 0);
	}

	private void openChapter(final int index, final long position) {
		if (index < 0)
			return;
		BookReaderTaskManager.executeTask(null, new BookReaderTaskManager.BackgroundWorker<Void, String>() {
			@Override
			public String doInBackground(Void... params) {
				// Pulls further pages into the manager's list until the index is covered or no
				// page is left.
				while (index >= mCm.mChapterList.size() && getMoreChapterList()) {
				}
				if (index >= mCm.mChapterList.size())
					return null;
				return download(mCm.mChapterList.get(index).chapterId);
			}
		}, new BookReaderTaskManager.PostExecutor<String>() {
			@Override
			public void onPostExecute(String path) {
				if (path != null)
					mCm.setCurrentChapterIndex(index);
				open(path, position);
			}
		});
	}

	/** Appends the next directory page to the manager's chapter list; false when there is none. */
	public boolean getMoreChapterList() {
		List<OneChapter> more = new ArrayList<OneChapter>();
		if (!fetchDirectoryPage(more))
			return false;
		// The page is parsed into a separate list first, so a page that fails partway adds nothing
		// to the manager's list.
		mCm.mChapterList.addAll(more);
		return true;
	}

	private void open(String path, long position) {
		if (path == null) {
			Toast.makeText(mActivity, "获取章节失败！", Toast.LENGTH_LONG).show();
			return;
		}
		mCm.loadChapter(path);
		// Only a positive byte offset moves the read start; 0 leaves the chapter as loadChapter
		// set it.
		if (position > 0)
			mCm.setReadBufStart(position, false);
		mActivity.mIsInitFinished = true;
		mActivity.mFirstTimeOpenBook = false;
		if (mActivity.mViewGroup.mPageChapter != null)
			mActivity.mViewGroup.mPageChapter.setChapterList();
		mActivity.mViewGroup.refreshPageWidget(mActivity.mViewGroup.mViewType);
		mActivity.setSeekBarReadProgress();
	}

	/**
	 * Both open paths run in the thread pool and can page at once; the lock keeps the page number
	 * and the end flag consistent, so no page is requested twice.
	 */
	private synchronized boolean fetchDirectoryPage(List<OneChapter> chapters) {
		if (!mHasMoreChapters)
			return false;
		String result = HttpUtility.GetResultByUrl(DIRECTORY_URL + "?bookId=" + mBookId + "&index=" + mNextDirectoryIndex);
		try {
			JSONObject obj = (JSONObject) new JSONTokener(result).nextValue();
			// Only a null results field ends paging; any other failure returns false but leaves
			// mHasMoreChapters set, so a later call asks for the same page again.
			if (obj.isNull("results")) {
				mHasMoreChapters = false;
				return false;
			}
			JSONArray array = obj.getJSONObject("results").getJSONArray("chapters");
			DataControl dataControl = new DataControl(mActivity);
			// Bookmarks are read once per page and matched to each chapter by id, and each match's
			// point is added to that chapter's list.
			List<BookMark> marks = dataControl.getBookMarks(mBookId);
			dataControl.close();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				OneChapter chapter = new OneChapter();
				chapter.chapterId = item.getInt("id");
				chapter.chapterDescription = item.getString("chapterName");
				chapter.isFree = true;
				chapter.bookMarkList = new ArrayList<Long>();
				for (BookMark mark : marks) {
					if (mark.mChapterId == chapter.chapterId)
						chapter.bookMarkList.add(mark.mMarkPoint);
				}
				chapter.hasBookMark = !chapter.bookMarkList.isEmpty();
				chapters.add(chapter);
			}
			mNextDirectoryIndex++;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Stores the chapter's text for the manager and gives the file's path, or null on failure. */
	private String download(int chapterId) {
		String result = HttpUtility.GetResultByUrl(CONTENT_URL + "?chapterId=" + chapterId);
		try {
			JSONObject obj = (JSONObject) new JSONTokener(result).nextValue();
			String content = obj.getJSONObject("results").getString("content");
			File dir = new File(PathUtil.getCachePath("book"));
			dir.mkdirs();
			// Named by book and chapter, so downloading the same chapter again overwrites its
			// file.
			File file = new File(dir, mBookId + "_" + chapterId + ".txt");
			// HttpUtility has already decoded the reply from UTF-8, and the writer re-encodes it;
			// characters GBK cannot hold are written as the encoder's replacement.
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "GBK");
			try {
				writer.write(content);
			} finally {
				// Closed in finally so a failed write still releases the file; the exception then
				// reaches the catch and null is returned.
				writer.close();
			}
			return file.getPath();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Linear search by chapter id, returning -1 when the id is absent.
	 */
	private static int indexOf(List<OneChapter> chapters, int chapterId) {
		for (int i = 0; i < chapters.size(); i++)
			if (chapters.get(i).chapterId == chapterId)
				return i;
		return -1;
	}
}
