/*
 * Centered loading dialog with an animated image and a message, built through createDialog, which
 * applies the style, the layout and a wrap-content window. setContent and showDialog look up the
 * message view, so they need that layout installed first.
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

public class CustomerLoadingDialog extends Dialog {

    public CustomerLoadingDialog(Context context) {
        super(context);
    }

    public CustomerLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomerLoadingDialog createDialog(Context context) {
        CustomerLoadingDialog progressDialog = new CustomerLoadingDialog(context, R.style.CustomProgressDialog);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        Window mWindow = progressDialog.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(params);
        // Gravity is set on the window's current attributes, after setAttributes.
        progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER; 
        progressDialog.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the volume keys while the dialog is showing; other keys
				// pass on.
				return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
		                || keyCode == KeyEvent.KEYCODE_VOLUME_UP;
			}
		});
        return progressDialog;
    }

    public void setContent(String message, boolean isEnableCancel) {
    	TextView mTextView = (TextView) findViewById(R.id.loadingTextView);
        mTextView.setText(message);
        // isEnableCancel decides whether the back key can close the dialog.
        setCancelable(isEnableCancel);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// The image's background must be an AnimationDrawable; it is started on every focus
    	// change, whether focus is gained or lost.
    	ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
    	AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
    	animationDrawable.start();
    }
    
    public void showDialog(String message){
    	TextView mTextView = (TextView) findViewById(R.id.loadingTextView);
    	mTextView.setText(message);
    	show();
    }
    
    public void hideDialog(){
    	dismiss();
    }
    @Override
    public void dismiss() {
    	super.dismiss();
    }
}
