/*
 * Turns a list of Comment objects into list rows, and treats the position equal to the data list
 * size as a tail row. getItemViewType picks the row kind. For the tail, getView recolours the
 * shared tail view from the base class. For a comment, it binds a recycled ViewHolder row. Tapping
 * a comment with a nonzero id posts a message (what 2, the Comment in obj) to the local handler.
 */
package com.quararex.newcloudary.adapter;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.newcloudary.R;
import com.quararex.newcloudary.basetype.Comment;
import com.quararex.newcloudary.core.LocalHandler;
import com.quararex.newcloudary.utility.Util;

/**
 * 书籍评论列表适配器
 * 
 */  
public  class BookCommentAdapter extends CloudaryBaseAdapter {
	public static final int SOURCE_TYPE = 1;
	private Context mContext ; 
	  /* 共有几种类型的view  */
	public static final int SOURCE_TYPE_COUNT = 2;
	public BookCommentAdapter(Context context,LocalHandler localhandler) {
		super(context,localhandler);
		mContext = context ;
		
    }

	@Override
	public  long getItemId(int position) {
		
		return position;
	}
	
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	
		
		
		// The tail view is the one shared instance from the base class, so its background and text
		// colour are set again on each bind to match the comment page.
		if (getItemViewType(position) == DATA_SOURCE_TYPE_TAILVIEW) {
			convertView = m_tailView;
			RelativeLayout mRelativeLayout=(RelativeLayout)convertView.findViewById(R.id.cloudaryadapter_tailview_layout);
			mRelativeLayout.setBackgroundResource(R.color.comment_color_bg);
			
			TextView mTextView=(TextView) convertView.findViewById(R.id.cloudaryadapter_tailview_text);
			mTextView.setTextColor(mContext.getResources().getColor(R.color.comment_color_reply_name));
			
		} else {
			
			
			ViewHolder holder; 
			// ListView recycles views per view type, so a non-null convertView here is a comment
			// row whose tag holds a ViewHolder.
			if (convertView == null) {
				holder = new ViewHolder();
				
					convertView = m_inflater.inflate(
							R.layout.read_comment_item, null);
					
					holder.m_comment_author = (TextView) convertView.findViewById(R.id.comment_author);
					holder.m_comment_time = (TextView) convertView.findViewById(R.id.comment_time);
					holder.m_comment_content = (TextView) convertView.findViewById(R.id.comment_content);
					holder.m_comment_comefrom = (TextView) convertView.findViewById(R.id.comment_comefrom);
					holder.m_comment_count = (TextView) convertView.findViewById(R.id.comment_count);
					holder.m_comment_useful = (TextView) convertView.findViewById(R.id.comment_useful);
					
			
			
					convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
		
			
			final Comment comment = (Comment) getItem(position);
			// The age is measured against the base class's curDate rather than the current time.
			holder.m_comment_time.setText(Util.GetTimeInterval(curDate,comment.mCreatets));
			holder.m_comment_author.setText(comment.mNickName);
			holder.m_comment_comefrom.setText(comment.mRcName);
			holder.m_comment_content.setText(comment.mContent);
			holder.m_comment_content.setMaxLines(10);
			holder.m_comment_count.setVisibility(View.VISIBLE);
			// Concatenating with "" turns the int count into a String, so the CharSequence
			// overload of setText is used instead of the one that looks up a resource id.
			holder.m_comment_count.setText(""+ comment.mReplycount);
			holder.m_comment_useful.setText(""+ comment.mUsefulCount);
			holder.m_comment_useful.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				// A comment with id 0 does nothing on tap. Any other comment is passed whole to
				// the handler.
				if(comment.mCommentId != 0){
					Message message  = new Message();
					message.what = 2;
					message.obj = comment ;
					mLocalHandler.sendMessage(message);
					
					
				}
			}
			});
		}
		
		return convertView;
	}
	
	
	static class ViewHolder {
		TextView m_comment_author;
		TextView m_comment_time;
		TextView m_comment_content;
		TextView m_comment_count;
		TextView m_comment_comefrom;
		TextView m_comment_useful;
    }
	
	@Override
	public int getItemViewType(int position) {
		
		// With 5 comments, positions 0–4 are comment rows and position 5 is the tail.
		if (position == mDataList.size()) {
			return DATA_SOURCE_TYPE_TAILVIEW;
		}
		return SOURCE_TYPE;
	}

	@Override
	public int getViewTypeCount() {
		return SOURCE_TYPE_COUNT;
	}


}
