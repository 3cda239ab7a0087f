/*
 * Waits off the UI thread until the chapter manager knows the book size, then moves the read
 * position to the given percentage and refreshes the page widget. If the size is still 0 it shows
 * a loading dialog. Dismissing that dialog, or calling cancelSeekProgress, ends the wait.
 */
package com.quararex.newcloudary.bookreader;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.quararex.newcloudary.widget.BookReaderProgressDialog;

public class BookReaderSeekProgressAsyncTask extends
		AsyncTask< Float, Integer, Float > {

	/**
	 * volatile so the background loop sees writes made from the UI thread.
	 */
	private volatile boolean isSeekProgressCancled = false;
	private BookReaderActivity mActivity;

	public BookReaderSeekProgressAsyncTask(BookReaderActivity activity) {
		super();
		this.mActivity = activity;
	}

	@Override
	protected void onPreExecute() {
		isSeekProgressCancled = false;
		if ( 0 == mActivity.getmCm().mBookSize ) {
			if ( !BookReaderProgressDialog.getInstance(mActivity).isShowing() ) {
				BookReaderProgressDialog.getInstance(mActivity)
						.setOnDismissListener( new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss( DialogInterface arg0 ) {
								// Dismissing the dialog ends the wait and resets the seek bar from
								// the current reading position.
								isSeekProgressCancled = true;
								mActivity.setSeekBarReadProgress();
							}
						} );
				BookReaderProgressDialog.getInstance(mActivity).showDialog(
						"正在加载" );
			}
		}
	}

	@Override
	protected Float doInBackground( Float... params ) {
		// busy-wait until the book size is known or seeking is cancelled
		while( (0 == mActivity.getmCm().mBookSize) && !isSeekProgressCancled )
			;
		// The requested percentage passes through unchanged to onPostExecute.
		return params[0];
	}

	public void cancelSeekProgress() {
		isSeekProgressCancled = true;
		// Also stops the chapter manager's page counting, which would otherwise keep working on
		// the size.
		mActivity.getmCm().stopCountPageAsyncTask();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute( Float progress ) {
		if ( BookReaderProgressDialog.getInstance(mActivity).isShowing() ) {
			BookReaderProgressDialog.getInstance(mActivity).dismiss();

		}
		// If the wait was cancelled while the size was still 0, no seek happens.
		if(mActivity.getmCm().mBookSize>0)
		{
			// offset = (size - 100) * progress / 100; size 10100 at 50 gives 5000. The long cast
			// truncates.
			mActivity.getmCm().setReadBufStart(
					( long ) ((mActivity.getmCm().mBookSize - 100) * (progress / 100)),
					false );
			mActivity.mViewGroup
					.refreshPageWidget( mActivity.mViewGroup.mViewType );
		}
	}

	@Override
	protected void onProgressUpdate( Integer... values ) {
	}

}
