/*
 * Inline loading indicator that inflates the loading layout into itself and loops its frame
 * animation. The animation is started through a handler 100 ms after construction, and
 * stopAnimation cancels any queued start before stopping. The lifecycle overrides only call
 * through to the superclass.
 */
package com.quararex.newcloudary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.newcloudary.R;

public class CustomerLoadingView extends LinearLayout{
	
	/**
	 * The handler is bound to the looper of the thread that builds the view, so the view must be
	 * built on a looper thread. dispatchMessage is overridden, so every message it handles,
	 * including the runnable posted by startAnimation, starts the animation directly.
	 */
	private Handler mStartAnimationHandler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			mAnimationDrawable.start();
		}
	};
	
	private TextView mTextView;
	private ImageView mImageView;
	private AnimationDrawable mAnimationDrawable;
	private Context mContext;
	
	public CustomerLoadingView(Context context) {
		super(context);
		init(context, null, 0);
	}
	
	public CustomerLoadingView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context, attrs, 0);
	}
	
	public CustomerLoadingView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle){
		mAnimationDrawable = new AnimationDrawable();
        mContext = context; 
		View view = LayoutInflater.from(mContext).inflate(R.layout.custom_progress_dialog, null);
        mImageView = (ImageView) view.findViewById(R.id.loadingImageView);
        mTextView = (TextView) view.findViewById(R.id.loadingTextView);

        // The layout's image background replaces the empty drawable made above and must be an
        // AnimationDrawable; setOneShot(false) makes it loop.
        mAnimationDrawable = (AnimationDrawable) mImageView.getBackground();
        mAnimationDrawable.setOneShot(false);
        addView(view);
		startAnimation();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	public void setMessage(CharSequence message){
		// A null message leaves the current text unchanged.
		if (message != null) {
			mTextView.setText(message);
		}
	}
	
	public void startAnimation(){
		// Each call queues another delayed start.
		mStartAnimationHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mAnimationDrawable.start();
			}
		}, 100);
	}
	
	public void stopAnimation(){
		// A start still queued would otherwise restart the animation after this stop.
		mStartAnimationHandler.removeCallbacksAndMessages(null);
		mAnimationDrawable.stop();
	}
}
