/*
 * Builds the reading screen as three children: a PageBookReadChapter view, one page-turning widget
 * picked by the saved "pagemode" preference, and a comment view seven eighths as wide as the
 * screen. Two page bitmaps, shared through ImageUtil's drawable list, are filled by the page
 * factory from the activity's text manager (getmCm). Every touch on the widget passes through one
 * listener, which draws the current page and the next or previous page into those bitmaps before
 * the widget animates. Theme, night mode, font size and line interval changes set state on the
 * factory, then redraw the current page. Bookmarks are kept both in the database and in each
 * chapter's in-memory bookMarkList, and hasBookMark is kept in step with that list.
 */
package com.quararex.newcloudary.bookreader;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quararex.newcloudary.DataControl;
import com.quararex.newcloudary.NewCloudaryApplication;
import com.quararex.newcloudary.R;
import com.quararex.newcloudary.basetype.BookMark;
import com.quararex.newcloudary.basetype.OneChapter;
import com.quararex.newcloudary.utility.CloudaryLogger;
import com.quararex.newcloudary.utility.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BookReaderViewGroup extends Workspace {
    private static final String TAG = "BookReaderViewGroup";
	View mSeekbarDialog;
	public Handler mBookMarkHandler;
	private int mLastVersionTheme;

	/**
	 * Holds the date text and the page's first line for the mark added last by doAddBookmark; it
	 * stays null until a mark is added.
	 */
	private String[] mBookMarkContent;
	private int mWidth;
	private int mHeight;
	/**
	 * Both bitmaps come from ImageUtil.mReadDrawable slots 0 and 1 when present, so an instance
	 * built later draws into the same bitmaps.
	 */
	Bitmap mCurPageBitmap, mNextPageBitmap;
	Canvas mCurPageCanvas, mNextPageCanvas;
	Bitmap mBackGroundBitmap;
	Canvas mBackGroundCanvas;
	float mTouchY;
	private Bitmap mBmpBackgroud = null;
	private BookReaderBookPageFactory mPagefactory;
	private BookReaderPageDecorator mPageWidget;
	private BookReaderPageDecorator mSimplePageWidgetEx;
	private BookReaderPageDecorator mHorizontalPageWidgetEx;
	private BookReaderPageDecorator mVerticalPageWidgetEx;
	private BookReaderActivity mActivity;
	private static float offsetX = 0;
	public static final int VIEW_TYPE_SCROLL = 0;
	public static final int VIEW_TYPE_HORIZONTAL = 1;
	public static final int VIEW_TYPE_SIMPLE = 2;
	public static final int VIEW_TYPE_VERTICAL = 888;
	/**
	 * Read from "pagemode"; of the four widget fields, only the one matching this value is rebuilt
	 * by initPageWidget.
	 */
	public int mViewType = 0;
	private int mHour;
	private int mMinuts;
	public Handler mHandler;
	public PageBookReadChapter mPageChapter;
	
	public PageReadCommemtView mPageReadCommemt = null;
	
	final int SCREEN_LOW_BRIGHTNES = 5;
	SharedPreferences userPreferences;

	public BookReaderViewGroup(BookReaderActivity act, int w, int h,
			BookReaderBookPageFactory pagefactory) {
		super(act, 1);
		mWidth = w;
		mHeight = h;
		mActivity = act;
		mPagefactory = pagefactory;
		setFocusable(true);
		setFocusableInTouchMode(true);
		userPreferences = NewCloudaryApplication.getUserPreferences();
		// Must come after mPagefactory is assigned, because it calls setTime on the factory.
		getSystemTimeAndSetToCanvas();
		mViewType = userPreferences.getInt("pagemode", VIEW_TYPE_SCROLL);
		initPageWidget(act, mWidth, mHeight, mViewType);
	}
	
	/**
	 * Reuses bitmaps already held by ImageUtil and creates only the missing ones; w and h matter
	 * only when a bitmap is created. With an empty list, both bitmaps are created as RGB_565 and
	 * registered in turn. With one entry, slot 0 is reused and only the next-page bitmap is new.
	 */
	public void creatCanvas(int w, int h, int viewType){
		mCurPageBitmap = null;
		mNextPageBitmap = null;
		Drawable mDrawable;
		if (ImageUtil.mReadDrawable.size() > 0) {
			BitmapDrawable bd = (BitmapDrawable) ImageUtil.mReadDrawable.get(0);
			mCurPageBitmap = bd.getBitmap();
		} else {
			mCurPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			mDrawable = new BitmapDrawable(mCurPageBitmap);
			ImageUtil.setReadDrawable(mDrawable);
		}
		if (ImageUtil.mReadDrawable.size() > 1) {
			BitmapDrawable bd = (BitmapDrawable) ImageUtil.mReadDrawable.get(1);
			mNextPageBitmap = bd.getBitmap();
		} else {
			mNextPageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			mDrawable = new BitmapDrawable(mNextPageBitmap);
			ImageUtil.setReadDrawable(mDrawable);
		}
		mCurPageCanvas = new Canvas(mCurPageBitmap);
		mNextPageCanvas = new Canvas(mNextPageBitmap);
	}
	
	/**
	 * Returns null for an unknown type and for a type whose widget was never built; a type built
	 * by an earlier initPageWidget still returns that older widget.
	 */
	public BookReaderPageDecorator getCurrentPageView(int ViewType) {
		BookReaderPageDecorator mPageWidget;
		switch (ViewType) {
		case VIEW_TYPE_SCROLL:
			mPageWidget = this.mPageWidget;
			break;
		case VIEW_TYPE_HORIZONTAL:
			mPageWidget = mHorizontalPageWidgetEx;
			break;
		case VIEW_TYPE_SIMPLE:
			mPageWidget = mSimplePageWidgetEx;
			break;
		case VIEW_TYPE_VERTICAL:
			mPageWidget = mVerticalPageWidgetEx;
			break;
		default:
			mPageWidget = null;
		}
		return mPageWidget;

	}
	
	/**
	 * Children end up in this order: chapter view at index 0, page widget at 1, comment view at 2.
	 * handleTouchEvent relies on screen 1 being the page. A zero width or height leaves the group
	 * empty.
	 */
	public void initPageWidget(BookReaderActivity act, int w, int h, int mViewType) {
		// 清空原有内容
		removeAllViews();
		if (w * h == 0) {
			return;
		}
		creatCanvas(w, h, mViewType);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// For example, w = 1080 gives 1080 * 7 / 8 = 945 pixels.
		int commentWidth = w * 7 / 8; // 评论view的宽度
		int style = BookReaderSharedPreferences.getInstance().getReadPreferrence(act);
		// Holds for each of the four known types; any other value adds no chapter view and no page
		// widget.
		if (mViewType == VIEW_TYPE_SCROLL || 
				VIEW_TYPE_HORIZONTAL == mViewType || VIEW_TYPE_SIMPLE == mViewType || VIEW_TYPE_VERTICAL == mViewType) {
			mPageChapter = new PageBookReadChapter(mActivity);
			addView(mPageChapter, params);
		}
		switch (mViewType) {
		case VIEW_TYPE_SCROLL:
			mPageWidget = new BookReaderScrollPageWidget(act, w, h, mCurPageCanvas, mNextPageCanvas);
			mPageWidget.setOnTouchListener(mOnTouchListener);
			// setPageWidgetBgColor finds the widget through the field mViewType, not this
			// parameter, so the colour reaches the new widget only when the two agree.
			setPageWidgetBgColor(style);
			addView(mPageWidget, params);
			break;
		case VIEW_TYPE_HORIZONTAL:
			mHorizontalPageWidgetEx = new BookReaderHorizontalPageWidgetEx(act, w, h, mCurPageCanvas,
					mNextPageCanvas);
			mHorizontalPageWidgetEx.setOnTouchListener(mOnTouchListener);
			setPageWidgetBgColor(style);
			addView(mHorizontalPageWidgetEx, params);
			break;
		case VIEW_TYPE_SIMPLE:
			mSimplePageWidgetEx = new BookReaderSimplePageWidgetEx(act, w, h, mCurPageCanvas, mNextPageCanvas);
			mSimplePageWidgetEx.setOnTouchListener(mOnTouchListener);
			setPageWidgetBgColor(style);
			addView(mSimplePageWidgetEx, params);
			break;
		case VIEW_TYPE_VERTICAL:
			mVerticalPageWidgetEx = new BookReaderVerticalPageWidgetEx(act, w, h, mCurPageCanvas, mNextPageCanvas);
			mVerticalPageWidgetEx.setOnTouchListener(mOnTouchListener);
			setPageWidgetBgColor(style);
			addView(mVerticalPageWidgetEx, params);
			break;
		}
		mPageReadCommemt = new PageReadCommemtView(act, commentWidth, h, mActivity.getReadBook().mRpIdBookId);
		addView(mPageReadCommemt, commentWidth, mHeight);
	}


	public void invalidatePageWidget(int ViewType) {
		BookReaderPageDecorator view = getCurrentPageView(ViewType);
		if (view != null) {
			view.invalidate();
		}
	}
	
	/**
	 * Rewinds the text manager to the start of the page and lays it out again, then redraws the
	 * current bitmap. The widget gets that same bitmap as both its current and next page, and any
	 * running turn is stopped. It is synchronized with refreshPageBitmap so the two never draw
	 * into mCurPageCanvas at once.
	 */
	public synchronized void refreshPageWidget(int ViewType) {
		mActivity.getmCm().pageUpToBegin();
		mActivity.getmCm().reReadCurrentPage();
		if (mCurPageBitmap != null && !mCurPageBitmap.isRecycled()) {
			mPagefactory.DrawBitmap(mCurPageCanvas, mActivity.getmCm());
			BookReaderPageDecorator view = getCurrentPageView(ViewType);
			if (view != null) {
				view.isShowPageAnimation = BookReaderSharedPreferences
						.getInstance().shouldShowPageAnimation();
				view.setBitmaps(mCurPageBitmap, mCurPageBitmap);
				view.abortAnimation();
			}
		}
	}

	/**
	 * Redraws the page as it is, without rereading the text; used after colour or theme changes,
	 * where the text layout stays the same.
	 */
	public synchronized void refreshPageBitmap(int ViewType) {
		if (mCurPageBitmap != null && !mCurPageBitmap.isRecycled()) {
			mPagefactory.DrawBitmap(mCurPageCanvas, mActivity.getmCm());
			BookReaderPageDecorator view = getCurrentPageView(ViewType);
			if (view != null) {
				view.isShowPageAnimation = BookReaderSharedPreferences
						.getInstance().shouldShowPageAnimation();
				view.setBitmaps(mCurPageBitmap, mCurPageBitmap);
				view.abortAnimation();
			}
		}
	}

	/**
	 * Passing true detaches the listener, so the widget gets no touches until this is called again
	 * with false.
	 */
	public void setTouchListener(boolean bPause) {
		BookReaderPageDecorator view = getCurrentPageView(mViewType);
		if (view != null) {
			if (bPause) {
				view.setOnTouchListener(null);
			} else {
				view.setOnTouchListener(mOnTouchListener);
			}
		}

	}

	public void setLineInterval(int interval) {
		mPagefactory.setLineInterval(interval);
		// Re-anchors the read buffer at the current position, so the refreshed page starts at the
		// same text after the spacing changes.
		mActivity.getmCm().setReadBufStart(
				mActivity.getmCm().getCurrentReadPosition(), true);
		refreshPageWidget(mViewType);
	}


	public void changeTheme(int value) {
		setReadStyle(value);
	}
	
	/**
	 * Value 1 switches the factory to night with the saved "read_theme", sets the night colour
	 * without a drawable, and redraws without relayout. Value 0 restores the saved theme through
	 * setReadStyle. Other values do nothing.
	 */
	public void changeNightTheme(int value) {
		int mThemeMode = BookReaderActivity.getPreferenceData(mActivity, "read_theme", 0);
		switch (value) {
		case 1:
			mPagefactory.setTheme(value, mThemeMode);
			setPageWidgetBgColor(getResources().getColor(R.color.font_text_read_night_background), null);
			refreshPageBitmap(mViewType);
			break;
		case 0:
			setReadStyle(mThemeMode);
			break;

		default:
			break;
		}
	}


	public void changeLineInterval(int value) {
		// Maps the menu value to an interval: value 3 gives 100 - 30 = 70. The raw value, not the
		// interval, is saved under "line_interval".
		mPagefactory.setLineInterval(100-value*10);
		BookReaderActivity.setPreferenceData(mActivity, "line_interval", value);
		refreshPageWidget(mViewType);
	}
	
	
	
	/**
	 * Styles 0, 4, 6, 9, 10, 999 and any unlisted value return null, so those styles pass no
	 * drawable, only the colour from getBgColor.
	 */
	private Drawable getBgDrawable(int type) {
		Drawable mDrawable = null;
		switch (type) {
		case 0:
			mDrawable = null;
			break;
		case 1:
			mDrawable = getResources().getDrawable(R.drawable.theme_kraft);
			break;
		case 2:
			mDrawable = getResources().getDrawable(R.drawable.theme_simple);
			break;
		case 3:
			mDrawable = getResources().getDrawable(R.drawable.theme_sukura);
			break;
		case 4:
			mDrawable = null;
			break;
		case 5:
			mDrawable = getResources().getDrawable(R.drawable.theme_summer);
			break;
		case 6:
			mDrawable = null;
			break;
		case 7:
			mDrawable = getResources().getDrawable(R.drawable.theme_wood);
			break;
		case 8:
			mDrawable = getResources().getDrawable(R.drawable.theme_copeland);
			break;
		case 9:
			mDrawable = null;
			break;
		case 10:
			mDrawable = null;
			break;
		case 11:
			mDrawable = getResources().getDrawable(R.drawable.theme_moxiang);
			break;
		case 12:
			mDrawable = getResources().getDrawable(R.drawable.theme_candy);
			break;
		case 13:
			mDrawable = getResources().getDrawable(R.drawable.theme_black);
			break;
		case 999:
			mDrawable = null;
			break;
		}
		return mDrawable;
		
		
	}
	/**
	 * Style 999 takes index 1 of the custom theme array; an unlisted style gives 0.
	 */
	private int getBgColor(int type) {
		int color = 0;
		switch (type) {
		
		case 0:
			color = this.getResources().getColor(R.color.font_text_read_soft_background);
			break;
		case 1:
			color = this.getResources().getColor(R.color.font_text_read_kraft_background);
			break;
		case 2:
			color = this.getResources().getColor(R.color.font_text_read_simple_background);
			break;
		case 3:
			color = this.getResources().getColor(R.color.font_text_read_pink_background);
			break;
		case 4:
			color =  this.getResources().getColor(R.color.font_text_read_daylight_background);
			break;
		case 5:
			color = this.getResources().getColor(R.color.font_text_read_summer_background);
			break;
		case 6:
			color = this.getResources().getColor(R.color.font_text_read_safe_background);
			break;
		case 7:
			color = this.getResources().getColor(R.color.font_text_read_wood_background);
			break;
		case 8:
			color = this.getResources().getColor(R.color.font_text_read_copeland_background);
			break;
		case 9:
			color = this.getResources().getColor(R.color.font_text_read_eye_background);
			break;
		case 10:
			color = this.getResources().getColor(R.color.font_text_read_agate_background);
			break;
		case 11:
			color = this.getResources().getColor(R.color.font_text_read_chinese_background);
			break;
		case 12:
			color = this.getResources().getColor(R.color.font_text_read_candy_background);
			break;
		case 13:
			color = this.getResources().getColor(R.color.font_text_read_black_background);
			break;
			
		case 999:
			
			color = BookReaderSharedPreferences.getInstance().getCustomTheme()[1];
			break;
		}
		return color;
	}
	
	/**
	 * Reads the clock once, for example 21:05 gives setTime(21, 5). Here it is called only from
	 * the constructor.
	 */
	public void getSystemTimeAndSetToCanvas() {
		long time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		mMinuts = mCalendar.get(Calendar.MINUTE);

		mPagefactory.setTime(mHour, mMinuts);
	}

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			//当用户触摸屏幕时，关闭自动熄屏计数器
			mActivity.getmCm().initOpenBookCount();
			return handleTouchEvent((BookReaderPageDecorator) v, e);
		}
	};

	
	/**
	 * Until init finishes, or while another view is showing, touches are consumed and ignored. If
	 * the page screen (1) is not showing, the touch only snaps back to it. An empty book shows a
	 * toast and snaps to screen 0 on ACTION_DOWN.
	 */
	private boolean handleTouchEvent(BookReaderPageDecorator v, MotionEvent e) {
		if (mActivity.mIsInitFinished && !mActivity.HasMoreViewShowing()) {
			if(mActivity.mViewGroup.getCurrentScreen() != 1 ){
				mActivity.mViewGroup.snapToScreen(1);
				v.clearScreen();
				return true;
			}else{
				if (mActivity.mIsEmptyRead) {
					// 空的书籍
					if (mActivity.mViewGroup.getCurrentScreen() != 0
							&& e.getAction() == MotionEvent.ACTION_DOWN) {
						mActivity.showEmptyReadToast();
						mActivity.mViewGroup
								.snapToScreen(0);
					}
					return true;
				}

				try {
					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// The bookmark hit box starts at the factory's left offset at the top edge
						// and takes its width and height from the factory.
						RectF mBookMarkrect = new RectF();
						mBookMarkrect.left = mPagefactory.getDrawBookMarkLeft();
						mBookMarkrect.top = 0f;
						mBookMarkrect.right = mBookMarkrect.left
								+ mPagefactory.getBookMarkWidth();
						mBookMarkrect.bottom = mPagefactory.getBookMarkHeight();

						// The page turn is prepared unless the touch is inside the box and the
						// current chapter has a mark; in that case the page's marks are removed
						// and false is returned.
						if (!mBookMarkrect.contains(e.getX(), e.getY())
								|| mActivity.getmCm().mChapterList == null
								|| !mActivity
										.getmCm()
										.mChapterList.get(
												mActivity
														.getmCm()
														.getCurrentChapterIndex()).hasBookMark) {
							// Sets the direction from the touch point. The current page is redrawn
							// first, and mNextPageCanvas then receives either the next or the
							// previous page, so the one canvas serves both directions.
							v.calcIsForward(e.getX(), e.getY());
							v.abortAnimation();
							mPagefactory.DrawBitmap(mCurPageCanvas,
									mActivity.getmCm());

							if (v.isForward) {
								// Reduces to: on the last page, with no readable next page or
								// mIsLastPageIndex set, no next page is drawn, and
								// mIsLastPageIndex decides whether the widget treats this as the
								// book's end.
								if (mActivity.getmCm().islastPage()
										&& (!(mActivity.getmCm().islastPage() && mActivity
												.getmCm().isNextPageCanRead(
														true))
										|| mActivity.getmCm().mIsLastPageIndex)) { //是否是有效页面之一,已经是最后的页数
									if (mActivity.getmCm().mIsLastPageIndex)
										v.isLastPageOfTheBook = true;
									else
										v.isLastPageOfTheBook = false;
									v.isNextPageCanDraw = false;
								} else {
									if (mPagefactory
											.drawNextPageBitmap(mNextPageCanvas))
										v.isNextPageCanDraw = true;
									else
										v.isNextPageCanDraw = false;
								}
							} else {
								// Mirror of the forward case for the first page and
								// mIsFirstPageIndex.
								if (mActivity.getmCm().isfirstPage()
										&& (!(mActivity.getmCm().isfirstPage() && mActivity
												.getmCm().isNextPageCanRead(
														false))
										|| mActivity.getmCm().mIsFirstPageIndex)) {
									if (mActivity.getmCm().mIsFirstPageIndex)
										v.isFirstPageOfTheBook = true;
									else
										v.isFirstPageOfTheBook = false;
									v.isPrePageCanDraw = false;
								} else {
									if (mPagefactory
											.drawPrePageBitmap(mNextPageCanvas))
										v.isPrePageCanDraw = true;
									else
										v.isPrePageCanDraw = false;
								}
							}
							v.setBitmaps(mCurPageBitmap, mNextPageBitmap);
						} else {
							// 点中书签区域且当前章节有书签时移除书签
							removeBookMark(-1L,
									mActivity.getmCm().mChapterList.get(
											mActivity.getmCm().getCurrentChapterIndex()).chapterId, true);
							return false;
						}
						break;

					default:
						break;
					}
					// Every action reaches the widget, but only ACTION_DOWN prepares bitmaps. An
					// exception is logged and the touch is still consumed by the final return.
					return v.doTouchEvent(e);
				} catch (Exception ex) {
						CloudaryLogger.getInstance().e(TAG,
								"handleTouchEvent error --> " + ex);
				}
			}
		}
		return true;
	}
	

	
	
	

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void doSetFontSize(int size) {
		mPagefactory.setFont(size);
		// Same re-anchoring as setLineInterval, so the first visible text stays put after the font
		// changes.
		long progress = mActivity.getmCm().getCurrentReadPosition();
		mActivity.getmCm().setReadBufStart(progress, true);
		refreshPageWidget(mViewType);
	}
	
	
	public void setReadStyle(int style) {
		// The night flag is cleared before the colour is set; otherwise setPageWidgetBgColor would
		// replace the chosen colour with the night colour.
		int mIsNightTheme = BookReaderActivity.getPreferenceData(mActivity, "read_isnight", 0);
		if (1 == mIsNightTheme) {
			BookReaderActivity.setPreferenceData(mActivity, "read_isnight", 0);
	    	mActivity.getMenu().mIvNight.setBackgroundResource(R.drawable.menu_night_theme);
	    	mActivity.getMenu().mTvNight.setText(mActivity.getString(R.string.menu_night));
	    	mActivity.getMenu().mIsNight = false;
		}
		switch (style) {
		default:
			setPageWidgetBgColor(style);
			break;
		case 999:
			// An mBackColor of -111 means none is set, so index 1 of the custom theme is used
			// instead.
			if (mActivity.mBackColor != -111) {
				setPageWidgetBgColor(mActivity.mBackColor, null);
			}else {
				setPageWidgetBgColor(BookReaderSharedPreferences.getInstance().getCustomTheme()[1], null);
			}
			break;
		}
		mPagefactory.setTheme(0, style);
		refreshPageBitmap(mViewType);
	}
	
	/**
	 * When "read_isnight" is 1, both overloads ignore their arguments and apply the night colour
	 * with no drawable.
	 */
	public void setPageWidgetBgColor(int color, Drawable drawable) {
		BookReaderPageDecorator view = getCurrentPageView(mViewType);
		if (view != null) {
			int mIsNightTheme = BookReaderActivity.getPreferenceData(mActivity, "read_isnight", 0);
			if (mIsNightTheme == 0) {
				view.setBgColor(color);
				view.setBgDrawable(drawable);
			} else {
				view.setBgColor(getResources().getColor(R.color.font_text_read_night_background));
				view.setBgDrawable(null);
			}
		}
	}

	public void setPageWidgetBgColor(int style) {
		int color = getBgColor(style);
		Drawable drawable = getBgDrawable(style);
		BookReaderPageDecorator view = getCurrentPageView(mViewType);
		if (view != null) {
			int mIsNightTheme = BookReaderActivity.getPreferenceData(mActivity, "read_isnight", 0);
			if (mIsNightTheme == 0) {
				view.setBgColor(color);
				view.setBgDrawable(drawable);
			} else {
				view.setBgColor(getResources().getColor(R.color.font_text_read_night_background));
				view.setBgDrawable(null);
			}
		}
	}

	/**
	 * Removes the chapter's mark at pos, or with pos -1 the marks on the page shown now; they
	 * leave the database too when mIsRemoveBookMark is set.
	 */
	public void removeBookMark(long pos, final int chapterid,
			final boolean mIsRemoveBookMark) {
		// With pos -1 the range is the page on screen: a page spanning 1200 to 1850 removes marks
		// from 1200 up to 1849. Any other pos removes only a mark exactly at pos.
		long from = pos < 0 ? mActivity.getmCm().getCurrentReadPosition() : pos;
		long to = pos < 0 ? mActivity.getmCm().getNextPageReadPosition() : pos + 1;
		if (mIsRemoveBookMark) {
			DataControl dataControl = new DataControl(mActivity);
			for (BookMark mark : dataControl.getBookMarks(mActivity.getReadBook().mRpIdBookId)) {
				if (mark.mChapterId == chapterid && mark.mMarkPoint >= from && mark.mMarkPoint < to)
					dataControl.deleteBookMark(mark.mId);
			}
			dataControl.close();
		}
		for (OneChapter chapter : mActivity.getmCm().mChapterList) {
			if (chapter.chapterId == chapterid && chapter.bookMarkList != null) {
				// Walks backwards so that removing by index (remove(int) on the List of Long) does
				// not skip the following entry.
				for (int i = chapter.bookMarkList.size() - 1; i >= 0; i--) {
					if (chapter.bookMarkList.get(i) >= from && chapter.bookMarkList.get(i) < to)
						chapter.bookMarkList.remove(i);
				}
				chapter.hasBookMark = !chapter.bookMarkList.isEmpty();
			}
		}
		refreshPageWidget(mViewType);
	}
	
	/**
	 * Marks the page shown now, keeps the mark in the database and shows its date and text in the
	 * menu's strip; a page that has a mark keeps the one it has.
	 */
	public void doAddBookmark() {
		BookReaderTxtManager cm = mActivity.getmCm();
		// A chapter index past the list, or a page with no laid-out lines, reports an error
		// instead of adding a mark.
		if (cm.getCurrentChapterIndex() >= cm.mChapterList.size() || cm.mLines.size() == 0) {
			BookReaderActivity.mHandler.sendEmptyMessage(BookReaderActivity.MessageHandler.MESSAGE_SHOW_BOOKMARK_ERROR);
			return;
		}
		OneChapter chapter = cm.mChapterList.get(cm.getCurrentChapterIndex());
		long position = cm.getCurrentReadPosition();
		if (chapter.bookMarkList != null) {
			// A mark already between this page's start and the next page's start ends the call
			// without any message.
			for (Long mark : chapter.bookMarkList) {
				if (position <= mark && mark < cm.getNextPageReadPosition())
					return;
			}
		}
		BookMark mark = new BookMark();
		mark.mRpid_bookid = mActivity.getReadBook().mRpIdBookId;
		mark.mChapterId = chapter.chapterId;
		mark.mChapterName = chapter.chapterDescription;
		mark.mMarkPoint = position;
		mark.mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// The first line of the page becomes the text shown for the mark.
		mark.mContent = cm.mLines.get(0).text;
		DataControl dataControl = new DataControl(mActivity);
		long row = dataControl.insertBookMark(mark);
		dataControl.close();
		// A negative row from the insert means it failed; the in-memory list is left untouched.
		if (row < 0) {
			BookReaderActivity.mHandler.sendEmptyMessage(BookReaderActivity.MessageHandler.MESSAGE_SHOW_BOOKMARK_ERROR);
			return;
		}
		if (chapter.bookMarkList == null)
			chapter.bookMarkList = new ArrayList<Long>();
		chapter.bookMarkList.add(position);
		chapter.hasBookMark = true;
		setBookMarkContent(getTextDisplayData(), mark.mContent);
		BookReaderActivity.mHandler.sendEmptyMessage(BookReaderActivity.MessageHandler.MESSAGE_SHOW_BOOKMARK_TEXT);
		refreshPageWidget(mViewType);
	}
	
	/**
	 * Formats today with the pattern from R.string.year_month_day, then swaps the R.string.zhou
	 * text for the R.string.xinqi text.
	 */
	private String getTextDisplayData() {
	    SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.year_month_day));
	    String mData = sdf.format(new Date());
	    return mData.replace(getResources().getString(R.string.zhou), getResources().getString(R.string.xinqi));
	}
	
	public int doGetChapterNum() {
		return mActivity.getmCm().mChapterList.size();
	}
	
	public void setBookMarkContent(String data, String content) {
		mBookMarkContent = new String[] { data, content };
	}

	public String[] getBookMarkContent() {
		return mBookMarkContent;
	}
	

}
