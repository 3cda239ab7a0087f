/*
 * Turns pages by sliding them vertically: the gap between mTouchDown.y and mTouch.y splits the
 * screen between the leaving and the arriving page. doTouchEvent records touches and chooses the
 * direction, onFling or the release decides whether to finish or roll back, and startAnimation
 * drives mScroller, whose positions computeScroll copies into mTouch before each redraw through
 * checkAndDraw and drawPageArea.
 */
package com.quararex.newcloudary.bookreader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

public class BookReaderVerticalPageWidget extends BookReaderPageDecorator  {
	private Rect mCurSrcArea = new Rect();
	private Rect mCurDesArea = new Rect();
	private Rect mNextSrcArea = new Rect();
	private Rect mNextDesArea = new Rect();
	
	
	public BookReaderVerticalPageWidget(BookReaderActivity activity, int w,
			                            int h, Canvas mCurBackCanvas, Canvas mNextBackCanvas) {
		super(activity, w, h, mCurBackCanvas, mNextBackCanvas);

        setScreen(w, h);
	}
	
	@Override
    protected void drawPageArea(Canvas canvas, Bitmap curBitmap, Bitmap nextBitmap){
		// The offset stays 0 when the page in that direction cannot be drawn, leaving the current
		// page unmoved.
		mTouchMoving.y = 0;
		Log.d("isPrePageCanDraw", String.valueOf(isPrePageCanDraw));
		Log.d("isNextPageCanDraw", String.valueOf(isNextPageCanDraw));
		Log.d("drawPageArea:mTouch.y", String.valueOf(mTouch.y));
		Log.d("drawPageArea:mTouchDown.y", String.valueOf(mTouchDown.y));
		
      	// Backward, the page enters from the top: with mHeight 800 and offset 200, rows 600 to 800
      	// of curBitmap fill 0 to 200 and rows 0 to 600 of nextBitmap fill 200 to 800. checkAndDraw
      	// swaps its arguments here, so curBitmap is the caller's nextBitmap.
      	if (!isForward) {
      		 if (isPrePageCanDraw) mTouchMoving.y = mTouch.y - mTouchDown.y;
   	 		 mCurSrcArea.set(0, mHeight - (int) mTouchMoving.y, mWidth, mHeight);
   	 		 mCurDesArea.set(0, 0, mWidth, (int) mTouchMoving.y);

   	 		 mNextSrcArea.set(0, 0, mWidth, (int) (mHeight - mTouchMoving.y));
   	 		 mNextDesArea.set(0, (int) mTouchMoving.y, mWidth, mHeight);
      	} else {
      		 // Forward, content moves up: with offset 200 and mHeight 800, rows 200 to 800 of
      		 // curBitmap fill 0 to 600 and rows 0 to 200 of nextBitmap fill 600 to 800.
      		 if (isNextPageCanDraw) mTouchMoving.y = mTouchDown.y - mTouch.y;
      		 mCurSrcArea.set(0, (int) mTouchMoving.y, mWidth, mHeight);
      		 mCurDesArea.set(0, 0, mWidth, (int) (mHeight - mTouchMoving.y));
      		 
      		 mNextSrcArea.set(0, 0, mWidth, (int) mTouchMoving.y);
      		 mNextDesArea.set(0, mHeight - (int) mTouchMoving.y, mWidth, mHeight);
      	}
      	
      	Log.d("mTouchX", String.valueOf(mTouchMoving.y));

    	canvas.save();   	
   	 	if (curBitmap != null) {
   	 		canvas.drawBitmap(curBitmap, mCurSrcArea, mCurDesArea, null);
   	 	}
   	 	if (nextBitmap != null) {
   	 		canvas.drawBitmap(nextBitmap, mNextSrcArea, mNextDesArea, null); 
   	 	}
    	canvas.restore();  
    }
    
    @Override
	protected void checkAndDraw(Canvas canvas, Bitmap curBitmap, Bitmap nextBitmap){
		// Nothing is drawn unless both bitmaps exist and are not recycled.
		if (curBitmap != null && nextBitmap != null
				&& !curBitmap.isRecycled() && !nextBitmap.isRecycled()) { 
			if (isForward) {
	   	 		drawPageArea(canvas, curBitmap, nextBitmap);
	    	} else {
	    		drawPageArea(canvas, nextBitmap, curBitmap);
	    	}	
		}	
	}
    
	@Override
	public void computeScroll() {
		super.computeScroll();

		// While the scroll runs, its position replaces the touch point and invalidate leads to
		// another draw and another computeScroll, until the scroll ends.
		if (mScroller.computeScrollOffset()) {
			mTouch.x = mScroller.getCurrX();
			mTouch.y = mScroller.getCurrY();
		
			invalidate();
		}
	}

    @Override
	protected void startAnimation(boolean isRollBack) {
    	int dy;
    	
    	// dy is relative to mTouch.y. Forward, a rollback ends at mTouchDown.y and a turn at
    	// mTouchDown.y - mHeight: down 700, touch 500, mHeight 800 gives offset 200, dy -600, end
    	// -100.
    	if (isForward) {
    		mTouchMoving.y = mTouchDown.y - mTouch.y;
    		
			if (isRollBack) {
				dy = (int) mTouchMoving.y;
			} else {
				dy = -(int) (mHeight - mTouchMoving.y);
			}
    	} else {
    		// Backward mirrors this: rollback ends at mTouchDown.y, a turn at mTouchDown.y +
    		// mHeight.
    		mTouchMoving.y = mTouch.y - mTouchDown.y;
    		
    		if (isRollBack) {
    			dy = -(int) (mTouchMoving.y);
    		} else {
    			dy = (int) (mHeight - mTouchMoving.y);
    		}
    	}
    	
		// All four branches make the same call; nothing scrolls unless isWillStartAnimation(true)
		// returns true.
		if (isWillStartAnimation(true)) {
			if (isForward) {
				if (isRollBack) {				
					// Duration scales with the distance over mHeight. Example: mAnimateTime 400,
					// dy 300, mHeight 600 gives 200 ms.
					mScroller.startScroll(0, (int) mTouch.y, 0, dy, mAnimateTime * Math.abs(dy) / mHeight);
				} else {
					mScroller.startScroll(0, (int) mTouch.y, 0, dy, mAnimateTime * Math.abs(dy) / mHeight);					
				}
			} else {
				if (isRollBack) {
					mScroller.startScroll(0, (int) mTouch.y, 0, dy, mAnimateTime * Math.abs(dy) / mHeight);
				} else {
					mScroller.startScroll(0, (int) mTouch.y, 0, dy, mAnimateTime * Math.abs(dy) / mHeight);
				}
			}
		}
	}
    
    @Override
    public void clearScreen() {
		super.clearScreen();
		
		// Down and touch share one edge so the offset starts at 0.
		if (isForward) {
			this.mTouch.y = mTouchDown.y = mHeight;
		} else {
			this.mTouchDown.y = this.mTouch.y = 0;
		}
    }
    
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int restTime = (int) (mAnimateTime * (mHeight - Math.abs(e1.getY() - e2
				.getY())) / mHeight);
		int returnTime = (int) ((mAnimateTime
				* Math.abs(e1.getY() - e2.getY()) / mHeight) * (float) 2);
		
		// Only the sign counts, with 0 taking the downward branch. A fling matching the direction
		// (up forward, down backward) always turns; an opposite one also turns unless mIsDragOver
		// is set, in which case cancleReadNextPage runs and the page rolls back.
		if (velocityY < 0) { 
			if (!isForward) {
				if (!mIsDragOver) {
					startAnimation(false);
					changePage(isForward);
					mIsOnFling = true;
				} else {
					cancleReadNextPage();
					startAnimation(true);
					mIsOnFling = true;
				}
			} else {
				mIsOnFling = true;
				startAnimation(false);
				changePage(isForward);
			}
		} else {
			if (isForward) {
				if (!mIsDragOver) {
					startAnimation(false);
					changePage(isForward);
					mIsOnFling = true;
				} else {
					cancleReadNextPage();
					startAnimation(true);
					mIsOnFling = true;
				}
			} else {
				mIsOnFling = true;
				startAnimation(false);
				changePage(isForward);
			}
		}
		
		mIsDragOver = false;
		invalidate();
		return true;
	}

	/**
	 * An overload rather than an override: it stores the given canvases and factory in the shared
	 * fields on every call and never calls super.doTouchEvent.
	 */
	public boolean doTouchEvent(MotionEvent event,
			                    BookReaderBookPageFactory bookReaderBookPageFactory, 
			                    Canvas mCurBackCanvas, 
			                    Canvas mNextBackCanvas)  {
		mCurPageCanvas = mCurBackCanvas;
	    mNextPageCanvas = mNextBackCanvas;
	    mPageFactory = bookReaderBookPageFactory;
	    
    	// Runs before the ACTION_UP branch, so a fling has already set mIsOnFling when the release
    	// is checked.
    	mGestureDetector.onTouchEvent(event);   	
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		mIsDragOver = false;
    		
    		mTouchDown.x = mTouch.x = event.getX();
    		mTouchDown.y = mTouch.y = event.getY();
	    }
    	
    	if (event.getAction() == MotionEvent.ACTION_MOVE) {
    		mTouch.y = event.getY();
			// Any vertical movement ends tap status; a drag in the reading direction sets
			// mIsDragOver.
			if (mTouch.y != mTouchDown.y) {
				mIsSingleTapUp = false;
			}
			if (mTouch.y < mTouchDown.y && isForward) {
				mIsDragOver = true;
				invalidate();
			} else if (mTouch.y > mTouchDown.y && !isForward) {
				mIsDragOver = true;
				invalidate();
			}
			// A reverse drag beyond 50 px flips the direction only if no drag in the old direction
			// happened earlier in this gesture; otherwise mTouch.y is pinned to mTouchDown.y,
			// keeping the offset 0.
			if (mTouch.y > mTouchDown.y + 50f && isForward) {
				if (!mIsDragOver) {
					isForward = false;
					
					changeReadDirection(isForward, true);	
					invalidate();
				} else {
					mTouch.y = mTouchDown.y;
				}
			} else if (mTouch.y < mTouchDown.y - 50f && !isForward) {
				if (!mIsDragOver) {
					isForward = true;
					
					changeReadDirection(isForward, true);
					invalidate();
				} else {
					mTouch.y = mTouchDown.y;
				}
			}
    	}
	    
    	if (event.getAction() == MotionEvent.ACTION_UP) {
    		// A tap or an already handled fling starts nothing here; otherwise canDragOver(0.2f,
    		// true) chooses between turning and rolling back.
    		if (mIsSingleTapUp || mIsOnFling) {
    			mIsOnFling = false;
    		} else {
				if (canDragOver(0.2f, true)) {
		   	 		 startAnimation(false);
		   	 	} else {
		   	 		 startAnimation(true);
		   	 	}
    			
    			invalidate();
    		}
    	}
		return true;
    }	
}
