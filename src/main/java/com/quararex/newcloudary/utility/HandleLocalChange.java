/*
 * Receives a broadcast that carries a Comment and puts the comment at the top of an on-screen
 * comment list. The list, its adapter and the related views come in through setParameter, and the
 * optional empty-state and list layouts come in through setEmptyTipVisibile, all before a
 * broadcast arrives. When the list had no items, inserting switches the screen out of its empty
 * state; it then increments the shown reply count and refreshes the adapter.
 */
package com.quararex.newcloudary.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.newcloudary.adapter.CloudaryBaseAdapter;
import com.quararex.newcloudary.basetype.CloudaryObject;
import com.quararex.newcloudary.basetype.Comment;

import java.util.ArrayList;

public class HandleLocalChange extends BroadcastReceiver
{
    private TextView mTotalReplyTextView;
    private ArrayList<CloudaryObject> mDataList;
    private CloudaryBaseAdapter mAdapter;
    private ListView mListView;
    private View mHeadView;
    private View mFootView;
    private LinearLayout mEmptyViewLinLayout;
    private RelativeLayout mListViewLinLayout;
    
    public HandleLocalChange()
    {
    }

    public void setParameter(TextView totalReplyTextView,
            ListView listView, View headView, View footView, ArrayList<CloudaryObject> datalist,
            CloudaryBaseAdapter adapter)
    {
    	mDataList = datalist;
    	mAdapter = adapter;
    	mListView = listView;
    	mHeadView = headView;
    	mFootView = footView;
    	mTotalReplyTextView = totalReplyTextView;
    }
    
    public void setEmptyTipVisibile(LinearLayout emtpyViewLinLayout,RelativeLayout listViewLinLayout)
    {
    	mEmptyViewLinLayout = emtpyViewLinLayout;
    	mListViewLinLayout = listViewLinLayout;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any exception, such as a receiver not yet set up or a reply count that is not a number,
        // is swallowed and the broadcast is dropped.
        try
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                Comment comment = (Comment) bundle.getSerializable("COMMENT");
                insertLocalComment(comment);
            }
        }
        catch (Exception e)
        {
        }
    }
    
    private void insertLocalComment(Comment comment)
    {
    	
    	// Visibility changes only on the step from zero items. The list layout is shown only when
    	// an empty view was supplied, since setEmptyTipVisibile sets both views together.
    	if (0 == mDataList.size())
		{
    		if (null != mEmptyViewLinLayout)
    		{
                mEmptyViewLinLayout.setVisibility(View.GONE);
                mListViewLinLayout.setVisibility(View.VISIBLE);
    		}
    		if (null != mHeadView)
    		{
		        mHeadView.setVisibility(View.VISIBLE);
    		}
    		if (null != mFootView)
    		{
		        mFootView.setVisibility(View.VISIBLE);
    		}
		}
    	
    	if (null != mTotalReplyTextView)
        {
            // The text must parse as an integer, so "12" becomes "13"; text that does not parse
            // throws here, before the comment is added.
            int totalcount = Integer.valueOf(mTotalReplyTextView.getText()
                    .toString());
            mTotalReplyTextView.setText(String.valueOf(totalcount + 1));
        }

        mDataList.add(0, comment);
        mAdapter.setDataList(mDataList);
        mAdapter.notifyDataSetChanged();
        mListView.setVisibility(View.VISIBLE);
        // Setting the flag to true and then to false forces a new layout, and the flag always ends
        // at false, so the list stacks from the top, where the new comment now is.
        if (!mListView.isStackFromBottom())
        {
            mListView.setStackFromBottom(true);
        }
        mListView.setStackFromBottom(false);
    }

}
