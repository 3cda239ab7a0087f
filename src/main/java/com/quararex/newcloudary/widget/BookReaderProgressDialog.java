/*
 * Builds a full-screen translucent dialog showing a loading animation and a message. getInstance
 * sets the content layout, sizes the window to wrap its content in the center and makes volume
 * keys be swallowed; setContent and showDialog then look up the message TextView in that layout,
 * so they depend on getInstance having set it. The animation is started from onWindowFocusChanged.
 */
package com.quararex.newcloudary.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.newcloudary.R;

public class BookReaderProgressDialog extends Dialog {

	public BookReaderProgressDialog(Context context) {
		super(context);
	}

	public BookReaderProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 获取ProgressDialog对象的实例
	 * @param context 上下文句柄
	 * @return dialog对象的实例
	 */
	public static BookReaderProgressDialog getInstance(Context context) {
		BookReaderProgressDialog mProgressDialog = new BookReaderProgressDialog(
				context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		// setContent, showDialog and onWindowFocusChanged find their views in this layout; without
		// it findViewById finds nothing and they fail.
		mProgressDialog.setContentView(R.layout.custom_progress_dialog);

		Window mWindow = mProgressDialog.getWindow();
		// A fresh LayoutParams replaces the window's attributes, with width and height set to wrap
		// the content.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindow.setAttributes(params);
		mProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Volume keys are consumed here; every other key returns false and gets the
				// dialog's default handling.
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
					|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
					return true;
				}
				else{
					return false;
				}
			}
		});

		return mProgressDialog;
	}

	/**	
	 * 设置ProgressDialog对象的属性
	 * @param message ProgressDialog提示的消息
	 */
	public void setContent(String message,boolean flag) {
		TextView mTextView = (TextView) findViewById(R.id.loadingTextView);
		mTextView.setText(message);
		
		// The flag decides whether back can close the dialog.
		this.setCancelable(flag);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// The image's background must be an AnimationDrawable, or the cast throws. This runs on
		// gaining and on losing focus.
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	/**
	 * 当调用该方法时显示等待提示信息
	 * @param msg 提示信息
	 */
	public void showDialog(final String msg) {

		// Sets the text before show, so the message is already in place when the dialog appears.
		TextView mTextView = (TextView) findViewById(R.id.loadingTextView);
		mTextView.setText(msg);
		this.show();
	}

	/**
	 * 当调用该方法时隐藏等待提示信息
	 */
	public void hideDialog() {
		this.dismiss();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

}
