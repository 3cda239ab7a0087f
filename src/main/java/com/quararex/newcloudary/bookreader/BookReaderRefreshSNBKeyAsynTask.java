/*
 * Runs the callback's RefreshSNBKey on a background thread with the first two execute arguments.
 * Afterwards, on the UI thread, it calls PostRefreshSyncTaskCall with the stored chapter index,
 * whether the task finished or was cancelled.
 */
package com.quararex.newcloudary.bookreader;

import android.app.Activity;
import android.os.AsyncTask;

public class BookReaderRefreshSNBKeyAsynTask extends AsyncTask<String, String, String>{
	Activity mActivity ;
	RefreshSNBKeyCallInterface mCallback;
	String mChapterId;
	int mCurrentChapterIdIndex;
	public BookReaderRefreshSNBKeyAsynTask(Activity activity, RefreshSNBKeyCallInterface callback, int currentChapterIdIndex, String chapterId){
		mActivity = activity;
		mCallback = callback;
		mCurrentChapterIdIndex = currentChapterIdIndex;
		mChapterId = chapterId;
	}
	
	@Override
	protected String doInBackground(String... params) {		
		// execute must supply at least two strings, or the index access throws. The callback's
		// boolean result is not used.
		this.mCallback.RefreshSNBKey(params[0],params[1]);
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Reporting on cancel as well means the caller hears back either way.
		this.mCallback.PostRefreshSyncTaskCall(this.mCurrentChapterIdIndex);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		this.mCallback.PostRefreshSyncTaskCall(this.mCurrentChapterIdIndex);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();		
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
	
	public interface RefreshSNBKeyCallInterface{
		public boolean RefreshSNBKey(String SNBID, String SNBKEY);
		public void PostRefreshSyncTaskCall(
				int currentChapterIdIndex);
	}
}
