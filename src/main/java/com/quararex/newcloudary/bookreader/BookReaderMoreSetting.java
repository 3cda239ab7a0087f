/*
 * Builds the reader's "more settings" panel: it inflates a layout, shows on/off icons for four
 * display toggles read from BookReaderSharedPreferences, and fills the screen-off and line-spacing
 * labels. Each toggle row flips its boolean field, swaps the icon, commits the value to the
 * application's user preferences and posts a message to BookReaderActivity.mHandler so the
 * activity redraws or reopens the chapter. The line-spacing and screen-off rows open single-choice
 * dialogs, and the TTS row asks the handler to open its settings. The panel closes through the
 * title-bar back button or a rightward fling; both hide it and clear the activity's showing flag.
 */
package com.quararex.newcloudary.bookreader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.newcloudary.NewCloudaryApplication;
import com.quararex.newcloudary.R;

public class BookReaderMoreSetting extends RelativeLayout{
	private BookReaderActivity mActivity;
	private ImageView mIv_isShowTime,mIv_isShowProgress,mIv_isShowInterval,mIv_isShowPageAnimation;
	/**
	 * These four flags are the current toggle states; initUI overwrites the true defaults from
	 * BookReaderSharedPreferences before any click can read them.
	 */
	private boolean mIsShowInterval = true;
	private boolean mIsShowTime = true;
	private boolean mIsShowPageAnimation = true;
	private boolean mIsShowProgress = true;
	private RelativeLayout mRlShowTime,mRlShowProgress,mRlShowInterval,mRlShowPageAnimation,mRlPageLine,mRlScreenOff,mRlTTsetting;
	private TextView mLineIntervalText;
	private TextView m_tvCommonTitle;
	private TextView mScreenTimeStyle;
	/**
	 * Initialised with the field, before the constructor body runs, so initUI and
	 * setTextWithUserPreferences can already read from it.
	 */
	private SharedPreferences userPreferences = NewCloudaryApplication.getUserPreferences();
    
	public BookReaderMoreSetting(BookReaderActivity activity) {
		super(activity);
		mActivity = activity;
		initUI();
	}
	
	/**
	 * Called once from the constructor; the views must be looked up before
	 * setTextWithUserPreferences and setOnClickListener, which both dereference them.
	 */
	private void initUI(){
		RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		View mView = LayoutInflater.from(mActivity).inflate(R.layout.page_bookreader_setting, null);
		addView(mView,lp);
		
		//设置按键
		mIv_isShowTime = (ImageView)mView.findViewById(R.id.page_setting_is_time);
		mIv_isShowProgress=(ImageView)mView.findViewById(R.id.page_setting_is_can_progress);
		mIv_isShowInterval=(ImageView)mView.findViewById(R.id.page_setting_is_can_interval);
		mIv_isShowPageAnimation=(ImageView)mView.findViewById(R.id.page_setting_is_can_pageanimation);
		mIsShowInterval = BookReaderSharedPreferences.getInstance().shouldShowInterval();
		mIsShowTime = BookReaderSharedPreferences.getInstance().shouldShowTime();
		mIsShowProgress=BookReaderSharedPreferences.getInstance().shouldShowProgress();
		mIsShowPageAnimation=BookReaderSharedPreferences.getInstance().shouldShowPageAnimation();
		
		// Must be assigned during construction because dispatchTouchEvent uses it for every touch
		// on the panel.
		gestureDetector=new GestureDetector(new PageTailGesture());
		
		//时间和电池电量
		if(mIsShowTime){
			mIv_isShowTime.setImageResource(R.drawable.icon_toggle_btn_on);
		}else{
			mIv_isShowTime.setImageResource(R.drawable.icon_toggle_btn_off);
		}
		//阅读进度
		if(mIsShowProgress){
			mIv_isShowProgress.setImageResource(R.drawable.icon_toggle_btn_on);
		}else{
			mIv_isShowProgress.setImageResource(R.drawable.icon_toggle_btn_off);
		}
		if(mIsShowInterval){
			mIv_isShowInterval.setImageResource(R.drawable.icon_toggle_btn_on);
		}else{
			mIv_isShowInterval.setImageResource(R.drawable.icon_toggle_btn_off);
		}
		//翻页动画
		if(mIsShowPageAnimation){
			mIv_isShowPageAnimation.setImageResource(R.drawable.icon_toggle_btn_on);
		}else{
			mIv_isShowPageAnimation.setImageResource(R.drawable.icon_toggle_btn_off);
		}
		
		
		//标题栏
		m_tvCommonTitle = (TextView)mView.findViewById(R.id.common_titlebar_name);
		m_tvCommonTitle.setText(mActivity.getString(R.string.menu_more));
		
		//行间距
		mLineIntervalText = (TextView) mView.findViewById(R.id.mLineIntervalText);
		//屏幕休眠时间
		mScreenTimeStyle=(TextView) mView.findViewById(R.id.mScreenTimeText);
		// Needs mLineIntervalText and mScreenTimeStyle, so it has to follow the two lookups above.
		setTextWithUserPreferences();
		
		//标题栏返回按键
		TextView mTitleBarLeftButton = (TextView)mView.findViewById(R.id.common_titlebar_left);
		View mTitleBarLeftLayout = mView.findViewById(R.id.common_titlebar_left_layout);
		mTitleBarLeftButton.setBackgroundResource(R.drawable.ic_back);
		mTitleBarLeftButton.setText("");
		mTitleBarLeftLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The back button slides the panel out with an animation, while the fling path
				// only hides it.
				mActivity.PlayAnim(BookReaderMoreSetting.this, R.anim.right_out);
				BookReaderMoreSetting.this.setVisibility(View.GONE);
				mActivity.setMoreViewShowing(false);
			}
		});
		
		//关联行间距、屏幕休眠、TTS设置布局
		mRlShowTime = (RelativeLayout)mView.findViewById(R.id.page_read_setting_time);
		mRlShowProgress=(RelativeLayout)mView.findViewById(R.id.page_read_setting_progress);
		mRlShowInterval=(RelativeLayout)mView.findViewById(R.id.page_read_setting_interval);
		mRlShowPageAnimation=(RelativeLayout)mView.findViewById(R.id.page_read_setting_pageanimation);
		mRlPageLine=(RelativeLayout)mView.findViewById(R.id.page_read_setting_line);
		mRlScreenOff=(RelativeLayout)mView.findViewById(R.id.page_read_setting_screenoff);
		mRlTTsetting=(RelativeLayout)mView.findViewById(R.id.page_read_setting_TTmanger);
		setOnClickListener();
		// The touch listeners added here return false, so the click listeners set just before
		// still receive the click.
		setLayoutClickBackground(new RelativeLayout[]{mRlShowTime, mRlShowProgress, mRlShowInterval, mRlShowPageAnimation,
				mRlPageLine,mRlScreenOff,mRlTTsetting });
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
   
	
	/**
	 * Maps the stored "screenoff" index 0 to 4 onto the five labels in the same order as the
	 * screen-off dialog; any other value leaves the label unchanged.
	 */
	private void setTextWithUserPreferences(){
	  //屏幕休眠时间
		switch(userPreferences.getInt("screenoff",0)){
		case 0:
			mScreenTimeStyle.setText(mActivity.getString(R.string.more_setting_one));
			break;
		case 1:
			mScreenTimeStyle.setText(mActivity.getString(R.string.more_setting_two));
			break;
		case 2:
			mScreenTimeStyle.setText(mActivity.getString(R.string.more_setting_five));
			break;
		case 3:
			mScreenTimeStyle.setText(mActivity.getString(R.string.more_setting_ten));
			break;
		case 4:
			mScreenTimeStyle.setText(mActivity.getString(R.string.more_setting_never));
			break;
		
		}
		
		// 行间距
		int line_interval = BookReaderActivity.getPreferenceData(mActivity,"line_interval", 4);
		mLineIntervalText.setText(String.valueOf(line_interval + 1));
	}
	
	private void setOnClickListener(){
		mRlShowTime.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(final View v) {
				if(mIsShowTime){
					mIv_isShowTime.setImageResource(R.drawable.icon_toggle_btn_off);
					mIsShowTime = false;
				}else{
					mIv_isShowTime.setImageResource(R.drawable.icon_toggle_btn_on);
					mIsShowTime = true;
				}
				
				// Written with commit(), which returns after the write, so the value is stored
				// before the refresh message below is handled.
				userPreferences.edit().putBoolean("timeandbuttery",mIsShowTime).commit();
				
				Message message = new Message();
				// The same message is sent after a book opens and after page counting ends.
				message.what = BookReaderActivity.MessageHandler.MESSAGE_REFRESH_PAGE_WIDGET;
				BookReaderActivity.mHandler.sendMessage(message);
			}
		});
		mRlShowProgress.setOnClickListener(new OnClickListener() 
		 {
			 @Override
			 public void onClick(View v)
			 {
				 if(mIsShowProgress){
					 mIv_isShowProgress.setImageResource(R.drawable.icon_toggle_btn_off);
					 mIsShowProgress = false;
				 }else{
					 mIv_isShowProgress.setImageResource(R.drawable.icon_toggle_btn_on);
					 mIsShowProgress = true;
				 }
				 
				 userPreferences.edit().putBoolean("readprogress",mIsShowProgress).commit();
				 Message message = new Message();
				 message.what = BookReaderActivity.MessageHandler.MESSAGE_REFRESH_PAGE_WIDGET;
				 BookReaderActivity.mHandler.sendMessage(message);
			 }
		 });
		 mRlShowInterval.setOnClickListener(new OnClickListener() 
		 {
			 @Override
			 public void onClick(View v) 
			 {
				 // Same flip-icon-commit pattern as the time toggle, but under the "interval" key.
				 if(mIsShowInterval){
					 mIv_isShowInterval.setImageResource(R.drawable.icon_toggle_btn_off);
					 mIsShowInterval = false;
				 }else{
					 mIv_isShowInterval.setImageResource(R.drawable.icon_toggle_btn_on);
					 mIsShowInterval = true;
				 }
					
				 userPreferences.edit().putBoolean("interval",mIsShowInterval).commit();
				
				 Message message = new Message();
				 // The interval toggle reopens the chapter instead of refreshing, unlike the other
				 // toggles.
				 message.what = BookReaderActivity.MessageHandler.MESSAGE_REOPEN_CHAPTER;
				 BookReaderActivity.mHandler.sendMessage(message);
				 
			 }
		 });
		 mRlShowPageAnimation.setOnClickListener(new OnClickListener() 
		 {
			 @Override
			 public void onClick(View v) 
			 {
				 if(mIsShowPageAnimation){
					 mIv_isShowPageAnimation.setImageResource(R.drawable.icon_toggle_btn_off);
					 mIsShowPageAnimation = false;
				 }else{
					 mIv_isShowPageAnimation.setImageResource(R.drawable.icon_toggle_btn_on);
					 mIsShowPageAnimation = true;
				 }
					
				 userPreferences.edit().putBoolean("pageanimation",mIsShowPageAnimation).commit();
				
				 Message message = new Message();
				 message.what = BookReaderActivity.MessageHandler.MESSAGE_REFRESH_PAGE_WIDGET;
				 BookReaderActivity.mHandler.sendMessage(message);
				 
			 }
		 });
		 mRlPageLine.setOnClickListener(new OnClickListener() 
		 {
			 @Override
			 public void onClick(final View v) 
			 {
				 // Dialog items "1" to "10" are index 0 to 9, and the checked item is the stored
				 // 0-based line_interval, again defaulting to 4.
				 AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				 builder.setSingleChoiceItems(
						 new String[] { "1", "2", "3", "4", "5", "6", "7", "8",
								 "9", "10" },
								 
								 BookReaderActivity.getPreferenceData(mActivity, "line_interval", 4), new DialogInterface.OnClickListener(){
									 @Override
									 public void onClick(DialogInterface dialog, int which)
									 {
										 // The label is updated here, but the new value is not
										 // stored here; it is handed to the activity in arg1 as
										 // the 0-based index, so picking "7" sends 6.
										 mLineIntervalText.setText(String.valueOf(which + 1));
										 dialog.dismiss();

										 Message message = new Message();
										 message.what = BookReaderActivity.MessageHandler.MESSAGE_CHANGE_LINE_INTERVAL;
										 message.arg1 = which;
										 BookReaderActivity.mHandler.sendMessage(message);
									 }
								 });
				 
				 builder.setTitle(mActivity.getString(R.string.more_setting_lineinterval));
				 builder.setNegativeButton(R.string.common_cancel, null);

				 AlertDialog dialog = builder.create();
				 dialog.setCanceledOnTouchOutside(true);
				 dialog.show();
			 }
		 });
		 mRlScreenOff.setOnClickListener(new OnClickListener() 
		 {
			 @Override
			 public void onClick(final View v) 
			 {
				 AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				 // Item order must stay aligned with the cases in setTextWithUserPreferences,
				 // since the stored "screenoff" index selects both the checked item and the label.
				 builder.setSingleChoiceItems(new String[]{mActivity.getString(R.string.more_setting_one),mActivity.getString(R.string.more_setting_two),
						 mActivity.getString(R.string.more_setting_five),mActivity.getString(R.string.more_setting_ten),mActivity.getString(R.string.more_setting_never)},userPreferences.getInt("screenoff",0),new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog, int which)
					 {
						 mActivity.ScreenProtection(which);
						 // Re-reads "screenoff" from preferences rather than using which, so the
						 // label follows whatever ScreenProtection stored.
						 setTextWithUserPreferences();
						 dialog.dismiss();
					 }
				 });

				 builder.setTitle(mActivity.getString(R.string.more_setting_screenoff));
				 builder.setNegativeButton(R.string.common_cancel, null);

				 AlertDialog dialog = builder.create();
				 dialog.setCanceledOnTouchOutside(true);
				 dialog.show();
			 }
		 });
		 mRlTTsetting.setOnClickListener(new OnClickListener() 
		 {
			 @Override
			 public void onClick(final View v) 
			 { 
				// 打开TTS设置页面
				 Message message = new Message();
				 message.what = BookReaderActivity.MessageHandler.MESSAGE_OPEN_TT_SETTING;
				 // Passes the activity itself as the message object for the handler to open the
				 // TTS settings.
				 message.obj = mActivity;
				 BookReaderActivity.mHandler.sendMessage(message);
				 
			 }
		 });
	}
	
	private GestureDetector	gestureDetector;
	/**
	 * When the detector reports a handled fling, the event is turned into ACTION_CANCEL before
	 * reaching the children, so a row resets its highlight and does not fire its click as the
	 * panel closes.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if(gestureDetector.onTouchEvent(event))
		{
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}
	
	private class PageTailGesture extends GestureDetector.SimpleOnGestureListener
	{
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
			
			// X is start minus end, so a swipe to the right gives a negative X.
			float X = e1.getX() - e2.getX();
			float Y = Math.abs(e1.getY() - e2.getY());
			// Requires a rightward move of at least 150 density-scaled pixels with vertical drift
			// below half the horizontal distance times density; with density 2 and a 400 px swipe,
			// X is -400, which passes -300, and Y must stay under 400.
			if(X <= -150*NewCloudaryApplication.mDensity && Y<Math.abs(X)/2*NewCloudaryApplication.mDensity){
				BookReaderMoreSetting.this.setVisibility(GONE);
				mActivity.setMoreViewShowing(false);
				return true;
			}
			return false;
		}
		
	}
	
	/**
	 * Gives each row a pressed highlight: yellowish while down or moving, grey on up, cancel or
	 * any other action.
	 */
	private void setLayoutClickBackground(final RelativeLayout[] layouts){
		for(final RelativeLayout layout : layouts){
			layout.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						layout.setBackgroundColor(0xFFFFFADE);//偏黄
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					default:
						layout.setBackgroundColor(0xFFF7F7F7);//偏灰 
						break;
					}
					// Returning false leaves the event unconsumed so the row's click listener
					// still runs.
					return false;
				}
			});
		}
	}
}
