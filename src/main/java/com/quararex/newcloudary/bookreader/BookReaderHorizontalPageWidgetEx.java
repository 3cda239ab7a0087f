/*
 * Turns pages by sliding them horizontally. doTouchEvent records where the finger went down and
 * where it is now, and stores the horizontal gap in mTouchMoving.x. drawPageArea uses that offset
 * to cut the current and next bitmaps into source and destination rectangles and to place a shadow
 * strip at the moving edge. When the finger is released or flung, startAnimation starts mScroller,
 * and computeScroll turns each scroller position back into mTouchMoving.x until the scroll ends.
 * isForward chooses the direction: it sets the sign of the offset and which bitmap checkAndDraw
 * passes as the moving page.
 */
package com.quararex.newcloudary.bookreader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class BookReaderHorizontalPageWidgetEx extends BookReaderPageDecorator {

    /* 视图大小 */
	private Rect mCurSrcArea;
	private Rect mCurDesArea;
	private Rect mNextSrcArea;
	private Rect mNextDesArea;

	/**
	 * True while mScroller is still animating; it keeps the shadow drawn and lets computeScroll
	 * clear mIsOnMove once the animation ends.
	 */
	private boolean mIsOnScrolle = false;
	/**
	 * Pixel threshold used to tell a tap from a drag, to allow a drag to reverse direction, and as
	 * the minimum finger travel for a backward fling.
	 */
	private int MIN_DISTANCE = 50;
			
	public BookReaderHorizontalPageWidgetEx(BookReaderActivity activity, int w, int h,
			Canvas curCanvas, Canvas nextCanvas) {
		super(activity, w, h, curCanvas, nextCanvas);
		
		// Drawing uses a software layer on API 11 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		/* 初始化视图显示大小 */
		mCurSrcArea = new Rect();
		mCurDesArea = new Rect();
		mNextSrcArea = new Rect();
		mNextDesArea = new Rect();
				
		// Shadow fades from semi-opaque to transparent across a strip one twentieth of the page
		// width.
		mBackShadowColors = new int[] { 0x60111111, 0x00111111 };
		mBackShadowDrawableLR = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, mBackShadowColors);
		mBackShadowDrawableLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		setScreen(w, h);
	}

    GradientDrawable mBackShadowDrawableLR;
    int[] mBackShadowColors;
        
    @Override
	protected void drawPageArea(Canvas canvas, Bitmap curBitmap,
			Bitmap nextBitmap) {
    	Log.d("isPrePageCanDraw",	isPrePageCanDraw +"");
    	Log.d("isNextPageCanDraw",	isNextPageCanDraw+"");
		Log.d("drawPageArea:mTouch.x", mTouch.x + "");
		Log.d("drawPageArea:mTouchDown.x", mTouchDown.x + "");
    	
		// Backward: the offset is zero or positive, and curBitmap here is the page sliding in.
		// With mWidth 1000 and x 300, that page's columns 700..1000 are drawn at 0..300, the page
		// underneath stays in place from 300 on, and the shadow covers 300..350.
		if(!isForward)
		{
			// With no previous page, the offset is forced to 0 so nothing slides.
			if(isPrePageCanDraw == false)
				mTouchMoving.x = 0;
			mCurSrcArea.set(mWidth - (int)mTouchMoving.x, 0, mWidth, mHeight);
			mCurDesArea.set(0, 0, (int)mTouchMoving.x, mHeight);
			mNextSrcArea.set((int)mTouchMoving.x, 0, mWidth, mHeight);
			mNextDesArea.set((int)mTouchMoving.x, 0, mWidth, mHeight);
						
			mBackShadowDrawableLR.setBounds((int) mTouchMoving.x, 0, ((int) mTouchMoving.x) + mWidth / 20, mHeight);
			
		}
		else
		{
			// Forward: the offset is zero or negative. With x -300, the current page's columns
			// 300..1000 are drawn at 0..700, the next page shows its own columns 700..1000 in
			// place, and the shadow covers 700..750.
			if(isNextPageCanDraw == false)
				mTouchMoving.x = 0;
			mCurSrcArea.set(-(int)mTouchMoving.x, 0, mWidth, mHeight);
			mCurDesArea.set(0, 0, (int)(mWidth + mTouchMoving.x), mHeight);
			mNextSrcArea.set(mWidth + (int)mTouchMoving.x, 0, mWidth, mHeight);
			mNextDesArea.set(mWidth + (int)mTouchMoving.x, 0, mWidth, mHeight);
						
			mBackShadowDrawableLR.setBounds(mWidth + (int) mTouchMoving.x, 0, (mWidth + (int) mTouchMoving.x) + mWidth / 20, mHeight);
		}
		Log.d("mTouchX", mTouchMoving.x + "");
		canvas.save();
		if(curBitmap!= null)
			canvas.drawBitmap(curBitmap, mCurSrcArea, mCurDesArea, null);
		if(nextBitmap!= null)
			canvas.drawBitmap(nextBitmap, mNextSrcArea, mNextDesArea, null);
		
		// The shadow appears only during a drag or a scroll animation, not on a page at rest.
		if(mIsOnMove || mIsOnScrolle)
			mBackShadowDrawableLR.draw(canvas);
        canvas.restore();
	}

	@Override
	protected void checkAndDraw(Canvas canvas, Bitmap curBitmap, Bitmap nextBitmap) {
		// Nothing is drawn unless both bitmaps exist and neither has been recycled.
		if (curBitmap == null || nextBitmap == null || curBitmap.isRecycled() || nextBitmap.isRecycled()) {
			return;
		}
		if(isForward) {	// 向后翻页
			drawPageArea(canvas, curBitmap, nextBitmap);
		} else {	// 向前翻页
			drawPageArea(canvas, nextBitmap, curBitmap);
		}
	}
	
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mTouch.x = mScroller.getCurrX();
			mTouch.y = mScroller.getCurrY();
			// The scroller moves mTouch.x, so the offset is rederived from it to keep
			// drawPageArea's rectangles in step.
			mTouchMoving.x = (int)mTouch.x - (int)mTouchDown.x;
			invalidate();
			mIsOnScrolle = true;
		}
		else
		{
			if(mIsOnScrolle)
				mIsOnMove = false;
			mIsOnScrolle = false;
		}
	}
	
	protected void startAnimation(boolean rollBack) {
		
		// dx is the distance to the final position: 0 on rollback, -mWidth for a finished forward
		// turn (x -300 gives -700) and +mWidth for a finished backward turn (x 300 gives 700).
		int dx;
    	if (isForward) {	// 向后翻页
    		if(rollBack)
    			dx = - (int) (mTouchMoving.x);
    		else
    			dx = - (int) (mWidth + mTouchMoving.x);
    	} else {	// 向前翻页
    		if(rollBack)
    			dx = - (int) (mTouchMoving.x);
    		else
    			dx = (int) (mWidth - mTouchMoving.x);
    	}    		
		// Duration scales with the distance left, for example mAnimateTime*700/1000 for dx 700;
		// nothing starts when dx is 0 or isWillStartAnimation(true) refuses.
		if (dx != 0 && isWillStartAnimation(true)) {
			mScroller.startScroll((int) mTouch.x, 0,
					dx, 0,
					(int) mAnimateTime * Math.abs(dx) / mWidth);
		}
	}
		
	public void clearScreen() {
		super.clearScreen();
		mTouchMoving.x = 0;
		mIsOnMove = false;
		if(isForward)
		{
			// Resting touch points are placed at the right edge for forward reading and at the
			// left edge for backward reading, with zero offset.
			mTouch.x = mTouchDown.x = mWidth;
		}
		else
		{
			mTouch.x = mTouchDown.x = 0;
		}
	}
	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean fling = false;
        // A leftward fling faster than 50 finishes a forward turn and calls changePage, but rolls
        // back a backward drag.
        if (velocityX < -50) {
        	mIsOnFling = true;
        	fling = true;
        	
    		if(!isForward)
    		{
    			startAnimation(true);
    		}
    		else
    		{
    			startAnimation(false);
    			changePage(isForward);
    		}
		}
        else if (velocityX > 50)
        {
        	if(isForward)
        	{
        		fling = true;
        		mIsOnFling = true;
        		startAnimation(true);
        	}
        	else
        	{
        		// A rightward fling finishes a backward turn only above velocity 100 with more
        		// than MIN_DISTANCE of finger travel; a forward drag rolls back.
        		if(velocityX > 100 && Math.abs(e1.getX() - e2.getX()) > MIN_DISTANCE)
        		{
	        		fling = true;
	        		mIsOnFling = true;
	        		startAnimation(false);
	        		changePage(isForward);
        		}
        	}
        }
        
        // Any other fling still sets mIsOnFling and rolls back, so the release handling below
        // treats the gesture as already dealt with.
        if(!fling)
		{
        	mIsOnFling = true;
			startAnimation(true);
		}
        
		mIsDragOver = false;
		invalidate();
		
        return true;        
	}
		
	public boolean doTouchEvent(MotionEvent event) {	
		if (!super.doTouchEvent(event)) {
			// The gesture detector runs before the action checks, so onFling can set mIsOnFling
			// before ACTION_UP is handled in this same call.
			mGestureDetector.onTouchEvent(event);
			/* 按下抬起处理 */
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mIsOnMove = false;
				mIsSingleTapUp = true;
				hideShadow();
		        mTouch.x = mTouchDown.x = (int)event.getX();
		        mIsTouchOn = true;
		        mTouchMoving.x = 0;
			}
			/* 移动处理 */
	        if (event.getAction() == MotionEvent.ACTION_MOVE) {
	        	mTouch.x = event.getX();
	        	mTouchMoving.x = (int)mTouch.x - (int)mTouchDown.x;
	        	mTouchMoving.y = (int)mTouch.y - (int)mTouchDown.y;
	        	if(mIsSingleTapUp)
	        	{
	        		// The drag stays a tap until the finger has moved at least MIN_DISTANCE in
	        		// total.
	        		double d = Math.hypot(mTouchMoving.x, mTouchMoving.y);
	        		if(d < MIN_DISTANCE)
	        			mIsSingleTapUp = true;
	        		else
	        			mIsSingleTapUp = false;
	        	}
	        	// Direction is decided once per drag: a drag back past MIN_DISTANCE against the
	        	// current direction flips isForward, tells the reader through changeReadDirection
	        	// and sets mIsDragOver.
	        	if(!mIsSingleTapUp && !mIsOnMove)
	        	{
	        		if (mTouch.x < mTouchDown.x && isForward) { 
	        			mIsOnMove = true;	// 正在点击翻页效果
	        		}
	        		else if(mTouch.x < mTouchDown.x - MIN_DISTANCE && !isForward){
	        			isForward = true;
	        			changeReadDirection(isForward, true);
	        			mIsOnMove = true;
	        			mIsDragOver = true;
	        		}
					else if(mTouch.x > mTouchDown.x && !isForward)
					{
						mIsOnMove = true;
						if(isPrePageCanDraw)
							showShadow();
						else
							hideShadow();
					}
					else if(mTouch.x > mTouchDown.x + MIN_DISTANCE && isForward)
					{
						isForward = false;
						changeReadDirection(isForward, true);
	        			mIsOnMove = true;
	        			mIsDragOver = true;
	        		}
				}
				if(mIsOnMove)
				{
					// During a forward drag the offset is clamped at 0, so the page never slides
					// to the right.
					if(isForward && mTouch.x - mTouchDown.x > 0)
						mTouchMoving.x = 0;
					invalidate();
				}
			}
	        if (event.getAction() == MotionEvent.ACTION_UP) { 
				// When no fling has handled the gesture, canDragOver(0.2f, false) decides whether
				// to finish the turn or roll it back; otherwise the fling flag is simply cleared.
				if ((!mIsOnMove && !mIsOnFling) || (!mIsSingleTapUp && !mIsOnFling)) {	// 判断是否需要放弃当前翻页
					if(canDragOver(0.2f, false))
					{
						startAnimation(false);
					}
					else
					{
						startAnimation(true);
					}
					invalidate();
				} else {
					mIsOnFling = false;
				}
				mIsTouchOn = false;
	        }
		}
		
		return true;
	}
}
