/*
 * Adapts a list of chapter maps into catalog rows, marking the row whose "chapterId" matches the
 * current chapter id. getView recycles rows through a ViewHolder tag and colors the marker view of
 * every row, and setCurrentChapterId changes which row matches on later redraws.
 */
package com.quararex.newcloudary.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.newcloudary.R;

import java.util.List;
import java.util.Map;

public class CatalogListAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;
	private String mCurrentChapterId;
	
	public CatalogListAdapter(Context context, List<Map<String, Object>> dataMapList, String currentChapterId) {
		mInflater = LayoutInflater.from(context);
		mData = dataMapList;
		this.mCurrentChapterId = currentChapterId;
	}

	/**
	 * Only the field changes; rows show the new choice once the list draws them again.
	 */
	public void setCurrentChapterId(String mCurrentChapterId) {
		this.mCurrentChapterId = mCurrentChapterId;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_cataloglist, null);
			
			holder.view_selected = convertView.findViewById(R.id.view_label_selected_adapter_cataloglist);
			holder.tv_catalog = (TextView)convertView.findViewById(R.id.tv_catalog_adapter_cataloglist);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.tv_catalog.setText((String)mData.get(position).get("catelog"));
		// The map value must be present, or equals throws NullPointerException. Example: with
		// current id "12", the row whose chapterId is "12" gets the selected color.
		if (mData.get(position).get("chapterId").equals(mCurrentChapterId)) {
			holder.view_selected.setBackgroundColor(convertView.getResources().getColor(R.color.catalog_item_label_selected));
		} else {
			// Resetting the color matters because a recycled row may still carry the selected
			// color from an earlier position.
			holder.view_selected.setBackgroundColor(convertView.getResources().getColor(R.color.invisible));
		}
		return convertView;
	}
	
	private final class ViewHolder {
		public View view_selected;
		public TextView tv_catalog;
	}

}
