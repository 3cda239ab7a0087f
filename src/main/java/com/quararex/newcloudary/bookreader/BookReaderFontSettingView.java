/*
 * Shows the reader's font choices in a full-screen panel and applies the one the user taps. The
 * constructor reads the activity's current font into mFontType and builds mFontList: the system
 * font at index 0, and one font file stored under the external storage path. mFontListAdapter
 * rebuilds each row to show whether that font is in use, ready to use or must be downloaded. A tap
 * on a usable row sends MESSAGE_CHANGE_FONT_TYPE through BookReaderActivity.mHandler, stores the
 * name in mFontType and refreshes the list, so the row marked in use follows the last choice.
 */
package com.quararex.newcloudary.bookreader;

import android.graphics.Typeface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.newcloudary.R;
import com.quararex.newcloudary.utility.PathUtil;
import com.quararex.newcloudary.utility.Util;

import java.util.ArrayList;

public class BookReaderFontSettingView extends RelativeLayout {
	private TextView m_tvCommonTitle;
	private BookReaderActivity mActivity;
	private ArrayList<Font> mFontList = new ArrayList<Font>();
	private ListView mFontTypeListView;
	private ProgressBar mDownloadProgress = null;
	/**
	 * Name of the font in use; getView compares each row's displayed name against it to choose the
	 * single row marked in use.
	 */
	private String mFontType = "系统字体";

	/**
	 * Returns true so the panel consumes every touch that lands on it instead of letting it pass
	 * on.
	 */
	OnTouchListener mOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}

	};
	/**
	 * One list entry: display name, local file path and download address; the system entry has
	 * empty path strings because it needs no file.
	 */
	private class Font
	{
		private String mFontName;
		private String mFontPath;
		private String mFontDownloadPath;
		public Font(String fontName, String fontPath, String fontDownloadPath) {
			super();
			this.mFontName = fontName;
			this.mFontPath = fontPath;
			this.mFontDownloadPath = fontDownloadPath;
		}
		
	}
	
	BaseAdapter mFontListAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mFontList.size();
		}

		@Override
		public View getItem(int position) {
			View classView = mFontTypeListView.getChildAt(position);
			return classView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated on every call and convertView is ignored, so labels, colors
			// and the click listener are rebuilt from scratch each time.
			LayoutInflater mInflater = LayoutInflater.from(mActivity);
	        convertView = mInflater.inflate(R.layout.book_font_type_item, null);
	        setLayoutClickBackground(convertView);
	        RelativeLayout mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.mRelativeLayout);
	        TextView mFontName = (TextView) convertView.findViewById(R.id.mFontName);
	        mFontName.setText(mFontList.get(position).mFontName);
	        TextView mFontStatus = (TextView) convertView.findViewById(R.id.mTextView);
	        TextView mSizeText = (TextView) convertView.findViewById(R.id.mSizeText);
	        ImageView mImageView = (ImageView) convertView.findViewById(R.id.mTextViewLeftDrawable);
	        // The field is overwritten by each row built, so it ends up holding the progress bar
	        // of the most recently drawn row.
	        mDownloadProgress = (ProgressBar) convertView.findViewById(R.id.mDownloadProgress);
	        
	        // Index 0 is the system font and is always usable; other rows show a usable label and
	        // preview their own typeface only when the font file exists, otherwise a blue download
	        // label.
	        if(position > 0)
	        {
	        	mSizeText.setVisibility(View.VISIBLE);
	        	if(Util.isFileExist(mFontList.get(position).mFontPath))
	        	{
	        		mFontName.setTypeface(Typeface.createFromFile(mFontList.get(position).mFontPath));
		        	mFontStatus.setTextColor(0xFF4F8800);
		        	mFontStatus.setText(mActivity.getString(R.string.font_setting_use));
		        	mImageView.setVisibility(View.INVISIBLE);
	        	}
	        	else
	        	{
		        	mFontStatus.setTextColor(0xFF0E6DAF);
		        	mFontStatus.setText(mActivity.getString(R.string.font_setting_download));
		        	mImageView.setVisibility(View.INVISIBLE);
	        	}
	        }
	        else
	        {
	        	mFontStatus.setTextColor(0xFF4F8800);
	        	mFontStatus.setText(mActivity.getString(R.string.font_setting_use));
	        	mImageView.setVisibility(View.INVISIBLE);
	        }
	        
	        // Runs after the status above, so the matching row's label is replaced with a grey
	        // in-use label and the marker image is shown.
	        if(mFontName.getText().equals(mFontType))
	      	{
	      		if(position == 0)
	      		{
	    			mFontStatus.setTextColor(0xFF707070);
		        	mFontStatus.setText(mActivity.getString(R.string.font_setting_useing));
		        	mImageView.setVisibility(View.VISIBLE);
	      		}
	      		else
	      		{
		        	if(Util.isFileExist(mFontList.get(position).mFontPath))
		        	{
		    			mFontStatus.setTextColor(0xFF707070);
			        	mFontStatus.setText(mActivity.getString(R.string.font_setting_useing));
			        	mImageView.setVisibility(View.VISIBLE);
		        	}
		        	else
		        	{
		        		// The selected font's file is gone, so the reader switches back to the
		        		// system font through the activity handler (MESSAGE_CHANGE_FONT_TYPE) and
		        		// the list redraws.
		        		Message message = new Message();
						message.what = BookReaderActivity.MessageHandler.MESSAGE_CHANGE_FONT_TYPE;
						message.obj = "系统字体";
						mFontType = "系统字体";
						BookReaderActivity.mHandler.sendMessage(message);
		        		
		        		mFontListAdapter.notifyDataSetChanged();
		        	}
	      		}
	      	}
	        
	        mRelativeLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// A tap on a file font acts only when its file exists; tapping a row whose
					// file is missing changes nothing here.
					if(position > 0)
					{
			        	if(Util.isFileExist(mFontList.get(position).mFontPath))
			        	{
			        		Message message = new Message();
							message.what = BookReaderActivity.MessageHandler.MESSAGE_CHANGE_FONT_TYPE;
							message.obj = mFontList.get(position).mFontName;
							BookReaderActivity.mHandler.sendMessage(message);
							mFontType = mFontList.get(position).mFontName;
							mFontListAdapter.notifyDataSetChanged();
			        	}
					}
					else
					{
						// The system row sends the fixed system name, then stores index 0's name,
						// which is the same string.
						Message message = new Message();
						message.what = BookReaderActivity.MessageHandler.MESSAGE_CHANGE_FONT_TYPE;
						message.obj = "系统字体";
						BookReaderActivity.mHandler.sendMessage(message);
						mFontType = mFontList.get(position).mFontName;
						mFontListAdapter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
	};

	/**
	 * mFontType must be read before the adapter is attached so the first drawing marks the correct
	 * row.
	 */
	public BookReaderFontSettingView(BookReaderActivity activity) {
		super(activity);
		mActivity = activity;
		mFontType = mActivity.getFontType();

		LayoutInflater inflater = LayoutInflater.from(mActivity);
		final View mView = inflater.inflate(R.layout.book_font_type, null);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(mView, layoutParams);
		setOnTouchListener(mOnTouchListener);
		String mFullSdPath = PathUtil.getExternalSDCardFullPath();
		// Makes sure the font directory exists under the external storage root before any path
		// inside it is used.
		Util.createDirEx(mFullSdPath +mActivity.getString(R.string.cloudary_font_path));
		TextView mTitleBarLeftButton = (TextView) mView.findViewById(R.id.common_titlebar_left);
		View mTitleBarLeftLayout = mView.findViewById(R.id.common_titlebar_left_layout);
		mTitleBarLeftButton.setBackgroundResource(R.drawable.ic_back);
		mTitleBarLeftButton.setText("");
		mTitleBarLeftLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back plays the scale-out animation, hides the panel and tells the activity it is
				// no longer showing.
				mActivity.PlayAnim(BookReaderFontSettingView.this, R.anim.scale_out_center);
				setVisibility(View.GONE);
				mActivity.setFontViewShowing(false);
			}
		});
		
		// List order matters: getView and the click handler treat index 0 as the system font and
		// every later index as a file font.
		Font mFont = new Font("系统字体", "", "");
		mFontList.add(mFont);
		mFont = new Font("方正兰亭黑", mFullSdPath+mActivity.getString(R.string.cloudary_font_lth_ttf), "http://img1.cdn.example/app/android/font/LANTING_HEI_GBK.TTF");
		mFontList.add(mFont);
		
		m_tvCommonTitle = (TextView) mView.findViewById(R.id.common_titlebar_name);
		m_tvCommonTitle.setText(mActivity.getString(R.string.font_type_setting));
		
		mFontTypeListView = (ListView) mView.findViewById(R.id.mFontTypeListView);
		mFontTypeListView.setAdapter(mFontListAdapter);
	}

	/** 设置点击背景 */
	private void setLayoutClickBackground(View view) {
		// Highlights the row while pressed or dragged and restores the normal color on any other
		// action, such as up or cancel; it returns true, so the row consumes the touches it
		// receives.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					v.setBackgroundColor(0xFFE8EDF0);
					break;
				default:
					v.setBackgroundColor(0xFFF7F7F7);
					break;
				}
				return true;
			}
		});
	}
}
