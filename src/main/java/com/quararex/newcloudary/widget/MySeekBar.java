/*
 * Custom-drawn horizontal seek bar. onMeasure derives the track geometry from the view size.
 * onDraw paints a rounded track, filled up to the progress in a blue gradient and beyond it in a
 * dark gradient, then the thumb bitmap centred on the fill end. Touches map the x position to a
 * progress value and request a redraw. onDraw reports each changed integer progress through
 * onChanged, and lifting the finger calls onStopChanged. Both are called without a null check, so
 * a listener must be set before progress changes or a touch ends.
 */
package com.quararex.newcloudary.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.newcloudary.R;

public class MySeekBar extends View {
	// 进度条的拖动坐标值
	private float mProgress = 0;
	// 滑块的宽度和高度
	private int mBitmapWidth;
	private int mBitmapHeight;

	// 左边开始的位置
	private int mFirstX;
	// 结束的位置
	private int mLastX;

	// 滑块的图片
	private Bitmap mBitmap;
	// 定义滑动长度和高度
	private int mSeekbarWidth;
	private int mSeekbarHeight;
	// 最大进度值 默认值为100
	private int mMaxProgress = 100;
	private int mHeight;
	private int mWidth;
	// 拖动监听
	private OnChangedListener mOnChangedListener;

	private int top;

	private boolean mIsTouched = false;

	private Shader mFirstShader;
	private Shader mLastShader;

	private Paint mFirstPaint;
	private Paint mLastPaint = null;

	private boolean mCanTouchable = true;

	public MySeekBar(Context act) {
		super(act);
		initView(act);
	}

	public MySeekBar(Context act, AttributeSet attrs) {
		super(act, attrs);
		initView(act);
	}

	public MySeekBar(Context act, AttributeSet attrs, int defStyle) {
		super(act, attrs, defStyle);
		initView(act);
	}

	private void initView(Context act) {
		mFirstPaint = new Paint();
		mLastPaint = new Paint();
		// Vertical gradient from y=0 to 20, clamped beyond, used for the unfilled part of the
		// track.
		mLastShader = new LinearGradient(0, 0, 0, 20, new int[] {
				Color.argb(255, 32, 32, 32), Color.argb(255, 57, 57, 57) },
				null, Shader.TileMode.CLAMP);
		// 下面的方法可以修改拖动滑块和拖动进度颜色
		setThumbBitmap(R.drawable.ic_control, Color.argb(255, 71, 179, 255),
				Color.argb(255, 0, 121, 206), true);
	}

	public void setCanTouchable(boolean value) {
		this.mCanTouchable = value;
	}

	// 设置拖动图像，及其拖动允许区域
	public void setThumbBitmap(int rec, int color1, int color2, boolean cantouchable) {
		// The thumb's size is recorded so onDraw can centre it; the two colours build the gradient
		// for the filled part.
		mBitmap = BitmapFactory.decodeResource(getResources(), rec);
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
		mFirstShader = new LinearGradient(0, 0, 0, 20, new int[] { color1,
				color2 }, null, Shader.TileMode.CLAMP);
		this.mCanTouchable = cantouchable;
		mFirstPaint.setShader(mFirstShader);
		mFirstPaint.setAntiAlias(true);
		mLastPaint.setShader(mLastShader);
		mLastPaint.setAntiAlias(true);
	}

	/**
	 * 拖动后释放该方法
	 * 
	 * @param onChangedListener
	 */
	public void setOnChangedListener(OnChangedListener onChangedListener) {
		this.mOnChangedListener = onChangedListener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {// 取得当前的view的长高
		// Example: a 400x80 view gives bar height 20, bar width 400-80=320, mFirstX 40 and mLastX
		// 360, leaving two bar heights at each side for the round caps and thumb.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		// 设置进度条 的高度为布局的 4 分之 1
		mSeekbarHeight = mHeight / 4;
		// 进度条宽度及起止位置
		mSeekbarWidth = mWidth - mSeekbarHeight * 4;
		mFirstX = (mWidth - mSeekbarWidth) / 2;
		mLastX = (mWidth - mSeekbarWidth) / 2 + mSeekbarWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.clipRect(0, 0, mWidth, mHeight);
		// With bar height 20, top is (20-2)*2=36, so the bar spans y 36 to 56 in an 80-high view.
		top = (mSeekbarHeight - 2) * 2;
		// 定义显示图片的x,y的位置
		int x = (int) (mFirstX + (mSeekbarWidth * mProgress / mMaxProgress - mBitmapWidth / 2));
		int y = top + mSeekbarHeight / 2 - mBitmapHeight / 2;
		// 绘制进度条
		canvas.drawCircle((mWidth - mSeekbarWidth) / 2,
				top + mSeekbarHeight / 2, mSeekbarHeight / 2, mFirstPaint);
		canvas.drawRect((mWidth - mSeekbarWidth) / 2, top,
				(mWidth - mSeekbarWidth) / 2 + mSeekbarWidth * mProgress
						/ mMaxProgress, top + mSeekbarHeight, mFirstPaint);
		canvas.drawRect((mWidth - mSeekbarWidth) / 2 + mSeekbarWidth * mProgress
				/ mMaxProgress, top, (mWidth - mSeekbarWidth) / 2
				+ mSeekbarWidth, top + mSeekbarHeight, mLastPaint);
		canvas.drawCircle((mWidth - mSeekbarWidth) / 2 + mSeekbarWidth, top
				+ mSeekbarHeight / 2, mSeekbarHeight / 2, mLastPaint);
		// 绘制图片
		canvas.drawBitmap(mBitmap, x, y, mFirstPaint);
		// The callback fires during drawing, so setProgress also triggers it. tempPro keeps it to
		// once per change of the truncated value.
		if (tempPro != mProgress) {
			mOnChangedListener.onChanged(MySeekBar.this, (int) mProgress);
			tempPro = (int) mProgress;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When not touchable, every event is consumed here without reaching onTouchEvent, so the
		// thumb cannot move.
		if (mCanTouchable) {
			return super.dispatchTouchEvent(event);
		}
		
		return true;
	}

	private int tempPro = 0;

	/**
	 * 得到手指滑动的坐标值，设置滑块的移动位置
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventX = (int) event.getX();

		int eventY = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setIsTouched(true);
			if (eventX >= mFirstX && eventX <= mLastX) {
				// All operands are ints, so the result is truncated before storing: x=200 gives
				// (160*100)/320=50. Touches left of mFirstX or right of mLastX clamp to 0 or the
				// maximum.
				mProgress = (eventX - mFirstX) * mMaxProgress
						/ (mLastX - mFirstX);
				postInvalidate();
			} else if (eventX < mFirstX) {
				mProgress = 0;
				postInvalidate();
			} else if (eventX > mLastX) {
				mProgress = mMaxProgress;
				postInvalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:

			if (eventX >= mFirstX && eventX <= mLastX) {
				mProgress = (eventX - mFirstX) * mMaxProgress
						/ (mLastX - mFirstX);
				postInvalidate();
			} else if (eventX < mFirstX) {
				mProgress = 0;
				postInvalidate();
			} else if (eventX > mLastX) {
				mProgress = mMaxProgress;
				postInvalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// 控制上移后才调用OnChangedListener监听事件
			mOnChangedListener.onStopChanged(MySeekBar.this);
			setIsTouched(false);
			break;
		}
		// Returning true for every action keeps the following MOVE and UP events coming to this
		// view.
		return true;
	}

	/**
	 * 返回进度值
	 */
	public int getProgress() {
		return (int) mProgress;
	}

	/**
	 * 设置进度值
	 */
	public void setProgress(int progress) {
		// No clamping is done, and invalidate requires a call from the UI thread.
		mProgress = progress;
		invalidate();
	}

	/**
	 * 获得最大进度值
	 */
	public int getMax() {
		return mMaxProgress;
	}

	/**
	 * 设置最大进度值
	 */
	public void setMax(int max) {
		// No redraw is requested; the new maximum appears on the next draw.
		mMaxProgress = max;
	}

	public boolean isTouched() {
		return mIsTouched;
	}

	public boolean setIsTouched(boolean isTouch) {
		mIsTouched = isTouch;
		return mIsTouched;
	}

	/**
	 * 拖动监听接口
	 */
	public interface OnChangedListener {

		// 拖动结束时响应
		public void onStopChanged(MySeekBar seekBar);

		/**
		 * Called from onDraw with the progress truncated to int.
		 */
		public void onChanged(MySeekBar seekBar, int progress);

	}
}
