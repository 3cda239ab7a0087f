/*
 * LinearLayout that stores its context cast to BookReaderActivity in every constructor. It can
 * only be created with that activity as its context, or the cast throws ClassCastException.
 */
package com.quararex.newcloudary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quararex.newcloudary.bookreader.BookReaderActivity;

public class ReadProgressContainer extends LinearLayout {

	private BookReaderActivity mActivity;

	public ReadProgressContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		mActivity = (BookReaderActivity) context;
		
	}

	public ReadProgressContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (BookReaderActivity) context;
		
	}

	public ReadProgressContainer(Context context) {
		super(context);
		mActivity = (BookReaderActivity) context;
		
	}
}
