/*
 * Lists BookMark entries inside the reader activity. An entry with a null or empty chapter name
 * acts as a splitter header; any other entry is a bookmark. getView binds a ViewHolder row and
 * converts the text to traditional Chinese when that language is set. Tapping a bookmark snaps the
 * workspace to screen 1 and opens the chapter at the mark point. A long press offers the same jump
 * or deletion. Deletion updates both this list and the workspace.
 */
package com.quararex.newcloudary.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.newcloudary.NewCloudaryApplication;
import com.quararex.newcloudary.R;
import com.quararex.newcloudary.basetype.BookMark;
import com.quararex.newcloudary.bookreader.BookReaderActivity;
import com.quararex.newcloudary.bookreader.PageBookReadChapter;
import com.quararex.newcloudary.bookreader.Workspace;
import com.quararex.newcloudary.chinese.GB2Big5;
import com.quararex.newcloudary.core.Constants;
import com.quararex.newcloudary.utility.Util;

import java.util.ArrayList;
import java.util.Date;

public class BookMarksAdapterV2 extends BaseAdapter{

	private BookReaderActivity mContext;
	private LayoutInflater m_inflater;
	/**
	 * Starts empty, so getCount is 0 until setList supplies data.
	 */
	private ArrayList<BookMark> mList = new ArrayList<BookMark>();
	private PageBookReadChapter mReaderPageLayout;
	/**
	 * The two view types, 0 and 1, stay below VIEWTYPECOUNT, as ListView requires.
	 */
	private static final int SOURCE_TYPE_SPLITTER = 0;
	private static final int SOURCE_TYPE_BOOKMARKS = 1;
	private static final int VIEWTYPECOUNT = 2;
	

	public BookMarksAdapterV2(BookReaderActivity context, PageBookReadChapter readerPageLayout) {

		this.mContext = context;
		this.mReaderPageLayout = readerPageLayout;
		m_inflater = LayoutInflater.from(mContext);

	}
	
	@Override  
    public  long getItemId(int position) {  
        return  position;  
    }  
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup par) {

		final BookMark bookMark = (BookMark) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = m_inflater.inflate(R.layout.item_list_bookmarkv2, null);
			holder.m_tvBookMarkDiscription = (TextView) convertView.findViewById(R.id.item_bookmark_description);
			holder.m_tvBookMarkFrom = (TextView) convertView.findViewById(R.id.item_bookmark_from);
			holder.m_tvBookMarkTime = (TextView) convertView.findViewById(R.id.item_bookmark_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		// Text is taken from mContent for both row kinds. It is converted to traditional
		// characters only when the app language is set to FANGTI.
		String content = bookMark.mContent;

		if (NewCloudaryApplication.mZh_CN_OR_TW == Constants.TYPE_LANGUAGE_FANGTI) {
			content = GB2Big5.doChineseTranslate(true, bookMark.mContent);
		}
		if (getItemViewType(position) == SOURCE_TYPE_SPLITTER) {
			holder.m_tvBookMarkDiscription.setText(content);
		}else{
			// Bookmark text is trimmed, then every match of the chinese_whitespace string resource
			// is removed. replaceAll treats that resource as a regular expression.
			holder.m_tvBookMarkDiscription.setText(content.trim().replaceAll(mContext.getString(R.string.chinese_whitespace), ""));
			// Full-width colons in the stored date are changed to ASCII colons before the elapsed
			// time since now is computed.
			holder.m_tvBookMarkTime.setText(Util.GetTimeInterval(new Date(), bookMark.mDate.replaceAll("：",":"))); 
			holder.m_tvBookMarkFrom.setText(bookMark.mChapterName);	
		}

		
		
			
		// Listeners are set again on each bind because they capture this row's position and
		// bookmark. Otherwise, a recycled view would still act on its old entry.
		convertView.setOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getItemViewType(position) != SOURCE_TYPE_SPLITTER) {
					// The open-chapter message is sent from the callback handed to snapToScreen,
					// not before the snap.
					class CallBackAfterSnapImpl implements Workspace.CallBackAfterSnap{ @Override
						public void action() {
									/*快速跳转到指定页*/							
							Message msg = new Message();
							msg.what = BookReaderActivity.MessageHandler.MESSAGE_OPEN_CHAPTER_BY_CHAPTERID;
							msg.arg1 = bookMark.mChapterId;
							long markPoint = bookMark.mMarkPoint;
							// A stored mark point of 1 is sent as 0; any other value, for example
							// 350, is passed through unchanged.
							if (markPoint == 1)
								markPoint = 0;
							msg.obj = markPoint;
							mContext.mHandler.sendMessage(msg);
						}
					};
					mContext.mViewGroup.snapToScreen(1, new CallBackAfterSnapImpl());
				}				
			}
		}));

		
		convertView
				.setOnLongClickListener((new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (getItemViewType(position) != SOURCE_TYPE_SPLITTER) {
							AlertDialog dialog = new AlertDialog.Builder(mContext).setItems(
									new String[] {
											mContext.getString(R.string.bookmark_gotoreader), mContext.getString(R.string.bookmark_del) },
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											switch (which) {
											case 0:
												Message msg = new Message();
												msg.what = BookReaderActivity.MessageHandler.MESSAGE_OPEN_CHAPTER_BY_CHAPTERID;
												msg.arg1 = bookMark.mChapterId;
												// This path sends the mark point unchanged, so 1
												// stays 1. It sends the message first and only then
												// snaps to screen 1 without a callback.
												msg.obj = bookMark.mMarkPoint;
												mContext.mHandler.sendMessage(msg);
												
												mContext.mViewGroup.snapToScreen(1); /*发消息之后再snap*/
												
												break;
											case 1:
												deleteBookMark(bookMark);
												
											default:
												break;
											}

										}
									}).create();
							dialog.setCanceledOnTouchOutside(true);
							dialog.show();
						}
						// Returning true consumes the long press, so the tap listener does not
						// also fire on release. This holds for splitters too, which show no
						// dialog.
						return true;
					}
				}));
		
		/*根据 itemIndex 来确定Sp还是普通item*/
		if (getItemViewType(position) == SOURCE_TYPE_SPLITTER) {
			// The background is set on every bind because a recycled view keeps whatever
			// background it had before.
			convertView.setBackgroundResource(R.drawable.bg_item_book_reader_chapterlist_volume);
		}else{
			convertView.setBackgroundResource(R.drawable.selector_bookread_chapter_item);
		}
		
		return convertView;
	}
	
	/**
	 * ArrayList.remove(Object) removes the first entry equal to the bookmark. The list is
	 * refreshed before the workspace is told to drop the mark by point and chapter id.
	 */
	private void deleteBookMark(BookMark bookMark) {
		mList.remove(bookMark);
		notifyDataSetChanged();
		mContext.mViewGroup.removeBookMark(bookMark.mMarkPoint, bookMark.mChapterId, true);
	}
	


	/**
	 * Replaces the backing list by reference without notifying. The caller must call
	 * notifyDataSetChanged, and later changes to the passed list show up here.
	 */
	public void setList(ArrayList<BookMark> list) {
		mList = list;
	}
	

	private static class ViewHolder
	{
		TextView m_tvBookMarkDiscription;
		TextView m_tvBookMarkFrom;
		TextView m_tvBookMarkTime;
	}
	@Override
	public int getItemViewType(int position) {
		
		// For example, a chapter name of "" or null gives a splitter row, and any other name gives
		// a bookmark row.
		if (mList.get(position).mChapterName != null && !mList.get(position).mChapterName.equals("")) {
				return SOURCE_TYPE_BOOKMARKS;
			} else {
				return SOURCE_TYPE_SPLITTER;
			}
	}

	@Override
	public int getViewTypeCount() {
		return VIEWTYPECOUNT;
	}
	
	
}
