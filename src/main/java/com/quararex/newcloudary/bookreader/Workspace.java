/*
 * Measures each child to its own fixed size or to the group's size, places the children left to
 * right, and shows a screen by scrolling the group to that screen's left edge. snapToScreen clamps
 * the index, records it, and drives a Scroller one frame at a time through a posted runnable. When
 * the scroll ends, the pending callback runs once. The first layout with children jumps to the
 * starting screen without animating.
 */
package com.quararex.newcloudary.bookreader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, each at its own width, and shows one of them at a time
 * (a screen). Switching screens scrolls there; the children handle their own touches.
 */
public class Workspace extends ViewGroup {

	private static final int SNAP_DURATION = 300;

	public Scroller mScroller;
	private int mCurrentScreen;
	private boolean mFirstLayout = true;
	private CallBackAfterSnap mCallBack;

	/** Runs once the scroll to a screen has ended. */
	public interface CallBackAfterSnap {
		void action();
	}

	public Workspace(Context context, int defaultScreen) {
		super(context);
		mScroller = new Scroller(context);
		mCurrentScreen = defaultScreen;
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A non-negative layout width or height is used as is; negative values, MATCH_PARENT
			// and WRAP_CONTENT, both take the group's full size.
			child.measure(MeasureSpec.makeMeasureSpec(lp.width >= 0 ? lp.width : width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(lp.height >= 0 ? lp.height : height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// Screen offsets need measured widths, so the jump to the default screen waits for the
		// first layout that has children.
		if (mFirstLayout && getChildCount() > 0) {
			scrollTo(screenLeft(mCurrentScreen), 0);
			mFirstLayout = false;
		}
	}

	/**
	 * Sums the widths before the screen; widths 480, 320 and 480 give screen 2 a left of 800, and
	 * an index past the last child gets the total width.
	 */
	private int screenLeft(int screen) {
		int left = 0;
		for (int i = 0; i < screen && i < getChildCount(); i++)
			left += getChildAt(i).getMeasuredWidth();
		return left;
	}

	public void snapToScreen(int screen) {
		snapToScreen(screen, null);
	}

	public void snapToScreen(int screen, CallBackAfterSnap callBack) {
		// With no children, min gives -1 and max lifts it to 0.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		mCurrentScreen = screen;
		mCallBack = callBack;
		int dx = screenLeft(screen) - getScrollX();
		// When the group is already there, the duration is zero; the runnable still reaches its
		// end on a later frame and runs the callback.
		mScroller.startScroll(getScrollX(), 0, dx, 0, dx == 0 ? 0 : SNAP_DURATION);
		postOnAnimation(mStep);
	}

	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
				return;
			}
			scrollTo(mScroller.getFinalX(), 0);
			// Cleared before the call, so a callback that starts another snap keeps the new
			// callback it sets.
			CallBackAfterSnap callBack = mCallBack;
			mCallBack = null;
			if (callBack != null)
				callBack.action();
		}
	};
}
