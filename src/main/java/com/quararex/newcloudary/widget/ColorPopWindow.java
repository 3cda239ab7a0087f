/*
 * Popup that hosts a ColorPickerView for choosing the reader's custom background and text colors.
 * Two tabs switch the picker between the two targets, and the tab that is not active carries the
 * highlight drawable. Closing saves the thumb positions and the activity's pending mBackColor and
 * mTextColor, where -111 means nothing is pending. Cancel reverts the picker, clears the pending
 * colors and asks the activity to reapply its theme.
 */
package com.quararex.newcloudary.widget;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.newcloudary.R;
import com.quararex.newcloudary.bookreader.BookReaderActivity;
import com.quararex.newcloudary.bookreader.BookReaderSharedPreferences;

public class ColorPopWindow extends PopupWindow{
	
	private TextView mBackColorText;
	private TextView mTextColorText;
	private TextView mSureBtn;
	private TextView mCancleBtn;
	private ColorPickerView mColorPickerView;
	private BookReaderActivity mActivity;
	
	public ColorPopWindow(BookReaderActivity context, int mWidth, int mHeight, ColorPickerView.OnColorChangedListener mListener){
		super(context);
		mActivity = context;
		View mAllView = LayoutInflater.from(context).inflate(R.layout.custom_color_pop, null);
		RelativeLayout mRelativeLayout = (RelativeLayout) mAllView.findViewById(R.id.mColorView);
		// The picker starts on the background target, which is why the text tab is the one
		// highlighted below.
		mColorPickerView = new ColorPickerView(context, true, mActivity.getRequestedOrientation());
		mColorPickerView.setOnColorChangedListenner(mListener);
		mRelativeLayout.addView(mColorPickerView);
		
		setContentView(mAllView);
        setWidth(mWidth);
        setHeight(mHeight);
        // A background drawable is set so that touches outside the window can dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.colorpopwindow_anim_style);
        
        mBackColorText = (TextView) mAllView.findViewById(R.id.mBackColorBtn);
        mTextColorText = (TextView) mAllView.findViewById(R.id.mTextColorBtn);
        mSureBtn = (TextView) mAllView.findViewById(R.id.mSureBtn);
        mCancleBtn = (TextView) mAllView.findViewById(R.id.mCancleBtn);
        
        mTextColorText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.theme_custom_title_bg));
        mBackColorText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mColorPickerView.setIsBackColor(true);
				mTextColorText.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.theme_custom_title_bg));
				mBackColorText.setBackgroundDrawable(null);
			}
		});
        
        mTextColorText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mColorPickerView.setIsBackColor(false);
				mBackColorText.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.theme_custom_title_bg));
				mTextColorText.setBackgroundDrawable(null);
			}
		});
        
        mSureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
        
        mCancleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reverts the picker to its saved positions, drops pending colors and posts a
				// theme-change message to the activity's handler; the window stays open.
				mColorPickerView.cancleMove();
				initThemeColor();
				Message message = new Message();
				message.what = BookReaderActivity.MessageHandler.MESSAGE_THEME_CHANGE;
				message.arg1 = 999;
				BookReaderActivity.mHandler.sendMessage(message);
			}
		});
       
	}
	
	/**
	 * Saves thumb positions for the current orientation and any pending colors. It then repaints
	 * the first entry of the menu's theme container with the saved custom pair and clears the
	 * pending values.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		mColorPickerView.storeDrawTipPosToPreferences(mActivity.getRequestedOrientation());
        if(mActivity.mBackColor != -111){
        	BookReaderSharedPreferences.getInstance().setCustomThemeBg(mActivity.mBackColor);
        }
        if(mActivity.mTextColor != -111){
        	BookReaderSharedPreferences.getInstance().setCustomThemeText(mActivity.mTextColor);
        }  
        ((ImgTextView)mActivity.getMenu().mThemeContainer.getChildAt(0)).setColor(BookReaderSharedPreferences.getInstance()
        		.getCustomTheme()[0], BookReaderSharedPreferences.getInstance().getCustomTheme()[1]);
        
        initThemeColor();
	}
	
	private void initThemeColor(){
		mActivity.mBackColor = -111;
		mActivity.mTextColor = -111;
	}

}
