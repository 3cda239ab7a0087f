/*
 * Base list adapter that holds a list of CloudaryObject rows plus one shared footer view. The
 * footer shows either a spinner with loading text or a load-more hint. getCount adds one slot for
 * the footer while mHasMore is set, and subclasses build the row views and decide which position
 * shows the footer. Tapping the footer switches it to loading and sends an empty message to the
 * LocalHandler. Callers replace rows with setDataList and change footer state with the setState
 * overloads; nothing is redrawn until updateChange calls notifyDataSetChanged.
 */
package com.quararex.newcloudary.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.newcloudary.NewCloudaryApplication;
import com.quararex.newcloudary.R;
import com.quararex.newcloudary.basetype.CloudaryObject;
import com.quararex.newcloudary.core.LocalHandler;

import java.util.ArrayList;
import java.util.Date;

/**
 * 类说明：适配器基类 完成了底部项目的加载
 */
public abstract class CloudaryBaseAdapter extends BaseAdapter implements CloudaryBaseAdapterInterface
{
    /**
     * Value that subclasses return from getItemViewType for the footer position, so ListView keeps
     * the footer apart from recycled data rows.
     */
    public static final int DATA_SOURCE_TYPE_TAILVIEW = 0;

    /**
     * setDataList assigns the caller's list by reference, so later changes the caller makes to
     * that list appear on the next redraw.
     */
    protected ArrayList<CloudaryObject> mDataList;
    protected LayoutInflater  m_inflater;           // LayoutInflater对象
    protected boolean         mIsLoading;           // 标记是否正在加载中
    protected boolean         mIsCanLoad = true;
    protected boolean         mHasMore;             // 标记状态是否有更多项目
    protected LocalHandler    mLocalHandler;        // 用于与Activity UI元素进行交互
    protected Activity          mContext;             // 上下文对象
    protected View            m_tailView;           // tailview
    protected int             mFirstVisibleItem = 0;
    protected int             mEndVisibleItem = 12;
    protected TextView        m_tvLoadingHint;      // tailview文本框
    protected ProgressBar     m_progressBar;        // 状态提示条
    public Date               curDate;
    public CloudaryBaseAdapter(Context c, LocalHandler handler)
    {
        mLocalHandler = handler;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        mContext = (Activity)c;
        m_inflater = LayoutInflater.from(mContext);
        // The footer is inflated once and the same view is returned for every footer position.
        m_tailView = m_inflater.inflate(R.layout.item_list_tailview, null);
        m_tailView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setState(true);
                m_tvLoadingHint.setText(R.string.common_loading);
                // 通知加载更多
                mLocalHandler.sendEmptyMessage(200);
            }
        });
        m_progressBar = (ProgressBar)m_tailView.findViewById(R.id.cloudaryadapter_ProgressBar);
        // The spinner starts hidden and becomes visible only when setState(true) is called.
        m_progressBar.setVisibility(View.GONE);

        // The click listener reads this field only when the footer is tapped, so assigning it
        // after the listener is attached is enough.
        m_tvLoadingHint = (TextView)m_tailView.findViewById(R.id.cloudaryadapter_tailview_text);
    }
    /**
     * 获取长度 <p>
     *
     * @return 项目长度
     */
    @Override
    public int getCount() 
    {
        if (mDataList == null)
        {
            return 0;
        }
        // With 10 rows and more to fetch this returns 11, and position 10 is the footer.
        return mHasMore ? mDataList.size() + 1 : mDataList.size();
    }

    /**
     * 获取指定项目 <p>
     *
     * @param i 项目索引号
     * @return 项目对象
     */
    @Override
    public Object getItem(int i) 
    {
        if (mDataList == null)
        {
            return null;
        }

        int dataLength = mDataList.size();
        // Positions below the list size map to that row, and the footer position maps to the last
        // row; for example, with size 10, i = 10 returns item 9.
        if (i < dataLength 
                || i <= 0)
        {
            return mDataList.get(i);
        }
        else
        {
            return mDataList.get(dataLength - 1);
        }
    }

    /**
     * 设置显示列表 <p>
     *
     * @param dataList 需要传递给适配器的显示数据源
     */
    @Override
    public void setDataList(ArrayList<CloudaryObject> dataList)
    {
        // Records when the current list was supplied.
        curDate = new Date(System.currentTimeMillis());
        mDataList = dataList;
    }

    /**
     * 状态设置 <p>
     *
     * @param isLoading 是否正在加载
     * @param hasMore 是否有更多项目
     */
    @Override
    public void setState(boolean isLoading, boolean hasMore)
    {
        // The loading flag and footer text change at once, but a changed hasMore affects getCount
        // only after updateChange.
        setState(isLoading);
        mHasMore = hasMore;
    }
    
    @Override
    public void setState(boolean isLoading)
    {
    	 mIsLoading = isLoading;
         // Loading shows the spinner with loading text; otherwise the spinner hides and the
         // load-more hint returns.
         if (mIsLoading)
         {
             m_progressBar.setVisibility(View.VISIBLE);
             m_tvLoadingHint.setText(R.string.common_loading);
         }
         else
         {
             m_progressBar.setVisibility(View.GONE);
             m_tvLoadingHint.setText(R.string.common_loadmore);
         }
    }

    /**
     * 状态设置 <p>
     *
     * @param txtId 状态栏字符串ID
     */
    public void setTailviewText(int txtId)
    {
        // Text-only footer messages hide the spinner but leave mIsLoading unchanged.
        m_progressBar.setVisibility(View.GONE);
        m_tvLoadingHint.setText(txtId);
    }

    /**
     * 状态设置 <p>
     *
     * @param text 状态栏字符串
     */
    public void setTailviewText(CharSequence text)
    {
        m_progressBar.setVisibility(View.GONE);
        m_tvLoadingHint.setText(text);
    }
    
    @Override
    public void setState(CharSequence text)
    {
    	m_progressBar.setVisibility(View.GONE);
        m_tvLoadingHint.setText(text);
    }


    /**
     * 更新视图 <p>
     */
    @Override
    public void updateChange()
    {
        // Needed after setDataList or setState(isLoading, hasMore) so the ListView calls getCount
        // and getView again.
        notifyDataSetChanged();
    }

    protected String getString(int id)
    {
        // Uses the application context, so strings resolve without going through the hosting
        // Activity.
        return NewCloudaryApplication.getContext().getString(id);
    }
}
