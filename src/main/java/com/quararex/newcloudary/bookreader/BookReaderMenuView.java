/*
 * Builds and drives the reading screen's pop-up menu: a small bottom menu, a bookmark strip, a
 * read-progress panel and a settings panel, all stacked in one touch area. Taps are turned into
 * Messages posted to BookReaderActivity.mHandler or into direct calls on the activity's view
 * group. Page mode, theme, night mode and font size are written to preferences so the menu shows
 * them again next time. Two floating value toasts are added to the WindowManager above the open
 * panel, hidden by a delayed runnable and detached when a panel closes or the menu is dismissed.
 * The constructor must run initWindowDialog, initView and setOnListener in that order, since each
 * step uses views the one before it created.
 */
package com.quararex.newcloudary.bookreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.newcloudary.NewCloudaryApplication;
import com.quararex.newcloudary.R;
import com.quararex.newcloudary.core.Constants;
import com.quararex.newcloudary.utility.CloudaryLogger;
import com.quararex.newcloudary.utility.Util;
import com.quararex.newcloudary.widget.ColorPickerView;
import com.quararex.newcloudary.widget.ColorPopWindow;
import com.quararex.newcloudary.widget.ImgTextView;
import com.quararex.newcloudary.widget.MySeekBar;
import com.quararex.newcloudary.widget.MySeekBar.OnChangedListener;
import com.quararex.newcloudary.widget.ReadProgressContainer;

@SuppressWarnings("deprecation")
public class BookReaderMenuView extends PopupWindow {

	/**
	 * Current day or night state, loaded from the "read_isnight" preference in initView and
	 * flipped by the night button; false means day.
	 */
	boolean mIsNight;
	private final static String TAG = "BookReaderMenuView";
	/**
	 * Brightness offset between the slider and the value sent to the activity: with the slider max
	 * of 225, progress 0..225 is sent as 30..255.
	 */
	private final int SCREEN_LOW_BRIGHTNES = 30;
	private final static int PROGRESS_LAYOUT = 1;
	private final static int FONT_LAYOUT = 2;
	public LinearLayout mBookmarkLayout;
	public LinearLayout mProgressView, mSettingLayout;
	private View mIbToShelf;
	private RelativeLayout mIbToBuy;
	public RelativeLayout mAddBookmark, mTurnPageContainer, mThemeContainer;
	public RelativeLayout mProgressTap;
	private RelativeLayout mNightTap, mOrientTap;
	private RelativeLayout mMoreTap, mSettingTap;
	private Button mPreChapter, mNextChapter, mBookMarkButton;
	public ReadProgressContainer mSbReadProgressContainer;
	private LinearLayout mSmallLayout;
	public View mViewMenuControl;

	private ImageView mChapterView;
	private ImageView m_ivChapterBtn;

	private ImageView mUpdateView, mCommentView;
	private RelativeLayout mIbToComment;

	public TextView mBtnFontChange;
	private ImageView mBtnFontLarger, mBtnFontSmaller, mIbBrightLess,
			mIbBrightMore;

	public TextView mTvOrientation, mTvNight;
	public ImageView mIvOrientation, mIvNight, mSysBrightImgView;
	private ImageView mIvDirDivider, mIvProgressBg, mIvSettingBg;
	private RelativeLayout mIvTouch;

	private RelativeLayout m_ivTingting;

	private TextView mTvBookmarkContent, mTvBookmarkText;
	private BookReaderActivity mActivity;
	/**
	 * Set through setChapterNum; nothing shown in this class reads it.
	 */
	public int mChapterNum = 0;
	/**
	 * Popup size from the constructor; the long-press colour picker uses the full width and half
	 * this height.
	 */
	private int mWidth, mHeight;
	/**
	 * One shared instance, so removeCallbacks before each postDelayed cancels the pending hide and
	 * restarts the 2500 ms countdown instead of stacking runs.
	 */
	private RemoveWindow mRemoveWindow;
	private WindowManager mWindowManager;
	/**
	 * Floating label that shows the font size after a font step; it is attached to the window
	 * above the settings panel by addDialog.
	 */
	private TextView mDialogFontTosat;
	/**
	 * Floating label that shows the read percentage while the progress slider is moved; it is
	 * attached above the progress panel by addDialog.
	 */
	private TextView mDialogProgressToast;
	/**
	 * Created on the thread that builds the menu, so posted toast work runs on that same thread.
	 */
	private Handler mDialogHandler = new Handler();
	public BookReaderMoreSetting mMoreSettingView;
	public BookReaderFontSettingView mFontSettingView;
	public PopupWindow mFontPop, mColorPopWindow;
	private MySeekBar mSbBrightProgress, mSbReadProgress;
	private LinearLayout mSysBrightLayout;
	private String mRpidBookId;

	/**
	 * Smallest and largest allowed font size and the step for the font buttons, set by the
	 * constructor from the screen size. If no constructor branch matches they stay 0, 0 and 1.
	 */
	private int fontLowValue = 0;
	private int fontHighValue = 0;
	private int stepFontSize = 1;

	public BookReaderMenuView(BookReaderActivity activity, int width,
			int height, String rpidBookId, int orient) {
		super(activity);
		mRemoveWindow = new RemoveWindow();
		mActivity = activity;
		mWidth = width;
		mHeight = height;
		mRpidBookId = rpidBookId;
		// Only the short screen side counts: width in portrait, height in landscape. For example,
		// portrait at width 720 lands in the 720..1079 band, giving fonts 26 to 70 in steps of 2.
		// For any other requested orientation none of these branches match and the defaults stay.
		if ((mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && width < 480)
				|| (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && height < 480)) {
			fontLowValue = 16;
			fontHighValue = 40;
			stepFontSize = 2;
		}
		if ((mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && width == 480)
				|| (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && height == 480)) {
			fontLowValue = 18;
			fontHighValue = 42;
			stepFontSize = 2;
		}
		if ((mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && width > 480 && width < 640)
				|| (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						&& height > 480 && height < 640)) {
			fontLowValue = 20;
			fontHighValue = 44;
			stepFontSize = 2;
		} // 540
		if ((mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && width >= 640 && width < 720)
				|| (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						&& height >= 640 && height < 720)) {
			fontLowValue = 24;
			fontHighValue = 50;
			stepFontSize = 2;
		} // 640
		if ((mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && width >= 720 && width < 1080)
				|| (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						&& height >= 720 && height < 1080)) {
			fontLowValue = 26;
			fontHighValue = 70;
			stepFontSize = 2;
		} // 720
		if ((mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && width >= 1080)
				|| (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && height >= 1080)) {
			fontLowValue = 30;
			fontHighValue = 86;
			stepFontSize = 2;
		}
		// Order matters: initView adds the layouts inflated here into its touch area, and
		// setOnListener needs views from both.
		initWindowDialog(orient);
		initView(mActivity, mWidth, mHeight);
		setOnListener();
		// Fling gestures reach the detector only through this interceptor; see mPopOnTouchListener
		// for when it is used.
		setTouchInterceptor(mPopOnTouchListener);
		// Not focusable, so key events and the soft back key still go to the activity while the
		// menu is shown.
		setFocusable(false);
		setWidth(width);
		setHeight(height);
		setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.custom_drop_icon));
		getBackground().setAlpha(0); // 设置PopupWindow的背景完全透明
		setAnimationStyle(R.style.popwindow_anim_style);
		// Assigned last; the interceptor set above reads this field only when a touch arrives.
		gestureDetector = new GestureDetector(new PageTailGesture());
	}

	/**
	 * Turns a horizontal fling on the menu into navigation between the reader's side screens, then
	 * closes the menu.
	 */
	private class PageTailGesture extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Compares the runtime simple class name, so a subclass of BookReaderActivity never
			// gets these flings.
			if (mActivity.getClass().getSimpleName()
					.equals("BookReaderActivity")) {
				// Positive when the finger moved left. The threshold is 50 dp; at density 2.0 a
				// move of 100 px or more counts.
				float x = e1.getX() - e2.getX();

				// A fling to the right opens screen 0 on the chapter tab. It loads the chapter
				// list if it is empty; otherwise it marks the current chapter as last read.
				if (x <= -50 * NewCloudaryApplication.mDensity) {

					mActivity.mViewGroup.mPageChapter.setChapterTabSelect();
					if (mActivity.mViewGroup.mPageChapter.mChapterList.size() <= 0)
						mActivity.mViewGroup.mPageChapter.setChapterList();
					else {
						mActivity.mViewGroup.mPageChapter
								.setLastReadChapter(mActivity
										.getmCm().mChapterList
										.get(mActivity
												.getmCm()
												.getCurrentChapterIndex()).chapterId);
					}
					mActivity.mViewGroup.snapToScreen(0);
					mActivity.startMenu(false);
					return true;
				} else if (x >= 50 * NewCloudaryApplication.mDensity) {
					mActivity.mViewGroup.snapToScreen(2);
					mActivity.startMenu(false);
					return true;

				}
			}
			return false;
		}
	}

	private GestureDetector gestureDetector;

	/**
	 * Called by the colour picker. It stores the chosen colour as the activity's background or
	 * text colour, then asks the activity to apply the custom theme.
	 */
	ColorPickerView.OnColorChangedListener mColorChangeListener = new ColorPickerView.OnColorChangedListener() {

		public void onColorChanged(int color, int originalColor,
				float saturation, boolean isBackColor) {
			if (isBackColor) {
				mActivity.mBackColor = color;
			} else {
				mActivity.mTextColor = color;
			}
			Message message = new Message();
			message.what = BookReaderActivity.MessageHandler.MESSAGE_THEME_CHANGE;
			// 999 selects the custom theme
			message.arg1 = 999;
			BookReaderActivity.mHandler.sendMessage(message);
		}
	};

	/**
	 * Inflates the two toast labels and the small-menu, bookmark, progress and settings layouts,
	 * then sets each one's starting state from preferences. The settings layout depends on orient:
	 * 0 picks the landscape layout and any other value the portrait one.
	 */
	private void initWindowDialog(int orient) {
		mWindowManager = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);
		mDialogFontTosat = (TextView) mActivity.getLayoutInflater().inflate(
				R.layout.textview_localbook_first_letter, null);
		mDialogProgressToast = (TextView) mActivity.getLayoutInflater()
				.inflate(R.layout.textview_menu_progress, null);

		// 小菜单
		mSmallLayout = (LinearLayout) mActivity.getLayoutInflater().inflate(
				R.layout.menu_small_layout, null);
		mChapterView = (ImageView) mSmallLayout.findViewById(R.id.chapter_btn);
		mUpdateView = (ImageView) mSmallLayout.findViewById(R.id.update_btn);
		mCommentView = (ImageView) mSmallLayout.findViewById(R.id.comment_btn);
		

		// Same steps as a right fling: chapter tab, load or mark the last-read chapter, go to
		// screen 0, close the menu.
		mChapterView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				mActivity.mViewGroup.mPageChapter.setChapterTabSelect();
				
				if (mActivity.mViewGroup.mPageChapter.mChapterList.size() <= 0)
					mActivity.mViewGroup.mPageChapter.setChapterList();
				else {
					mActivity.mViewGroup.mPageChapter
							.setLastReadChapter(mActivity
									.getmCm().mChapterList
									.get(mActivity
											.getmCm()
											.getCurrentChapterIndex()).chapterId);
				}
				mActivity.mViewGroup.snapToScreen(0);
				mActivity.startMenu(false);
			}

		});
		mUpdateView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mCommentView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// 书签页面
		mBookmarkLayout = (LinearLayout) mActivity.getLayoutInflater()
				.inflate(R.layout.menu_bookmark, null);
		mTvBookmarkText = (TextView) mBookmarkLayout
				.findViewById(R.id.bookmarktext);
		mTvBookmarkContent = (TextView) mBookmarkLayout
				.findViewById(R.id.bookmarkcontent);
		mBookMarkButton = (Button) mBookmarkLayout
				.findViewById(R.id.bookmarkbutton);

		// 进度布局
		mProgressView = (LinearLayout) mActivity.getLayoutInflater().inflate(
				R.layout.menu_progress, null);
		mSbReadProgressContainer = (ReadProgressContainer) mProgressView
				.findViewById(R.id.progresscontainer);
		mSbReadProgress = (MySeekBar) mProgressView
				.findViewById(R.id.progress2);
		// The slider runs 0..1000 so a percentage keeps one decimal: setReadProgress(37.5f) gives
		// 375, and the toast shows 375 / 10 = 37.5.
		mSbReadProgress.setMax(1000);

		mPreChapter = (Button) mProgressView.findViewById(R.id.prechapter);
		mNextChapter = (Button) mProgressView.findViewById(R.id.nextchapter);

		// 设置布局
		if (orient == 0) {
			mSettingLayout = (LinearLayout) LayoutInflater.from(mActivity)
					.inflate(R.layout.menu_land_setting, null);
		} else {
			mSettingLayout = (LinearLayout) mActivity.getLayoutInflater()
					.inflate(R.layout.menu_portrait_setting, null);
		}

		mTurnPageContainer = (RelativeLayout) mSettingLayout
				.findViewById(R.id.turnpage_container);
		// Re-applies the stored page mode. Old and new values match here, so it only marks the
		// stored child and writes the same value back.
		setTurnPageStyle(getTurnPageStyle());

		// Child 0 is the custom theme tile and is tinted with the two stored custom-theme colours;
		// children 1 and up are the built-in themes.
		mThemeContainer = (RelativeLayout) mSettingLayout
				.findViewById(R.id.theme_container);
		((ImgTextView) mThemeContainer.getChildAt(0)).setColor(
				BookReaderSharedPreferences.getInstance().getCustomTheme()[0],
				BookReaderSharedPreferences.getInstance().getCustomTheme()[1]);
		setReadTheme(getReadTheme());

		mBtnFontSmaller = (ImageView) mSettingLayout
				.findViewById(R.id.fontsmaller);
		mBtnFontLarger = (ImageView) mSettingLayout
				.findViewById(R.id.fontlarger);
		mBtnFontChange = (TextView) mSettingLayout
				.findViewById(R.id.changefont);

		// Shows the pressed icon when the stored size already sits exactly on a bound. A size
		// between bounds keeps the layout's default icons.
		int fontSize = BookReaderSharedPreferences.getInstance().getFontSize(
				mActivity);
		if (fontSize == fontLowValue)
			mBtnFontSmaller.setImageResource(R.drawable.ic_font_less_press);
		if (fontSize == fontHighValue)
			mBtnFontLarger.setImageResource(R.drawable.ic_font_more_press);

		mIbBrightLess = (ImageView) mSettingLayout
				.findViewById(R.id.brightless);
		mIbBrightMore = (ImageView) mSettingLayout
				.findViewById(R.id.brightmore);
		mSbBrightProgress = (MySeekBar) mSettingLayout
				.findViewById(R.id.brightseekbar);
		// The slider starts at the activity's brightness minus 30, so a brightness of 130 puts the
		// thumb at 100.
		mSbBrightProgress.setMax(225);
		mSbBrightProgress.setProgress(mActivity.getBrightNess()
				- SCREEN_LOW_BRIGHTNES);
		// In auto-brightness mode the thumb is drawn grey in both colours; manual mode uses the
		// blue pair set by the brightness handlers.
		if (BookReaderSharedPreferences.getInstance().getIsAutoBrightNess()) {
			mSbBrightProgress.setThumbBitmap(R.drawable.ic_control, 0xff666666,
					0xff666666, true);
			mSbBrightProgress.postInvalidate();
		}

		mSysBrightImgView = (ImageView) mSettingLayout
				.findViewById(R.id.img_system_bright);
		if (BookReaderSharedPreferences.getInstance().getIsAutoBrightNess())
			mSysBrightImgView.setBackgroundDrawable(mActivity.getResources()
					.getDrawable(R.drawable.ic_bright_press));
		else
			mSysBrightImgView.setBackgroundDrawable(mActivity.getResources()
					.getDrawable(R.drawable.ic_bright));
		mSysBrightLayout = (LinearLayout) mSettingLayout
				.findViewById(R.id.sysbright_layout);
	}

	/**
	 * Inflates the main menu and puts the bookmark strip, the small menu and the two bottom panels
	 * into one touch area. The progress and settings panels share the same bottom-aligned params
	 * and overlap, so their visibility decides which one is seen. The small menu sits 30 dp above
	 * the bottom.
	 */
	private void initView(BookReaderActivity activity, int width, int height) {
		final View menuView = LayoutInflater.from(activity).inflate(
				R.layout.menu_newlayout, null);
		mIvTouch = (RelativeLayout) menuView.findViewById(R.id.touchview);

		LinearLayout.LayoutParams mLllp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mIvTouch.addView(mBookmarkLayout, mLllp);
		RelativeLayout.LayoutParams mRllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mRllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mRllp.setMargins(0, 0, 0, Util.dip2px(mActivity, 30));
		mIvTouch.addView(mSmallLayout, mRllp);
		RelativeLayout.LayoutParams mRllp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mRllp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mIvTouch.addView(mProgressView, mRllp1);
		mIvTouch.addView(mSettingLayout, mRllp1);

		mProgressTap = (RelativeLayout) menuView
				.findViewById(R.id.setting_progress);
		mSettingTap = (RelativeLayout) menuView
				.findViewById(R.id.setting_font);
		mNightTap = (RelativeLayout) menuView.findViewById(R.id.setting_theme);
		mOrientTap = (RelativeLayout) menuView
				.findViewById(R.id.setting_orientation);
		mIvNight = (ImageView) menuView.findViewById(R.id.nightchange);
		mTvNight = (TextView) menuView.findViewById(R.id.nighttext);

		mTvOrientation = (TextView) menuView
				.findViewById(R.id.orientationtext);
		// The label names the orientation a tap will switch to: landscape while the stored
		// orientation is portrait, else portrait.
		if (BookReaderSharedPreferences.getInstance().getScreenOrient() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			mTvOrientation.setText(mActivity
					.getString(R.string.orientation_landscape));
		else
			mTvOrientation.setText(mActivity
					.getString(R.string.orientation_portrait));

		if (BookReaderActivity.getPreferenceData(mActivity, "read_isnight", 0) == 0)
			mIsNight = false;// day mode
		else
			mIsNight = true;// night mode

		// Like the orientation label, the night button shows the mode it will switch to, not the
		// current one.
		if (!mIsNight) {
			mIvNight.setBackgroundResource(R.drawable.menu_night_theme);
			mTvNight.setText(activity.getString(R.string.menu_night));
		} else {
			mIvNight.setBackgroundResource(R.drawable.menu_day_theme);
			mTvNight.setText(activity.getString(R.string.read_setting_normal_mode));
		}

		mIbToShelf = menuView.findViewById(R.id.backToShelf);
		mAddBookmark = (RelativeLayout) menuView.findViewById(R.id.addbookmark);
		mIbToBuy = (RelativeLayout) menuView.findViewById(R.id.ordertobuy);
		mMoreTap = (RelativeLayout) menuView.findViewById(R.id.setting_more);

		mIvDirDivider = (ImageView) menuView
				.findViewById(R.id.dir_bookmark_devider);

		mViewMenuControl = menuView.findViewById(R.id.menubutton);
		mIvProgressBg = (ImageView) menuView.findViewById(R.id.progressbg);
		mIvSettingBg = (ImageView) menuView.findViewById(R.id.settingbg);

		m_ivTingting = (RelativeLayout) menuView
				.findViewById(R.id.bookread_tingting);

		// Becomes the popup's whole content, so the touch area's click handler and HideMenu cover
		// all taps outside the panels.
		setContentView(menuView);
	}

	/**
	 * Wires every control. Most actions either post a Message to BookReaderActivity.mHandler or
	 * call the activity or its view group directly, and many also close any open panel along with
	 * its floating toast.
	 */
	private void setOnListener() {
		int child = mTurnPageContainer.getChildCount();
		for (int i = 0; i < child; i++) {
			// Each child gets its own listener. setConfirm stores the loop index in the anonymous
			// instance and returns it, so every click knows its position.
			mTurnPageContainer.getChildAt(i)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Message message = new Message();
							message.what = BookReaderActivity.MessageHandler.MESSAGE_CHANGE_PAGE_MODE;
							// Maps the child position to a page mode: child 3 sends
							// VIEW_TYPE_SIMPLE, child 2 VIEW_TYPE_VERTICAL, and children 0 and 1
							// send their own index. setTurnPageStyle runs before the message, so
							// the tick and the stored preference update at once.
							if (index == 3)
								message.arg1 = BookReaderViewGroup.VIEW_TYPE_SIMPLE;
							else if (index == 2)
								message.arg1 = BookReaderViewGroup.VIEW_TYPE_VERTICAL;
							else
								message.arg1 = index;
							setTurnPageStyle(message.arg1);
							BookReaderActivity.mHandler.sendMessage(message);
						}

						private int index;

						@SuppressWarnings("unused")
						private OnClickListener setConfirm(int index) {
							this.index = index;
							return this;
						}
					}.setConfirm(i));
		}

		child = mThemeContainer.getChildCount();
		for (int i = 0; i < child; i++) {
			mThemeContainer.getChildAt(i).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							Message message = new Message();
							message.what = BookReaderActivity.MessageHandler.MESSAGE_THEME_CHANGE;
							// Child 0 sends the custom-theme code; child i otherwise sends
							// built-in theme i - 1, so child 3 sends theme 2.
							if (index == 0)
								message.arg1 = 999;
							else
								message.arg1 = index - 1; // here I list the
															// themes count from
															// 0
							BookReaderActivity.mHandler.sendMessage(message);
						}

						private int index;

						@SuppressWarnings("unused")
						private OnClickListener setConfirm(int index) {
							this.index = index;
							return this;
						}

					}.setConfirm(i));
			// Only the custom tile gets a long press. It opens the colour picker over the bottom
			// half of the screen, marks the current page view as showing, closes the settings
			// panel and its toast, and dismisses this menu.
			if (i == 0) {
				mThemeContainer.getChildAt(i).setOnLongClickListener(
						new OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								mColorPopWindow = new ColorPopWindow(
										mActivity, mWidth, mHeight / 2,
										mColorChangeListener);
								mColorPopWindow.showAtLocation(
										mActivity.mViewGroup, Gravity.BOTTOM,
										0, 0);
								// Sets the page view's mIsShowing flag directly, before the menu
								// is dismissed.
								mActivity.mViewGroup
										.getCurrentPageView(mActivity.mViewGroup.mViewType).mIsShowing = true;
								if (mSettingLayout.isShown()) {
									mSettingLayout.setVisibility(View.GONE);
									mIvSettingBg.setVisibility(View.INVISIBLE);
									mSmallLayout.setVisibility(View.VISIBLE);
									// removeView throws when the toast was never attached, so that
									// case is swallowed here.
									try {
										mWindowManager
												.removeView(mDialogFontTosat);
									} catch (Exception e) {
									}
								}
								dismiss();
								return true;
							}
						});
			}
		}

		// Only posts MESSAGE_EXIT; the activity handles leaving the reader.
		mIbToShelf.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Message message = new Message();
				message.what = BookReaderActivity.MessageHandler.MESSAGE_EXIT;
				BookReaderActivity.mHandler.sendMessage(message);
			}
		});

		mIbToBuy.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});

		m_ivTingting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});

		mAddBookmark.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Toggles the bookmark strip and always notifies the activity with
				// MESSAGE_ADD_BOOKMARK.
				if (mBookmarkLayout.isShown()) {
					mActivity.PlayAnim(mBookmarkLayout, R.anim.push_down_out);
					mBookmarkLayout.setVisibility(View.GONE);
				} else {
					mActivity.PlayAnim(mBookmarkLayout, R.anim.push_down_in);
					mBookmarkLayout.setVisibility(View.VISIBLE);
				}

				Message message = new Message();
				message.what = BookReaderActivity.MessageHandler.MESSAGE_ADD_BOOKMARK;
				BookReaderActivity.mHandler.sendMessage(message);
			}
		});

		// Opens the bookmark tab on screen 0: it hides the strip, refreshes the chapter list,
		// selects the bookmark tab, snaps to screen 0 and closes the menu.
		mBookMarkButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mActivity.PlayAnim(mBookmarkLayout, R.anim.push_down_out);
				mBookmarkLayout.setVisibility(View.GONE);
				mActivity.mViewGroup.mPageChapter.setChapterList();
				mActivity.mViewGroup.mPageChapter.setBookMarkTabSelect();
				mActivity.mViewGroup.snapToScreen(0);
				mActivity.startMenu(false);
			}
		});

		// While mIsEmptyRead is set, this button and the settings, night and more buttons only
		// return to screen 0 if needed and show the empty-read toast.
		mProgressTap.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (mActivity.mIsEmptyRead) {
					if (mActivity.mViewGroup.getCurrentScreen() != 0)
						mActivity.mViewGroup.snapToScreen(0);
					mActivity.showEmptyReadToast();
				} else
					setGoneOrVisibility(PROGRESS_LAYOUT);
			}
		});

		mSettingTap.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mActivity.mIsEmptyRead) {
					if (mActivity.mViewGroup.getCurrentScreen() != 0)
						mActivity.mViewGroup.snapToScreen(0);
					mActivity.showEmptyReadToast();
				} else {

					// Flips the settings backdrop first; setGoneOrVisibility then sets it again to
					// match the panel's new state.
					if (mIvSettingBg.isShown()) {
						mIvSettingBg.setVisibility(View.INVISIBLE);
					} else {
						mIvSettingBg.setVisibility(View.VISIBLE);
					}
					setGoneOrVisibility(FONT_LAYOUT);
				}
			}
		});

		mNightTap.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (mActivity.mIsEmptyRead) {
					if (mActivity.mViewGroup.getCurrentScreen() != 0)
						mActivity.mViewGroup.snapToScreen(0);
					mActivity.showEmptyReadToast();
				} else {
					// Each branch stores the new mode, closes whichever panel is open while
					// restoring the small menu, updates the button, and sends MESSAGE_NIGHT_THEME
					// with 0 for day or 1 for night.
					if (mIsNight) {// night mode
						// The new mode is saved before the views change, so the preference already
						// holds 0 or 1 when the message is handled.
						setIsNight(0);
						if (mProgressView.isShown()) {
							mActivity.PlayAnim(mProgressView,
									R.anim.push_up_out);
							mProgressView.setVisibility(View.GONE);
							try {
								mWindowManager
										.removeView(mDialogProgressToast);
							} catch (Exception e) {
							}
							mActivity
									.PlayAnim(mSmallLayout, R.anim.push_up_in);
							mSmallLayout.setVisibility(View.VISIBLE);
						}

						if (mSettingLayout.isShown()) {
							mActivity
									.PlayAnim(mSettingLayout, R.anim.push_up_out);
							mSettingLayout.setVisibility(View.GONE);
							try {
								mWindowManager.removeView(mDialogFontTosat);
							} catch (Exception e) {
								CloudaryLogger.getInstance().d(TAG, "view not attached");
							}
							mActivity.PlayAnim(mSmallLayout, R.anim.push_up_in);
							mSmallLayout.setVisibility(View.VISIBLE);
						}

						mIvNight.setBackgroundResource(R.drawable.menu_night_theme);
						mTvNight.setText(mActivity
								.getString(R.string.menu_night));
						mIsNight = false;
						Message message = new Message();
						message.what = BookReaderActivity.MessageHandler.MESSAGE_NIGHT_THEME;
						message.arg1 = 0;
						BookReaderActivity.mHandler.sendMessage(message);
					} else {
						// day mode
						setIsNight(1);
						if (mProgressView.isShown()) {
							mActivity.PlayAnim(mProgressView,
									R.anim.push_up_out);
							mProgressView.setVisibility(View.GONE);
							try {
								mWindowManager
										.removeView(mDialogProgressToast);
							} catch (Exception e) {
								CloudaryLogger.getInstance().d(TAG, "view not attached");
							}
							mActivity
									.PlayAnim(mSmallLayout, R.anim.push_up_in);
							mSmallLayout.setVisibility(View.VISIBLE);
						}

						if (mSettingLayout.isShown()) {
							mSettingLayout.setVisibility(View.GONE);
							try {
								mWindowManager.removeView(mDialogFontTosat);
							} catch (Exception e) {
								CloudaryLogger.getInstance().d(TAG, "view not attached");
							}
							mActivity.PlayAnim(mSmallLayout, R.anim.push_up_in);
							mSmallLayout.setVisibility(View.VISIBLE);
						}
						mIvNight.setBackgroundResource(R.drawable.menu_day_theme);
						mTvNight.setText(mActivity
								.getString(R.string.read_setting_normal_mode));
						mIsNight = true;
						Message message = new Message();
						message.what = BookReaderActivity.MessageHandler.MESSAGE_NIGHT_THEME;
						message.arg1 = 1;
						BookReaderActivity.mHandler.sendMessage(message);
					}
					// Both panel backdrops are hidden in either branch because every open panel
					// was closed above.
					mIvProgressBg.setVisibility(View.INVISIBLE);
					mIvSettingBg.setVisibility(View.INVISIBLE);
				}
			}
		});

		// Closes any open panel and detaches its toast, dismisses the menu and asks the activity
		// to change the screen. The label is chosen afterwards from the stored orientation.
		mOrientTap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSettingLayout.isShown()) {
					mSettingLayout.setVisibility(View.GONE);
					mIvSettingBg.setVisibility(View.INVISIBLE);
					try {
						mWindowManager.removeView(mDialogFontTosat);
					} catch (Exception e) {
						CloudaryLogger.getInstance().d(TAG, "view not attached");
					}
				}

				if (mProgressView.isShown()) {
					mProgressView.setVisibility(View.GONE);
					mIvProgressBg.setVisibility(View.INVISIBLE);
					try {
						mWindowManager.removeView(mDialogProgressToast);
					} catch (Exception e) {
						CloudaryLogger.getInstance().d(TAG, "view not attached");
					}
				}

				dismiss();
				mActivity.changeScreen();
				if (BookReaderSharedPreferences.getInstance().getScreenOrient() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
					mTvOrientation.setText(mActivity
							.getString(R.string.orientation_landscape));
				else
					mTvOrientation.setText(mActivity
							.getString(R.string.orientation_portrait));
			}
		});

		mMoreTap.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mActivity.mIsEmptyRead) {
					if (mActivity.mViewGroup.getCurrentScreen() != 0)
						mActivity.mViewGroup.snapToScreen(0);
					mActivity.showEmptyReadToast();
				} else {

					// A new BookReaderMoreSetting is built and added to the activity root on each
					// tap, and the activity is told it is showing before the menu closes.
					mMoreSettingView = new BookReaderMoreSetting(mActivity);
					mActivity.getRootView().addView(mMoreSettingView);
					mActivity.setMoreViewShowing(true);
					mActivity.PlayAnim(mMoreSettingView, R.anim.right_in);
					if (mSettingLayout.isShown()) {
						mSettingLayout.setVisibility(View.GONE);
						mIvSettingBg.setVisibility(View.INVISIBLE);
						try {
							mWindowManager.removeView(mDialogFontTosat);
						} catch (Exception e) {
							CloudaryLogger.getInstance().d(TAG, "view not attached");
						}
						mSmallLayout.setVisibility(View.VISIBLE);
					}

					if (mProgressView.isShown()) {
						mProgressView.setVisibility(View.GONE);
						mIvProgressBg.setVisibility(View.INVISIBLE);
						try {
							mWindowManager.removeView(mDialogProgressToast);
						} catch (Exception e) {
							CloudaryLogger.getInstance().d(TAG, "view not attached");
						}
						mSmallLayout.setVisibility(View.VISIBLE);
					}
					dismiss();
				}
			}
		});

		mPreChapter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// canJumpChapter acts as a one-shot gate: after a jump request it is cleared, so
				// later chapter or slider jumps are ignored until something else sets it true
				// again.
				if (mActivity.getmCm().canJumpChapter) {
					Message msg = new Message();
					msg.what = BookReaderActivity.MessageHandler.MESSAGE_CHAPTER_JUMP;
					// In a chapter jump, the jump constants are the previous and next chapter
					// requests, not chapter indexes.
					msg.arg1 = Constants.MESSAGE_JUMP_PRE_CHAPTER;
					BookReaderActivity.mHandler.sendMessage(msg);
					mActivity.getmCm().canJumpChapter = false;
				}

			}
		});

		mNextChapter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mActivity.getmCm().canJumpChapter) {
					Message msg = new Message();
					msg.what = BookReaderActivity.MessageHandler.MESSAGE_CHAPTER_JUMP;
					msg.arg1 = Constants.MESSAGE_JUMP_NEXT_CHAPTER;
					BookReaderActivity.mHandler.sendMessage(msg);
					mActivity.getmCm().canJumpChapter = false;
				}
			}
		});

		mBtnFontSmaller.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current size is re-read from preferences on each tap rather than kept in a
				// field. The step happens only while the stored size is above the low bound.
				// Example at 720 px: 28 becomes 26, which equals the bound, so the pressed icon is
				// shown and a later tap does nothing.
				int fontSize = BookReaderSharedPreferences.getInstance()
						.getFontSize(mActivity);
				if (fontSize > fontLowValue) {
					fontSize -= stepFontSize;
					if (fontSize <= fontLowValue)
						mBtnFontSmaller
								.setImageResource(R.drawable.ic_font_less_press);
					else {
						mBtnFontSmaller.setImageResource(R.drawable.ic_font_less);
						mBtnFontLarger.setImageResource(R.drawable.ic_font_more);
					}
					// Shows the new size in the floating toast, saves it, applies it to the page
					// views, then restarts the 2500 ms hide timer.
					mDialogFontTosat.setVisibility(View.VISIBLE);
					mDialogFontTosat.setText(fontSize + "");
					setFontSize(fontSize);
					mActivity.mViewGroup.doSetFontSize(fontSize);
					mDialogHandler.removeCallbacks(mRemoveWindow);
					mDialogHandler.postDelayed(mRemoveWindow, 2500);
				}

			}
		});

		mBtnFontLarger.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int fontSize = BookReaderSharedPreferences.getInstance()
						.getFontSize(mActivity);
				// Mirror of the smaller button: steps up only while below the high bound. Example:
				// 68 becomes 70 at the 720 px bound, and the larger icon turns pressed.
				if (fontSize < fontHighValue) {
					fontSize += stepFontSize;
					if (fontSize >= fontHighValue)
						mBtnFontLarger
								.setImageResource(R.drawable.ic_font_more_press);
					else {
						mBtnFontSmaller.setImageResource(R.drawable.ic_font_less);
						mBtnFontLarger.setImageResource(R.drawable.ic_font_more);
					}
					mDialogFontTosat.setVisibility(View.VISIBLE);
					mDialogFontTosat.setText(fontSize + "");
					setFontSize(fontSize);
					mActivity.mViewGroup.doSetFontSize(fontSize);
					mDialogHandler.removeCallbacks(mRemoveWindow);
					mDialogHandler.postDelayed(mRemoveWindow, 2500);
				}
			}
		});

		mBtnFontChange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new BookReaderFontSettingView is built and added to the activity root on each
				// tap, and the activity is told it is showing. The settings panel then closes and
				// the menu is dismissed.
				mFontSettingView = new BookReaderFontSettingView(mActivity);
				mActivity.getRootView().addView(mFontSettingView);
				mActivity.setFontViewShowing(true);
				mActivity.PlayAnim(mFontSettingView, R.anim.scale_in_center);
				if (mSettingLayout.isShown()) {
					mSettingLayout.setVisibility(View.GONE);
					mSmallLayout.setVisibility(View.VISIBLE);
					mIvSettingBg.setVisibility(View.INVISIBLE);
					try {
						mWindowManager.removeView(mDialogFontTosat);
					} catch (Exception e) {
						CloudaryLogger.getInstance().d(TAG, "view not attached");
					}
				}

				dismiss();
			}
		});

		// Toggles automatic brightness. Turning it off stops auto brightness in the activity,
		// colours the thumb blue and sends the slider value plus 30. Turning it on greys the thumb
		// and sends -1 when the activity's mAutoBrightNess is set, otherwise its mBrightNessNum.
		mSysBrightLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BookReaderSharedPreferences.getInstance()
						.getIsAutoBrightNess()) {
					mActivity.stopAutoBrightness(mActivity
							.getContentResolver());
					BookReaderSharedPreferences.getInstance()
							.setAutoBrightNess(false);
					mSbBrightProgress.setThumbBitmap(
							R.drawable.ic_control,
							Color.argb(255, 71, 179, 255),
							Color.argb(255, 0, 121, 206), true);
					mSbBrightProgress.postInvalidate();
					int progress = mSbBrightProgress.getProgress();
					Message message = new Message();
					message.what = BookReaderActivity.MessageHandler.MESSAGE_SET_BRIGHTNESS;
					message.arg1 = progress + SCREEN_LOW_BRIGHTNES;
					BookReaderActivity.mHandler.sendMessage(message);

					mSysBrightImgView.setBackgroundDrawable(mActivity
							.getResources().getDrawable(R.drawable.ic_bright));
				} else {
					BookReaderSharedPreferences.getInstance()
							.setAutoBrightNess(true);
					mSbBrightProgress.setThumbBitmap(R.drawable.ic_control,
							0xff666666, 0xff666666, true);
					mSbBrightProgress.postInvalidate();
					Message message = new Message();
					message.what = BookReaderActivity.MessageHandler.MESSAGE_SET_BRIGHTNESS;
					if (mActivity.mAutoBrightNess)
						message.arg1 = -1;
					else
						message.arg1 = mActivity.mBrightNessNum;
					BookReaderActivity.mHandler.sendMessage(message);

					mSysBrightImgView.setBackgroundDrawable(mActivity
							.getResources().getDrawable(
									R.drawable.ic_bright_press));
				}

			}
		});

		// Any manual step leaves auto mode first, then lowers the slider by 10 and clamps it at 0.
		// Example: progress 5 becomes 0, which sends brightness 30.
		mIbBrightLess.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BookReaderSharedPreferences.getInstance()
						.getIsAutoBrightNess()) {
					mActivity.stopAutoBrightness(mActivity
							.getContentResolver());
					BookReaderSharedPreferences.getInstance()
							.setAutoBrightNess(false);
					mSysBrightImgView.setBackgroundDrawable(mActivity
							.getResources().getDrawable(R.drawable.ic_bright));
					mSbBrightProgress.setThumbBitmap(
							R.drawable.ic_control,
							Color.argb(255, 71, 179, 255),
							Color.argb(255, 0, 121, 206), true);
					mSbBrightProgress.postInvalidate();
				}
				int progress = mSbBrightProgress.getProgress();
				progress -= 10;
				if (progress < 0)
					progress = 0;
				// setProgress from code is not a touch, so the slider's own listener sends
				// nothing; this handler sends the one message below.
				mSbBrightProgress.setProgress(progress);
				Message message = new Message();
				message.what = BookReaderActivity.MessageHandler.MESSAGE_SET_BRIGHTNESS;
				message.arg1 = progress + SCREEN_LOW_BRIGHTNES;
				BookReaderActivity.mHandler.sendMessage(message);
			}
		});

		mSbBrightProgress.setOnChangedListener(new OnChangedListener() {

			@Override
			public void onStopChanged(MySeekBar mSeekbar) {
			}

			@Override
			public void onChanged(MySeekBar mSeekbar, int progress) {
				// Only user drags change brightness. Programmatic setProgress calls from the
				// buttons are skipped, so no duplicate brightness message is sent.
				if (mSbBrightProgress.isTouched()) {
					if (BookReaderSharedPreferences.getInstance()
							.getIsAutoBrightNess()) {
						mActivity.stopAutoBrightness(mActivity
								.getContentResolver());
						BookReaderSharedPreferences.getInstance()
								.setAutoBrightNess(false);
						mSysBrightImgView.setBackgroundDrawable(mActivity
								.getResources().getDrawable(
										R.drawable.ic_bright));
						mSbBrightProgress.setThumbBitmap(R.drawable.ic_control,
								Color.argb(255, 71, 179, 255),
								Color.argb(255, 0, 121, 206), true);
						mSbBrightProgress.postInvalidate();
					}
					Message message = new Message();
					message.what = BookReaderActivity.MessageHandler.MESSAGE_SET_BRIGHTNESS;
					message.arg1 = progress + SCREEN_LOW_BRIGHTNES;
					BookReaderActivity.mHandler.sendMessage(message);
				}

			}

		});

		// Raises the slider by 10, clamped at the max of 225, after leaving auto mode. Example:
		// 220 becomes 225, which sends brightness 255.
		mIbBrightMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BookReaderSharedPreferences.getInstance()
						.getIsAutoBrightNess()) {
					mActivity.stopAutoBrightness(mActivity
							.getContentResolver());
					BookReaderSharedPreferences.getInstance()
							.setAutoBrightNess(false);
					mSysBrightImgView.setBackgroundDrawable(mActivity
							.getResources().getDrawable(R.drawable.ic_bright));
					mSbBrightProgress.setThumbBitmap(R.drawable.ic_control,
							Color.argb(255, 71, 179, 255),
							Color.argb(255, 0, 121, 206), true);
					mSbBrightProgress.postInvalidate();
				}
				int progress = mSbBrightProgress.getProgress();
				progress += 10;
				if (progress > mSbBrightProgress.getMax())
					progress = mSbBrightProgress.getMax();
				mSbBrightProgress.setProgress(progress);
				Message message = new Message();
				message.what = BookReaderActivity.MessageHandler.MESSAGE_SET_BRIGHTNESS;
				message.arg1 = progress + SCREEN_LOW_BRIGHTNES;
				BookReaderActivity.mHandler.sendMessage(message);
			}

		});

		// A tap anywhere in the touch area outside the panels closes the whole menu.
		mIvTouch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HideMenu();
			}
		});

		mSbReadProgress.setOnChangedListener(new OnChangedListener() {

			@Override
			public void onStopChanged(MySeekBar mSeekbar) {
				// A jump is requested only when the drag ends: arg1 is the slider position and
				// arg2 its max of 1000, so the receiver can work out the fraction.
				if (mActivity.getmCm().canJumpChapter) {
					Message msg = new Message();
					msg.what = BookReaderActivity.MessageHandler.MESSAGE_JUMPTP_READPROGRESS;
					msg.arg1 = mSeekbar.getProgress();
					msg.arg2 = mSeekbar.getMax();
					BookReaderActivity.mHandler.sendMessage(msg);
					mActivity.getmCm().canJumpChapter = false;
				}
			}

			@Override
			public void onChanged(MySeekBar mSeekbar, int progress) {
				// While dragging, only the floating label updates, as progress / 10 with one
				// decimal. Offline and online books get different left-hand wording, and the hide
				// timer restarts on each change.
				if (mActivity.getmCm().canJumpChapter) {
					mDialogProgressToast.setVisibility(View.VISIBLE);
					if (!mActivity.getReadBook().isOnline()) {
						mDialogProgressToast.setText(mActivity
								.getString(R.string.menu_read_progress_left)
								+ (float) mSbReadProgress.getProgress() / 10
								+ mActivity
										.getString(R.string.menu_read_progress_right));
					} else {
						mDialogProgressToast
								.setText(mActivity
										.getString(R.string.menu_read_progress_left_online)
										+ (float) mSbReadProgress.getProgress()
										/ 10
										+ mActivity
												.getString(R.string.menu_read_progress_right));
					}
					mDialogHandler.removeCallbacks(mRemoveWindow);
					mDialogHandler.postDelayed(mRemoveWindow, 2500);
				}
			}

		});
	}

	/**
	 * Ticks the child for the new page mode (SCROLL 0, HORIZONTAL 1, VERTICAL 2, SIMPLE 3) and
	 * clears the tick on the previous mode's child. It then saves "pagemode". The old value is
	 * read from preferences before the write, so calling it with the stored value changes nothing.
	 */
	public synchronized void setTurnPageStyle(int value) {
		int oldValue = getTurnPageStyle();
		switch (value) {
		case BookReaderViewGroup.VIEW_TYPE_SCROLL:
			((ImgTextView) mTurnPageContainer.getChildAt(0))
					.setImageResource(R.drawable.theme_chose);
			break;
		case BookReaderViewGroup.VIEW_TYPE_HORIZONTAL:
			((ImgTextView) mTurnPageContainer.getChildAt(1))
					.setImageResource(R.drawable.theme_chose);
			break;
		case BookReaderViewGroup.VIEW_TYPE_SIMPLE:
			((ImgTextView) mTurnPageContainer.getChildAt(3))
					.setImageResource(R.drawable.theme_chose);
			break;
		case BookReaderViewGroup.VIEW_TYPE_VERTICAL:
			((ImgTextView) mTurnPageContainer.getChildAt(2))
					.setImageResource(R.drawable.theme_chose);
			break;
		}

		if (oldValue != value) {
			switch (oldValue) {
			case BookReaderViewGroup.VIEW_TYPE_SCROLL:
				((ImgTextView) mTurnPageContainer.getChildAt(0))
						.setImageResource(-1);
				break;
			case BookReaderViewGroup.VIEW_TYPE_HORIZONTAL:
				((ImgTextView) mTurnPageContainer.getChildAt(1))
						.setImageResource(-1);
				break;
			case BookReaderViewGroup.VIEW_TYPE_SIMPLE:
				((ImgTextView) mTurnPageContainer.getChildAt(3))
						.setImageResource(-1);
				break;
			case BookReaderViewGroup.VIEW_TYPE_VERTICAL:
				((ImgTextView) mTurnPageContainer.getChildAt(2))
						.setImageResource(-1);
				break;
			}
		}

		SharedPreferences settings = NewCloudaryApplication
				.getUserPreferences();
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("pagemode", value);
		editor.commit();
	}

	/**
	 * Returns the stored page mode, or 0 if none was ever saved.
	 */
	public int getTurnPageStyle() {
		SharedPreferences settings = NewCloudaryApplication
				.getUserPreferences();
		return settings.getInt("pagemode", 0);
	}

	/**
	 * Takes a percentage and scales it by 10 onto the 0..1000 slider; the fraction beyond one
	 * decimal is cut off by the int cast.
	 */
	public synchronized void setReadProgress(float progress) {
		mSbReadProgress.setProgress((int)(progress * 10));
	}

	/**
	 * Only saves the size; callers also call doSetFontSize on the view group to redraw.
	 */
	public synchronized void setFontSize(int value) {
		BookReaderActivity.setPreferenceData(mActivity, "font_size", value);
	}

	/**
	 * Theme 999 ticks child 0 (custom); theme n ticks child n + 1, so theme 2 ticks child 3. The
	 * previously stored theme's child is cleared the same way, then the new value is saved as
	 * "read_theme".
	 */
	public synchronized void setReadTheme(int value) {
		int oldValue = getReadTheme();
		switch (value) {
		case 999:
			((ImgTextView) mThemeContainer.getChildAt(0))
					.setImageResource(R.drawable.theme_chose);
			break;
		default:
			((ImageView) mThemeContainer.getChildAt(value + 1))
					.setImageResource(R.drawable.theme_chose);
			break;
		}

		if (oldValue != value) {
			switch (oldValue) {
			case 999:
				((ImgTextView) mThemeContainer.getChildAt(0))
						.setImageResource(-1);
				break;
			default:
				((ImageView) mThemeContainer.getChildAt(oldValue + 1))
						.setImageResource(-1);
				break;
			}
		}

		BookReaderActivity.setPreferenceData(mActivity, "read_theme", value);
	}

	public int getReadTheme() {
		return BookReaderActivity.getPreferenceData(mActivity, "read_theme", 0);
	}

	/**
	 * Takes 0 for day and 1 for night, the same encoding initView reads back from "read_isnight".
	 */
	public synchronized void setIsNight(int value) {
		BookReaderActivity.setPreferenceData(mActivity, "read_isnight", value);
	}

	/**
	 * Reads the "read_status_new" preference, defaulting to 0.
	 */
	public int getReadMode() {
		return BookReaderActivity.getPreferenceData(mActivity,
				"read_status_new", 0);
	}

	public synchronized void setChapterNum(int value) {
		mChapterNum = value;
	}

	/**
	 * Fills the two text lines of the bookmark strip.
	 */
	public synchronized void setBookMarkText(String contentBefore,
			String contentAfter) {
		mTvBookmarkText.setText(contentBefore);
		mTvBookmarkContent.setText(contentAfter);
	}


	private boolean isNeedToBuy = true;

	/**
	 * Lets callers lock or unlock the read-progress slider against touch.
	 */
	public void setReadProgressBarTouchable(boolean touchable) {
		mSbReadProgress.setCanTouchable(touchable);
	}

	/**
	 * Hides the buy button and clears isNeedToBuy.
	 */
	public void hideToBuyButton() {
		isNeedToBuy = false;
		mIbToBuy.setVisibility(View.GONE);
	}

	/**
	 * Toggles one bottom panel. If the requested panel is open, it closes it and brings back the
	 * small menu. Otherwise it closes the other panel or the small menu, opens the requested one,
	 * and places that panel's floating toast 100 dp above it.
	 */
	private void setGoneOrVisibility(int iLayout) {
		switch (iLayout) {
		case PROGRESS_LAYOUT:
			if (mProgressView.isShown()) {

				mActivity.PlayAnim(mProgressView, R.anim.push_up_out);
				mProgressView.setVisibility(View.GONE);
				mSmallLayout.setVisibility(View.VISIBLE);

				mActivity.PlayAnim(mSmallLayout, R.anim.push_up_in);
				mIvProgressBg.setVisibility(View.INVISIBLE);
				try {
					mWindowManager.removeView(mDialogProgressToast);
				} catch (Exception e) {
					CloudaryLogger.getInstance().d(TAG, "view not attached");
				}
				// Leaving here skips the open steps below, so a second tap on the same button
				// closes the panel.
				break;

			} else if (mSettingLayout.isShown()) {

				mActivity.PlayAnim(mSettingLayout, R.anim.push_up_out);
				try {
					mWindowManager.removeView(mDialogFontTosat);
				} catch (Exception e) {
					CloudaryLogger.getInstance().d(TAG, "view not attached");
				}

				mSettingLayout.setVisibility(View.GONE);
				mIvSettingBg.setVisibility(View.INVISIBLE);

			} else {

				mActivity.PlayAnim(mSmallLayout, R.anim.push_up_out);
				mSmallLayout.setVisibility(View.GONE);

			}
			mActivity.PlayAnim(mProgressView, R.anim.push_up_in);
			mProgressView.setVisibility(View.VISIBLE);
			mIvProgressBg.setVisibility(View.VISIBLE);
			addDialog(mDialogProgressToast, mProgressView, 100);
			break;
		case FONT_LAYOUT:
			if (mSettingLayout.isShown()) {

				mActivity.PlayAnim(mSettingLayout, R.anim.push_up_out);
				mSmallLayout.setVisibility(View.VISIBLE);
				mActivity.PlayAnim(mSmallLayout, R.anim.push_up_in);
				mIvSettingBg.setVisibility(View.INVISIBLE);
				try {
					mWindowManager.removeView(mDialogFontTosat);
				} catch (Exception e) {
					CloudaryLogger.getInstance().d(TAG, "view not attached");
				}
				mSettingLayout.setVisibility(View.GONE);
				break;

			} else if (mProgressView.isShown()) {

				mActivity.PlayAnim(mProgressView, R.anim.push_up_out);
				try {
					mWindowManager.removeView(mDialogProgressToast);
				} catch (Exception e) {
					CloudaryLogger.getInstance().d(TAG, "view not attached");
				}

				mIvProgressBg.setVisibility(View.INVISIBLE);
				mProgressView.setVisibility(View.GONE);

			} else {

				mActivity.PlayAnim(mSmallLayout, R.anim.push_up_out);
				mSmallLayout.setVisibility(View.GONE);
			}

			mSettingLayout.setVisibility(View.VISIBLE);
			mActivity.PlayAnim(mSettingLayout, R.anim.push_up_in);
			mIvSettingBg.setVisibility(View.VISIBLE);
			addDialog(mDialogFontTosat, mSettingLayout, 100);
			break;
		}
	}

	/**
	 * Posted rather than run at once, so it runs after the current click has finished and the
	 * panel's screen position is read after it was made visible. The toast is placed with top
	 * gravity so its top sits distance dp above the panel. Example: panel top at 1500 px, density
	 * 2.0, distance 100 gives y = 1300.
	 */
	private void addDialog(final View view, final ViewGroup parentView,
			final int distance) {
		mDialogHandler.post(new Runnable() {

			@Override
			public void run() {
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
						PixelFormat.TRANSLUCENT);
				lp.gravity = Gravity.TOP;
				int[] mLocation = new int[2];
				parentView.getLocationOnScreen(mLocation);
				lp.y = mLocation[1] - Util.dip2px(mActivity, distance);

				try {
					// Adding a view that is already attached throws; that case is logged and the
					// existing window is kept.
					mWindowManager.addView(view, lp);

				} catch (Exception e) {
					CloudaryLogger.getInstance().d(TAG, "WindowManager addDialog fail, already exist");
				}
				// Attached but invisible; the font and progress handlers make it visible only when
				// a value changes.
				view.setVisibility(View.INVISIBLE);

			}

		});

	}

	/**
	 * Only hides the two toasts; they stay attached until a panel close or dismiss removes them.
	 */
	private void removeWindow() {
		mDialogFontTosat.setVisibility(View.INVISIBLE);
		mDialogProgressToast.setVisibility(View.INVISIBLE);
	}

	/**
	 * The floating toasts live in their own windows and would stay on screen after the popup
	 * closes, so both are detached here. Each removal is tried separately, since either one may
	 * not be attached.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		try {
			mWindowManager.removeView(mDialogFontTosat);
		} catch (Exception e) {
			CloudaryLogger.getInstance().d(TAG, "view not attached");
		}
		try {
			mWindowManager.removeView(mDialogProgressToast);
		} catch (Exception e) {
			CloudaryLogger.getInstance().d(TAG, "view not attached");
		}
	}

	/**
	 * Does nothing when the menu is not showing. Otherwise it hides the bookmark strip and both
	 * panels without animation and restores the small menu, so the next show starts from the small
	 * menu.
	 */
	public void HideMenu() {

		if (this.isShowing()) {
			if (mBookmarkLayout.isShown())
				mBookmarkLayout.setVisibility(View.GONE);

			if (mProgressView.isShown()) {
				mProgressView.setVisibility(View.GONE);
				mIvProgressBg.setVisibility(View.INVISIBLE);
			}

			if (mSettingLayout.isShown()) {
				mSettingLayout.setVisibility(View.GONE);
				mIvSettingBg.setVisibility(View.INVISIBLE);
			}
			mSmallLayout.setVisibility(View.VISIBLE);
			this.dismiss();
		}
	}

	/**
	 * Runnable posted with a 2500 ms delay after each font or progress change to hide the floating
	 * toasts.
	 */
	private final class RemoveWindow implements Runnable {
		public void run() {
			removeWindow();
		}
	}

	/**
	 * Flings are handled only while both bottom panels are closed, so dragging the sliders is
	 * never read as a swipe. Returning false leaves the touch to normal popup handling.
	 */
	private View.OnTouchListener mPopOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (!mSettingLayout.isShown() && !mProgressView.isShown()) {
				return gestureDetector.onTouchEvent(event);
			}
			return false;
		}

	};

	/**
	 * After showing, the current page view is invalidated so it redraws under the newly shown
	 * menu.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		mActivity.mViewGroup
				.getCurrentPageView(mActivity.mViewGroup.mViewType)
				.postInvalidate();
	}

}
