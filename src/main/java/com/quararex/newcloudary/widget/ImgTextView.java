/*
 * Shows a text split into two stacked, centred white lines, with an image view laid over them. The
 * attribute constructor reads the text and two sizes from XML. init then builds a vertical
 * LinearLayout holding both TextViews and adds the ImageView after it.
 */
package com.quararex.newcloudary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.newcloudary.R;

public class ImgTextView extends RelativeLayout{
	private String mFirstText = null;
	private String mSecondText = null;
	private int mTextSize1 = 12;
	private int mTextSize2 = 12;
	private TextView mFirstView;
	private ImageView mImageView = null;
	private TextView mSecondView = null;

	
	/**
	 * Builds no child views, so setImageResource and setColor need the views that only the
	 * attribute constructor creates.
	 */
	public ImgTextView(Context context) {
		super(context);
	}
	
	public ImgTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImgText);
		String text = (String)ta.getText(R.styleable.ImgText_text); 
		// The text attribute must hold at least two characters. The first two go on the top line
		// and the rest on the second, so "ABCDE" gives "AB" and "CDE".
		mFirstText = text.substring(0, 2);
		mSecondText = text.substring(2);
		mTextSize1 = ta.getInt(R.styleable.ImgText_textSize1, 12);
		mTextSize2 = ta.getInt(R.styleable.ImgText_textSize2, 12);
		// All values are copied out before recycle, since a recycled TypedArray must not be read.
		ta.recycle();
		init(context);
	}
	
	public void setImageResource(int id){
		mImageView.setImageResource(id);
	}
	
	public void setColor(int text, int bg){
		setBackgroundColor(bg);
		mFirstView.setTextColor(text);
		mSecondView.setTextColor(text);
	}
	
	private void init(Context context)  {
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LinearLayout ll = new LinearLayout(context);
		mFirstView = new TextView(context);
		mFirstView.setText(mFirstText);
		mFirstView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize1);
		mFirstView.setTextColor(Color.WHITE);
		mSecondView = new TextView(context);
		mSecondView.setText(mSecondText);
		mSecondView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize2);
		mSecondView.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams lllp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ll.addView(mFirstView, lllp1);
		ll.addView(mSecondView, lllp1);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER|Gravity.CENTER);
		
		this.addView(ll, lllp);
		
		mImageView = new ImageView(context);
		
		// Added after the text layout, so it is drawn on top of it. With no layout params it takes
		// RelativeLayout's defaults: wrap content, at the top left.
		this.addView(mImageView);
	}
	
	@Override  
    protected void onDraw(Canvas canvas)  
    {  
        super.onDraw(canvas);
        // 如果要在缺省的组件上面进行绘图的话，一般需要在此调用super.onDraw(canvas);，先由系统把组件画好    
    }  
}
