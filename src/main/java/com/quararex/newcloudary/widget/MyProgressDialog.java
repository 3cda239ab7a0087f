/*
 * Spinner-style progress dialog that intercepts the back key and asks for confirmation before
 * giving up. On confirm, it closes both dialogs and cancels the linked AsyncTask if one was given.
 * It also finishes the host activity when built with isFinishPage true.
 */
package com.quararex.newcloudary.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.quararex.newcloudary.R;

public class MyProgressDialog extends ProgressDialog {

	AsyncTask m_task;
	Context m_context;

	private Activity mActivity;
	
	private boolean mIsFinishPage;
	
	public MyProgressDialog(Context context, String string,
			final AsyncTask task) {
		super(context);

		m_task = task;
		m_context = context;

		this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setMessage(string);
	}
	
	public MyProgressDialog(Context context, String string) {
		super(context);

		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity) context;
		
		m_context = context;

		this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setMessage(string);
	}
	
	public MyProgressDialog(Context context, String string, boolean isFinishPage,
			final AsyncTask task) {
		super(context);

		mIsFinishPage = isFinishPage;
		
		mActivity = (Activity) context;
		
		m_task = task;
		m_context = context;

		this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setMessage(string);
	}

	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The confirmation dialog is built on m_context, which every constructor sets.
			new AlertDialog.Builder(m_context)
					.setTitle(R.string.common_hint)
					.setMessage(R.string.common_cancel_hint)
					.setPositiveButton(
							R.string.common_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
									MyProgressDialog.this.cancel();

									if (null != m_task) {
										// Passing true allows the task's running thread to be
										// interrupted, not just marked cancelled.
										m_task.cancel(true);
									}
									
									// Only the four-argument constructor can set this flag, and
									// that constructor also sets mActivity.
									if (mIsFinishPage) {
										mActivity.finish();
									}

								}
							})
					.setNegativeButton(R.string.common_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							}).show();

			// Consuming the back key keeps the default handling from dismissing the progress
			// dialog before the user answers.
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}
}
