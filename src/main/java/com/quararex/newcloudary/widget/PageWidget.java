package com.quararex.newcloudary.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * The page-curl view: the page is lifted from the corner nearest the touch and folded along the
 * line halfway between that corner and the finger, showing the next page beneath and the back of
 * the lifted part; on release it turns over with an animation.
 */
public class PageWidget extends View {

	private static final int TURN_DURATION = 700;

	private int mWidth;
	private int mHeight;
	private int mCornerX;
	private int mCornerY;
	private PointF mTouch = new PointF();
	private Bitmap mCurPageBitmap;
	private Bitmap mNextPageBitmap;
	private Scroller mScroller;
	private Matrix mMirror = new Matrix();
	private Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float[] mFold = new float[4];
	private int mFoldEnds;

	public PageWidget(Context context) {
		super(context);
		mWidth = Global.screen_width;
		mHeight = Global.screen_height;
		mScroller = new Scroller(context);
		mCornerX = mWidth;
		mCornerY = mHeight;
		// With the touch at the corner there is no lift, so onDraw draws only the flat page.
		mTouch.set(mCornerX, mCornerY);
		// The back of the page shows the page's own print, washed out.
		mBackPaint.setColorFilter(new ColorMatrixColorFilter(new float[] { 0.4f, 0, 0, 0, 140, 0, 0.4f, 0, 0, 140,
				0, 0, 0.4f, 0, 140, 0, 0, 0, 1, 0 }));
		mShadowPaint.setStyle(Paint.Style.STROKE);
		mShadowPaint.setStrokeWidth(12 * Global.screen_density);
		mShadowPaint.setColor(0x44000000);
	}

	/** New pages: the widget lays the current one flat. */
	public void setBitmaps(Bitmap current, Bitmap next) {
		mCurPageBitmap = current;
		mNextPageBitmap = next;
		mScroller.forceFinished(true);
		mTouch.set(mCornerX, mCornerY);
		invalidate();
	}

	/** The page is lifted from the corner nearest the touch. */
	public void calcCornerXY(float x, float y) {
		// A touch exactly on the midline counts as the upper or left half.
		mCornerX = x <= mWidth / 2 ? 0 : mWidth;
		mCornerY = y <= mHeight / 2 ? 0 : mHeight;
	}

	/** True when the page is lifted on the left, that is turned back to the page before. */
	public boolean DragToRight() {
		return mCornerX == 0;
	}

	public boolean doTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mTouch.set(event.getX(), event.getY());
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// The corner is carried far over the other side, so the fold leaves the page and the
			// page lies turned.
			int toX = mCornerX > 0 ? -2 * mWidth : 3 * mWidth;
			mScroller.startScroll((int) mTouch.x, (int) mTouch.y, toX - (int) mTouch.x, mCornerY - (int) mTouch.y,
					TURN_DURATION);
			postOnAnimation(mTurn);
			break;
		}
		return true;
	}

	/** Ends a running turn at once, where it would have ended. */
	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			// The touch jumps to the scroller's end. A frame already posted still runs and redraws
			// the turned page.
			mTouch.set(mScroller.getFinalX(), mScroller.getFinalY());
		}
	}

	/** One frame of the turn: the corner follows the scroller until it ends. */
	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			// The frame where the scroller ends still sets the touch and redraws before the loop
			// stops.
			boolean running = mScroller.computeScrollOffset();
			mTouch.set(mScroller.getCurrX(), mScroller.getCurrY());
			invalidate();
			if (running)
				postOnAnimation(this);
		}
	};

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurPageBitmap == null)
			return;
		canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
		float dx = mCornerX - mTouch.x;
		float dy = mCornerY - mTouch.y;
		float length = (float) Math.hypot(dx, dy);
		// A corner under the finger, or no next page, leaves the page flat.
		if (length < 1 || mNextPageBitmap == null)
			return;
		// (nx, ny) is the unit vector from the finger to the corner, the fold's normal. The fold
		// passes through the midpoint (mx, my).
		float nx = dx / length;
		float ny = dy / length;
		float mx = (mCornerX + mTouch.x) / 2;
		float my = (mCornerY + mTouch.y) / 2;
		Path lifted = liftedPart(mx, my, nx, ny);

		canvas.save();
		// Within the lifted part the next page shows through.
		canvas.clipPath(lifted);
		canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
		// The shadow along the fold is drawn only when the fold crosses two page edges.
		if (mFoldEnds == 2)
			canvas.drawLine(mFold[0], mFold[1], mFold[2], mFold[3], mShadowPaint);
		canvas.restore();

		// The lifted part, mirrored over the fold, is the back of the page.
		float c = 2 * (mx * nx + my * ny);
		mMirror.setValues(new float[] { 1 - 2 * nx * nx, -2 * nx * ny, c * nx, -2 * nx * ny, 1 - 2 * ny * ny, c * ny, 0, 0, 1 });
		Path back = new Path(lifted);
		back.transform(mMirror);
		canvas.save();
		// The back is clipped to the page, so whatever folds past the page's edge is not drawn.
		canvas.clipRect(0, 0, mWidth, mHeight);
		canvas.clipPath(back);
		// concat lands the current page's pixels mirrored, so its print reads reversed on the
		// back.
		canvas.concat(mMirror);
		canvas.drawBitmap(mCurPageBitmap, 0, 0, mBackPaint);
		canvas.restore();
	}

	/**
	 * The part of the page on the corner's side of the fold through (mx, my) with normal (nx, ny),
	 * the page's rectangle cut by that line; the fold's ends on the page go to mFold.
	 */
	private Path liftedPart(float mx, float my, float nx, float ny) {
		float[][] corners = { { 0, 0 }, { mWidth, 0 }, { mWidth, mHeight }, { 0, mHeight } };
		Path path = new Path();
		int points = 0;
		mFoldEnds = 0;
		for (int i = 0; i < 4; i++) {
			float[] a = corners[i];
			float[] b = corners[(i + 1) % 4];
			// Signed distance from the fold; positive is the lifted corner's side.
			float da = (a[0] - mx) * nx + (a[1] - my) * ny;
			float db = (b[0] - mx) * nx + (b[1] - my) * ny;
			// Corners on the corner's side are kept, in order. Each edge whose ends lie on both
			// sides adds its crossing: da = 3 and db = -1 give t = 0.75.
			if (da >= 0) {
				points = add(path, points, a[0], a[1]);
			}
			if ((da >= 0) != (db >= 0)) {
				float t = da / (da - db);
				float x = a[0] + t * (b[0] - a[0]);
				float y = a[1] + t * (b[1] - a[1]);
				points = add(path, points, x, y);
				// A line crosses the rectangle's edges at most twice, so the first two crossings
				// are the fold's ends.
				if (mFoldEnds < 2) {
					mFold[mFoldEnds * 2] = x;
					mFold[mFoldEnds * 2 + 1] = y;
					mFoldEnds++;
				}
			}
		}
		path.close();
		return path;
	}

	private static int add(Path path, int points, float x, float y) {
		if (points == 0)
			path.moveTo(x, y);
		else
			path.lineTo(x, y);
		return points + 1;
	}
}
