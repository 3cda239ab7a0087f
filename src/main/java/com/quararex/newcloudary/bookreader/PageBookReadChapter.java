/*
 * Builds the reader's side panel, where one ListView shows either the book's chapters or its
 * bookmarks depending on the selected tab. initUI inflates the layout, gives the three tab buttons
 * equal widths, creates both adapters, wires the tab listeners and sets up the gesture detector.
 * setChapterList copies the chapter list from the activity's getmCm(); on the first fill it leaves
 * adapter binding, scrolling and hiding the loading layout to mHandler. mSelectionTabId records
 * the active tab, so the click listeners skip reselecting it and mHandler binds the matching
 * adapter. A long, mostly horizontal right-to-left fling makes the activity's mViewGroup snap to
 * screen 1.
 */
package com.quararex.newcloudary.bookreader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quararex.newcloudary.DataControl;
import com.quararex.newcloudary.NewCloudaryApplication;
import com.quararex.newcloudary.R;
import com.quararex.newcloudary.adapter.BookMarksAdapterV2;
import com.quararex.newcloudary.adapter.ChapListAdapterV2;
import com.quararex.newcloudary.basetype.BookMark;
import com.quararex.newcloudary.basetype.OneChapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PageBookReadChapter extends RelativeLayout {

	private LinearLayout m_llayoutLoading;
	private BookReaderActivity mActivity;
	private View m_viewAll;
	private Button m_btnChapterListTab;
	private Button m_btnBookMarkListTab;
	private Button m_btnBookDigest;	
	private ListView m_LvChapterList;
	private ImageView m_ivNoBookMarkTip;	
	private RelativeLayout m_relayoutChapterListViewTipLayout;
	
	/**
	 * The chapter tab is active at start; the click listeners and mHandler both read this value.
	 */
	private int mSelectionTabId = SELECTIONID_CHAPTER;
	public ChapListAdapterV2 mChapterListAdapter;	
	/**
	 * Stays empty until setChapterList replaces it with the activity's list, and that emptiness
	 * marks the first fill.
	 */
	public List<OneChapter> mChapterList = new ArrayList<OneChapter>();

	/**
	 * Minimum horizontal travel in pixels before ChapterTouch treats a fling as a panel swipe.
	 */
	private static final int ON_TOUCH_DISTANCE = 80;
	private GestureDetector gestureDetector;
	
	public static final int SELECTIONID_CHAPTER = 0;
	public static final int SELECTIONID_BOOKMARK = 1;
	public static final int SELECTIONID_BOOKDIGEST = 2;
	private ImageView iv_spliter1;
	private ImageView iv_spliter2;
	private BookMarksAdapterV2 mBookMarkAdapter;
	
	public PageBookReadChapter(Context context) {
		super(context);
		// Only a BookReaderActivity context works here; any other context throws
		// ClassCastException.
		mActivity = (BookReaderActivity)context;
		initUI();
	}

	private void initUI(){
		m_viewAll = inflate(mActivity, R.layout.page_bookread_chapter, null);
		
		// Integer math gives one eighth of the screen width as left padding, e.g. 1080 px wide
		// gives 135 px.
		m_viewAll.setPadding(NewCloudaryApplication.mScreenWidth * 1/8, 0, 0, 0);

		m_btnChapterListTab = (Button) m_viewAll.findViewById(R.id.book_reader_chapter_list_tab_chapter);
		m_btnBookMarkListTab = (Button) m_viewAll.findViewById(R.id.book_reader_chapter_list_tab_bookmark);		
		m_btnBookDigest = (Button) m_viewAll.findViewById(R.id.book_reader_chapter_list_tab_bookdigest);
		

		m_LvChapterList = (ListView) m_viewAll.findViewById(R.id.bookread_chapterlist);
		m_relayoutChapterListViewTipLayout = (RelativeLayout) m_viewAll
				.findViewById(R.id.bookread_chapterlist_tips_layout);
		m_LvChapterList.setDividerHeight(2);
		m_LvChapterList.setDivider(mActivity.getResources().getDrawable(
				R.drawable.item_book_reader_chapterlist_spliter));		
		m_ivNoBookMarkTip = (ImageView) m_viewAll
				.findViewById(R.id.bookread_chapterlist_tip_image);
		
		DisplayMetrics metrics = new DisplayMetrics();
		int padding = m_viewAll.findViewById(R.id.book_reader_chapter_list_tab).getPaddingLeft();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Each tab gets a third of 7/8 of the screen width, less the tab row's padding on both
		// sides; e.g. 1080 px with 20 px padding gives (945 - 40) / 3 = 301 after truncation.
		int layoutWidth = (int) ((metrics.widthPixels * 0.875 - padding * 2)/3);		
		m_btnChapterListTab.getLayoutParams().width = layoutWidth ;
		m_btnBookDigest.getLayoutParams().width = layoutWidth ;		
		m_btnBookMarkListTab.getLayoutParams().width = layoutWidth ;
		
		iv_spliter1 = (ImageView) m_viewAll.findViewById(R.id.book_reader_chapter_spliter1);
		iv_spliter2 = (ImageView) m_viewAll.findViewById(R.id.book_reader_chapter_spliter2);
		// Each splitter image is shifted by one tab width, one from the left and one from the
		// right, so it sits at a boundary between tabs.
		iv_spliter1.setPadding(layoutWidth , 0, 0, 0);
		iv_spliter2.setPadding(0, 0, layoutWidth , 0);
		
		mChapterListAdapter = new ChapListAdapterV2(mActivity, this);
		// The adapter starts with this same empty list; setChapterList later swaps in the
		// activity's list and must hand it to the adapter again.
		mChapterListAdapter.setList(mChapterList);
		m_llayoutLoading = (LinearLayout) m_viewAll
				.findViewById(R.id.emptyt_loading_layout);
		mBookMarkAdapter = new BookMarksAdapterV2(mActivity, this);		
        m_LvChapterList.setFastScrollEnabled(true);
        // 通过反射替换快速滚动条的滑块图片
        try {
            // Reads the private fast-scroller object from AbsListView, then replaces its thumb
            // drawable through the field on that object's declared type; any reflection failure is
            // swallowed and the default thumb stays.
            Field f = AbsListView.class.getDeclaredField("mFastScroller");
            f.setAccessible(true);
            Object o = f.get(m_LvChapterList);
            f = f.getType().getDeclaredField("mThumbDrawable");
            f.setAccessible(true);
            Drawable drawable = (Drawable) f.get(o);
            Drawable drawable1 = mActivity.getResources().getDrawable(R.drawable.ic_book_reader_chapter_list_fast_scroll);
            f.set(o, drawable1);
        }catch (Exception e) {
        }		
		addView(m_viewAll);
		
		// Only installs the tab click listeners; it does not select a tab.
		toggleChapterListAndBookMarkList();
		gestureDetector = new GestureDetector(new ChapterTouch());
	}
	
	public String getBookName(){
		return mActivity.getmCm().mBookName;
	}
	
	public void toggleChapterListAndBookMarkList() {
		m_btnChapterListTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicking the tab that is already active does nothing, so the bookmark tab
				// queries the database only when it becomes active.
				if (mSelectionTabId != SELECTIONID_CHAPTER) {
					setChapterTabSelect();
				}
			}
		});
		m_btnBookMarkListTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mSelectionTabId != SELECTIONID_BOOKMARK) {
					queryBookMarkList();
				}
			}
		});
		
		m_btnBookDigest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
	}

	/**
	 * The tip appears only once parsing has finished and fewer than two chapters exist, with null
	 * counting as none; e.g. one parsed chapter shows the tip without the bookmark image. While
	 * parsing is still running, the list stays visible.
	 */
	public void checkLocalBookChapterEmpty(ArrayList<OneChapter> templist) {
		if (mActivity.getmCm().mIsParsedOver
				&& (templist == null || templist.size() < 2)) {
			m_relayoutChapterListViewTipLayout.setVisibility(View.VISIBLE);
			m_ivNoBookMarkTip.setVisibility(View.GONE);
		} else {
			m_relayoutChapterListViewTipLayout.setVisibility(View.GONE);
			m_LvChapterList.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Lists the book's bookmarks from the database and selects the bookmark tab.
	 */
	public void queryBookMarkList() {
		// The database helper is opened for this single read and closed right after it.
		DataControl dataControl = new DataControl(mActivity);
		ArrayList<BookMark> marks = dataControl.getBookMarks(mActivity.getReadBook().mRpIdBookId);
		dataControl.close();
		mBookMarkAdapter.setList(marks);

		// The selected tab gets text colour 0xff999999 and the others 0xff666666, the reverse of
		// setChapterTabSelect.
		m_btnBookMarkListTab.setTextColor(0xff999999);
		m_btnChapterListTab.setTextColor(0xff666666);
		m_btnBookDigest.setTextColor(0xff666666);
		iv_spliter1.setVisibility(View.VISIBLE);
		iv_spliter2.setVisibility(View.GONE);
		m_btnBookMarkListTab.setBackgroundResource(R.drawable.bg_book_reader_chapter_chapter_tab_selection);
		m_btnChapterListTab.setBackgroundResource(R.drawable.bg_book_reader_chapter_bookmark_tab);

		// Both tabs share one ListView, so swapping the adapter switches the content. Updating
		// mSelectionTabId lets a later mHandler run bind the bookmark adapter.
		m_LvChapterList.setAdapter(mBookMarkAdapter);
		mSelectionTabId = SELECTIONID_BOOKMARK;
		m_relayoutChapterListViewTipLayout.setVisibility(marks.isEmpty() ? View.VISIBLE : View.GONE);
		m_ivNoBookMarkTip.setVisibility(marks.isEmpty() ? View.VISIBLE : View.GONE);
	}

	// 设置章节列表
	public void setChapterList() {

		// On the first fill the binding goes through mHandler, which also hides the loading
		// layout. Later fills bind the chapter adapter directly, whatever tab is active.
		if (mChapterList.size() <= 0) {

			mChapterList = mActivity.getmCm().mChapterList;
			mChapterListAdapter.setList(mChapterList);
			mHandler.sendEmptyMessage(0);

		} else {
			mChapterList = mActivity.getmCm().mChapterList;
			mChapterListAdapter.setList(mChapterList);
			// The last-read marker is set only when the activity reports a non-negative current
			// chapter index.
			if (mActivity.getmCm().getCurrentChapterIndex() >= 0)
				mChapterListAdapter.setmLastReadChapterId(mActivity.getmCm().mChapterList
						.get(mActivity.getmCm().getCurrentChapterIndex()).chapterId);
			mChapterListAdapter.setUpdateDateVisible(true);
			m_LvChapterList.setAdapter(mChapterListAdapter);
			setListViewSelection();
		}
		
	}

	/**
	 * The message content is ignored; any message rebinds the adapter for the active tab, scrolls
	 * to the current chapter and swaps the loading view for the list.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (mActivity.getmCm().getCurrentChapterIndex() >= 0
					&& mActivity.getmCm().mChapterList.size() > mActivity
							.getmCm().mCurrentChapterIdIndex)
				mChapterListAdapter
						.setmLastReadChapterId(mActivity.getmCm().mChapterList
								.get(mActivity.getmCm()
										.getCurrentChapterIndex()).chapterId);
			mChapterListAdapter.setUpdateDateVisible(true);
			if (mSelectionTabId == SELECTIONID_CHAPTER) {
				m_LvChapterList.setAdapter(mChapterListAdapter);
			}else {
				m_LvChapterList.setAdapter(mBookMarkAdapter);
			}
			setListViewSelection();
			m_llayoutLoading.setVisibility(View.GONE);
			m_LvChapterList.setVisibility(View.VISIBLE);
		}
	};

	// 设置最后阅读章节
	void setLastReadChapter(int lastreadchapterid) {
		mChapterListAdapter.setmLastReadChapterId(lastreadchapterid);
		// Redraws the rows so the last-read highlight moves at once.
		mChapterListAdapter.notifyDataSetChanged();// 更新界面显示
		setListViewSelection();
	}

	// 设置章节列表选中位置
	void setListViewSelection() {
		// The target row is the current index minus one plus the adapter's volume offset, clamped
		// at 0. E.g. index 5 with offset 2 selects row 6, while index 0 with offset 0 gives -1, so
		// row 0 is selected.
		if (mActivity.getmCm().mChapterList != null
				&& mActivity.getmCm().mChapterList.size() > mActivity
						.getmCm().getCurrentChapterIndex()) {
			// 获取卷名主体存储
			int tempCurrentChapterVolumeId = mChapterListAdapter
					.getVolumeIdByChapterId(mActivity.getmCm().mChapterList
							.get(mActivity.getmCm().getCurrentChapterIndex()).chapterId);
			// 设置选中
			m_LvChapterList.setSelection(mActivity.getmCm()
					.getCurrentChapterIndex() - 1 + tempCurrentChapterVolumeId < 0 ? 0
					: mActivity.getmCm().getCurrentChapterIndex() - 1
							+ tempCurrentChapterVolumeId);
		}
		
	}

	void setChapterTabSelect() {
		// 界面调整
		m_btnChapterListTab.setTextColor(0xff999999);
		m_btnBookDigest.setTextColor(0xff666666);
		m_btnBookMarkListTab.setTextColor(0xff666666);
		
		iv_spliter1.setVisibility(View.GONE);
		iv_spliter2.setVisibility(View.VISIBLE);
		
		// Hides the empty-bookmark tip that the bookmark tab may have left showing.
		m_relayoutChapterListViewTipLayout.setVisibility(View.GONE);
		m_LvChapterList.setVisibility(View.VISIBLE);	
		
		// 选项卡图片调整
		m_btnBookDigest.setBackgroundResource(R.drawable.bg_book_reader_chapter_digest_tab);
		m_btnChapterListTab.setBackgroundResource(R.drawable.bg_book_reader_chapter_chapter_tab_selection);
		m_btnBookMarkListTab.setBackgroundResource(R.drawable.bg_book_reader_chapter_bookmark_tab);

		// 数据准备
		// 设置适配器
		m_LvChapterList.setAdapter(mChapterListAdapter);
		mSelectionTabId = SELECTIONID_CHAPTER;
		// 设置选中章节
		setListViewSelection();
	}

	void setBookMarkTabSelect() {
		queryBookMarkList();	
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the detector before the children; when a fling is consumed, the
		// event is not passed on to the list.
		if (gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private class ChapterTouch extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			float absX = Math.abs(e1.getX() - e2.getX());
			float absY = Math.abs(e1.getY() - e2.getY());
			// Short horizontal flings fall back to the default handling, which returns false.
			if (absX <= ON_TOUCH_DISTANCE) {
				return super.onFling(e1, e2, velocityX, velocityY);
			}

			// Flings steeper than about 41 degrees from horizontal are rejected. E.g. 100 by 100
			// gives a ratio of 0.707 and is rejected, while 100 by 50 gives 0.894 and passes.
			double distanceX = Math.pow(absX * absX + absY * absY, 0.5);
			if (Math.abs(absX / distanceX) < 0.75) {
				return false;
			}
			// Only a right-to-left swipe of at least 80 px snaps the activity's view group to
			// screen 1; left-to-right swipes fall back to the default handling.
			if (e1.getX() - e2.getX() >= ON_TOUCH_DISTANCE) {
				mActivity.mViewGroup.snapToScreen(1);
			} else {
				return super.onFling(e1, e2, velocityX, velocityY);
			}

			return true;
		}
	}
}
