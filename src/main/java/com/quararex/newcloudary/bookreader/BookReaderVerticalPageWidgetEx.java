/*
 * Turns pages by sliding them vertically, splitting the screen between two bitmaps by the gap
 * between mTouchDown.y and mTouch.y. doTouchEvent runs only for events the parent class leaves
 * unhandled, treats movement within 50 px as a tap, picks or reverses the direction once per
 * gesture, and on release lets canDragOver decide unless onFling already did. startAnimation
 * drives mScroller, and computeScroll feeds its positions back into mTouch for each redraw.
 */
package com.quararex.newcloudary.bookreader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

public class BookReaderVerticalPageWidgetEx extends BookReaderPageDecorator {
	private Rect mCurSrcArea;
	private Rect mCurDesArea;
	private Rect mNextSrcArea;
	private Rect mNextDesArea;
	
	
	public BookReaderVerticalPageWidgetEx(BookReaderActivity activity, int w,
			                            int h, Canvas mCurBackCanvas, Canvas mNextBackCanvas) {
		super(activity, w, h, mCurBackCanvas, mNextBackCanvas);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	       	// setLayerType exists only from API 11 (HONEYCOMB), hence the version check.
	       	setLayerType(BookReaderPageDecorator.LAYER_TYPE_SOFTWARE, null);
	    }
		
		mCurSrcArea = new Rect();
	    mCurDesArea = new Rect();
	    mNextSrcArea = new Rect();
	    mNextDesArea = new Rect();

        setScreen(w, h);
	}
	
	@Override
    protected void drawPageArea(Canvas canvas, Bitmap curBitmap, Bitmap nextBitmap){
		// The offset stays 0 when the page in that direction cannot be drawn.
		mTouchMoving.y = 0;
		Log.d("isPrePageCanDraw", String.valueOf(isPrePageCanDraw));
		Log.d("isNextPageCanDraw", String.valueOf(isNextPageCanDraw));
		Log.d("drawPageArea:mTouch.y", String.valueOf(mTouch.y));
		Log.d("drawPageArea:mTouchDown.y", String.valueOf(mTouchDown.y));
		
      	// Backward, with mHeight 1000 and offset 300, rows 700 to 1000 of curBitmap fill 0 to 300
      	// and rows 0 to 700 of nextBitmap fill 300 to 1000; checkAndDraw swaps its arguments in
      	// this direction.
      	if (!isForward) {
      		 if (isPrePageCanDraw) mTouchMoving.y = mTouch.y - mTouchDown.y;
   	 		 mCurSrcArea.set(0, mHeight - (int) mTouchMoving.y, mWidth, mHeight);
   	 		 mCurDesArea.set(0, 0, mWidth, (int) mTouchMoving.y);

   	 		 mNextSrcArea.set(0, 0, mWidth, (int) (mHeight - mTouchMoving.y));
   	 		 mNextDesArea.set(0, (int) mTouchMoving.y, mWidth, mHeight);
      	} else {
      		 // Forward, with offset 300 and mHeight 1000, rows 300 to 1000 of curBitmap fill 0 to
      		 // 700 and rows 0 to 300 of nextBitmap fill 700 to 1000.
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

		// Each invalidate leads back here until the scroll ends, moving mTouch along the
		// animation.
		if (mScroller.computeScrollOffset()) {
			mTouch.x = mScroller.getCurrX();
			mTouch.y = mScroller.getCurrY();
		
			invalidate();
		}
	}

    @Override
	protected void startAnimation(boolean isRollBack) {
    	int dy;
    	
    	// Forward, rollback ends at mTouchDown.y and a turn at mTouchDown.y - mHeight: down 900,
    	// touch 600, mHeight 1000 gives offset 300, dy -700, end -100. Backward mirrors this.
    	if (isForward) {
    		mTouchMoving.y = mTouchDown.y - mTouch.y;
    		
			if (isRollBack) {
				dy = (int) mTouchMoving.y;
			} else {
				dy = -(int) (mHeight - mTouchMoving.y);
			}
    	} else {
    		mTouchMoving.y = mTouch.y - mTouchDown.y;
    		
    		if (isRollBack) {
    			dy = -(int) (mTouchMoving.y);
    		} else {
    			dy = (int) (mHeight - mTouchMoving.y);
    		}
    	}
    	
		// All four branches make the same call, started only when isWillStartAnimation(true)
		// returns true; duration is mAnimateTime * |dy| / mHeight in integer math, so 400, 700 and
		// 1000 give 280 ms.
		if (isWillStartAnimation(true)) {
			if (isForward) {
				if (isRollBack) {				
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
		
		// Down and touch share one edge, mHeight forward or 0 backward, so the offset starts at 0.
		if (isForward) {
			this.mTouch.y = mTouchDown.y = mHeight;
		} else {
			this.mTouchDown.y = this.mTouch.y = 0;
		}
    }
    
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean isFling = false;
		
		// An upward fling faster than 50 turns when forward and rolls back when backward. Downward
		// faster than 50 rolls back when forward; backward it turns only above 100 with over 50 px
		// travel, so 120 with 30 px travel rolls back below.
		if (velocityY < -50f) {
			isFling = true;
			mIsOnFling = true;
			
			if (!isForward) {
				startAnimation(true);
			} else {
				startAnimation(false);
				changePage(isForward);
			}	
		} else if (velocityY > 50f) {
			if (isForward) {
				isFling = true;
				mIsOnFling = true;
				
				startAnimation(true);
			} else {
				if (velocityY > 100f && Math.abs(e1.getY() - e2.getY()) > 50f) {
					isFling = true;
					mIsOnFling = true;
					
					startAnimation(false);
					changePage(isForward);
				}
			}
		}
		
		// Slow flings also roll back, and mIsOnFling is still set so the release branch skips
		// canDragOver.
		if (!isFling) {
			mIsOnFling = true;
			startAnimation(true);
		}
		
		mIsDragOver = false;
		invalidate();
		
		return true;
	}

	@Override
    public boolean doTouchEvent(MotionEvent event)  {
		// 父类未处理该事件时才处理手势
		if (!super.doTouchEvent(event)) {
	    	// The detector runs before the ACTION_UP branch, so onFling has already set mIsOnFling
	    	// when the release is checked.
	    	mGestureDetector.onTouchEvent(event);
	    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    		mIsOnMove = false;
	    		
	    		mIsSingleTapUp = true;
	    		
	    		hideShadow();
	    				
	    		mTouchDown.y = mTouch.y = event.getY();
	    		mIsTouchOn = true;
	    	}
	    	if (event.getAction() == MotionEvent.ACTION_MOVE) {
	    		mTouch.y = event.getY();
	    		mTouchMoving.x = Math.abs(mTouchDown.x - mTouch.x);
				mTouchMoving.y = Math.abs(mTouchDown.y - mTouch.y);
				 
				if (mIsSingleTapUp) {	
					// Once outside the 50 px radius the tap flag stays false for the rest of the
					// gesture, since this check runs only while it is true.
					if (Math.hypot(mTouchMoving.x, mTouchMoving.y) < 50) {
						mIsSingleTapUp = true;
					} else {
						mIsSingleTapUp = false;
					}									
				}
				
				// A move in the reading direction just starts the drag; the opposite way by over
				// 50 px flips isForward, calls changeReadDirection and sets mIsDragOver.
				if (!mIsSingleTapUp && !mIsOnMove) {
					if (mTouch.y < mTouchDown.y && isForward) {
						mIsOnMove = true;
					} else if (mTouch.y < mTouchDown.y - 50f && !isForward) {
						isForward = true;
						
						changeReadDirection(isForward, true);
						
						mIsOnMove = true;
						mIsDragOver = true;
					} else if (mTouch.y > mTouchDown.y && !isForward) {
						mIsOnMove = true;
						
						if (isPrePageCanDraw) {
							showShadow();
						} else {
							hideShadow();
						}
					} else if (mTouch.y > mTouchDown.y + 50f && isForward) {
						isForward = false;
						
						changeReadDirection(isForward, true);
						
						mIsOnMove = true;
						mIsDragOver = true;
					}
				}

				if (mIsOnMove) {
					invalidate();			
				}
	    	}	
	    	if (event.getAction() == MotionEvent.ACTION_UP) {	    		
	    		// && binds tighter than ||: a handled fling, or mIsOnMove with mIsSingleTapUp,
	    		// starts nothing; otherwise canDragOver(0.2f, true) chooses turning or rolling
	    		// back.
	    		if (mIsOnMove && mIsSingleTapUp || mIsOnFling) {
	    			mIsOnFling = false;
	    		} else {
					if (canDragOver(0.2f, true)) {
			   	 		startAnimation(false);
			   	 	} else {
			   	 		startAnimation(true);
			   	 	}
	    			
	    			invalidate();
	    		}
	    		
	    		mIsTouchOn = false;

	    	}
		}
    	
		// Returns true even when the parent class handled the event.
		return true;
    }
}
