package com.quararex.newcloudary.bookreader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/**
 * Page mode 0, the default: the turning page slides with the finger over the page beneath, which
 * stays still, and casts a shadow on it; the touch handling and the animation are the horizontal
 * widget's.
 */
public class BookReaderScrollPageWidget extends BookReaderHorizontalPageWidgetEx {

	private Rect mSrcArea = new Rect();
	private Rect mDesArea = new Rect();
	private GradientDrawable mShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
			new int[] { 0x80111111, 0x00111111 });

	public BookReaderScrollPageWidget(BookReaderActivity activity, int w, int h,
			Canvas curCanvas, Canvas nextCanvas) {
		super(activity, w, h, curCanvas, nextCanvas);
	}

	@Override
	protected void drawPageArea(Canvas canvas, Bitmap curBitmap, Bitmap nextBitmap) {
		if (mTouchMoving.x != 0)
			showShadow();
		int edge;
		boolean shadow;
		// curBitmap is the sliding page: the current one going forward, the previous one going back.
		if (isForward) {
			// With no page to turn to, the drag is cancelled. Forward, the sliding page then
			// covers the whole screen; back, it covers none of it.
			if (!isNextPageCanDraw)
				mTouchMoving.x = 0;
			// Forward, the offset is negative. A drag of -300 on a width of 1080 gives edge 780:
			// the right 780 columns of the sliding page are drawn at the left.
			edge = mWidth + (int) mTouchMoving.x;
			shadow = isWillDrawCurrentPageShadow();
		} else {
			if (!isPrePageCanDraw)
				mTouchMoving.x = 0;
			edge = (int) mTouchMoving.x;
			shadow = isWillDrawNextPageShadow();
		}
		canvas.save();
		if (nextBitmap != null)
			canvas.drawBitmap(nextBitmap, 0, 0, null);
		if (curBitmap != null) {
			mSrcArea.set(mWidth - edge, 0, mWidth, mHeight);
			mDesArea.set(0, 0, edge, mHeight);
			canvas.drawBitmap(curBitmap, mSrcArea, mDesArea, null);
		}
		// The shadow falls on the still page right of the sliding edge, and only while that edge
		// is inside the screen.
		if (shadow && edge > 0 && edge < mWidth) {
			mShadow.setBounds(edge, 0, edge + mShadowBound * 2, mHeight);
			mShadow.draw(canvas);
		}
		canvas.restore();
	}
}
