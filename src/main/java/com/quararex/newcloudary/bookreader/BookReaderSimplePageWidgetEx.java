/*
 * Shows pages on horizontal swipes, drawing only the current page bitmap at the origin;
 * startAnimation starts no scroll of its own and only passes false to isWillStartAnimation.
 * doTouchEvent tracks the finger's x, picks or reverses the reading direction once the finger
 * leaves a 50 px tap radius, and on release lets canDragOver decide unless onFling already handled
 * the gesture.
 */
package com.quararex.newcloudary.bookreader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.MotionEvent;

public class BookReaderSimplePageWidgetEx extends BookReaderPageDecorator {

	public BookReaderSimplePageWidgetEx(BookReaderActivity activity, int w,
			int h, Canvas mCurBackCanvas, Canvas mNextBackCanvas) {
		super(activity, w, h, mCurBackCanvas, mNextBackCanvas);

		// setLayerType exists only from API 11 (HONEYCOMB), hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	setLayerType(BookReaderPageDecorator.LAYER_TYPE_SOFTWARE, null);
        }

        setScreen(w, h);
	}

    @Override
    protected void startAnimation(boolean isRollBack){
    	// The ternary gives false in both directions.
    	isWillStartAnimation(isForward?false:false);
    }

    @Override
    public void clearScreen() {
		super.clearScreen();
		
		// Puts down and touch points on the same edge, mWidth forward and 0 backward, so the next
		// drag starts from zero distance.
		if (isForward) {
			this.mTouch.x = mTouchDown.x = mWidth;
		} else {
			this.mTouchDown.x = this.mTouch.x = 0;
		}
    }

    @Override
    protected void drawPageArea(Canvas canvas, Bitmap curBitmap, Bitmap nextBitmap) {
    	canvas.save();
   	 	canvas.drawBitmap(curBitmap, 0, 0, null); 
   	 	canvas.restore();
    }

    @Override
	protected void checkAndDraw(Canvas canvas, Bitmap curBitmap, Bitmap nextBitmap){
    	// The curBitmap and nextBitmap parameters are ignored; the page factory, when set, paints
    	// onto mCurPageCanvas before mCurPageBitmap is drawn.
    	if (mCurPageBitmap != null && !mCurPageBitmap.isRecycled()) { 		
    		if (mPageFactory != null) {
    			mPageFactory.DrawBitmap(mCurPageCanvas, mActivity.getmCm());
    		}

   	 		drawPageArea(canvas, mCurPageBitmap, null);
    	}
    }

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		boolean isFling = false;
		
		// Leftward (negative) fling turns when forward and rolls back when backward. A rightward
		// fling rolls back when forward; when backward it turns only above 100 with over 50 px
		// travel, so velocityX 80 falls through to the rollback below.
		if (velocityX < -50f) { 
			if (isForward) {
				mIsOnFling = true;
				isFling = true;
				startAnimation(false);
				changePage(isForward);
				
			} else {
				isFling = true;
				mIsOnFling = true;
				
				startAnimation(true);
			}
		} else if (velocityX > 50f) {
			if (isForward) {
				isFling = true;
				mIsOnFling = true;
				
				startAnimation(true);
			} else {
				if (velocityX > 100f && Math.abs(e1.getX() - e2.getX()) > 50f) {
					isFling = true;
					mIsOnFling = true;
					
					startAnimation(false);
					changePage(isForward);
				}
			}
			
			
		}
		
		// mIsOnFling is set even here so the ACTION_UP branch skips canDragOver.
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
	    				
	    		mTouchDown.x = mTouch.x = event.getX();
	    		mIsTouchOn = true;
	    	}
	    	if (event.getAction() == MotionEvent.ACTION_MOVE) {
	    		mTouch.x = event.getX();
	    		mTouchMoving.x = Math.abs(mTouchDown.x - mTouch.x);
				mTouchMoving.y = Math.abs(mTouchDown.y - mTouch.y);
				 
				if (mIsSingleTapUp) {	
					// Once the finger leaves the 50 px radius, the tap flag stays false for the
					// rest of the gesture.
					if (Math.hypot(mTouchMoving.x, mTouchMoving.y) < 50) {
						mIsSingleTapUp = true;
					} else {
						mIsSingleTapUp = false;
					}									
				}
				
				// A move in the reading direction just starts the drag; the opposite way by over
				// 50 px flips isForward and calls changeReadDirection.
				if (!mIsSingleTapUp && !mIsOnMove) {
					if (mTouch.x < mTouchDown.x && isForward) {
						mIsOnMove = true;
					} else if (mTouch.x < mTouchDown.x - 50f && !isForward) {
						isForward = true;
						
						changeReadDirection(isForward, true);
						
						mIsOnMove = true;
						mIsDragOver = true;
					} else if (mTouch.x > mTouchDown.x && !isForward) {
						mIsOnMove = true;
						
						if (isPrePageCanDraw) {
							showShadow();
						} else {
							hideShadow();
						}
					} else if (mTouch.x > mTouchDown.x + 50f && isForward) {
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
	    		// && binds tighter than ||, so a handled fling, or mIsOnMove with mIsSingleTapUp,
	    		// starts nothing; otherwise canDragOver(0.2f, false) chooses turning or rolling
	    		// back.
	    		if (mIsOnMove && mIsSingleTapUp || mIsOnFling) {
	    			mIsOnFling = false;
	    		} else {
					if (canDragOver(0.2f, false)) {
			   	 		startAnimation(false);
			   	 	} else {
			   	 		startAnimation(true);
			   	 	}
	    			
	    			invalidate();
	    		}
	    		
	    		mIsTouchOn = false;

	    	}
    	}
    	
		return true;
    }
}
