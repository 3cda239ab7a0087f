/*
 * Abstract page-turning view for the book reader. It holds the current and next page bitmaps,
 * turns taps and drags into a reading direction and a page change in the chapter manager, and runs
 * a Scroller whose position is copied into mTouch for subclasses to draw from. A tap goes through
 * onSingleTapUp, which either opens the menu or calls startAnimation (or swaps bitmaps), then
 * changePage and invalidate; onDraw paints the background and hands off to checkAndDraw.
 * changeReadDirection fills mNextPageCanvas and sets isPrePageCanDraw/isNextPageCanDraw, which
 * isWillStartAnimation and the shadow checks read.
 */
package com.quararex.newcloudary.bookreader;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.quararex.newcloudary.NewCloudaryApplication;
import com.quararex.newcloudary.R;
import com.quararex.newcloudary.utility.DialogUtil;
import com.quararex.newcloudary.utility.Util;

import java.io.IOException;

public abstract class  BookReaderPageDecorator extends View implements GestureDetector.OnGestureListener{
	/**
	 * Static, so one value is shared by every instance of every subclass.
	 */
	public static boolean mIsTouchOn = false;
	public int mTouchX;
	public int mTouchY;
	protected static final int MIN_DISTANCE = 50;
	protected static final int MIN_VELOCITY = 50;
	protected static final float FLIP_THRESHOLD = (float)0.2;
	
	/**
	 * Placeholder size, replaced by the constructor arguments and again by setScreen.
	 */
	protected int mWidth = 480;
	protected int mHeight = 800;
	/**
	 * Set only by setScreen; it stays 0 until setScreen runs.
	 */
	protected int mAnimateTime;
	protected boolean mIsTouchMenu = false;
	protected Bitmap mCurPageBitmap = null, mNextPageBitmap = null;
	protected Bitmap mBackGroundBitmap = null;
	protected Canvas mNextPageCanvas = null, mCurPageCanvas=null;
	/**
	 * Drag offset from the touch-down point; canDragOver compares its absolute x or y against a
	 * fraction of the view size.
	 */
	PointF mTouchMoving = new PointF();
	PointF mTouchDown = new PointF();
	/**
	 * Current animation point, written by computeScroll from the scroller on each frame.
	 */
	PointF mTouch = new PointF();
	
	protected int mBackColor = 0xffeeeeee;
	/**
	 * True means turn toward the next page and false toward the previous one; calcIsForward sets
	 * it from the tap position.
	 */
	protected boolean isForward = true;
	protected int mShadowBound = 10;
	protected float marginRight = 10;
	protected GestureDetector mGestureDetector; 	
	protected BookReaderBookPageFactory mPageFactory = null;
	protected boolean mIsOnFling = false;		
	protected Drawable mBgDrawable = null;
	protected boolean mIsSingleTapUp = true;
	protected boolean mIsOnMove = false;
	protected boolean mIsDragOver = false;	
	protected BookReaderActivity mActivity = null;
	public boolean isPrePageCanDraw = false;
	public boolean isNextPageCanDraw = false;
	public boolean isFirstPageOfTheBook = false;
	public boolean isLastPageOfTheBook = false;
	public boolean isShowPageAnimation = true;
	Scroller mScroller;
	public boolean mIsShowing = false;
	private BookReaderChapterManager mCm = null;
	public Bitmap mMagnifier;
	public Bitmap mMagnifierBitmap;
	/**
	 * Shadow switches: showShadow and hideShadow set both, and the isWillDraw…Shadow checks can
	 * clear them.
	 */
	protected boolean mIsWillDrawCurrentPageShadow = true;
	protected boolean mIsWillDrawNextPageShadow = true;	
	@TargetApi(11) 
	public BookReaderPageDecorator(BookReaderActivity activity, int screenWidth, int screenHeight,
			Canvas curCanvas, Canvas nextCanvas) {
		super(activity);
		this.mActivity = activity;
		mCm = this.mActivity.getmCm();
		this.mPageFactory = this.mActivity.mPagefactory;
		this.mCurPageCanvas = curCanvas;
		this.mNextPageCanvas = nextCanvas;		
		this.mWidth = screenWidth;
		this.mHeight = screenHeight;		
		// The magnifier icon is scaled to a 120dp square, and the next line makes an empty ARGB
		// bitmap of the same size.
		mMagnifier = this.mPageFactory.ScaleBitmap(BitmapFactory.decodeResource(NewCloudaryApplication.getContext().getResources(), R.drawable.ic_magnifier), Util.dip2px(getContext(), 120), Util.dip2px(getContext(), 120));
		mMagnifierBitmap = Bitmap.createBitmap(mMagnifier.getWidth(), mMagnifier.getHeight(), Bitmap.Config.ARGB_8888);		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// From API 11 the view uses a software layer, so its drawing does not go through
			// hardware acceleration.
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			
		}
		// Same key and default as BookReaderSharedPreferences.shouldShowPageAnimation.
		this.isShowPageAnimation = NewCloudaryApplication.getUserPreferences().getBoolean("pageanimation", true);		
		mTouchMoving.x = 0;
		mTouchMoving.y = 0;		    	
		//init scroller.
		mScroller = new Scroller(this.getContext(), new DecelerateInterpolator());
		// This view is its own gesture listener, so the callbacks below receive the detected
		// gestures.
		mGestureDetector = new GestureDetector(this);
	}
	
	/*
	 * set width and height
	 */
	public void setScreen(int w, int h){
		this.mWidth = w;
		this.mHeight = h;
		// viewType 0 is the default "pagemode"; any other value counts as the other mode.
		int viewType = NewCloudaryApplication.getUserPreferences().getInt("pagemode",0);
		// The threshold is density 1.5. For example, density 2.0 in portrait gives 800 ms in mode
		// 0 and 400 in the other mode, high-density landscape gives 800 in both modes, and density
		// 1.5 in landscape gives 500 or 400.
		if (NewCloudaryApplication.mDensity > 240 / 160.0) {
			if (mWidth < mHeight) {
				if(viewType==0){
					this.mAnimateTime = 800;
				}else{
					this.mAnimateTime = 400;
				}
			} else {
				if(viewType==0){
					this.mAnimateTime = 800;
				}else{
					this.mAnimateTime = 800;
				}
				
			}
		} else if (NewCloudaryApplication.mDensity <= 240 / 160.0) {
			if (mWidth < mHeight) {
				if(viewType==0){
					this.mAnimateTime = 600;
				}else{
					this.mAnimateTime = 300;
				}
			} else {
				if(viewType==0){
					this.mAnimateTime = 500;
				}else{
					this.mAnimateTime = 400;
				}
				
			}
		}
		// The right margin scales as 8 px per 480 px of width; a width of 720 gives 12.0.
		this.marginRight = this.mWidth*8.0f/480.0f;
		// The shadow extent is one eighth of the width; a width of 720 gives 90.
		this.mShadowBound = this.mWidth>>3;
	}
	/**
	 * Previous-page zones use integer thirds: the top third across the left two thirds, or the
	 * left third below the top third. On a 480x800 view, (300,200) and (100,500) give true, and
	 * (400,200) gives false.
	 */
	protected boolean isClickToUpPage(float x, float y){
		boolean bRet = false;
		if(x < (this.mWidth*2/3) && y < mHeight/3){
			bRet = true;
		}else if(x < this.mWidth/3 && y>this.mHeight/3){
			bRet = true;
		}
		return bRet;
	}
	public void calcIsForward(float x, float y){
		if(isClickToUpPage(x, y)){
			this.isForward = false;
		}else{
			this.isForward = true;
		}
	}
	
	/*
	 * set bitmap
	 */
	public void setBitmaps(Bitmap bm1, Bitmap bm2) {		
		mCurPageBitmap = bm1;
		mNextPageBitmap = bm2;		
	}
	
	public void setBackGroundBitmap(Bitmap bm){
		this.mBackGroundBitmap = bm;
	}
	
	public void setBgDrawable(Drawable drawable){
		this.mBgDrawable = drawable;
		// The bounds use the current mWidth/mHeight, so calling this before setScreen leaves stale
		// bounds.
		if(mBgDrawable != null)
			mBgDrawable.setBounds(0, 0, mWidth, mHeight);		
	}	
	
	/*
	 * set background color
	 */
	public void setBgColor(int color){
		mBackColor = color;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {                
            //get X and Y from scroller.
            float x = mScroller.getCurrX();
            float y = mScroller.getCurrY();                                        
            mTouch.x = x;
            mTouch.y = y;
            invalidate();            
		}               
	}

	/**
	 * Stops any running scroll, hides shadows through clearScreen and redraws.
	 */
	public void abortAnimation(){
		if(!mScroller.isFinished())
			mScroller.abortAnimation();
		this.clearScreen();
		invalidate();
	}
	
	public void hideShadow(){
		mIsWillDrawCurrentPageShadow = false;
		mIsWillDrawNextPageShadow = false;
	}
	
	public void showShadow() {
		mIsWillDrawCurrentPageShadow = true;
		mIsWillDrawNextPageShadow = true;
	}
	
	/**
	 * Once turned off because there is no previous page to go back to, the flag stays false until
	 * showShadow resets it.
	 */
	protected boolean isWillDrawNextPageShadow() {
		if (mIsWillDrawNextPageShadow) {
			if (!isPrePageCanDraw && !isForward) {
				mIsWillDrawNextPageShadow = false;
			}
			return mIsWillDrawNextPageShadow;
		} else {
			return false;
		}
	}
	
	/**
	 * Same latch as above, for going forward with no next page.
	 */
	protected boolean isWillDrawCurrentPageShadow() {
		if (mIsWillDrawCurrentPageShadow) {
			if (!isNextPageCanDraw && isForward) {
				mIsWillDrawCurrentPageShadow = false;
			}
			return mIsWillDrawCurrentPageShadow;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns false and hides shadows when there is no page in the current direction. The toast
	 * appears only at the very start or end of the book, not at a chapter edge that is merely not
	 * ready.
	 */
	protected boolean isWillStartAnimation(boolean isNeedDrawNextPage) {
		if (!isForward && !isPrePageCanDraw) {
			this.hideShadow();
			if(isFirstPageOfTheBook)
				DialogUtil.showToast(mActivity, mActivity.getString(R.string.toast_book_read_reach_start));
			return false;
		} else if (isForward && !isNextPageCanDraw) {
			this.hideShadow();
			if(isLastPageOfTheBook)
				DialogUtil.showToast(mActivity, mActivity.getString(R.string.toast_book_read_reach_end));
			return false;
		} else {
			return true;
		}
	}	
		
	protected abstract void checkAndDraw(Canvas canvas, Bitmap curPageBitmap, Bitmap nextPageBitmap);

	public void clearScreen() {
		this.hideShadow();
	}
	
	protected abstract void drawPageArea(Canvas canvas, Bitmap curPageBitmap, Bitmap nextPageBitmap);
	
	protected abstract void startAnimation(boolean isLightBackground);
	
	public abstract boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY);

	/**
	 * Turns the page and returns true once the drag reaches the given fraction of the height
	 * (vertical) or width. For example, width 480 and 0.2 give a threshold of 96, so
	 * mTouchMoving.x = -100 turns the page. Direction does not change the threshold; changePage
	 * uses isForward.
	 */
	public boolean canDragOver(float percentage, boolean isVertical){
		boolean bRet = false;		
		if(isVertical){
			if(this.isForward){
				if(Math.abs(mTouchMoving.y) < (mHeight*percentage)){				
					
				}else{
					changePage(isForward);
					bRet = true;	
				}
			}else{
				if(Math.abs(mTouchMoving.y) < (mHeight*percentage)){	
					
				}else{
					changePage(isForward);
					bRet = true;
				}
			}
		}else{
			if(this.isForward){
				if(Math.abs(mTouchMoving.x) < (mWidth*percentage)){	
					
				}else{
					changePage(isForward);	
					bRet = true;
				}
			}else{
				if(Math.abs(mTouchMoving.x) < (mWidth*percentage)){	
					
				}else{
					changePage(isForward);
					bRet = true;
				}
			}
		}
		
		return bRet;
	}
	
	protected void cancleReadNextPage(){
		if(!mScroller.isFinished()){
			this.mScroller.abortAnimation();
		}				
	}
	
	public void setIsTouchMenu(boolean flag){
		mIsTouchMenu = flag;
	}
	
	public boolean getIsTouchMenu(){
		return mIsTouchMenu;	
	}
	
	@Override
	public boolean onDown(MotionEvent e) {		
		// Returning false leaves the down event unclaimed by this listener; the detector still
		// reports the later taps and flings.
		return false;
	}
	/**
	 * The center cell of a 3x3 grid opens the menu. On 480x800 that cell is x in (160,320) and y
	 * in (266,533). A tap elsewhere turns the page.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		mIsSingleTapUp = true;
		mIsOnMove = true;
		float x = e.getX();
		float y = e.getY();
		if (x > mWidth/3 && x < mWidth*2/3 && y > mHeight/3 && y < mHeight*2/3) {
			// Flags the chapter manager and stops the scroller before the menu opens.
			mActivity.getmCm().mIsCancleReadNext = true;
			cancleReadNextPage();
			mActivity.startMenu(true);
		}else {
			this.clearScreen();
			if(isShowPageAnimation){
				this.startAnimation(false);
			}else{
				if(isWillStartAnimation(false)){
					// Without animation, both fields now point to the same next-page bitmap.
					mCurPageBitmap = mNextPageBitmap;
				}
			}
			// Runs whether or not an animation started; the chapter manager decides whether a page
			// is actually available.
			this.changePage(isForward);
			this.invalidate();
		}
		return true;
	}
	/**
	 * Asks the chapter manager for the next or previous page. When it returns false at a chapter
	 * edge, the adjacent chapter is opened unless this is the book's last or first chapter index.
	 * IOException is printed and otherwise ignored.
	 */
	protected void changePage(boolean isForward){
		
		if(isForward){
			try {
				if(!mActivity.getmCm().nextPage())
				{
					if(!mActivity.getmCm().mIsLastPageIndex){
						mActivity.getBookReaderAdapter().openChapterByChapterIndex(mActivity.getmCm().getCurrentChapterIndex() + 1);
					}
				}
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}else {			
			try {
				if(!mActivity.getmCm().prePage())
				{
					if(!mActivity.getmCm().mIsFirstPageIndex)
						mActivity.getBookReaderAdapter().openChapterByChapterIndex(mActivity.getmCm().getCurrentChapterIndex() - 1);
				}
			} catch ( IOException e ) {
				e.printStackTrace();
			}	
		}
		
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Stops the scroller only for a book that is not online, and only while mIsSingleTapUp is
		// set.
		if(!mActivity.getReadBook().isOnline() && mIsSingleTapUp)
			cancleReadNextPage();
	}

	/**
	 * True when ch is a space, an ideographic space, or one of the listed ASCII or full-width
	 * punctuation marks.
	 */
	boolean isContainsMarkChars(char ch) {
		String protectMarkChars = " \u3000,./~!@#$%^&*()_+{}|:\"<>?`-=[];，。！＠＃￥％……＆×（）——＋－＝｛｝【】：；“‘《》？、＼｜·'";
		if (protectMarkChars.contains(String.valueOf(ch))) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {	
	}
	
	
	/**
	 * While mIsShowing is set, every event is consumed (returns true) and ACTION_UP clears the
	 * flag. Otherwise the method returns false.
	 */
	public boolean doTouchEvent(MotionEvent event){
		boolean bRet = false;
		if(this.mIsShowing){
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				
				break;
			case MotionEvent.ACTION_UP:
				
				this.mIsShowing = false;
				break;
			}
			bRet = true;
		}else{
			if(this.mIsShowing){
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					
					break;
				case MotionEvent.ACTION_UP:
					
					this.mIsShowing = false;
					break;
				}
				bRet = true;
			}
		}
		
		return bRet;
	}

	/**
	 * Prepares the adjacent page in mNextPageCanvas for both directions. At a chapter boundary it
	 * draws only if isNextPageCanRead allows; otherwise it records whether this is the book's
	 * first or last page and marks the page not drawable. A draw that fails, or isNeedDrawNextPage
	 * being false, leaves the can-draw flag at its previous value.
	 */
	public void changeReadDirection(boolean isForward, boolean isNeedDrawNextPage){
		if(!isForward){
			if(mActivity.getmCm().isfirstPage()){
				if(mActivity.getmCm().isfirstPage() && mActivity.getmCm().isNextPageCanRead(false)){
					if(isNeedDrawNextPage)
						if(this.mPageFactory.drawPrePageBitmap(mNextPageCanvas)){
							this.isPrePageCanDraw = true;
						}
				
				}else{
					if(mActivity.getmCm().mIsFirstPageIndex){
						this.isFirstPageOfTheBook = true;
					}else{
						this.isFirstPageOfTheBook = false;
					}
					this.isPrePageCanDraw = false;
				}
			}else{
				if(isNeedDrawNextPage)
					if(this.mPageFactory.drawPrePageBitmap(mNextPageCanvas)){						
						this.isPrePageCanDraw = true;
					}
			}
		}else{
			if(mActivity.getmCm().islastPage()){
				if(mActivity.getmCm().islastPage() && mActivity.getmCm().isNextPageCanRead(true)){
					if(isNeedDrawNextPage)
						if(this.mPageFactory.drawNextPageBitmap(mNextPageCanvas))
							this.isNextPageCanDraw = true;
				}else{
					if(mActivity.getmCm().mIsLastPageIndex){
						this.isLastPageOfTheBook = true;
					}else{
						this.isLastPageOfTheBook = false;
					}
					this.isNextPageCanDraw = false;
				}
			}else{
				if(isNeedDrawNextPage)
					if(this.mPageFactory.drawNextPageBitmap(mNextPageCanvas)){						
						this.isNextPageCanDraw = true;
					}
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(mBackColor != 0){
			canvas.drawColor(mBackColor);
		}
		if(BookReaderActivity.mFirstTimeOpen){
			if(mBgDrawable!=null){
				mBgDrawable.draw(canvas);
			}
			BookReaderActivity.mFirstTimeOpen = false;
		}
		if(mActivity.mIsEmptyRead){
			final String text = "请选择章节阅读";
			double textWidth = mActivity.mPagefactory.getmPaintLeft().measureText(text);
			// Centres the prompt: width 480 and text width 140 give x = 240 - 70 = 170.
			canvas.drawText(text, (float)(mWidth/2-textWidth/2), mHeight/2, mActivity.mPagefactory.getmPaintLeft());
		}
		// save/restore keeps any clip or transform a subclass sets in checkAndDraw from leaking
		// onto later drawing.
		canvas.save();
		this.checkAndDraw(canvas, mCurPageBitmap, mNextPageBitmap);
		canvas.restore();		
	}
	
}
