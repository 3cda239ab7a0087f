/*
 * Builds a progress dialog tied to an activity and wraps showing, hiding and cancelling it.
 * getInstance makes the dialog swallow volume keys and ignore outside touches;
 * setOnBackKeyDownListener then replaces that key listener. The helper methods act on the dialog
 * passed in, not on the instance they are called on.
 */
package com.quararex.newcloudary.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class BookReaderDialog extends ProgressDialog {

	public BookReaderDialog(Activity activity) {
		super(activity);
	}

	public static BookReaderDialog getInstance(Activity activity) {
		final BookReaderDialog mProgressDialog = new BookReaderDialog(activity);
		mProgressDialog.setOwnerActivity(activity);

		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
						|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					return true;
				} else {
					return false;
				}
			}
		});
		// 设置点击屏幕外不可取消
		mProgressDialog.setCanceledOnTouchOutside(false);

		return mProgressDialog;
	}

	/**
	 * 设置当回退键被按下时的回调函数
	 * @param activity 宿主activity
	 * @param dialog 当前dialog
	 */
	public void setOnBackKeyDownListener(final Activity activity,final BookReaderDialog dialog,
			final Runnable callBack) {

		// A dialog keeps one key listener, so this replaces the volume-key listener from
		// getInstance.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				// On back, the dialog is closed first, then the callback runs, then the activity
				// finishes.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (callBack != null)
						callBack.run();

					activity.finish();
				}
				// Returning true for every key means no key gets the dialog's default handling,
				// including volume keys and the usual back-to-cancel.
				return true;
			}
		});

	}

	/**
	 * 取消dialog效果
	 * @param dialog
	 */
	public void resetInstance(BookReaderDialog dialog) {
		// Unlike hideDialog, cancel also fires any cancel listener.
		if (dialog != null)
			dialog.cancel();
	}

	/**
	 * 当调用该方法时显示提示信息
	 * @param msg 提示信息
	 */
	public void showDialog(BookReaderDialog dialog,final String msg) {
		if (dialog != null) {
			dialog.setMessage(msg);
			dialog.show();
		}
	}

	/**
	 * 当调用该方法时隐藏提示信息
	 */
	public void hideDialog(BookReaderDialog dialog) {
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

}
