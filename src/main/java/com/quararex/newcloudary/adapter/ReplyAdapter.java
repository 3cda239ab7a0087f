/*
 * Shows comment replies in a list. Each data row is a Comment bound into a recycled
 * item_list_reply layout, and the position just after the last comment is the base adapter's
 * shared footer. Two flags restyle rows for the book-detail and listening screens. The styling is
 * applied only when a row view is first inflated, so both flags must be set before the list first
 * draws. Tapping a row whose comment id is non-zero posts that Comment to the LocalHandler under
 * MESSAGE_SHOW_DIALOG.
 */
package com.quararex.newcloudary.adapter;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.newcloudary.R;
import com.quararex.newcloudary.basetype.Comment;
import com.quararex.newcloudary.core.LocalHandler;
import com.quararex.newcloudary.utility.Util;

import java.util.Date;

public class ReplyAdapter extends  CloudaryBaseAdapter
{
    /**
     * Holds the same object that the base class stores as an Activity, kept here as a plain
     * Context.
     */
    private Context mContext;
    /**
     * Must match the two types that getItemViewType returns: the footer type 0 and SOURCE_TYPE 1.
     */
    public static final int SOURCE_TYPE_COUNT = 2; 
    public static final int SOURCE_TYPE = 1;
    /**
     * The what code on the message sent when a comment row is tapped.
     */
    public static final int MESSAGE_SHOW_DIALOG = 3;

    private boolean mIsFromBookDetail = false; // 标记是否是从bookdetailactivity进入的，用于修改布局背景。
    private boolean mIsFromTingshu = false; // 是否来自听书界面
    
    public ReplyAdapter(Context context, LocalHandler handler,boolean isfrom)
    {
        super(context, handler);
        mContext = context;
        mIsFromBookDetail = isfrom;
    }

    public void setFromTingshu(boolean isFromTingshu)
    {
        mIsFromTingshu = isFromTingshu;
    }

    /**
     * 获取项目ID <p>
     *
     * @param tag 项目索引号
     * @return 项目ID
     */
    @Override
    public long getItemId(int tag)
    {
        // The position itself serves as the row id.
        return tag;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent)
    {
        if (getItemViewType(position) == DATA_SOURCE_TYPE_TAILVIEW)
        {
            // The footer position ignores any recycled view and always returns the single tail
            // view.
            itemView = m_tailView;
            RelativeLayout relLayout = (RelativeLayout)itemView.findViewById(R.id.cloudaryadapter_tailview_layout);
            relLayout.setBackgroundResource(R.drawable.ic_bookdetail_comment_middle);
        }
        else
        {
            ViewHolder cleverHolder;
            // A holder is created only for a freshly inflated row, so findViewById runs once per
            // view and recycled views reuse the holder stored in their tag.
            if (itemView == null)
            {
                cleverHolder = new ViewHolder();

                itemView = m_inflater.inflate(R.layout.item_list_reply, null);

                cleverHolder.m_ItemAllView = (RelativeLayout)itemView.findViewById(R.id.item_list_reply_id);
                cleverHolder.m_rlContentView = (RelativeLayout)itemView.findViewById(R.id.inner_item_view);
                cleverHolder.m_tvNickName = (TextView)itemView.findViewById(R.id.item_list_reply_name);
                cleverHolder.m_tvRplyContent = (TextView)itemView.findViewById(R.id.item_list_reply_content);
                cleverHolder.m_tvRplyFrom = (TextView)itemView.findViewById(R.id.item_list_reply_from);
                cleverHolder.m_tvRplyTime = (TextView)itemView.findViewById(R.id.item_list_reply_time);
                cleverHolder.m_ivDevider = (ImageView)itemView.findViewById(R.id.item_list_reply_devider);

                if (mIsFromBookDetail)
                {
                    itemView.setBackgroundColor(mContext.getResources().getColor(R.color.pagedetail_color_comment_bg));
                    cleverHolder.m_rlContentView.setBackgroundResource(R.drawable.ic_bookdetail_comment_middle);
                    cleverHolder.m_tvNickName.setTextColor(mContext.getResources().getColor(R.color.pagedetail_color_name));
                    cleverHolder.m_tvRplyContent.setTextColor(mContext.getResources().getColor(R.color.pagedetail_color_content));
                    cleverHolder.m_tvRplyTime.setTextColor(mContext.getResources().getColor(R.color.pagedetail_color_comment_item));
                    cleverHolder.m_ivDevider.setBackgroundResource(R.drawable.ic_comment_white_line);
                }
                // If both flags are set, this block runs second and its colours override the
                // shared properties. m_tvRplyFrom is recoloured only here.
                if (mIsFromTingshu)
                {
                    itemView.setBackgroundColor(mContext.getResources().getColor(R.color.pagedetail_color_comment_bg));
                    cleverHolder.m_rlContentView.setBackgroundResource(R.drawable.ic_bookdetail_comment_middle);
                    cleverHolder.m_tvNickName.setTextColor(mContext.getResources().getColor(R.color.font_color_grey_darker));
                    cleverHolder.m_tvRplyContent.setTextColor(mContext.getResources().getColor(R.color.font_color_grey_darker));
                    cleverHolder.m_tvRplyFrom.setTextColor(mContext.getResources().getColor(R.color.font_color_grey_light));
                    cleverHolder.m_tvRplyTime.setTextColor(mContext.getResources().getColor(R.color.font_color_grey_light));
                    cleverHolder.m_ivDevider.setBackgroundResource(R.drawable.ic_comment_white_line);
                }
                itemView.setTag(cleverHolder);
            }
            else
            {
                // ListView recycles views by type, so a recycled view here is always a comment row
                // carrying a ViewHolder tag.
                cleverHolder = (ViewHolder) itemView.getTag();
            }

            // Example with 5 comments and no more to load: the last id is 4, so row 4 hides its
            // divider. With more to load, the last id is 5, which is the footer position, so every
            // comment row keeps its divider.
            int lastCommentId = 0;
            if (mHasMore)
            {
                lastCommentId = mDataList.size();
            }
            else
            {
                lastCommentId = mDataList.size() - 1;
            }
            if (position == lastCommentId)
            {
                cleverHolder.m_ivDevider.setVisibility(View.INVISIBLE);
            }
            else
            {
                cleverHolder.m_ivDevider.setVisibility(View.VISIBLE);
            }

            // Each data row must be a Comment; any other CloudaryObject in the list makes this
            // cast throw.
            final Comment comment = (Comment)getItem(position);
            cleverHolder.m_tvNickName.setText(comment.mNickName);
            cleverHolder.m_tvRplyContent.setText(comment.mContent);
            // The relative time is measured from the moment of binding, so it refreshes only when
            // the row is redrawn.
            cleverHolder.m_tvRplyTime.setText(Util.GetTimeInterval(new Date(System.currentTimeMillis()),
                    comment.mCreatets));

            // A new listener is attached on every bind so a recycled view reports its current
            // comment, not the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View arg0)
                {
                    // Comments with id 0 do not open the dialog.
                    if(comment.mCommentId != 0)
                    {
                        Message message=new Message();
                        message.what = MESSAGE_SHOW_DIALOG;
                        message.obj = comment;
                        mLocalHandler.sendMessage(message);
                    }
                }
                
            });
        }
        return itemView;
    }


    static class ViewHolder
    {
        RelativeLayout m_ItemAllView;
        RelativeLayout m_rlContentView;
        TextView m_tvNickName;
        TextView m_tvRplyFrom;
        TextView m_tvRplyContent;
        TextView m_tvRplyTime;
        ImageView m_ivDevider;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The footer is recognised by position equal to the list size, so mDataList must be set
        // before the list draws.
        if (position == mDataList.size())
        {
            return DATA_SOURCE_TYPE_TAILVIEW;
        }
        return SOURCE_TYPE;
    }

    @Override
    public int getViewTypeCount()
    {
        return SOURCE_TYPE_COUNT;
    }
}
