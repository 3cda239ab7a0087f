/*
 * Backs a list view with a list of maps, one row per map. Each row shows the map's value under a
 * key, turned into text with String.valueOf and set on one TextView in the row layout. The public
 * constructor fixes the book-list layout, view id and key, and subclasses supply their own through
 * the protected constructor.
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

/**
 * Rows of the book-list screen; each map gives the shown name under "listname". The other
 * one-text lists reuse it with their own row layout, text view and key.
 */
public class BookListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, Object>> mData;
	private int mLayout;
	private int mTextId;
	private String mKey;

	public BookListAdapter(Context context, List<Map<String, Object>> data) {
		this(context, data, R.layout.adapter_list_booklist, R.id.tv_name_adapter_list_booklist_discover, "listname");
	}

	protected BookListAdapter(Context context, List<Map<String, Object>> data, int layout, int textId, String key) {
		mInflater = LayoutInflater.from(context);
		// Kept by reference, so getCount and getView always reflect the caller's current list.
		mData = data;
		mLayout = layout;
		mTextId = textId;
		mKey = key;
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
		// A recycled row is reused as is and only its text is reset, so every row layout must hold
		// a view with mTextId; a map without the key shows the text "null".
		if (convertView == null)
			convertView = mInflater.inflate(mLayout, null);
		((TextView) convertView.findViewById(mTextId)).setText(String.valueOf(mData.get(position).get(mKey)));
		return convertView;
	}
}
