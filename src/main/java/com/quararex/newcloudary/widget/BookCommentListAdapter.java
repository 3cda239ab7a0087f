/*
 * Adapts a list of comment maps into rows of a list, one map per row. getView inflates a row
 * layout only when the list offers no recycled view, caches the row's widgets in a ViewHolder
 * stored as the view's tag, and refills the text from the map at that position every time. The
 * list is kept by reference, so getCount and getView always read its current contents.
 */
package com.quararex.newcloudary.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.newcloudary.R;

import java.util.List;
import java.util.Map;

public class BookCommentListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;
	
	public BookCommentListAdapter(Context context, List<Map<String, Object>> dataMapList) {
		mInflater = LayoutInflater.from(context);
		mData = dataMapList;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new row gets its widgets looked up once, while a reused row takes
		// them back from its tag.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_list_bookcomment, null);
			
			holder.tv_reviewer = (TextView)convertView.findViewById(R.id.tv_reviewer_adapter_list_bookcomment);
			holder.tv_comment = (TextView)convertView.findViewById(R.id.tv_comment_adapter_list_bookcomment);
			holder.tv_commenttime = (TextView)convertView.findViewById(R.id.tv_commenttime_adapter_list_bookcomment);			
			holder.tv_commentnum = (TextView)convertView.findViewById(R.id.tv_commentnum_adapter_list_bookcomment);
			holder.iv = (ImageView)convertView.findViewById(R.id.iv_adapter_list_bookcommnet);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Each value is cast to String, so a map holding a non-String under one of these keys
		// throws ClassCastException; the key "text_reviwer" must match the producer's spelling
		// exactly.
		holder.tv_reviewer.setText((String)mData.get(position).get("text_reviwer"));
		holder.tv_comment.setText((String)mData.get(position).get("text_comment"));
		holder.tv_commenttime.setText((String)mData.get(position).get("text_commenttime"));
		holder.tv_commentnum.setText((String)mData.get(position).get("text_commentnum"));
		// The image is hidden on every row, recycled or new.
		holder.iv.setVisibility(View.GONE);
		
		
		return convertView;
	}
	
	private final class ViewHolder {
		public TextView tv_reviewer,tv_comment,tv_commenttime,tv_commentnum;
		public ImageView iv;
	}

}
