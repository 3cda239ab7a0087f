/*
 * Counts a chapter's pages in the background through the chapter manager's pageCount. onPreExecute
 * raises the manager's counting flags on the UI thread, doInBackground runs the count, and
 * onPostExecute clears the flags, stores the page total in mPageNumberSize and posts a
 * page-refresh message. cancelPageCount only sets a flag that pageCount can read through the task
 * passed to it.
 */
package com.quararex.newcloudary.bookreader;

import android.os.AsyncTask;
import android.os.Message;

public class BookReaderPageCountAsyncTask extends AsyncTask<String, Integer, Integer> {
    private BookReaderActivity mActivity;
    
    public boolean isPageCountCancled;
    
    /**
     * Copied into the manager's mIsPageSizeOnBigChange for the duration of the count and reset to
     * false in onPostExecute.
     */
    private boolean isBigChange=false;
    
    public BookReaderPageCountAsyncTask(BookReaderActivity activity,boolean isBigChange) {
        super();
        mActivity = activity;
        isPageCountCancled = false;
        this.isBigChange=isBigChange;
    }
    
    @Override
    protected void onPreExecute() {
    	mActivity.getmCm().mIsOnPageSizeCounting = true;
        mActivity.getmCm().mIsOnPageIndexCounting = true;
        isPageCountCancled = false;
        mActivity.getmCm().mIsPageSizeOnBigChange=isBigChange;
    }
    
    @Override
    protected void onProgressUpdate(Integer... updates) {
        //Do nothing for now!
    }
    
    @Override
    protected Integer doInBackground(String... chapterPath) {
		// Expects two parameters, the chapter path and a numeric offset; a non-numeric second
		// value makes Long.parseLong throw NumberFormatException.
		return mActivity.getmCm().pageCount(chapterPath[0], Long.parseLong(chapterPath[1]), this);
    }
    
    public void cancelPageCount() {
        // Does not call AsyncTask.cancel, so onPostExecute still runs and clears the counting
        // flags.
        this.isPageCountCancled = true;
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
    
    @Override
    protected void onPostExecute(Integer result) {
    	mActivity.getmCm().mIsOnPageSizeCounting = false;
        mActivity.getmCm().mIsOnPageIndexCounting = false;
        mActivity.getmCm().mIsPageSizeOnBigChange=false;
        mActivity.getmCm().mPageNumberSize = result;
	    Message message = new Message();
		message.what = BookReaderActivity.MessageHandler.MESSAGE_REFRESH_PAGE_WIDGET;
		BookReaderActivity.mHandler.sendMessage(message);
    }
}
