/*
 * Backs the reader's chapter list. setList puts a synthetic header entry (chapterId -1, the book
 * name) in front of a copy of the given chapters. While mHasMore is true, getCount adds one
 * trailing load-more row, served by a tail view built once in the constructor. Tapping that tail
 * fetches more chapters in the background, then on the UI thread updates mHasMore, rebuilds the
 * list from the activity's chapter manager and notifies. Tapping a chapter row snaps the workspace
 * to screen 1 and asks the activity to open that chapter.
 */
package com.quararex.newcloudary.adapter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.newcloudary.NewCloudaryApplication;
import com.quararex.newcloudary.R;
import com.quararex.newcloudary.basetype.OneChapter;
import com.quararex.newcloudary.bookreader.BookReaderActivity;
import com.quararex.newcloudary.bookreader.PageBookReadChapter;
import com.quararex.newcloudary.bookreader.Workspace;
import com.quararex.newcloudary.bookreader.adapter.BookReaderTaskManager;
import com.quararex.newcloudary.chinese.GB2Big5;
import com.quararex.newcloudary.core.Constants;
import com.quararex.newcloudary.utility.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChapListAdapterV2 extends BaseAdapter {
	private BookReaderActivity mContext;
	protected LayoutInflater m_inflater;

	private boolean mIsShowUpdateDate = false;
	/**
	 * Compared with each chapter row's id to choose the highlighted background. It stays 0 until
	 * setmLastReadChapterId is called.
	 */
	private int mLastReadChapterId;
	
	private static final int SOURCE_TYPE_SPLITTER = 0;
	private static final int SOURCE_TYPE_CHAPTER = 1;
	private static final int SOURCE_TYPE_LOADMORE = 2;
	private static final int VIEWTYPECOUNT = 3;

	private PageBookReadChapter mReaderPageLayout;

	/**
	 * A single tail view instance is returned for the load-more position on every bind, together
	 * with its progress bar and tip text.
	 */
	private View m_tailView;
	private TextView m_tvTailViewTip;
	private ProgressBar m_pbTailViewProgress;

	private String mTailViewMsg;
	private boolean mIsTailViewProgressShow = false;

	/**
	 * Starts true, so the load-more row is counted even before any chapters are set.
	 */
	public boolean mHasMore = true;

	public List<OneChapter> mChapterList;

	/**
	 * When the flag is true, the progress bar becomes visible; when false, it is hidden. The tip
	 * text is replaced in both cases.
	 */
	public void setTailViewText(String msg, boolean isNeedProgressDismiss) {
		m_tvTailViewTip.setText(msg);
		if (isNeedProgressDismiss) {
			m_pbTailViewProgress.setVisibility(View.VISIBLE);
		} else {
			m_pbTailViewProgress.setVisibility(View.GONE);
		}

	}

	public void setmLastReadChapterId(int mLastReadChapterId) {
		this.mLastReadChapterId = mLastReadChapterId;
	}

	public ChapListAdapterV2(final BookReaderActivity context,
			PageBookReadChapter readerPageLayout) {
		super();

		this.mContext = context;

		// Starts empty, so with mHasMore true getCount is 1 (only the tail) until setList is
		// called.
		this.mChapterList = new ArrayList<OneChapter>();
		this.m_inflater = LayoutInflater.from(mContext);
		this.mReaderPageLayout = readerPageLayout;

		m_tailView = m_inflater
				.inflate(R.layout.item_list_chapter_tailview, null);

		m_pbTailViewProgress = (ProgressBar) m_tailView
				.findViewById(R.id.item_chapter_list_tail_progress);
		m_tvTailViewTip = (TextView) m_tailView
				.findViewById(R.id.item_chapter_list_tail_view_tip);

		 m_tailView.setOnClickListener(new View.OnClickListener() {
		
		 @Override
		 public void onClick(View arg0) {
		 // The pre-step hides the tip and shows progress. The background step only reports whether
		 // more chapters remain. The post-step reads the chapters themselves from the activity's
		 // chapter manager.
		 BookReaderTaskManager.executeTask(new BookReaderTaskManager.PreExecutor() {
		
		 @Override
		 public void onPreExecute() {
		 m_pbTailViewProgress.setVisibility(View.VISIBLE);
		 m_tvTailViewTip.setVisibility(View.GONE);
		 }
		 }, new BookReaderTaskManager.BackgroundWorker<Void, Boolean>() {
		
		 @Override
		 public Boolean doInBackground(Void... params) {
		 return mContext.getBookReaderAdapter().getMoreChapterList();
		 }
		 }, new BookReaderTaskManager.PostExecutor<Boolean>() {
		
		 @Override
		 public void onPostExecute(Boolean hasMore) {
		 // The list changes on the UI thread, together with the notification.
		 setHasMore(hasMore);
		 // Rebuilds the list with a new header in front, so the header always stays at index 0.
		 setList(mContext.getmCm().mChapterList);
		 notifyDataSetChanged();
		 m_pbTailViewProgress.setVisibility(View.GONE);
		 m_tvTailViewTip.setVisibility(View.VISIBLE);
		 }
		 }, new Void[0]);
		
		 }
		 });
	}

	public void setList(List<OneChapter> chapterList) {
		mChapterList = splitChapterWithVolumeName(chapterList);
	}

	// 分章解析时，这里显示解析进度
	public void setList(List<OneChapter> chapterList, int progress) {
		// Because splitChapterWithVolumeName always inserts the header, index 0 exists even for an
		// empty input. Each call builds a fresh header, so the progress text does not pile up.
		mChapterList = splitChapterWithVolumeName(chapterList);
		// A progress value above 100 only shows a toast. Otherwise, for example with 40, the
		// header reads the book name, a line break, the parsing label and "40%".
		if (progress > 100) {
			DialogUtil
					.showToast(mContext, mContext
							.getString(R.string.chapter_parse_finished));
		} else {
			mChapterList.get(0).chapterDescription += "\n"
					+ mContext.getString(R.string.chapter_parsing) + progress
					+ "%";
		}
	}

	public void setTailViewVisible(boolean isOnlineRead, boolean isLessChapter) {
	}

	public void setHasMore(boolean hasMore) {
		mHasMore = hasMore;
	}

	public void setUpdateDateVisible(boolean isshowupdatedate) {
		mIsShowUpdateDate = isshowupdatedate;
	}

	@Override
	public int getCount() {

		// With 10 chapters the list holds 11 entries including the header. With mHasMore true the
		// count is 12, and position 11 is the tail.
		return mChapterList != null ? (mHasMore ? mChapterList.size() + 1
				: mChapterList.size()) : 0;
	}

	@Override
	public Object getItem(int position) {
		return mChapterList != null ? mChapterList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView m_ivVipChapterLock;
		TextView m_tvChapterName;
		TextView m_tvChapterUpdateDate;
		ImageView m_ivChapterStatusSuccess;
		ImageView m_ivChapterStatusUnSuccess;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup par) {

		View rv = null;

		// The tail check must come first: the tail position equals the list size, so
		// mChapterList.get(position) would be out of range there.
		if (getItemViewType(position) == SOURCE_TYPE_LOADMORE) {
			rv = m_tailView;
			if (mIsTailViewProgressShow) {
				m_pbTailViewProgress.setVisibility(View.VISIBLE);
			} else {
				m_pbTailViewProgress.setVisibility(View.GONE);
			}

		} else if (mChapterList.size() < 1) {
			rv = null;
		} else {

			final OneChapter chapter = mChapterList.get(position);

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = m_inflater.inflate(
						R.layout.item_list_chapterv2, null);
				holder.m_tvChapterName = (TextView) convertView
						.findViewById(R.id.item_chapter_chaptername);
				holder.m_ivVipChapterLock = (ImageView) convertView
						.findViewById(R.id.item_list_chapter_lock);
				holder.m_tvChapterUpdateDate = (TextView) convertView
						.findViewById(R.id.item_chapter_update_date);
				holder.m_ivChapterStatusSuccess  = (ImageView) convertView
						.findViewById(R.id.item_chapter_download_status_success);
				holder.m_ivChapterStatusUnSuccess  = (ImageView) convertView
						.findViewById(R.id.item_chapter_download_status_unsuccess);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// In simplified mode, splitter text is shrunk to size 14 with no padding. In other
			// modes, the description is converted to traditional characters and the size is left
			// as is.
			if (NewCloudaryApplication.mZh_CN_OR_TW == Constants.TYPE_LANGUAGE_JIANTI) {
				if (getItemViewType(position) == SOURCE_TYPE_SPLITTER) {
					holder.m_tvChapterName.setTextSize(14);
					holder.m_tvChapterName.setPadding(0, 0, 0, 0);
				}
				holder.m_tvChapterName.setText(chapter.chapterDescription);
			} else {
				holder.m_tvChapterName.setText(GB2Big5.doChineseTranslate(true,
						chapter.chapterDescription)); // 转繁体

			}
			
			// The update date is shown only for chapter rows, only while
			// setUpdateDateVisible(true) is in effect, and only when the date is non-empty.
			if (getItemViewType(position) != SOURCE_TYPE_SPLITTER
					&& mIsShowUpdateDate && chapter.updateDate != null
					&& chapter.updateDate.length() > 0) {
				holder.m_tvChapterUpdateDate.setVisibility(View.VISIBLE);
				holder.m_tvChapterUpdateDate.setText(mContext
						.getString(R.string.chapter_update_time)
						+ chapter.updateDate);
			} else {
				holder.m_tvChapterUpdateDate.setVisibility(View.GONE);
			}
			
			if (getItemViewType(position) == SOURCE_TYPE_SPLITTER) {
				holder.m_ivVipChapterLock.setVisibility(View.INVISIBLE);
				
				// Splitter rows get a fixed dark background and extra padding on the layout that
				// holds the update date.
				convertView.setBackgroundColor(0xFF313131);
				RelativeLayout m = (RelativeLayout) holder.m_tvChapterUpdateDate.getParent();
				m.setPadding(5, 7, 0, 7);
			} else {
				// The last-read chapter gets its own selector background. Every other chapter row
				// gets the normal one, which also overwrites a background left on a recycled view.
				if(chapter.chapterId == mLastReadChapterId){
					convertView.setBackgroundResource(R.drawable.selector_bookread_last_read_chapter_item);
				} else{
					convertView.setBackgroundResource(R.drawable.selector_bookread_chapter_item);
				}
				
				// A paid chapter always shows the lock: open if ordered, closed if not. A free
				// chapter hides the lock but keeps its space, since INVISIBLE is used rather than
				// GONE.
				if (!chapter.isFree) {
					holder.m_ivVipChapterLock.setVisibility(View.VISIBLE);
					if (chapter.isOrdered) {
						holder.m_ivVipChapterLock
								.setImageResource(R.drawable.ic_chapter_lock_open);
						if (chapter.isDownload) {
							holder.m_ivChapterStatusSuccess.setVisibility(View.VISIBLE);
							holder.m_ivChapterStatusUnSuccess .setVisibility(View.GONE);
						} else {
							holder.m_ivChapterStatusSuccess.setVisibility(View.GONE);
							holder.m_ivChapterStatusUnSuccess .setVisibility(View.VISIBLE);
						}
					} else {
						holder.m_ivVipChapterLock
								.setImageResource(R.drawable.ic_chapter_lock);
						holder.m_ivChapterStatusSuccess.setVisibility(View.GONE);
						holder.m_ivChapterStatusUnSuccess .setVisibility(View.GONE);
					}
				} else {
					holder.m_ivVipChapterLock.setVisibility(View.INVISIBLE);
					if (chapter.isDownload) {
						holder.m_ivChapterStatusSuccess.setVisibility(View.VISIBLE);
						holder.m_ivChapterStatusUnSuccess .setVisibility(View.GONE);
					} else {
						holder.m_ivChapterStatusSuccess.setVisibility(View.GONE);
						holder.m_ivChapterStatusUnSuccess .setVisibility(View.VISIBLE);
					}
				}
				
				holder.m_ivChapterStatusSuccess.setVisibility(View.GONE);
				holder.m_ivChapterStatusUnSuccess .setVisibility(View.GONE);
			}

			convertView.setOnClickListener((new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (getItemViewType(position) != SOURCE_TYPE_SPLITTER) {
						class CallBackAfterSnapImpl implements
								Workspace.CallBackAfterSnap {
							@Override
							public void action() {
								/* 快速跳转到指定页 */
								Message msg = new Message();
								msg.what = BookReaderActivity.MessageHandler.MESSAGE_OPEN_CHAPTER_BY_CHAPTERID;
								msg.arg1 = chapter.chapterId;
								// The chapter id goes in arg1 and arg2 is set to 1. Unlike the
								// bookmark list, no mark point is sent in obj.
								msg.arg2 = 1;
								mContext.mHandler.sendMessage(msg);
							}
						}
						;
						mContext.mViewGroup.snapToScreen(
								1,
								new CallBackAfterSnapImpl());
					}
				}
			}));

			rv = convertView;
		}

		return rv;
	}

	@Override
	public int getItemViewType(int position) {
		// With 10 chapters plus the header, position 11 is the load-more row, position 0 (id -1)
		// is a splitter and positions 1–10 are chapters.
		if (position == mChapterList.size()) {
			return SOURCE_TYPE_LOADMORE;
		}
		if (mChapterList.get(position).chapterId == -1) {
			return SOURCE_TYPE_SPLITTER;
		}
		return SOURCE_TYPE_CHAPTER;

	}

	@Override
	public int getViewTypeCount() {
		return VIEWTYPECOUNT;
	}

	private List<OneChapter> splitChapterWithVolumeName(
			List<OneChapter> mChapterList) {
		// The copy shares the same OneChapter objects but not the caller's list. Later adds or
		// removes in the source list therefore do not change this adapter until setList is called
		// again.
		ArrayList<OneChapter> copyChapterList = new ArrayList<OneChapter>(
				mChapterList);
		ArrayList<OneChapter> orderChapterList = new ArrayList<OneChapter>();
		OneChapter bookName = new OneChapter();
		bookName.chapterDescription = mReaderPageLayout.getBookName();
		bookName.chapterId = -1;
		orderChapterList.add(bookName);
		orderChapterList.addAll(copyChapterList);
		return orderChapterList;
	}

	/**
	 * Scans the current list in order and returns the volume index of the first entry with that
	 * id. It returns 0 when no entry matches.
	 */
	public int getVolumeIdByChapterId(int chapterId) {
		for (OneChapter onc : mChapterList) {
			if (onc.chapterId == chapterId) {
				return onc.curVolumeIndex;
			}
		}
		return 0;
	}
}
