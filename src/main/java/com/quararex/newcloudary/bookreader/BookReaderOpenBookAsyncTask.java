/*
 * Opens a book on a worker thread: run posts a UI-thread start step, asks the activity's chapter
 * manager to set chapter info and open the book at chapter 0, offset 0, then posts either a page
 * refresh that marks the activity initialised or, on cancel, an error toast that finishes the
 * activity. Start it with execute().
 */
package com.quararex.newcloudary.bookreader;

import android.os.Message;

import com.quararex.newcloudary.R;
import com.quararex.newcloudary.basetype.Book;
import com.quararex.newcloudary.basetype.BookMark;
import com.quararex.newcloudary.basetype.OneChapter;
import com.quararex.newcloudary.utility.DialogUtil;

import java.util.ArrayList;

public class BookReaderOpenBookAsyncTask extends Thread {
	private static final String TAG = "BookReaderOpenBookAsyncTask";
	private BookReaderActivity mActivity;
	private Book mBook;
	private ArrayList<OneChapter> mChapterList;
	private BookMark mBookMark;
	private int mChapterId = 0;
	private long mProgress = 0;
	private boolean mIsCancled = false;
    
	public BookReaderOpenBookAsyncTask(BookReaderActivity context,Book book) {
		mActivity = context;
		mBook = book;
	}

	private void onPreExecute(){
       // runOnUiThread only queues this when called off the UI thread, so it may run after
       // doInBackGround has already begun.
       mActivity.runOnUiThread(new Runnable() {
		@Override
		public void run() {
			startProgressBar();
		}
	});
	}

	private void onPostExecute(){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = BookReaderActivity.MessageHandler.MESSAGE_REFRESH_PAGE_WIDGET;
				BookReaderActivity.mHandler.sendMessage(message);
		        // Set on the UI thread after the refresh has been queued, so code that checks this flag
		        // only sees it once the redraw request is pending.
		        mActivity.mIsInitFinished = true;
			}
		});
    }

	private void OnCancleExecute(){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skips the toast and finish if the activity is already finishing.
				if(mActivity != null && !mActivity.isFinishing()){
					DialogUtil.showToast(mActivity, mActivity.getString(R.string.open_online_book_error));
					mActivity.finish();
				}
			}
		});
	}

	private void doInBackGround(){
		mChapterList = null;
		BookReaderChapterManager mCm = mActivity.getmCm();
		// Chapter info must be set before openBook, which opens the chapter by the id passed here.
		mCm.setChaptersInfo(mChapterList,mChapterId);
		mCm.openBook(mChapterId,mProgress);
    }
	
    public void execute(){
		// A Thread can be started only once, so a second execute() call throws
		// IllegalThreadStateException.
		this.start();
    }
	
	@Override
	public void run() {
		onPreExecute();
		doInBackGround();
		if(!mIsCancled)
		onPostExecute();
		else
		 OnCancleExecute();
	}

	private void startProgressBar() {
	}
}
