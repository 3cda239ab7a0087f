/*
 * Abstract base for list adapters that marks special rows by tagging views with shared sentinel
 * objects, compared by identity. The loading and failed helpers hand back a recycled view only
 * when it already carries the matching tag, and return null otherwise.
 */
package com.quararex.newcloudary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quararex.newcloudary.R;

/**
 * 列表项基类
 * 
 * 
 */
public abstract class BasicAdapter extends BaseAdapter {

	public static final Object LOADING = new Object();
	public static final Object ERROR = new Object();
	public static final Object HEAD = new Object();

	protected View getLoadingView(ViewGroup parent, View convertView) {
		if (convertView != null && convertView.getTag() == LOADING) {
			return convertView;
		}
		return null;
	}

	protected View getFailedView(String errorMsg, View.OnClickListener l,
			ViewGroup parent, View convertView) {
		if (convertView != null && convertView.getTag() == ERROR) {
			return convertView;
		}
		return null;
	}

	protected View getTailView(String errorMsg, View.OnClickListener l,
			ViewGroup parent, View convertView) {

		
		// A recycled view tagged ERROR is kept as is; null or any other view is replaced by a
		// newly inflated tail layout, tagged ERROR so that the next call can reuse it.
		if (convertView != null && convertView.getTag() == ERROR) {
			// 复用已有的尾部视图
		}else{
			
		
		convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_tailview, parent, false);
		convertView.setTag(ERROR);
		}
		
		if(l != null){
			convertView.setOnClickListener(l);
		}

		return convertView;
	}
}
