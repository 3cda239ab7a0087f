/*
 * Runs the reading screen for one book at a time. It reads the book and chapter ids from the
 * launching intent, builds a text manager, a page factory around it and a view group showing the
 * pages, then asks the adapter to open the book. Later work reaches the activity mostly as
 * messages on the static handler, whose callback switches on the message code to turn pages, jump
 * chapters, apply downloaded chapters and keys, change themes, fonts and line spacing, and refresh
 * the clock every minute. While the reader is in front it changes the system screen-off timeout
 * and brightness mode, and onPause puts back the values read in onCreate. Rotation and a new
 * intent rebuild the page view; the factory survives rotation but is replaced for a new book.
 */
package com.quararex.newcloudary.bookreader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quararex.newcloudary.NewCloudaryApplication;
import com.quararex.newcloudary.R;
import com.quararex.newcloudary.basetype.Book;
import com.quararex.newcloudary.basetype.OneChapter;
import com.quararex.newcloudary.bookreader.adapter.BookReaderAdapter;
import com.quararex.newcloudary.core.Constants;
import com.quararex.newcloudary.utility.DialogUtil;
import com.quararex.newcloudary.utility.ImageUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.TimerTask;

/**
 * The static fields are shared beyond one instance: mHandler lets the static posting helpers reach
 * the running reader, and mBookReadActivityAlive gates the repeating timer in MessageHandler.
 */
@TargetApi(Build.VERSION_CODES.FROYO)
public class BookReaderActivity extends Activity {
    public static final String TAG = "BookReaderActivity";
    /**
     * Static so that the static helpers such as isOrderSuccess can post to it. It is null until
     * the first onCreate, and until then those helpers drop their message; each onCreate replaces
     * it.
     */
    public static Handler mHandler = null;
	public static final Bitmap.Config BITMAP_CFG = Bitmap.Config.RGB_565;
	
	public static Context ctx = null;
	/**
	 * Set true in onCreate and onResume and false in onPause; the MESSAGE_TIMER_REFRESH case stops
	 * rescheduling itself once it reads false.
	 */
	public static boolean mBookReadActivityAlive = true;
	
	public static boolean ISORDERFORWARD = false;

	/**
	 * Static, so once any reader instance has paused it stays false for later instances too.
	 */
	public static boolean mFirstTimeOpen = true;
	
	private BookReaderAdapter mBookReaderAdapter;
	
	public BookReaderViewGroup mViewGroup = null;
	
	public BookReaderBookPageFactory mPagefactory = null;
	
	
	private FrameLayout mRootLayout = null;
	
	public boolean mcanload = false;
	
	public boolean mIsOnDownloadChapter = false;
	public boolean mFirstTimeOpenBook = true;
	
	public boolean mIsNeedDownLoadOneChapterFail = false;
	
	public boolean isFlip = false; //翻页方式（动画或无动画）
	
	public boolean mAutoBrightNess = false; //自动亮度
	/**
	 * Brightness on the 0 to 255 scale used by setScreenBrightness, which divides by 255: the
	 * default 153 gives a window brightness of 0.6. initScreenBrightness overwrites it with the
	 * system value.
	 */
	public int mBrightNessNum = 153;
	
	/**
	 * Stays -1 until MESSAGE_LOGINSUCCESSCHAPTERINDEX stores the chapter index carried in arg1.
	 */
	public int mNeedDownLoadChapterIndex = -1;
	
	/**
	 * Set by MESSAGE_OPEN_CHAPTER_BY_CHAPTERID when arg2 is 1, and cleared once
	 * MESSAGE_PREDOWNLOADCHAPTER_SUCCESS has shown the jump toast for the chapter the first open
	 * waited for.
	 */
	private boolean mIsClickChapterJump = false;
	
	public boolean mIsEmptyRead = false;//是否是空阅读
	
	
	public boolean mIsNeedShowCommentHelp = false;
	public float mLastReadProgress = 0f;
	
	public int mBackColor = -111;
	public int mTextColor = -111;
	
	public boolean mIsFromReadHistory = false;//是否从阅读历史进入阅读
	
	public boolean mIsInitFinished = false;//是否初始化完成
	public boolean mIsDialogShowing = false;//是否对话框正在显示
	
	/**
	 * The orientation the current page view was built for. onConfigurationChanged compares the
	 * newly requested orientation with it to decide whether the menu must be rebuilt.
	 */
	private int mOrient = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	/**
	 * Set only by changeScreen and cleared at the end of every onConfigurationChanged. The read
	 * buffer is therefore laid out again from the current position only for a rotation this
	 * activity asked for.
	 */
	private boolean mIsChangeOrient = false;
	
	// 是否显示了字体和更多
	private boolean mIsFontShowing = false;
	private boolean mIsMoreShowing = false;
	private boolean mIsDigestShowing = false;
	
	public boolean mIsBookReminder = false;
	public ArrayList<OneChapter> transferChapterList;
	private PowerManager powerManager = null;
	/**
	 * Created in onCreate as a screen-dim lock. It is acquired in ScreenProtection for setting 4
	 * and released in onPause under that same setting.
	 */
	private PowerManager.WakeLock wakeLock = null;
	
	private Book mReadBook = null;
	
	private boolean isOrderShowing = false;
	public boolean mIsNotAlertChangeOrder = false;
	public boolean mIsNotAlertDeleteChapter = false;
	
	/**
	 * Read in initScreenBrightness and written back by onPause. If the setting cannot be read it
	 * stays 0, and 0 is then what onPause writes.
	 */
	private int oriScreenOffTime;  // 系统设置的屏幕熄灭等待时间
	
	public BookReaderAdapter getBookReaderAdapter() {
		return mBookReaderAdapter;
	}
	
	private SharedPreferences userPreferences;
	private BookReaderMenuView mReadMenu;
	private BookReaderTxtManager mCm;
	public String mChapterId;
	
	private long mStartReadTime;
	private TimerTask mTimerTask;
	private ProgressDialog m_pdOnlineChapterProgress;

	
	public boolean mHasChangedOrderChapter;
	public boolean mHasDeletedChapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mBookReadActivityAlive = true;

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(
        		PowerManager.SCREEN_DIM_WAKE_LOCK,
        		"BookReader");
		
		// init may finish the activity when an id extra is missing. Returning here skips receiver
		// registration, the handler and the page view, none of which that activity then has.
		init(getIntent());
		if (isFinishing())
			return;

		registerReceiver(mFinishPageReceiver, new IntentFilter("INTENT_ACTION_FINISH_PAGE"));
		registerReceiver(mOnBatteryChangeReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    	userPreferences = NewCloudaryApplication.getUserPreferences();
		
		// The handler must exist before onResume, which posts the first MESSAGE_TIMER_REFRESH to
		// it.
		mHandler = new Handler(new MessageHandler());
		
		this.initScreenBrightness();
		
		// The orientation saved by onConfigurationChanged is requested before the page view is
		// built, so the factory and view group are sized for it. isChange is false because no menu
		// exists yet to rebuild.
		mOrient = BookReaderSharedPreferences.getInstance().getScreenOrient();
    	this.setRequestedOrientation(mOrient);
		this.initPageView(mOrient, false);
	
		// Opening happens last, once the text manager, factory and view group are all in place;
		// the reading session's start time is taken right after.
		mBookReaderAdapter.openBookById(mReadBook.mRpIdBookId, mChapterId);
		mStartReadTime = System.currentTimeMillis();
	}
	
	/**
	 * Reuses this activity for another book. The text manager is reset before init builds the
	 * adapter on it, and the page factory cleared before initPageView, so a new factory is built
	 * around the new manager and none of the previous book's state carries over; then the new
	 * book is opened.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// While this is true, MESSAGE_TIMER_REFRESH skips its page refresh, the same as on a first
		// open.
		mFirstTimeOpenBook = true;
		
		//删掉原来的页面和菜单栏
		this.clearScreen();
		this.resetmCm();
		this.init(intent);
		if (isFinishing())
			return;
		this.mPagefactory = null;
		this.initPageView(mOrient, false);
		mBookReaderAdapter.openBookById(mReadBook.mRpIdBookId, mChapterId);
		mStartReadTime=System.currentTimeMillis();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) { 
	    super.onConfigurationChanged(newConfig); 
	    // The requested orientation is saved first, so the next onCreate requests the same one.
	    BookReaderSharedPreferences.getInstance().setScreenOrient(this.getRequestedOrientation());

	    if(this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
		      // The reading drawable cache is emptied before the page view is rebuilt at the new
		      // size.
		      ImageUtil.mReadDrawable.clear();
		      // isChanege is true only when the view was last built for a different orientation;
		      // initPageView then rebuilds the menu for the new size.
		      boolean isChanege=false;
		      if(mOrient==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
		    	  isChanege=false;
		      }else{
		    	  isChanege=true;
		      }
		      mOrient=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		      this.initPageView(mOrient, isChanege);
		      if(this.mIsChangeOrient){
		    	  // For a rotation started by changeScreen, the buffer restarts at the current
		    	  // read position so the pages are laid out again for the new width and height.
		    	  this.mCm.setReadBufStart(this.mCm.getCurrentReadPosition(),false);
		      }
		      this.mViewGroup.refreshPageWidget(mViewGroup.mViewType);
		}
		else if (this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
		      ImageUtil.mReadDrawable.clear();
			  boolean isChange=false;
		      if(this.mOrient!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
		    	  isChange=true;
		      }
		      mOrient=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		      this.initPageView(mOrient, isChange);
		      if(this.mIsChangeOrient){
		    	  this.mCm.setReadBufStart(this.mCm.getCurrentReadPosition(),false);
		      }
		      this.mViewGroup.refreshPageWidget(mViewGroup.mViewType);
		}
		// Cleared even when the requested orientation is neither landscape nor portrait.
		mIsChangeOrient = false;
		
	}
	
	/**
	 * Both "bookid" and "chapterid" extras are required. If either is null the activity finishes,
	 * and mReadBook and the adapter are left unchanged; the callers then go no further.
	 */
	private void init(Intent intent){
		String bookid = intent.getStringExtra("bookid");
		String author = intent.getStringExtra("author");
		String bookName = intent.getStringExtra("bookName");
		String chapterId = intent.getStringExtra("chapterid");
		
		if (bookid == null || chapterId == null) {
			Toast.makeText(this, "打开书籍失败", Toast.LENGTH_LONG).show();
			this.finish();
		} else {
			mReadBook = new Book();
			mReadBook.mRpIdBookId = bookid;
			mReadBook.mBookAuthor = author;
			mReadBook.mBookName = bookName;
			mReadBook.mBookFormat = 0;//本地书
			
			mChapterId = chapterId;
			mBookReaderAdapter = new BookReaderAdapter(this, this.getmCm());
		}
	}
	
	/**
	 * Removes the page and the menu bar, before a new book is put in their place.
	 */
	private void clearScreen() {
		if (mReadMenu != null && mReadMenu.isShowing()) {
			mReadMenu.dismiss();
		}
		if (mRootLayout != null) {
			mRootLayout.removeAllViews();
		}
	}

	public Book getReadBook(){
		return mReadBook;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
    @Override
    protected void onPause() {
    	super.onPause();

		// Only setting 4 acquired the wake lock in ScreenProtection, so only then is it released
		// here.
		if (4 == userPreferences.getInt("screenoff", 0)) {
			wakeLock.release();
		}

    	mBookReadActivityAlive = false;
    	mFirstTimeOpen = false;
    	
		// Removing the queued timer message, together with the alive flag cleared above, stops the
		// minute refresh until onResume posts a new one.
		mHandler.removeMessages(BookReaderActivity.MessageHandler.MESSAGE_TIMER_REFRESH);

		//恢复系统设置的屏幕熄灭时间
		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, oriScreenOffTime);

		// Puts the system brightness mode back to the one read in initScreenBrightness, which may
		// have switched it to manual.
		if (mAutoBrightNess) {
			this.setAutoBrightness(getContentResolver());
		}else{
			this.stopAutoBrightness(getContentResolver());
		}
		
		mViewGroup.setTouchListener(true);
		
		// The read position is saved on every pause, not only on destroy.
		this.mCm.storeReadStatus();
    }
    
    //--- 防止神启的消息没发送到，用户却在翻页 ---//
    public void setTouchListener() {
    	this.mViewGroup.setTouchListener(false);

    	// If a side screen is showing, the view group is snapped back to screen 1, the screen that
    	// onKeyDown and onMenuOpened treat as the normal reading screen.
    	if(this.mViewGroup.getCurrentScreen() != 1) {
			this.mViewGroup.snapToScreen(1);
			this.mViewGroup.snapToScreen(this.mViewGroup.getCurrentScreen());	
		}
    }

	@Override
	protected void onResume() {
		super.onResume();
		
		mBookReadActivityAlive = true;
		// Restarts the minute timer that onPause stopped; the message is handled after onResume
		// returns.
		mHandler.sendEmptyMessage(MessageHandler.MESSAGE_TIMER_REFRESH);

		this.setTouchListener();
		
		//屏幕保护
		int screenoff = userPreferences.getInt("screenoff", 0);
		// The saved screen-off choice is applied again on every resume, because onPause put back
		// the system timeout.
		ScreenProtection(screenoff);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void finish() {
		super.finish();
		
		// The menu popup is closed together with the activity.
		if(this.mReadMenu!=null&&this.mReadMenu.isShowing()){
			this.mReadMenu.dismiss();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			
			BookReaderPageDecorator.mIsTouchOn = false;
			// The async page-count and seek tasks are stopped only when the book, text manager and
			// menu were all built.
			if(mReadBook != null && mCm != null && mReadMenu != null) {
				mCm.stopCountPageAsyncTask();
				mCm.stopSeekProgressAsyncTask();
			}

			if(mTimerTask != null){
				mTimerTask.cancel();
			}
			
			if (userPreferences != null) {
				// The "comment_temp" entry is removed from the user preferences on every destroy.
				userPreferences.edit().remove("comment_temp").commit();
			}
			
			// Content and percent are stored only for books that are not online, using the page
			// factory's percent for the current text manager.
			if(mPagefactory != null && mCm != null && mReadBook != null && !mReadBook.isOnline()) {
				mCm.storeReadContentAndPercent(mPagefactory.getReadPercent(this.mCm));
			}
			
			if (mViewGroup != null && mViewGroup.mPageReadCommemt != null) {
				mViewGroup.mPageReadCommemt.unRegisterBrocast();
			}
			// If init finished the activity in onCreate, these receivers were never registered.
			// unregisterReceiver then throws IllegalArgumentException, which the surrounding catch
			// swallows along with any other exception in this block.
			if (mFinishPageReceiver != null) {
				unregisterReceiver(mFinishPageReceiver);
			}
			if (mOnBatteryChangeReceiver != null) {
				unregisterReceiver(mOnBatteryChangeReceiver);
			}
			
			if (mViewGroup.mPageReadCommemt != null) {
				mViewGroup.mPageReadCommemt.unRegisterBrocast();
			}
		} catch (Exception err) {
		} 
		
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		// Back is handled in priority order, and each case ends the chain. A side screen whose
    		// scroll has ended snaps back to screen 1. After that come an open color popup, then
    		// the menu, then the font panel, then the more panel.
    		if(this.mViewGroup.getCurrentScreen() != 1 
    				&& this.mViewGroup.mScroller.isFinished()) {
        		this.mViewGroup.snapToScreen(1);
        		return true;
        	}
    		else if(this.getMenu().mColorPopWindow != null&&this.getMenu().mColorPopWindow.isShowing()){
    			this.getMenu().mColorPopWindow.dismiss();
        		return true;
        	}
 	   		else if(this.getMenu().isShowing()) {
	   			this.getMenu().HideMenu();
	   			return false;
	   		}
    		else if(this.mIsFontShowing)
    		{
    			PlayAnim(this.getMenu().mFontSettingView,R.anim.scale_out_center);
    			this.getMenu().mFontSettingView.setVisibility(View.GONE);
    			this.setFontViewShowing(false);
    			return false;
    		}
    		else if(this.mIsMoreShowing)
    		{
    			PlayAnim(this.getMenu().mMoreSettingView,R.anim.right_out);
    			this.getMenu().mMoreSettingView.setVisibility(View.GONE);
    			this.setMoreViewShowing(false);
    			return false;
    		}
    	}
    	return super.onKeyDown(keyCode,event);
    }

    /**
     *  按实体音量上下键触发翻页
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event){
    	// 当菜单不显示时才响应音量键翻页.
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			// Volume up turns back one page and volume down forward one, then the page and the
			// menu's progress bar are refreshed. An IOException is printed and the refresh still
			// runs.
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (!this.getMenu().isShowing()) {
                    try {
                        this.mCm.prePage();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    this.mViewGroup.refreshPageWidget(mViewGroup.mViewType);
                    this.setSeekBarReadProgress();
					return true;
				}
				// With the menu open, the key-down is reported unhandled and
				// super.dispatchKeyEvent is not called.
				return false;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (!this.getMenu().isShowing()) {
                    try {
                        this.mCm.nextPage();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    this.mViewGroup.refreshPageWidget(mViewGroup.mViewType);
                    this.setSeekBarReadProgress();
					return true;
				}
				return false;
			}

		} else {
			// Every non-down action of the two volume keys, such as the key-up, is consumed,
			// whether or not the menu is open.
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
    }
    
	/**
	 * Reads the current progress from the page factory and shows it on the menu; getMenu builds
	 * the menu first if it does not exist yet.
	 */
	public void setSeekBarReadProgress() {
		// 得到进度百分比
		float progress = mPagefactory.getReadProgress();
		// 设置UI
		this.getMenu().setReadProgress(progress);
	}
	
	/**
	 * 跳转章节
	 * @param direction
	 */
	private void jumpChapter(int direction) {
		// Both directions end the same way: canJumpChapter is set, the page is redrawn and the
		// progress bar updated. At either end no chapter is opened, and the current progress is
		// saved in mLastReadProgress instead.
		switch (direction) {
		case Constants.MESSAGE_JUMP_PRE_CHAPTER:
			if (this.mCm.getCurrentChapterIndex() <= 0) {
				Toast.makeText(this,"已经是第一章",Toast.LENGTH_LONG).show();
				this.mLastReadProgress = mPagefactory.getReadProgress();
			}
			else {
				if(this.mCm.mChapterList.size() > 0 && this.mCm.getCurrentChapterIndex() > 0) {
					mBookReaderAdapter.openChapterByChapterIndex(this.mCm.getCurrentChapterIndex()-1);
				}
			}
			this.mCm.canJumpChapter = true;
			this.mViewGroup.refreshPageWidget(mViewGroup.mViewType);
			this.setSeekBarReadProgress();
			break;
		case Constants.MESSAGE_JUMP_NEXT_CHAPTER:
			// Example: with 10 chapters and current index 9, 10 - 1 <= 9 holds, so the
			// last-chapter toast shows; at index 8, chapter 9 is opened.
			if ( this.mCm.mChapterList != null && this.mCm.mChapterList.size()-1 <= this.mCm.getCurrentChapterIndex()) {
				Toast.makeText(this,"已经是最后一章",Toast.LENGTH_LONG).show();
				this.mLastReadProgress = mPagefactory.getReadProgress();
			} else {
				if(this.mCm.mChapterList.size()-1 > this.mCm.getCurrentChapterIndex()) {
					mBookReaderAdapter.openChapterByChapterIndex(this.mCm.getCurrentChapterIndex()+1);
				}
			} 
			this.mCm.canJumpChapter = true;
			this.mViewGroup.refreshPageWidget(mViewGroup.mViewType);
			this.setSeekBarReadProgress();
			break;
		}
	}
	
	//修改行间距 
	public void changeLineInterval(
			int lineSpace){
		this.mViewGroup.changeLineInterval(lineSpace);
	}

	public void showEmptyReadToast(){
		DialogUtil.showToast(this, "请选择章节阅读");
	}
	
	/**
	 * 设置阅读页是否全屏
	 * @param bUseFullscreen：true全屏，false非全屏
	 */
	public void updateFullscreenStatus(boolean bUseFullscreen) {
		// The two window flags are set as a pair, one added and the other cleared, so after this
		// call the window carries only one of them.
		if (bUseFullscreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	public void storeFontType(String typeDescription) {
		// The font type lives in the application's user preferences, and getFontType falls back to
		// the system-font label when nothing was stored.
		SharedPreferences.Editor editor = userPreferences.edit();
		editor.putString("font_type", typeDescription);
		editor.commit();
	}
	
	public String getFontType() {
		return userPreferences.getString("font_type",
				"系统字体");
	}
	
	
	public boolean HasFontViewShowing()
	{
		return this.mIsFontShowing;
	}
	
	public void setFontViewShowing(boolean isShowing)
	{
		this.mIsFontShowing = isShowing;
	}
	
	public boolean HasMoreViewShowing()
	{
		return this.mIsMoreShowing;
	}
	public void setMoreViewShowing(boolean isShowing)
	{
		this.mIsMoreShowing = isShowing;
	}
	public void setDigestViewShowing(boolean isShowing)
	{
		this.mIsDigestShowing = isShowing;
	}
	public boolean HasDigestShowing()
	{
		return this.mIsDigestShowing;
	}
	/**
	 * Returns null and does nothing when view is null. On one platform release the four push
	 * animations are swapped for the popup enter and exit animations before loading. The loaded
	 * animation starts at once, with no offset.
	 */
	public Animation PlayAnim(View view,int animationid)
	{
		Animation animation=null;
		if(view!=null){
			
			if(android.os.Build.VERSION.RELEASE.equals("4.1.2"))
			{
				if(animationid == R.anim.push_down_in)
				{
					animationid=R.anim.popup_enter;
				}
				if(animationid == R.anim.push_down_out)
				{
					animationid=R.anim.popup_exit;
				}
				
				if(animationid == R.anim.push_up_in)
				{
					animationid=R.anim.popup_enter;
				}
				if(animationid == R.anim.push_up_out)
				{
					animationid=R.anim.popup_exit;
				}
				
			}
			
			animation=AnimationUtils.loadAnimation(this,animationid);//动画文件
		
			animation.setStartOffset(0);
			view.startAnimation(animation);
			}
		return animation;
	}
	
	/**
	 * Callback for the static handler; as an inner class it reads and changes the activity's
	 * fields directly. Codes missing from the switch, and the cases with an empty body, do
	 * nothing. handleMessage always returns false, so the Handler's own handleMessage also runs,
	 * which for a plain Handler does nothing.
	 */
	public class MessageHandler implements Handler.Callback {
		public static final int MESSAGE_EXIT = 1000;
		public static final int MESSAGE_SET_BRIGHTNESS = 1001;
		public static final int MESSAGE_INVALIDATE_PAGE_WIDGET = 1002;
		public static final int MESSAGE_REFRESH_PAGE_WIDGET = 1003;
		public static final int MESSAGE_START_TAIL_SUGGESTION = 1004;
		public static final int MESSAGE_START_READ_NEXT_CHAPTER = 1005;
		public static final int MESSAGE_START_ABOUT = 1006;
		public static final int MESSAGE_START_DOWNLOAD_ERROR = 1007;
		public static final int MESSAGE_START_CHAPTER = 1008;
		public static final int MESSAGE_SET_SBPROGRESS = 1009;
		public static final int MESSAGE_THEME_CHANGE = 1010;
		public static final int MESSAGE_NIGHT_THEME = 1011;
		public static final int MESSAGE_CHANGE_LINE_INTERVAL = 1012;
		public static final int MESSAGE_GET_READPROGRESS = 1013;
		
		public static final int MESSAGE_JUMPTP_READPROGRESS = 1014;
		public static final int MESSAGE_ADD_BOOKMARK = 1015;
		public static final int MESSAGE_GET_CHAPTERNUM = 1016;
		public static final int MESSAGE_SHOW_BOOKMARK_ERROR = 1017;
		public static final int MESSAGE_SHOW_BOOKMARK_TEXT = 1018;
		public static final int MESSAGE_ORDERSUCCESS = 1019;
		public static final int MESSAGE_HIDE_BUY = 1020;
		public static final int MESSAGE_CHAPTER_JUMP = 1021;
		public static final int MESSAGE_SET_LINEINTERVAL = 1022;
		public static final int MESSAGE_PREDOWNLOADCHAPTER = 1023;
		public static final int MESSAGE_STARTDOWNLOADCHAPTER = 1024;
		public static final int MESSAGE_ENDDOWNLOADCHAPTER = 1025;
		public static final int MESSAGE_PREDOWNLOADCHAPTER_SUCCESS = 1026;
		public static final int MESSAGE_CHANGE_PAGE_MODE = 1027;
		public static final int MESSAGE_DOWNLOADFINISH = 1028;
		public static final int MESSAGE_UPDATECRYPKEY = 1029;
		public static final int MESSAGE_SETDOWNLOADONECHAPTERFAIL = 1030;
		public static final int MESSAGE_SET_READPROGRESS = 1031;
		public static final int MESSAGE_OPEN_CHAPTER_BY_CHAPTERID = 1032;
		public static final int MESSAGE_HIDE_MENU = 1033;
		public static final int MESSAGE_FINISH = 1034;
		public static final int MESSAGE_OPEN_TT_SETTING = 1035;
		public static final int MESSAGE_DOWNLOAD_TT = 1036;
		public static final int MESSAGE_REOPEN_CHAPTER = 1037;
		public static final int MESSAGE_TIMER_REFRESH = 1038;
		public static final int MESSAGE_OPEN_SNB_FAIL = 1039;
		public static final int MESSAGE_SHOWORDER = 1040;
		public static final int MESSAGE_LOGINSUCCESSCHAPTERINDEX = 1041;
		public static final int MESSAGE_STARTDOWNLOADONECHAPTER = 1042;
		public static final int MESSAGE_SHOWLOADINGDIALOG = 1043;
		public static final int MESSAGE_CANCLELOADINGDIALOG = 1044;
		public static final int MESSAGE_ADDCHAPTERLIST = 1045;
		public static final int MESSAGE_SHOWCHAPTERLIST = 1046;
		public static final int MESSAGE_DOWNLOAD_CHAPTER_CRPYKEY_NULL = 1047;
		public static final int MESSAGE_NOTIFYCHAPTERLIST = 1048;
		
		public static final int MESSAGE_CHANGE_FONT_TYPE = 1049;
		public static final int MESSAGE_INSERT_DIGEST_DATA = 1050;
	    public static final int MESSAGE_OPEN_LOCAL_BOOK_BY_POSITION = 1051;
	    public static final int MESSAGE_RELOAD_CHAPTERLIST = 1052;
	    public static final int MESSAGE_JUMP_TOREAD_BY_OFFSET = 1053;
	    public static final int MESSAGE_SHOW_CHANGED_CHAPTER_DIALOG = 1054;
	    public static final int MESSAGE_DOWNLOAD_CHAPTER_FAIL = 1055;

	    @Override
		public boolean handleMessage(Message msg) {
	    	switch (msg.what) {
            case MESSAGE_EXIT:
            	finish();
                break;
            case MESSAGE_SET_BRIGHTNESS:
                // arg1 is on the 0 to 255 scale. -1 becomes a negative window brightness, which
                // makes the window follow the system setting, and that value is not stored.
                setScreenBrightness(BookReaderActivity.this, msg.arg1);
            	if(msg.arg1 != -1) {
            		storeBrightNess(msg.arg1);//设置亮度
            	}
                break;
            case MESSAGE_INVALIDATE_PAGE_WIDGET:
                mViewGroup.invalidatePageWidget(mViewGroup.mViewType);
                break;
			case MESSAGE_REFRESH_PAGE_WIDGET:
				// Skipped while a touch is in progress on the page.
				if (!BookReaderPageDecorator.mIsTouchOn)
					mViewGroup.refreshPageWidget(mViewGroup.mViewType);
				break;
            case MESSAGE_START_TAIL_SUGGESTION:
            	mViewGroup.setTouchListener(true);
            	// Local books are marked as read before the tail suggestion starts.
            	if (!mReadBook.isOnline()) {
                    mCm.setReaded(mReadBook.mRpIdBookId);
                }
                startTailSuggestion(msg.arg1);
            	break;
            case MESSAGE_START_READ_NEXT_CHAPTER:
            	// 需要重新设置chapterlist,用于pagechapter更新界面
            	mViewGroup.mPageChapter.setChapterList();
            	// 表示还没到最后一页
            	mCm.mIsLastPageIndex = false;
            	try {
                    mCm.nextPage();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            	break;
            case MESSAGE_START_ABOUT:
            	break;
            case MESSAGE_START_DOWNLOAD_ERROR:
            	break;
            case MESSAGE_SET_SBPROGRESS:
            	getMenu().setReadProgress(msg.arg1);
            	
            	break;
            case MESSAGE_THEME_CHANGE:
            	getMenu().setReadTheme(msg.arg1);
            	mViewGroup.changeTheme(msg.arg1);
            	break;
            case MESSAGE_NIGHT_THEME:
            	mViewGroup.changeNightTheme(msg.arg1);
            	break;
            case MESSAGE_CHANGE_LINE_INTERVAL:
            	changeLineInterval(msg.arg1);
            	getmCm().setReadBufStart(getmCm().getCurrentReadPosition(),true);
            	mViewGroup.refreshPageWidget(mViewGroup.mViewType);
            	break;
            case MESSAGE_GET_READPROGRESS:
            	setSeekBarReadProgress();
            	break;
            case MESSAGE_JUMPTP_READPROGRESS:
            	// Converts a position of arg1 out of arg2 into a percent: arg1 30 and arg2 120
            	// give 25.0. With arg2 zero the float division yields Infinity, or NaN when arg1
            	// is also zero. canJumpChapter is set only if the jump did not throw.
            	float number = (float)msg.arg1/(float)msg.arg2*100;
                try {
                	getmCm().jumpToReadProgress(number);
                	mCm.canJumpChapter = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            	break;
            case MESSAGE_ADD_BOOKMARK:
            	mViewGroup.doAddBookmark();
            	break;
            case MESSAGE_GET_CHAPTERNUM:
            	int chapternum =  mViewGroup.doGetChapterNum();
            	getMenu().setChapterNum(chapternum);
            	break;
            case MESSAGE_SHOW_BOOKMARK_ERROR:
            	DialogUtil.showToast(BookReaderActivity.this, getResources().getString(R.string.addbookmark_error));
            	break;
            case MESSAGE_SHOW_BOOKMARK_TEXT:
            	// getBookMarkContent is called twice, once for each of its first two entries.
            	getMenu().setBookMarkText(mViewGroup.getBookMarkContent()[0],mViewGroup.getBookMarkContent()[1]+"...");
            	break;
            case MESSAGE_ORDERSUCCESS:{
            	// The chapter id at the current index is remembered first; lastChapterId stays -1
            	// when that lookup throws or finds nothing. The ordered chapter is then marked and
            	// opened. A failed open moves the current index back to the remembered chapter,
            	// unless none was found.
            	int chapterid = msg.arg1;
				int lastChapterId = -1;
				OneChapter tempchapter = null;
				try {
					tempchapter = mCm.mChapterList.get(mCm.getCurrentChapterIndex());
				} catch (Exception e) {
				}

				if (tempchapter != null) {
					lastChapterId = tempchapter.chapterId;
				}

				mCm.computeCurrentChapterIndex(chapterid);
                mCm.getCurrentChapter(
                        mCm.getCurrentChapterIndex()).isOrdered = true;
                if (mCm.openBookByChapter(0, mCm.getCurrentChapterIndex())) {
                    mViewGroup.refreshPageWidget(mViewGroup.mViewType);
                	setSeekBarReadProgress();
                } else {
				    if (lastChapterId >= 0)
				        mCm.computeCurrentChapterIndex(lastChapterId);
				}
            	break;
            }
            case MESSAGE_HIDE_BUY:
            	getMenu().hideToBuyButton();
            	break;
            case MESSAGE_CHAPTER_JUMP:
            	jumpChapter(msg.arg1);
            	break;
            case MESSAGE_SET_LINEINTERVAL:
            	mViewGroup.setLineInterval(msg.arg1);
            	break;
            case MESSAGE_PREDOWNLOADCHAPTER:
            	// obj must be an ArrayList of OneChapter. The chapter panel reloads its list after
            	// the manager takes the new chapters.
            	mCm.addChapter((ArrayList<OneChapter>)msg.obj);
            	mViewGroup.mPageChapter.setChapterList();
            	break;
            case MESSAGE_STARTDOWNLOADCHAPTER: 
            	mCm.SetPreDownloadChapterFlag(true);
            	break;
            case MESSAGE_ENDDOWNLOADCHAPTER:
            	mCm.SetPreDownloadChapterFlag(false);
            	break;
            case MESSAGE_PREDOWNLOADCHAPTER_SUCCESS:
            	// arg1 is the chapter index, and obj's toString is stored as that chapter's key.
            	// When arg2 is 1 the chapter is opened and shown; any other value goes to
            	// doPreOpenFile.
            	mCm.changeChapterDownloadStatus(msg.arg1);
            	mCm.updateChapterKey(msg.arg1,msg.obj.toString());
            	
            	//首次打开书籍开始下载章节为当前章节
            	if(msg.arg2 == 1) {
            		//非空阅读
            		if (mCm.mChapterList.size() > 0) {
            			//初始化完成
						mIsInitFinished = true;
					}
            		if(mIsEmptyRead) {
            			mIsEmptyRead = false;
            		}
            		mCm.setCurrentChapterIndex(msg.arg1);
                	mCm.openBookByChapter(0, msg.arg1);
                	// The refresh is posted rather than done here, so it runs after this message,
                	// and it is skipped if a touch is in progress.
                	mHandler.sendEmptyMessage(MessageHandler.MESSAGE_REFRESH_PAGE_WIDGET);
                	
                	// 点击目录跳转到本章
                	if (mIsClickChapterJump) {
                		DialogUtil.showToast(
                				BookReaderActivity.this,
                				"已跳转到：\n"
                						+ mCm.mChapterList.get(
                								mCm.getCurrentChapterIndex()).chapterDescription);
                		mIsClickChapterJump = false;
					}
                } else {
					// 预下载当前章节之后的章节
					mCm.doPreOpenFile();
				}
            	break;
            case MESSAGE_CHANGE_PAGE_MODE:
            	// The new view type from arg1 is stored before the page widget is rebuilt at the
            	// application's screen size.
            	mViewGroup.mViewType = msg.arg1;
            	//修改页面类型
            	mViewGroup.initPageWidget(BookReaderActivity.this, NewCloudaryApplication.mScreenWidth, NewCloudaryApplication.mScreenHeight, mViewGroup.mViewType);
            	mViewGroup.refreshPageWidget(mViewGroup.mViewType);
            	break;
            case MESSAGE_UPDATECRYPKEY:
            	//首次打开书籍后更新当前章节密钥
            	if(mIsEmptyRead) {
        			mIsEmptyRead = false;
            	}
            	mCm.updateChapterKey(msg.arg1,msg.obj.toString());
            	break;
            case MESSAGE_SETDOWNLOADONECHAPTERFAIL:
            	mIsNeedDownLoadOneChapterFail = true;
            	break;
            case MESSAGE_SET_READPROGRESS:{
            	if(msg.arg1 == 0) {
					//判断下是否购买成功
            		getMenu().setReadProgress(mLastReadProgress);
            	}
            }
            	break;
            case MESSAGE_OPEN_CHAPTER_BY_CHAPTERID:
            	// arg2 of 1 asks for the jump toast once the chapter arrives. obj is an optional
            	// Long, 0 when absent, passed along with the chapter id in arg1.
            	if(msg.arg2 == 1)
            		mIsClickChapterJump = true;
            	mBookReaderAdapter.openChapterByChapterId(msg.arg1, msg.obj == null ? 0 : (Long) msg.obj);
            	break;
            case MESSAGE_HIDE_MENU:
            	getMenu().HideMenu();
            	break;
            case MESSAGE_FINISH:
            	finish();
            	break;
            case MESSAGE_REOPEN_CHAPTER:
            	mCm.setReadBufStart(mCm.getCurrentReadPosition(),false);
            	mViewGroup.refreshPageWidget(mViewGroup.mViewType);
			break;
            case MESSAGE_TIMER_REFRESH:
            	// The clock on the page is updated every time. The full page refresh is skipped
            	// during a touch, an empty read or the first opening of a book. The message then
            	// posts itself again 60000 ms later, so one chain runs while the activity is
            	// alive; it ends when onPause clears the flag and removes the queued message.
            	mViewGroup.getSystemTimeAndSetToCanvas();
            	if(BookReaderActivity.mBookReadActivityAlive && !BookReaderPageDecorator.mIsTouchOn 
            			&& !mIsEmptyRead && !mFirstTimeOpenBook) {
            		mHandler.sendEmptyMessage(MESSAGE_REFRESH_PAGE_WIDGET);
            	}
            	if(BookReaderActivity.mBookReadActivityAlive){
            		Message message = new Message();
					message.what = MESSAGE_TIMER_REFRESH;
					mHandler.sendMessageDelayed(message, 1000 * 60);
            	}
            	
            	break;
            case MESSAGE_OPEN_SNB_FAIL:
            	break;
			case MESSAGE_LOGINSUCCESSCHAPTERINDEX:
				mNeedDownLoadChapterIndex = msg.arg1;
				break;
			case MESSAGE_NOTIFYCHAPTERLIST:
				if(mViewGroup != null && mViewGroup.mPageChapter != null && mViewGroup.mPageChapter.mChapterListAdapter != null){
					mViewGroup.mPageChapter.mChapterListAdapter.notifyDataSetChanged();
				}
				break;
			case MESSAGE_ADDCHAPTERLIST:
				mCm.mIsLastPageIndex = false;//先将是否是最后一页改变状态
				// obj must be an ArrayList of OneChapter. It is appended to the manager's list,
				// and local books then have their update count reset to 0.
				getmCm().mChapterList.addAll((ArrayList<OneChapter>)msg.obj);
				mViewGroup.mPageChapter.setChapterList();
				if(!mReadBook.isOnline())
					getReadBook().mUpdateChapterCount = 0;
				break;
			case MESSAGE_CHANGE_FONT_TYPE: {
				String typeDescription = (String)msg.obj;
				// The font name is stored only if the page factory accepts it, but the page is
				// redrawn either way.
				if (mPagefactory.changeFontType(typeDescription)) {
					storeFontType(typeDescription);
				}
				mViewGroup.refreshPageWidget(mViewGroup.mViewType);
				break;
			}
            case MESSAGE_OPEN_LOCAL_BOOK_BY_POSITION: {
                // obj must be a Long holding the read position. Any exception from opening is
                // printed, and the page is then not refreshed.
                long position = (Long) msg.obj;
                try {
                    getmCm().openBookByReadProgress(position);
                    mViewGroup.refreshPageWidget(mViewGroup.mViewType);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case MESSAGE_JUMP_TOREAD_BY_OFFSET: {
                // arg1 is a character offset and arg2 a local index, both handed to the text
                // manager. The toast appears only after a jump that did not throw.
                int bookReadOffset = msg.arg1;
                int localIndex = msg.arg2;
                try {
                    getmCm().jumpToReadProgressByCharacter(bookReadOffset, localIndex);
                    mViewGroup.refreshPageWidget(mViewGroup.mViewType);
                    DialogUtil.showToast(BookReaderActivity.this, "上次阅读书签跳转");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            case MESSAGE_SHOW_CHANGED_CHAPTER_DIALOG:
                break;
            
            }

			return false;
		}
	    
	}

	
	/**
	 * Saves the system screen-off timeout for onPause, reads the system brightness mode and level,
	 * then applies the reader's own choice. With the reader's auto setting on, system auto mode is
	 * kept, or if the system is manual its level is copied to the window. Otherwise the system is
	 * switched to manual and the stored Bright_strength is applied. A negative stored value is
	 * replaced by 153, which is applied and stored.
	 */
	private void initScreenBrightness(){
		try {
			oriScreenOffTime = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		this.mAutoBrightNess = this.isAutoBrightness(getContentResolver());
		this.mBrightNessNum = this.getBrightness(getContentResolver());
		boolean mIsAutoBrightness = BookReaderSharedPreferences.getInstance().getIsAutoBrightNess();
		if(mIsAutoBrightness){
			if(this.mAutoBrightNess) {
				this.setAutoBrightness(getContentResolver());
			} else {
				this.setScreenBrightness(this, mBrightNessNum);
			}
		} else {
			this.stopAutoBrightness(getContentResolver());
			int mBrightStrength = this.getBrightNess();
			if(this.getBrightNess() >= 0)
				this.setScreenBrightness(this, mBrightStrength);
			else {
				this.setScreenBrightness(this, 153);
				storeBrightNess(153);
			}
		}
	}
			
	/**
	 * The page factory is kept across calls and only resized and given the stored font size. A new
	 * view group and a new root layout are built on every call, and the root replaces the content
	 * view. With isChange true, mReadMenu is used directly, so it must already exist. It is
	 * rebuilt for the new size and shown again if it was showing.
	 */
	private void initPageView(int orient,boolean isChange){
		NewCloudaryApplication.getSystemParasmeter();
        int width = NewCloudaryApplication.mScreenWidth;
        int height = NewCloudaryApplication.mScreenHeight;
        if(mPagefactory == null) {
        	mPagefactory = new BookReaderBookPageFactory(this, width, height,this.getmCm());
        }
        else {
        	mPagefactory.setScreenParameter(width, height);
       
        	mPagefactory.setFont(BookReaderSharedPreferences.getInstance().getFontSize(this));//重新设置当前的字体大小
        } 
        
		mViewGroup = new BookReaderViewGroup(this,width, height,mPagefactory);
		
		if (isChange) {
			if (this.mReadMenu.isShowing()) {
				this.mReadMenu.dismiss();
				this.mReadMenu = new BookReaderMenuView(
						BookReaderActivity.this, width, height,
						mReadBook.mRpIdBookId,orient);
				this.mReadMenu.showAtLocation(this.mViewGroup, Gravity.NO_GRAVITY, 0, 0);
			} else {
				this.mReadMenu = new BookReaderMenuView(
						BookReaderActivity.this, width, height,
						mReadBook.mRpIdBookId,orient);
			}
			this.mReadMenu.hideToBuyButton();
		}
		
	    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
	            LinearLayout.LayoutParams.FILL_PARENT,
	            LinearLayout.LayoutParams.FILL_PARENT);
	    mRootLayout = new FrameLayout(this);
	    mRootLayout.addView(mViewGroup, mLayoutParams);
		setContentView(mRootLayout);
	}
	
	/**
	 * Built lazily for the current orientation and book, with the buy button hidden. It reads
	 * mReadBook, so it needs init to have succeeded first.
	 */
	public BookReaderMenuView getMenu(){
		if(this.mReadMenu == null){
			this.mReadMenu = new BookReaderMenuView(this,
	                NewCloudaryApplication.mScreenWidth, NewCloudaryApplication.mScreenHeight,
	                mReadBook.mRpIdBookId,mOrient);
			this.mReadMenu.hideToBuyButton();
		}
		return this.mReadMenu;
	}
	
	/**
	 * Built on demand if initPageView has not yet made one.
	 */
	public FrameLayout getRootView() {
		if(mRootLayout == null) {
			mRootLayout= new FrameLayout(this);
		}
		return mRootLayout;
    }
	
	
	
	/**
	 * Only requests the opposite orientation and sets mIsChangeOrient; the view is rebuilt when
	 * onConfigurationChanged runs. If the requested orientation is neither landscape nor portrait,
	 * nothing is requested and the flag stays set until the next configuration change.
	 */
	public void changeScreen(){
		this.mIsChangeOrient = true;
		if(this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (this.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

	}

	//加载章节并打开书籍
	private void loadChapterAndOpenBook(Book book){
		openLocalBook(book);
	}
	
	// 关闭按键背光并保持屏幕常亮
		private void turnoffBackLight() {
			Window win = this.getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			// Keeps the screen on while this window is visible. The key backlight is set to 0
			// through reflection before FROYO and through the field directly on later releases.
			winParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				try {
					Field field = winParams.getClass().getField("buttonBrightness");
					field.set(winParams, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				winParams.buttonBrightness = 0;
			}
			win.setAttributes(winParams);
		}

		public void openLocalBook(Book book){//打开本地书籍
			this.getmCm().GetChapterDataFromDbAndOpen(book);
		}
		 private void startTailSuggestion(int chapterId) {

		    }
		 
		 /**
		  * Created on first use and then kept. init passes it to the adapter and initPageView
		  * builds the page factory on it, so both share one manager.
		  */
		 public BookReaderTxtManager getmCm() {
				if (mCm == null) {
					mCm =  new BookReaderTxtManager(this);
				}
				return mCm;
			}
		 
		/**
		 * Unlike getmCm, this always builds a new manager, dropping the previous book's reading
		 * state.
		 */
		public void resetmCm() {
			mCm =  new BookReaderTxtManager(this);
		}
		
       /**********************************UI************************************/		   


		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// One placeholder item gives the options menu something to open, so pressing the menu
			// key reaches onMenuOpened.
			menu.add("menu");
			return super.onCreateOptionsMenu(menu);
		}

		@Override
		public void openOptionsMenu() {
			super.openOptionsMenu();
		}
		
		
		

		@Override
		public boolean onMenuOpened(int featureId, Menu menu) {
		
			// Nothing happens until the first chapter has loaded. For an empty read the view snaps
			// to screen 0. Otherwise, and only on screen 1, an open color popup is closed, or the
			// reader menu is toggled when neither the font nor the more panel is open. Returning
			// false keeps the system options menu from opening.
			if(mIsInitFinished){
				if(mIsEmptyRead){
					
					//空阅读显示第一页
					if (mViewGroup.getCurrentScreen() != 0) {
						this.mViewGroup.snapToScreen(0);
					}
				} else {
					if (mViewGroup.getCurrentScreen() == 1) {
						if (this.getMenu().mColorPopWindow != null
								&& this.getMenu().mColorPopWindow.isShowing()) {
							this.getMenu().mColorPopWindow.dismiss();
						} else if (!this.mIsFontShowing&&!this.mIsMoreShowing){
							startMenu(true);
						}
					}
				}
			}
			
			return false;
		}
		
		public void startMenu(boolean hasAnimation) {
			// The animation style is applied through update before the popup is toggled.
			if(hasAnimation){
				this.getMenu().setAnimationStyle(R.style.popwindow_anim_style);
				this.getMenu().update();
			}
			else {
				this.getMenu().setAnimationStyle(0);
				this.getMenu().update();
			}

			if (this.getMenu().isShowing()) {
				this.getMenu().HideMenu();
			} else {
				// Both requests are queued on the handler, so they run after showAtLocation below
				// has shown the menu and then fill in its progress and chapter count.
				mHandler.sendEmptyMessage(MessageHandler.MESSAGE_GET_READPROGRESS);
				mHandler.sendEmptyMessage(MessageHandler.MESSAGE_GET_CHAPTERNUM);
				this.getMenu().showAtLocation(this.mViewGroup, Gravity.NO_GRAVITY, 0,0);

			}
		
		}
		

		public interface OnMenuDismissCallBack {
		    void action();
		}
		
		/**
		 * The callback runs only when the menu is being hidden, not when it is shown.
		 */
		public void startMenu(OnMenuDismissCallBack callBack) {
			if (this.getMenu().isShowing()) {
				this.getMenu().HideMenu();
				callBack.action();
			} else {
				mHandler.sendEmptyMessage(MessageHandler.MESSAGE_GET_READPROGRESS);
				mHandler.sendEmptyMessage(MessageHandler.MESSAGE_GET_CHAPTERNUM);
				this.getMenu().showAtLocation(this.mViewGroup,
						Gravity.NO_GRAVITY, 0, 0);
			}
		}
		
		//保存亮度
		public void storeBrightNess(int brightnessValue) {
			// Bright_strength is kept in the private book_reader_read_new file, apart from the
			// application's user preferences.
			BookReaderActivity.setPreferenceData(BookReaderActivity.this,
					"Bright_strength", brightnessValue);
		}
		
		public int getBrightNess() {
			// Returns 153 when nothing has been stored.
			return BookReaderActivity.getPreferenceData(BookReaderActivity.this,
					"Bright_strength", 153);
		}
		
		public static int getBrightness(ContentResolver cr)   
		{   
		   // Falls back to 255 if the system setting is absent.
		   int def = 255;   
		   try {   
		        def = Settings.System.getInt(cr,   
		                Settings.System.SCREEN_BRIGHTNESS);   
		   } catch (Settings.SettingNotFoundException snfe) {   
		   }   

		    return def;   
		}   
		
		//停止自动亮度调节   
	    public boolean stopAutoBrightness(ContentResolver cr) {
	            // Returns whether the setting was written; any exception is printed and gives
	            // false.
	            boolean mHasSet = false;
	    	    try {      
	                mHasSet = Settings.System.putInt(
	    	        getContentResolver(),                
	    	        Settings.System.SCREEN_BRIGHTNESS_MODE,
	    	        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	    	    } catch (Exception e) {
	    	        e.printStackTrace();
	    	    }
	                return mHasSet;
	    } 

	    //开始自动亮度调节   
	    public boolean setAutoBrightness(ContentResolver cr) {
	        boolean mHasSet = false;
	    	try {                  

				    mHasSet = Settings.System.putInt(
							    cr,                
							    Settings.System.SCREEN_BRIGHTNESS_MODE,
							    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
	        return mHasSet;
	    } 

	    //是否自动亮度调节中   
	    public boolean isAutoBrightness(ContentResolver cr) {  
	        // Reports false when the brightness mode setting is absent.
	        boolean mIsAutoBrightness = false;
	    	try {          
	    	    if (Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE) 
	    	    	== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) { 
	    	        mIsAutoBrightness = true;
	            } else {
	                mIsAutoBrightness = false;
	            }
	    	}catch (Settings.SettingNotFoundException e) {                                                           
	    	    e.printStackTrace();                              
	    	}                                        
	            return mIsAutoBrightness; 
	    }     
	    //设置系统亮度
		public void setScreenBrightness(Activity activity,float brightness){
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			// Maps the 0 to 255 scale to the window's 0 to 1 range: 153 gives 0.6 and 255 gives
			// 1.0.
			lp.screenBrightness = brightness / 255.0f;
			activity.getWindow().setAttributes(lp);
			
		}
		
	    public static void setPreferenceData(Context cnx, String key, int value) {
	    	// Integer values go to the private book_reader_read_new file and are committed at
	    	// once.
	    	SharedPreferences settings = cnx.getSharedPreferences("book_reader_read_new", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putInt(key, value);
	        editor.commit();
	    }
	   
		 public static void removePreferenceData(String key) {
		        // Removes the key from the application's user preferences, a different store from
		        // the one setPreferenceData writes.
		        SharedPreferences settings = NewCloudaryApplication.getUserPreferences();
		        SharedPreferences.Editor editor = settings.edit();
		        editor.remove(key);
		        editor.commit();
		 }
		    
		    public static int getPreferenceData(Context cnx, String key, int defaultValue) {
		    	SharedPreferences settings = cnx.getSharedPreferences("book_reader_read_new", Context.MODE_PRIVATE);
		        return settings.getInt(key, defaultValue);
		    }

	    private BroadcastReceiver mFinishPageReceiver = new BroadcastReceiver() {
	    	
	    	@Override
	    	public void onReceive(Context context, Intent intent) {
	    		// Any broadcast with the INTENT_ACTION_FINISH_PAGE action closes the reader.
	    		finish();
	    	}
	    };
	    
	    /**
	     * 屏幕保护处理
	     * @param screenoff
	     */
	     public void ScreenProtection(int screenoff){
	    	 // Timeouts are in milliseconds. Case 4 writes -1 and also acquires the wake lock that
	    	 // onPause releases. Any other value leaves the timeout unchanged, yet every value is
	    	 // saved as the screenoff preference.
	    	 switch(screenoff){
	        	case 0: //1分钟后息屏
	        		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,60000);
	        		break;
	        	
	        	case 1: //2分钟后息屏
	        		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,120000);
	        		break;
	        		
	        	case 2: // 5分钟后息屏
	        		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,300000);
	        		break;
	        		
	        	case 3: //10分钟后息屏
	        		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,600000);
	        		break;
	        		
	        	case 4: //不息屏
	        		Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,-1);
	      
	        		wakeLock.acquire();
	        		
	        		break;
	        		
	    		default:
	    			break;
	        }
	    	userPreferences.edit().putInt("screenoff", screenoff).commit();
	        
	    }


	     public BroadcastReceiver mOnBatteryChangeReceiver = new BroadcastReceiver() {
	         @Override
	         public void onReceive(Context context, Intent intent) {
	             String action = intent.getAction();

	             if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
	                 if (mPagefactory != null) {
	                     // The level comes from EXTRA_LEVEL, 0 when absent, and is ignored until
	                     // the page factory exists.
	                     int mNewBatteryInfo = intent
	                             .getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	                     mPagefactory.setBatteryLevel(mNewBatteryInfo);
	                 }
	             }
	         }
	     };
	     
	     public static void isOrderSuccess(boolean isOrderSuccess) {
	    	 // Posts MESSAGE_SET_READPROGRESS with arg1 1 on success and 0 otherwise; the handler
	    	 // restores the saved progress on the menu only for 0. The message is dropped when no
	    	 // handler exists yet.
	    	 int orderFlag = 0;
	    	 if(isOrderSuccess)
	    		 orderFlag = 1;
	    	 Message msg = new Message();
	    	 msg.what = MessageHandler.MESSAGE_SET_READPROGRESS;
	    	 msg.arg1 = orderFlag;
	    	 if(mHandler!=null){
	    		 	mHandler.sendMessage(msg);
    			 }
	     }
	     
	     public static void OrderSuccessAndOpenChapter(int chapterid) {
	    	 // Asks the handler to mark the chapter with id chapterid as ordered and open it; the
	    	 // message is dropped if no handler exists.
	    	 Message msg = new Message();
	    	 msg.what = MessageHandler.MESSAGE_ORDERSUCCESS;
	    	 msg.arg1 = chapterid;
	    	 if(mHandler!=null){
	    			 mHandler.sendMessage(msg);
	    	 } 
	     }
	     public  int getDefaultFontSize(){
	    	 // Picks the size from the width in portrait and the height in landscape. Example:
	    	 // portrait at width 720 gives 32, at 480 gives 28 and at 320 gives 20. Any other
	    	 // requested orientation leaves 0.
	    	 int mFontSize = 0;
	    	 if((this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && NewCloudaryApplication.mScreenWidth < 480) || 
						(this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && NewCloudaryApplication.mScreenHeight < 480))
					mFontSize = 20;
	    		
				if((this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && NewCloudaryApplication.mScreenWidth == 480) || 
						(this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && NewCloudaryApplication.mScreenHeight ==480))
					mFontSize = 28;
	    		
				if((this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && NewCloudaryApplication.mScreenWidth > 480)  || 
						(this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && NewCloudaryApplication.mScreenHeight >480) ) 
					mFontSize = 32;
				return mFontSize;
	    	 
	     }
}
