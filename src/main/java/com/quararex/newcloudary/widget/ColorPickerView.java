/*
 * Draws a two-part color chooser and reports picked colors to a listener. The left panel is a
 * cached bitmap with hues running across and fading to white toward the bottom. The right bar is a
 * vertical gradient from black, through the hue under the left thumb, to white. A touch that
 * starts in one panel drags that panel's thumb, and each redraw reads the left thumb's pixel to
 * rebuild the bar. Thumb positions are kept in memory per target (background or text) on each
 * finger lift and reach preferences only through storeDrawTipPosToPreferences.
 */
package com.quararex.newcloudary.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.newcloudary.R;
import com.quararex.newcloudary.bookreader.BookReaderSharedPreferences;

public class ColorPickerView extends View {

	/**
	 * Margin in pixels around and between both panels; panel coordinates are offset by it.
	 */
	private final int SPLIT_WIDTH = 24;
	/**
	 * LEFT_WIDTH is set in onMeasure and RIGHT_WIDTH in init from the slider bitmap, so layout
	 * math needs both to have run.
	 */
	private int LEFT_WIDTH;
	private int RIGHT_WIDTH;

	/**
	 * In-memory thumb positions for the background and text targets, as left x, left y, right y. A
	 * first element of -1 marks the slot as empty, so positions are then read from preferences
	 * instead.
	 */
	private float[] mBackFloat;
	private float[] mTextFloat;

	private Context mContext;
	private int mOrient;

	/**
	 * valuePos is the right thumb's fraction of the bar height, 0 at the top and 1 at the bottom;
	 * isSet receives mIsBackColor.
	 */
	public interface OnColorChangedListener {
		void onColorChanged(int color, int blendColor, float valuePos, boolean isSet);
	}
	private OnColorChangedListener mChangedListener;
	
	private boolean mIsBackColor = false;
	private boolean downInLeft = false;
	private boolean downInRight = false;
	private boolean mLeftMove = false;
	private boolean mRightMove = false;
	private Paint mRightPaint;
	private Paint mBitmapPaint;
	private Bitmap mLeftBitmap; 
	private float mLeftBitmapRadius;
	private PointF mLeftSelectPoint;
	private PointF mRightSelectPoint;

	/**
	 * Stops of the right bar: black, the hue under the left thumb (filled in on each draw), then
	 * white.
	 */
	private int[] mRightColors;

	private Bitmap mRightBitmap;
	private float mRightBitmapHalfHeight;
	private float mRightBitmapQuarterWidth;
	private Bitmap mGradualChangeBitmap;

	private int mWidth;
	private int mHeight;

	/**
	 * Delegates to the two-argument constructor first so mContext and the empty slots exist; the
	 * flags are set before init because mOrient selects which stored preference set is read.
	 */
	public ColorPickerView(Context context, boolean choseFlag, int orient) {
		this(context, null);
		mIsBackColor = choseFlag;
		mOrient = orient;
		init();
	}

	public ColorPickerView(Context context, AttributeSet attrs){
		super(context, attrs);
		mBackFloat = new float[3];
		mBackFloat[0] = -1.0f;
		mBackFloat[1] = 0f;
		mBackFloat[2] = 0f;
		mTextFloat = new float[3];
		mTextFloat[0] = -1.0f;
		mTextFloat[1] = 0f;
		mTextFloat[2] = 0f;
		mOrient = Configuration.ORIENTATION_PORTRAIT;
		mContext = context;
	}
	
	public void setOnColorChangedListenner(OnColorChangedListener mChangedListener){
		this.mChangedListener = mChangedListener;
	}

	/**
	 * Builds the paints, loads both thumb bitmaps and places the thumbs from the background slot.
	 */
	private void init(){
		mRightPaint = new Paint();
		mRightPaint.setStyle(Paint.Style.FILL);
		mRightPaint.setStrokeWidth(1f);
		mRightPaint.setColor(Color.RED);

		mRightColors = new int[3];
		mRightColors[0] = Color.BLACK;
		mRightColors[2] = Color.WHITE;
		mBitmapPaint = new Paint();
		mLeftBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.reading_color_view_button);
		// Half the thumb bitmap width, used to center the round thumb on the selected point.
		mLeftBitmapRadius = mLeftBitmap.getWidth()/2;
		// 初始时坐标位置
		mLeftSelectPoint = new PointF(SPLIT_WIDTH, SPLIT_WIDTH);
		mRightSelectPoint = new PointF(SPLIT_WIDTH , SPLIT_WIDTH);
		mRightBitmap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.reading_color_view_saturation);
		mRightBitmapHalfHeight = mRightBitmap.getHeight()/2;
		// RIGHT_WIDTH is half the slider bitmap width, and the slider is drawn a quarter of its
		// width left of the bar, so it stays centered: a 40 px bitmap over a 20 px bar overhangs
		// 10 px on each side.
		mRightBitmapQuarterWidth = mRightBitmap.getWidth() / 4;
		RIGHT_WIDTH = mRightBitmap.getWidth()/2;

		initDrawTipPos(true);
	}


	/**
	 * init the position of tip, from the in-memory position if one was stored,
	 * otherwise from the saved preferences
	 */
	private void initDrawTipPos(boolean choseFlag){
		if(choseFlag){
			if(mBackFloat != null && mBackFloat[0] != -1.0f){
				mLeftSelectPoint.x = mBackFloat[0];
				mLeftSelectPoint.y = mBackFloat[1];
				mRightSelectPoint.y = mBackFloat[2];
			}else{
				float[] param = BookReaderSharedPreferences.getInstance().getCustomColorsPos(choseFlag, mOrient);
				// An all-zero triple counts as nothing saved, so the thumbs keep their current
				// positions. Only the right thumb's y is restored, as its x is never read when
				// drawing.
				if(0 != param[0] || 0 != param[1] || 0 != param[2]){
					mLeftSelectPoint.x = param[0];
					mLeftSelectPoint.y = param[1];
					mRightSelectPoint.y = param[2];
				}
			}
		}else{
			if(mTextFloat != null && mTextFloat[0] != -1.0f){
				mLeftSelectPoint.x = mTextFloat[0];
				mLeftSelectPoint.y = mTextFloat[1];
				mRightSelectPoint.y = mTextFloat[2];
			}else{
				float[] param = BookReaderSharedPreferences.getInstance().getCustomColorsPos(choseFlag, mOrient);
				if(0 != param[0] || 0 != param[1] || 0 != param[2]){
					mLeftSelectPoint.x = param[0];
					mLeftSelectPoint.y = param[1];
					mRightSelectPoint.y = param[2];
				}
			}
		}
	}

	/**
	 * Switches the target, reloads that target's thumbs and recomputes the bar color; the previous
	 * target's positions were already stored on its last finger lift.
	 */
	public void setIsBackColor(boolean isBackColor){
		mIsBackColor =isBackColor;
		initDrawTipPos(isBackColor);
		changeRightColor();
		postInvalidate();
	}

	/**
	 * Empties both in-memory slots so initDrawTipPos falls back to the positions last written to
	 * preferences, dropping drags made since.
	 */
	public void cancleMove(){
		mBackFloat[0] = -1.0f;
		mTextFloat[0] = -1.0f;
		initDrawTipPos(mIsBackColor);
		changeRightColor();
		invalidate();
	}


	@Override
	protected void onDraw(Canvas canvas) {
		// getGradual builds the hue bitmap at LEFT_WIDTH by the height minus both margins, so it
		// fills this rect without scaling.
		canvas.drawBitmap(getGradual(), null, new Rect(SPLIT_WIDTH, SPLIT_WIDTH, LEFT_WIDTH + SPLIT_WIDTH, mHeight - SPLIT_WIDTH),mBitmapPaint);
		// The bar's middle stop is refreshed from the left thumb's pixel on every draw, so moving
		// the left thumb recolors the bar with no other bookkeeping.
		changeRightColor();    
        this.mRightColors[1] =mRightPaint.getColor();    
  
        // Vertical gradient along the bar's center line, from its top margin to its bottom margin.
        Shader mShader = new LinearGradient(mWidth -SPLIT_WIDTH- RIGHT_WIDTH/2,SPLIT_WIDTH,  
        		mWidth - SPLIT_WIDTH - RIGHT_WIDTH/2, mHeight-SPLIT_WIDTH, this.mRightColors, null,Shader.TileMode.MIRROR);    
        mRightPaint.setShader(mShader);    
        canvas.drawRect(new Rect(mWidth - SPLIT_WIDTH - RIGHT_WIDTH, SPLIT_WIDTH, mWidth - SPLIT_WIDTH, mHeight - SPLIT_WIDTH),mRightPaint);
		
		
		canvas.drawBitmap(mLeftBitmap,mLeftSelectPoint.x-mLeftBitmapRadius,mLeftSelectPoint.y-mLeftBitmapRadius,mBitmapPaint);
		canvas.drawBitmap(mRightBitmap, mWidth - SPLIT_WIDTH - RIGHT_WIDTH - mRightBitmapQuarterWidth,
				mRightSelectPoint.y - mRightBitmapHalfHeight,mBitmapPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		// The left panel gets what is left after three margins and the bar. Example: 600 px wide
		// with a 20 px bar gives 600 - 72 - 20 = 508.
		LEFT_WIDTH = mWidth - SPLIT_WIDTH*3 - RIGHT_WIDTH;
		setMeasuredDimension(mWidth, mHeight);
	}

	/**
	 * Counts events of the current gesture, including the down event, to throttle listener calls.
	 */
	private int moveCount = 0;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// ACTION_DOWN falls through into ACTION_MOVE so the touch point is applied at once. The
		// panel is chosen only at down, so a drag keeps moving the same thumb after leaving its
		// panel.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touch zones reach 12 px past each panel into the gap and meet at one x: in the 600
			// px example the left zone ends below 544 and the right zone starts above 544.
			downInLeft = inLeftPanel(x,y);
			downInRight = inRightPanel(x,y);
		case MotionEvent.ACTION_MOVE:
			if(downInLeft) {
				mLeftMove = true;
				proofLeft(x,y);
			}else if(downInRight){
				mRightMove = true;
				proofRight(x,y);
			}
			moveCount++;
			invalidate();
			if(null != mChangedListener){
				// While dragging, the listener hears every fifth event; on lift it always hears.
				if(moveCount % 5 == 0) changeThemeColor();
			}
			break;
		case MotionEvent.ACTION_UP:
			if(downInLeft) {
				downInLeft = false;
			}else if(downInRight){
				downInRight = false;
			}
			mLeftMove = false;
			mRightMove = false;
			invalidate();
			if(null != mChangedListener){
				changeThemeColor();
			} 
			moveCount = 0;
			// Positions go only to memory here; they reach preferences through
			// storeDrawTipPosToPreferences.
			storeDrawTipPos(mIsBackColor);
			break;
		}
		return true;
	}
	
	/**
	 * Reports the bar color under the right thumb, the left thumb's hue and the right thumb's
	 * fraction down the bar; it needs a listener to be set.
	 */
	public void changeThemeColor(){
		mChangedListener.onColorChanged(getRightColor(mRightSelectPoint.y-SPLIT_WIDTH), mRightPaint.getColor(),
				(mRightSelectPoint.y-SPLIT_WIDTH)/(mHeight-SPLIT_WIDTH*2), mIsBackColor);
	}

	public void storeDrawTipPos(boolean flag){
		if(flag) {
			mBackFloat[0] = mLeftSelectPoint.x;
			mBackFloat[1] = mLeftSelectPoint.y;
			mBackFloat[2] = mRightSelectPoint.y;
		}else {
			mTextFloat[0] = mLeftSelectPoint.x;
			mTextFloat[1] = mLeftSelectPoint.y;
			mTextFloat[2] = mRightSelectPoint.y;
		}
	}

	/**
	 * Writes only the slots that hold a position, under the given orientation.
	 */
	public void storeDrawTipPosToPreferences(int orient){
		if(mBackFloat[0] != -1.0f){
			BookReaderSharedPreferences.getInstance().setCustomColorPosBack(mBackFloat[0], mBackFloat[1], 
					mBackFloat[2],orient);
		}
		if(mTextFloat[0] != -1.0f){
			BookReaderSharedPreferences.getInstance().setCustomColorPosText(mTextFloat[0], mTextFloat[1], 
					mTextFloat[2],orient);
		}
	}

	private void changeRightColor(){
		// Removing the margin converts view coordinates to bitmap coordinates; the check skips
		// points above or left of the panel.
		if(mLeftSelectPoint.x - SPLIT_WIDTH >= 0 && mLeftSelectPoint.y-SPLIT_WIDTH >= 0){
			mRightPaint.setColor(getLeftColor(mLeftSelectPoint.x-SPLIT_WIDTH,mLeftSelectPoint.y-SPLIT_WIDTH));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if(mGradualChangeBitmap != null) {
			if(!mGradualChangeBitmap.isRecycled()) {
				mGradualChangeBitmap.recycle();
			}
		}
		if(mLeftBitmap != null) {
			if(!mLeftBitmap.isRecycled()) {
				mLeftBitmap.recycle();
			}
		}
		if(mRightBitmap != null) {
			if(!mRightBitmap.isRecycled()) {
				mRightBitmap.recycle();
			}
		}
		super.onDetachedFromWindow();
	}
	/**
	 * Built once, on first use, at the size known at that time, and reused afterwards.
	 */
	private Bitmap getGradual(){
		if(mGradualChangeBitmap == null){
			Paint mPaint = new Paint();
			mPaint.setStrokeWidth(1f);
			mGradualChangeBitmap = Bitmap.createBitmap(LEFT_WIDTH, mHeight - 2*SPLIT_WIDTH, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(mGradualChangeBitmap);
			int w = mGradualChangeBitmap.getWidth();
			LEFT_WIDTH = w;
			int h = mGradualChangeBitmap.getHeight();

			int picColor[] = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 
					Color.MAGENTA, Color.RED };
			Shader topShader = new LinearGradient(0, h/2, w, h/2, picColor, null, Shader.TileMode.REPEAT);
			Shader lightShader = new LinearGradient(w/2, h, w/2, 0, Color.WHITE, Color.BLACK,Shader.TileMode.CLAMP);
			// The vertical shader runs from white at the bottom to black at the top. SCREEN keeps
			// the hue where it meets black and yields white where it meets white, so the top row
			// holds pure hues and the bottom row is white.
			ComposeShader shader = new ComposeShader(lightShader,topShader, PorterDuff.Mode.SCREEN);
			mPaint.setShader(shader);
			canvas.drawRect(0, 0, w, h, mPaint);
		}
		return mGradualChangeBitmap;
	}

	private boolean inLeftPanel(float x,float y){
		return 0<x && x<(LEFT_WIDTH + SPLIT_WIDTH + 12)
				&& 0<y && y<mHeight;
	}

	private boolean inRightPanel(float x,float y){
		return (mWidth - SPLIT_WIDTH - RIGHT_WIDTH - 12)<x && x<mWidth
				&& 0<y && y<mHeight;
	}
	/**
	 * Clamps the touch so the thumb center never leaves the panel, even when a drag goes outside
	 * it.
	 */
	private void proofLeft(float x,float y){
		if(x<SPLIT_WIDTH){
			mLeftSelectPoint.x = SPLIT_WIDTH;
		}else if(x>LEFT_WIDTH+SPLIT_WIDTH){
			mLeftSelectPoint.x = LEFT_WIDTH + SPLIT_WIDTH;
		}else{
			mLeftSelectPoint.x = x;
		}
		if(y<SPLIT_WIDTH){
			mLeftSelectPoint.y = SPLIT_WIDTH;
		}else if(y>mHeight-SPLIT_WIDTH){
			mLeftSelectPoint.y = mHeight - SPLIT_WIDTH;
		}else{
			mLeftSelectPoint.y = y;
		}
	}

	/**
	 * Only the y clamp affects drawing; it keeps y between the bar's top and bottom margins.
	 */
	private void proofRight(float x,float y){
		if(x<SPLIT_WIDTH){
			mRightSelectPoint.x = SPLIT_WIDTH;
		}else if(x>LEFT_WIDTH+SPLIT_WIDTH){
			mRightSelectPoint.x = LEFT_WIDTH + SPLIT_WIDTH;
		}else{
			mRightSelectPoint.x = x;
		}
		if(y<SPLIT_WIDTH){
			mRightSelectPoint.y = SPLIT_WIDTH;
		}else if(y>mHeight-SPLIT_WIDTH){
			mRightSelectPoint.y = mHeight - SPLIT_WIDTH;
		}else{
			mRightSelectPoint.y = y;
		}
	}
	/**
	 * Clamps at the right and bottom edges: a thumb at x = LEFT_WIDTH + SPLIT_WIDTH maps to column
	 * LEFT_WIDTH, one past the last, and is moved back to LEFT_WIDTH - 1.
	 */
	private int getLeftColor(float x, float y){
		Bitmap temp = getGradual();
		int intX = (int)x;
		int intY = (int)y;
		if(intX >= temp.getWidth()) intX = temp.getWidth() -1;
		if(intY >= temp.getHeight()) intY = temp.getHeight() - 1;
		return temp.getPixel(intX, intY);
	}

    // interpolates black -> picked color -> white along the right bar
    private int getRightColor(float y) {
    	// y is measured from the bar top. The upper half blends black into the middle stop, the
    	// lower half blends the middle stop into white. Example: a 400 px bar with red in the
    	// middle and y = 100 gives unit 0.5, so red = 0 + round(0.5 * 255) = 128, a dark red.
    	float rightHalfHeight = (mHeight-2*SPLIT_WIDTH)/2.0f; 
    	final int colors[] = new int[2];
 	    final float unit;
 	    if (y < rightHalfHeight) {
 	    	colors[0] = this.mRightColors[0];
 	        colors[1] = this.mRightColors[1];
 	        unit = y / rightHalfHeight;
 	    } else {
 	        colors[0] = this.mRightColors[1];
 	        colors[1] = this.mRightColors[2];
 	        unit = (y - rightHalfHeight) / rightHalfHeight;
 	    }
 	    final int a = ave(Color.alpha(colors[0]), Color.alpha(colors[1]), unit);
 	    final int r = ave(Color.red(colors[0]), Color.red(colors[1]), unit);
 	    final int g = ave(Color.green(colors[0]), Color.green(colors[1]), unit);
 	    final int b = ave(Color.blue(colors[0]), Color.blue(colors[1]), unit);
 	    return Color.argb(a, r, g, b);
	}
    
    /**
     * Linear step from s toward d at fraction p, rounded to the nearest int.
     */
    private int  ave(int s, int d, float p) {
        return s + Math.round(p * (d - s));
    }

}
