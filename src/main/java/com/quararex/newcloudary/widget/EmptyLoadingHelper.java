/*
 * Drives a placeholder container that switches between a loading animation and an empty or error
 * panel with an image, a message and a reset control. The constructor checks the container and
 * caches its child views. setEmptyView shows the panel, with its image chosen by setImageView,
 * while showLoadingView, hideLoadingView and hideEmptyView toggle the pieces. A reset tap goes to
 * a LocalHandler as a message, or to a listener set through setResetOnClickListener.
 */
package com.quararex.newcloudary.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.newcloudary.R;
import com.quararex.newcloudary.core.Constants;
import com.quararex.newcloudary.core.LocalHandler;

public class EmptyLoadingHelper {
	
	/**
	 * setImageView switches on these level constants.
	 */
	public interface EmptyLoadingHelperInterface {
		
		int IMAGE_LEVEL_COMMENT 		= 0;
		int IMAGE_LEVEL_NET 			= 1;
		int IMAGE_LEVEL_NODATA 			= 2;
		int IMAGE_LEVEL_COMMENT_TINGSHU = 3;
		
		void setEmptyView(String storyFilterHint, LocalHandler mLocalHandler,
				int myHzrListFilterIcon);

		void setEmptyView(String storyFilterHint, LocalHandler mLocalHandler,
				int ReViewMessage, int i);

		void setImageView(int i);

		void showLoadingView();

		void hideLoadingView();

		void hideEmptyView();
	}
	
	private View mAllEmptyView;
	public CustomerLoadingView mCustomerLoadingView;
	private View mEmptyShow;
	private ImageView mEmptyImageView;
	private TextView mEmptyTextView;
	private TextView mEmptyResetTextView;

	public EmptyLoadingHelper(View aEmptyLoadingHelperView) throws Exception {
		mAllEmptyView = aEmptyLoadingHelperView;
		
		// The container must be non-null and carry the id android.R.id.empty; otherwise the
		// constructor throws before any child lookup.
		if (aEmptyLoadingHelperView == null || aEmptyLoadingHelperView.getId() != android.R.id.empty) {
			throw new Exception("the container id is not android.R.id.empty");
		}

		mCustomerLoadingView 	= (CustomerLoadingView) 	aEmptyLoadingHelperView.findViewById(R.id.customer_loading_view);
		mEmptyShow 				= 							aEmptyLoadingHelperView.findViewById(R.id.empty_show);
		mEmptyImageView 		= (ImageView) 				aEmptyLoadingHelperView.findViewById(R.id.empty_img_show);
		mEmptyTextView 			= (TextView) 				aEmptyLoadingHelperView.findViewById(R.id.emptyText);
		mEmptyResetTextView 	= (TextView) 				aEmptyLoadingHelperView.findViewById(R.id.empty_reset);
	}

	/**
	 * Shows the empty panel and hides the loading view; tapping reset sends MESSAGE_REFRESH to the
	 * handler. With a null handler the previous reset listener stays in place.
	 */
	public void setEmptyView(final String mNoSearchResultsString,
			final LocalHandler handler, int imageLevel) {
		mAllEmptyView.setVisibility(View.VISIBLE);
		mEmptyShow.setVisibility(View.VISIBLE);
		mCustomerLoadingView.setVisibility(View.GONE);
		mEmptyTextView.setText(mNoSearchResultsString);
		setImageView(imageLevel);
		if (handler != null) {
			mEmptyResetTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(Constants.MESSAGE_REFRESH);
				}
			});
		}
	}
	
	
	/**
	 * Works like the other overload, but a reset tap sends the caller's message code instead of
	 * MESSAGE_REFRESH. A null handler again leaves the previous listener in place.
	 */
	public void setEmptyView(final String mNoSearchResultsString,
			final LocalHandler handler, final int handlerMessage, int imageLevel) {
		mAllEmptyView.setVisibility(View.VISIBLE);
		mEmptyShow.setVisibility(View.VISIBLE);
		mCustomerLoadingView.setVisibility(View.GONE);
		mEmptyTextView.setText(mNoSearchResultsString);
		setImageView(imageLevel);
		if (handler != null) {
			mEmptyResetTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(handlerMessage);
				}
			});
		}
	}


	/**
	 * Levels 0 and 3 also recolour the container and hide both the message and the reset text.
	 * Levels 1 and 2 change only the image, and any other value falls through to the no-data
	 * image. Nothing in this class makes the hidden texts visible again.
	 */
	public void setImageView(int level) {
		switch (level) {
		case EmptyLoadingHelperInterface.IMAGE_LEVEL_COMMENT:{
			mAllEmptyView.setBackgroundColor(mAllEmptyView.getContext().getResources().getColor(R.color.comment_color_bg));
			mEmptyImageView.setBackgroundResource(R.drawable.ic_common_tip);
			mEmptyResetTextView.setVisibility(View.GONE);
			mEmptyTextView.setVisibility(View.GONE);
			break;
		}
		case EmptyLoadingHelperInterface.IMAGE_LEVEL_COMMENT_TINGSHU:
		{
			mAllEmptyView.setBackgroundColor(mAllEmptyView.getContext().getResources().getColor(R.color.bkg_color_grey));
			mEmptyImageView.setBackgroundResource(R.drawable.ic_common_tip);
			mEmptyResetTextView.setVisibility(View.GONE);
			mEmptyTextView.setVisibility(View.GONE);
			break;
		}
		case EmptyLoadingHelperInterface.IMAGE_LEVEL_NET:
			mEmptyImageView.setBackgroundResource(R.drawable.ic_net_error);
			break;
			
		case EmptyLoadingHelperInterface.IMAGE_LEVEL_NODATA:
		default:
			mEmptyImageView.setBackgroundResource(R.drawable.ic_nodata);
			break;
		}
	}

	/**
	 * Shows the container with the loading view and hides the empty panel, so the loading view
	 * appears without the panel.
	 */
	public void showLoadingView() {
		mAllEmptyView.setVisibility(View.VISIBLE);
		mCustomerLoadingView.setVisibility(View.VISIBLE);
		startAnimation();
		mEmptyShow.setVisibility(View.GONE);
	}
	/**
	 * Hides the whole container, so any empty panel shown earlier disappears with it.
	 */
	public void hideLoadingView() {
		mCustomerLoadingView.setVisibility(View.GONE);
		mCustomerLoadingView.stopAnimation();
		mAllEmptyView.setVisibility(View.GONE);
	}
	public void setResetOnClickListener(View.OnClickListener onClickListener) {
		mEmptyResetTextView.setOnClickListener(onClickListener);
	}
	/**
	 * stopAnimation is always called before startAnimation, so each call runs the same
	 * stop-then-start order, even while an animation is already running.
	 */
	public void startAnimation() {
		mCustomerLoadingView.stopAnimation();
		mCustomerLoadingView.startAnimation();
		
	}
	public void hideEmptyView() {
		mCustomerLoadingView.setVisibility(View.GONE);
		mEmptyShow.setVisibility(View.GONE);
		mAllEmptyView.setVisibility(View.GONE);
	}
}
