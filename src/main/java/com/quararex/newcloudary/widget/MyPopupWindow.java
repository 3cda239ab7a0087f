/*
 * Shows a popup grid menu of icon-and-label cells built from a list of ItemMenu entries. The
 * constructor keeps the caller's list and Handler, inflates the grid, attaches listeners, then
 * sets the background and focus. MenuAdaper reads the same list reference the caller passed in, so
 * the cells reflect whatever that list holds when the grid asks for views. Tapping a cell sends a
 * Message carrying the tapped ItemMenu to the Handler and dismisses the popup. A MENU key press
 * while the grid has focus also dismisses it.
 */
package com.quararex.newcloudary.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quararex.newcloudary.R;
import com.quararex.newcloudary.adapter.BasicAdapter;
import com.quararex.newcloudary.utility.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class MyPopupWindow extends PopupWindow {
	private GridView mGridView;
	private int mWidth;
	private int mHeight;
	private int mColumnsNum;
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<ItemMenu> itemsArrayList;
	private MenuAdaper mAdapter;
	private Handler mHandle;

	public static class ItemMenu {
		public int mResId;
		public String mName;
		public int mItemId;
	}

	public MyPopupWindow(Context context, int width, int height,
			Handler handle, ArrayList<ItemMenu> menuItems, int columnsNum) {
		super(context);
		mContext = context;
		mHandle = handle;
		mInflater = LayoutInflater.from(context);
		itemsArrayList = menuItems;
		mColumnsNum = columnsNum;
		mWidth = width;
		// Integer arithmetic, evaluated left to right: 8 items, 4 columns, height 800 gives 8/4=2,
		// 2*800=1600, 1600/8=200. Fewer items than columns gives 0, and columnsNum of 0 throws
		// ArithmeticException.
		mHeight = itemsArrayList.size() / columnsNum * height / 8;

		// initView must run first, because setListener attaches its listeners to the mGridView
		// created there.
		initView();
		setListener();
		// 以下为popupWindow的属性设置
		this.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.translucent_menu_background2));
		// A focusable popup receives key events, which the MENU key listener on the grid depends
		// on.
		setFocusable(true);
		update();
	}

	// 初始化View
	private void initView() {
		View view = mInflater.inflate(R.layout.custom_options_menu_layout, null);
		mGridView = (GridView) view
				.findViewById(R.id.custom_options_menu_layout_gridview);
		mGridView.setNumColumns(mColumnsNum);
		mAdapter = new MenuAdaper();
		mGridView.setAdapter(mAdapter);
		mGridView.setSelector(R.drawable.selector_menu); // 选中时的背景
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup's shown size comes from these calls: content width and a fixed 70dp height
		// converted to pixels.
		setHeight(Util.dip2px(mContext, 70));
	}

	private void setListener() {
		// 对gridView的监听
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Message message = new Message();
				// The receiving Handler gets the whole ItemMenu in obj, including mItemId, and
				// what is left at 0.
				message.obj = (Object) itemsArrayList.get(position);
				mHandle.sendMessage(message);
				dismiss();

			}
		});

		// 对于menu键的监听
		mGridView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_MENU
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					dismiss();
				}
				// Returning false lets the key event continue to normal handling even after the
				// popup is dismissed.
				return false;
			}
		});
	}

	/**
	 * Builds one map per item, with the icon resource under itemImage and the label under
	 * itemText, which the two arrays bind to item_image and item_text in that order.
	 */
	private SimpleAdapter getMenuAdapter(
			ArrayList<ItemMenu> menuItems) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuItems.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", menuItems.get(i).mResId);
			map.put("itemText", menuItems.get(i).mName);
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(mContext, data,
				R.layout.item_menu, new String[] { "itemImage", "itemText" },
				new int[] { R.id.item_image, R.id.item_text });
		return simperAdapter;
	}

	/**
	 * Positions the popup by gravity and offset inside the window that holds parent.
	 */
	public void show(View parent, int gravity, int x, int y) {
		showAtLocation(parent, gravity, x, y);
	}

	class MenuAdaper extends BasicAdapter {

		@Override
		public int getCount() {
			// A null list yields an empty grid rather than an exception.
			return itemsArrayList == null ? 0 : itemsArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemsArrayList == null ? null : itemsArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object object = getItem(position);
			ViewHolder viewHolder;
			// Inflates and caches child views only for new cells; recycled cells reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.custom_options_menu_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.mIconImageView = (ImageView) convertView
						.findViewById(R.id.custom_options_menu_item_imageview);
				viewHolder.mTitleTextView = (TextView) convertView
						.findViewById(R.id.custom_options_menu_item_textview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The list must hold ItemMenu objects; getItem returns them as-is.
			final ItemMenu itemMenu = (ItemMenu) object;
			viewHolder.mIconImageView.setImageResource(itemMenu.mResId);
			viewHolder.mTitleTextView.setText(itemMenu.mName);
			return convertView;
		}

	}

	static class ViewHolder {
		ImageView mIconImageView;
		TextView mTitleTextView;
	}
}
