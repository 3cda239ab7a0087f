/*
 * Activity base that slides a catalog panel in from the left over content. A subclass calls the
 * three-argument onCreate with both views, and initLayout sizes the catalog and hides it behind a
 * negative left margin. ScrollTask then animates that margin in 30-pixel steps every 10 ms between
 * leftEdge and 0, applying each step on the UI thread. While the catalog is visible, the back key
 * slides it away instead of its normal handling.
 */
package com.quararex.newcloudary.widget;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SlideActivity extends Activity {

	private View view_content;
	private View view_catalog;

	private LinearLayout.LayoutParams params_catalog;

	private int screenWidth;
	private int leftEdge;
	private int rightEdge = 0;
	/**
	 * Leaves a 60dp strip of content showing beside the open catalog; at a density of 2 that is
	 * 120 pixels.
	 */
	private int catalogPadding = (int) (60 * Global.screen_density);

	public boolean isCatalogVisible;

	/**
	 * The catalog's layout params must be LinearLayout.LayoutParams, or initLayout's cast fails.
	 */
	public void onCreate(Bundle savedInstanceState, ViewGroup content, ViewGroup catalog) {

		view_content = content;
		view_catalog = catalog;
		
		super.onCreate(savedInstanceState);
		initLayout();
	}
	
	private void initLayout(){
		
		params_catalog = (LinearLayout.LayoutParams) view_catalog.getLayoutParams();
		
		//获取屏幕宽度
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
	
		params_catalog.width = screenWidth - catalogPadding;
		// Screen 1080 with padding 120 gives a catalog 960 wide, hidden at margin -960.
		leftEdge = -params_catalog.width;
		
		params_catalog.leftMargin = leftEdge;
		
		ViewGroup.LayoutParams  params_content = view_content.getLayoutParams();
		// The content keeps the full screen width while the catalog slides in.
		params_content.width = screenWidth;
	
	}
	
	private void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void scrollToCatalog(){
		
		new ScrollTask().execute(30);
	}

	public void scrollToContent(){
		
		new ScrollTask().execute(-30);
	}
	
	
	class ScrollTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... speed) {
			int leftMargin = params_catalog.leftMargin;
			// From -960 in steps of 30, 32 steps reach exactly 0, which is published. The next
			// step exceeds 0, clamps to 0 and ends the loop.
			while (true) {
			
				leftMargin = leftMargin + speed[0];
				// 判断是否到达目的地
				if (leftMargin > rightEdge) {
					leftMargin = rightEdge;
					break;
				}
				if (leftMargin < leftEdge) {
					leftMargin = leftEdge;
					break;
				}
				// Only the UI-thread callback touches the view; this background loop just reports
				// margins.
				publishProgress(leftMargin);
				// 为了要有滚动效果产生，每次循环使线程睡眠10毫秒，这样肉眼才能够看到滚动动画。
				sleep(10);
			}

			// The direction of travel, not the final margin, decides the visibility flag.
			if (speed[0] > 0) {
				isCatalogVisible = true;
			} else {
				isCatalogVisible = false;
			}
			
			return leftMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... leftMargin) {
			
			params_catalog.leftMargin = leftMargin[0];
			view_catalog.setLayoutParams(params_catalog);
		}

		@Override
		protected void onPostExecute(Integer leftMargin) {
			
			// Applies the clamped end margin, which the loop breaks on without publishing.
			params_catalog.leftMargin = leftMargin;
			view_catalog.setLayoutParams(params_catalog);

		}

	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, final KeyEvent msg) {
		
		boolean ret;
		
		// The back key is consumed only while the catalog is open.
		if (keyCode == KeyEvent.KEYCODE_BACK && isCatalogVisible) {
			
			scrollToContent();
			
			ret = true;
			
		}else{
			ret = super.onKeyDown(keyCode, msg);
		}

		return ret;
	}

}
