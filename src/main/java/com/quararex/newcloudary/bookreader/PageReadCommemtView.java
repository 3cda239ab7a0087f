/*
 * Shows the reader's comment panel as a RelativeLayout that switches between a list of book
 * comments and a detail list of one comment's replies. For a BookReaderActivity host only the back
 * control is wired; other hosts get both ListViews, their adapters, the title bar buttons and the
 * empty/loading helper. Clicks and the adapters post to one LocalHandler, whose LocalCallBack
 * changes mode, clears lists and opens PageReadCommentDialog. StateHolder owns the two displayed
 * lists, mIsParentView records which one is showing, and the receiver registered in ensureUI must
 * later be released with unRegisterBrocast.
 */
package com.quararex.newcloudary.bookreader;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.newcloudary.R;
import com.quararex.newcloudary.adapter.BookCommentAdapter;
import com.quararex.newcloudary.adapter.ReplyAdapter;
import com.quararex.newcloudary.basetype.CloudaryObject;
import com.quararex.newcloudary.basetype.Comment;
import com.quararex.newcloudary.core.LocalHandler;
import com.quararex.newcloudary.utility.HandleLocalChange;
import com.quararex.newcloudary.utility.Util;
import com.quararex.newcloudary.widget.EmptyLoadingHelper;

import java.util.ArrayList;
import java.util.Date;

/**
 * Implements EmptyLoadingHelperInterface by forwarding to mEmptyLoadingHelper and hiding or
 * showing mListViewLinLayout to match.
 */
public class PageReadCommemtView extends RelativeLayout implements EmptyLoadingHelper.EmptyLoadingHelperInterface {

    private ListView mListView;// 评论列表
    private ListView mCommentDetailListView;// 评论回复列表

    private View mAllView;
    private View mFootView;// 评论回复listview的底部
    private LayoutInflater mLayoutInflater;
    private RelativeLayout mReturnBackLayout;// 返回
    /**
     * True while the book-comment list is showing and false in reply-detail mode; the refresh,
     * send and back buttons all branch on it.
     */
    private boolean mIsParentView = true;
    public ArrayList<CloudaryObject> mParentReplyList;
    private TextView mCommentReplyCount;
    private ImageView mCommentTopImageView;// 评论回复数后面显示的向下箭头
    private RelativeLayout mRefreshLayout;// 刷新

    /**
     * StateHolder's setters replace rather than append only when the matching index is 1;
     * getCommentListData, the detail case and refresh reset these to 0.
     */
    private int mCurPageIndex;// 获取评论列表的当前页数
    private int mReplyCurePageIndex;// 获取评论回复列表的当前页数

    protected final static int IMAGE_LEVEL_COMMENT = 0;
    protected final static int IMAGE_LEVEL_NET = 1;
    protected final static int IMAGE_LEVEL_NODATA = 2;

    private TextView mTitleTextView;
    private View mCommentDetailHeadView;
    private BookCommentAdapter mBookCommentAdapter;
    private ReplyAdapter mReplyAdapter;
    private Button mSendCommentBtn;

    /**
     * Message codes handled by LocalCallBack; the refresh button posts the literal 500 instead of
     * a named constant.
     */
    public static final int MESSAGE_GET_LIST = 1;
    public static final int MESSAGE_SHOW_DETAIL = 2;
    public static final int MESSAGE_SHOW_DIALOG = 3;

    private int mWidth;
    private String mRpidBookid;

    private HandleLocalChange mChangeBrocast;// 广播

    private Activity mActivity;

    private boolean mIsLocalRead = false;// 区分本地的界面外观
    private RelativeLayout mListViewLinLayout;
    private LinearLayout mEmptyViewLinLayout;
    private View mEmptyView;
    private StateHolder mStateHolder;
    private GestureDetector gestureDetector; // 手势
    /**
     * Comment whose replies are showing; set by MESSAGE_SHOW_DETAIL and read by refresh, the send
     * button and addCommentDetailHead.
     */
    private Comment mCureComment;
    private LocalHandler mLocalHandler;
    private EmptyLoadingHelper mEmptyLoadingHelper;

    public PageReadCommemtView(Activity activity, int contentWidth, int screenHeight, String rpidBookid){
        super(activity);
        mWidth = contentWidth;
        mRpidBookid = rpidBookid;
        mActivity = activity;

        // Matched by simple class name, so a subclass of BookReaderActivity fails the test and
        // gets the full comment layout.
        if (mActivity.getClass().getSimpleName().equals("BookReaderActivity")) {
            mIsLocalRead = true;
        } else {
            mIsLocalRead = false;
        }
        // Created before ensureUI because the adapters built there take mLocalHandler at
        // construction.
        mLocalHandler = new LocalHandler(new LocalCallBack());
        mStateHolder = new StateHolder();
        ensureUI();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events reach the child views unless the detector reports them handled; PageTailGesture
        // returns false for flings, so a fling alone is passed on.
        if (gestureDetector.onTouchEvent(ev)) {// 捕获手势
            return true;// 拦截此事件
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * 取评论列表
     */
    public void getCommentListData() {
        // Resets list mode and the page index, then posts MESSAGE_GET_LIST; in LocalCallBack that
        // case only sets mIsParentView again, so no adapter is notified here.
        mCurPageIndex = 0;
        mIsParentView = true;

        mTitleTextView.setText(R.string.bookdetail_comment);
        mLocalHandler.sendEmptyMessage(MESSAGE_GET_LIST);
    }

    class LocalCallBack implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_GET_LIST:
                    mIsParentView = true;
                    break;
                case MESSAGE_SHOW_DETAIL:
                    mTitleTextView.setText(R.string.user_comment_detail);
                    mReplyCurePageIndex = 0;
                    // The previous comment's replies are cleared before addCommentDetailHead binds
                    // this list to mReplyAdapter.
                    mStateHolder.getmCommentReplyList().clear();
                    mIsParentView = false;
                    Comment comment = (Comment) msg.obj;
                    // Must be set before addCommentDetailHead, which reads
                    // mCureComment.mReplycount rather than its parameter.
                    mCureComment = comment;
                    // The detail head is built and shown for every comment, whatever its reply
                    // count.
                    addCommentDetailHead(comment);
                    break;
                case MESSAGE_SHOW_DIALOG:
                    Comment reply = (Comment) msg.obj;
                    // isClickItem true makes the dialog prefill "@nickname:" of this reply; a null
                    // obj falls into openReplyDialog's book-comment branch.
                    openReplyDialog(reply, true);
                    break;
                // Refresh button message. It clears whichever list is showing, resets its page
                // index and shows the list again. A reply list is only cleared when the current
                // comment's mCommentId is non-zero.
                case 500:// 刷新界面
                    if (mIsParentView) {
                        mCurPageIndex = 0;
                        mStateHolder.getmComentAllList().clear();
                    } else {
                        // In detail mode mCureComment has been set by MESSAGE_SHOW_DETAIL, the
                        // case that enters that mode.
                        if (mCureComment.mCommentId != 0) {
                            mReplyCurePageIndex = 0;
                            mStateHolder.getmCommentReplyList().clear();
                        }
                    }
                    refreshListView(mIsParentView);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage also see every message.
            return false;
        }
    }

    /**
     * 刷新评论列表和主楼列表
     */
    private void refreshListView(boolean isParentView) {
        // Only the visible list's adapter is notified, and only the comment list gets the bordered
        // background.
        mIsParentView = isParentView;
        if (mIsParentView) {
            mListView.setVisibility(VISIBLE);
            mCommentDetailListView.setVisibility(INVISIBLE);
            mListViewLinLayout.setBackgroundResource(R.drawable.coners_border_comment_background);
            mBookCommentAdapter.notifyDataSetChanged();
        } else {
            mCommentDetailListView.setVisibility(VISIBLE);
            mListView.setVisibility(INVISIBLE);
            mReplyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 打开写评论界面
     */
    private void openReplyDialog(Comment comment, boolean isClickItem) {
        // Before the dialog opens, the receiver is given the count view, list, arrow, footer,
        // backing list and adapter it works with when a "local_comment" broadcast arrives: the
        // book-comment set for a null comment, the reply set otherwise.
        if (comment == null) {
            // An empty comment list gets the receiver's empty tip applied before the dialog
            // starts.
            if (mStateHolder.getmComentAllList().size() == 0) {
                mChangeBrocast.setEmptyTipVisibile(mEmptyViewLinLayout,
                        mListViewLinLayout);
            }
            mChangeBrocast.setParameter(mCommentReplyCount, mListView, mCommentTopImageView, mFootView,
                    mStateHolder.getmComentAllList(), mBookCommentAdapter);
        } else {
            mChangeBrocast.setParameter(mCommentReplyCount, mCommentDetailListView, mCommentTopImageView, mFootView,
                    mStateHolder.getmCommentReplyList(), mReplyAdapter);
        }
        // mRpidBookid must hold an underscore: "r1_b2" gives BOOKRID "r1" and BOOKID "b2"; with
        // none, bookIds[1] throws ArrayIndexOutOfBoundsException.
        String[] bookIds = mRpidBookid.split("_");
        // No WHERE_START_REPLY extra is added, so the dialog's mWhereStart stays 0, which selects
        // its broadcast branch instead of setResult.
        Intent intent = new Intent(mActivity, PageReadCommentDialog.class);
        intent.putExtra("COMMENT", comment);
        intent.putExtra("BOOKRID", bookIds[0]);
        intent.putExtra("BOOKID", bookIds[1]);
        intent.putExtra("ISCLICKITEM", isClickItem);
        mActivity.startActivity(intent);
    }

    /**
     * 注销广播
     */
    public void unRegisterBrocast() {
        // Call once: the field is not cleared, and unregistering a receiver that is no longer
        // registered throws IllegalArgumentException.
        if (mChangeBrocast != null) {
            this.mActivity.unregisterReceiver(mChangeBrocast);
        }
    }

    private void ensureUI() {

        // Registered for every host, before the layout is chosen, so unRegisterBrocast is needed
        // in both modes.
        mChangeBrocast = new HandleLocalChange();
        mActivity.registerReceiver(mChangeBrocast, new IntentFilter("local_comment"));// 广播从本地写评论界面回来后，更新下此界面的回复数量

        mLayoutInflater = mActivity.getLayoutInflater();

        if (mIsLocalRead) {
            mAllView = mLayoutInflater.inflate(R.layout.read_comment_local, null);

            // Width is the contentWidth given to the constructor; height follows the parent.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            mAllView.setLayoutParams(param);

            mReturnBackLayout = (RelativeLayout) mAllView.findViewById(R.id.titlebar_return_layout);
            mReturnBackLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back returns the reader's mViewGroup to screen 1; the name check guards the
                    // cast.
                    if (mActivity.getClass().getSimpleName()
                            .equals("BookReaderActivity")) {
                        ((BookReaderActivity) mActivity).mViewGroup.snapToScreen(1);
                    }
                }
            });
        } else {
            mAllView = mLayoutInflater.inflate(R.layout.read_commment, null);
            // The header is inflated separately and filled in by addCommentDetailHead each time a
            // comment is opened.
            mCommentDetailHeadView = mLayoutInflater.inflate(R.layout.book_comment_detail_head, null);

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(mWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mAllView.setLayoutParams(param);

            mTitleTextView = (TextView) mAllView.findViewById(R.id.titlebar_name);

            mRefreshLayout = (RelativeLayout) mAllView.findViewById(R.id.titlebar_refresh_layout);
            mRefreshLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Refresh is handled by the 500 case of LocalCallBack.
                    mLocalHandler.sendEmptyMessage(500);
                }
            });

            mSendCommentBtn = (Button) mAllView.findViewById(R.id.mSendCommentBtn);
            mSendCommentBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsParentView) {// 点击发送评论事件 到 填写评论界面
                        // isClickItem false, so the dialog adds no "@nickname:" prefix; in detail
                        // mode the target is mCureComment.
                        openReplyDialog(null, false);
                    } else {
                        openReplyDialog(mCureComment, false);
                    }
                }
            });

            mListViewLinLayout = (RelativeLayout) mAllView.findViewById(R.id.comment_listview_layout);
            mListView = (ListView) mAllView.findViewById(R.id.comment_listview);
            mCommentDetailListView = (ListView) mAllView.findViewById(R.id.comment_detail_listview);
            mCommentDetailListView.setDivider(new ColorDrawable(0));// 去掉分割线
            // Header and footer are added before setAdapter, which older ListView versions
            // require.
            mCommentDetailListView.addHeaderView(mCommentDetailHeadView);
            mFootView = mLayoutInflater.inflate(R.layout.book_comment_detail_foot, null);
            mCommentDetailListView.addFooterView(mFootView);

            // Both adapters get the same handler that LocalCallBack serves, so any message they
            // post goes through the cases above.
            mBookCommentAdapter = new BookCommentAdapter(mActivity, mLocalHandler);
            mReplyAdapter = new ReplyAdapter(mActivity, mLocalHandler, false);
            mListView.setAdapter(mBookCommentAdapter);
            mCommentDetailListView.setAdapter(mReplyAdapter);
            mReturnBackLayout = (RelativeLayout) mAllView.findViewById(R.id.titlebar_return_layout);
            mReturnBackLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In list mode back leaves the panel; in detail mode it drops the replies and
                    // shows the comment list again.
                    if (mIsParentView) {
                        if (mActivity.getClass().getSimpleName().equals("BookReaderActivity")) {
                            ((BookReaderActivity) mActivity).mViewGroup.snapToScreen(1);
                        }
                    } else {
                        mCommentDetailListView.setVisibility(INVISIBLE);
                        mListView.setVisibility(VISIBLE);
                        mStateHolder.getmCommentReplyList().clear();
                        // Rebound before refreshListView(true) so the notify it sends applies to
                        // the comment list.
                        mBookCommentAdapter.setDataList(mStateHolder.getmComentAllList());

                        refreshListView(true);
                        if (mStateHolder.getmComentAllList().size() > 0) {
                            // The title count comes from the first comment's mTotalCount: a first
                            // item with 37 shows 37, and an empty list shows 0.
                            mTitleTextView.setText(mActivity.getString(R.string.bookdetail_comment_num,
                                    ((Comment) mStateHolder.getmComentAllList().get(0)).mTotalCount));
                        } else {
                            mTitleTextView.setText(mActivity.getString(R.string.bookdetail_comment_num, 0));
                        }
                    }
                }
            });

            mEmptyViewLinLayout = (LinearLayout) mAllView.findViewById(R.id.empty_data);
            mEmptyView = mAllView.findViewById(android.R.id.empty);
            // A constructor failure is only printed and leaves mEmptyLoadingHelper null.
            try {
                mEmptyLoadingHelper = new EmptyLoadingHelper(mEmptyView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTitleTextView.setText(R.string.bookdetail_comment);
        }

        addView(mAllView);

        // Created last, after addView; dispatchTouchEvent reads it for every touch.
        gestureDetector = new GestureDetector(new PageTailGesture());
    }

    /**
     * 点击评论后添加 头部信息view
     */
    private void addCommentDetailHead(Comment comment) {
        // A null comment leaves the header and the list mode unchanged.
        if (comment != null) {
            mIsParentView = false;

            Date curDate = new Date(System.currentTimeMillis());
            TextView commentLanlord = (TextView) mCommentDetailHeadView.findViewById(R.id.reply_landlord_name);
            TextView commentDetail = (TextView) mCommentDetailHeadView.findViewById(R.id.reply_landlord_content);
            TextView commentFrom = (TextView) mCommentDetailHeadView.findViewById(R.id.reply_landlord_from);
            TextView commentTime = (TextView) mCommentDetailHeadView.findViewById(R.id.reply_landlord_time);
            mCommentReplyCount = (TextView) mCommentDetailHeadView.findViewById(R.id.reply_landlord_replycount);
            mCommentTopImageView = (ImageView) mCommentDetailHeadView.findViewById(R.id.reply_list_top_arrows);

            commentLanlord.setText(comment.mNickName);
            commentDetail.setText(comment.mContent);
            commentFrom.setText(comment.mRcName);
            // The time text comes from Util.GetTimeInterval with the current time and
            // comment.mCreatets.
            commentTime.setText(Util.GetTimeInterval(curDate, comment.mCreatets));
            mCommentReplyCount.setText(String.valueOf(comment.mReplycount));

            // The detail list is shown for every comment; with zero replies the arrow and footer
            // are hidden.
            mCommentDetailListView.setVisibility(VISIBLE);
            mListView.setVisibility(INVISIBLE);
            mReplyAdapter.setState(false, false);
            // The reply adapter is pointed at StateHolder's own reply list, which the
            // MESSAGE_SHOW_DETAIL case has just cleared.
            mReplyAdapter.setDataList(mStateHolder.getmCommentReplyList());
            if (mCureComment.mReplycount == 0) {
                mCommentTopImageView.setVisibility(INVISIBLE);
                mFootView.setVisibility(INVISIBLE);
            }
            mReplyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ListView 回滚到上方
     */
    private void backToListTop() {
        // Toggling stack-from-bottom on and then off makes the comment list lay out again from its
        // top.
        if (!mListView.isStackFromBottom()) {
            mListView.setStackFromBottom(true);
        }
        mListView.setStackFromBottom(false);
    }

    /**
     * Holds the two lists the adapters show; the getters return the holder's own ArrayList
     * objects, so clear() calls through them change its state.
     */
    private class StateHolder {
        private boolean mIsRunningBookComment = false;
        private boolean mIsRunningGetCommentReply = false;
        // 获取评论完整列表
        private ArrayList<CloudaryObject> mComentAllList = new ArrayList<CloudaryObject>();
        // 获取评论回复列表
        private ArrayList<CloudaryObject> mCommentReplyList = new ArrayList<CloudaryObject>();

        public StateHolder() {
        }

        public ArrayList<CloudaryObject> getmComentAllList() {
            return mComentAllList;
        }

        public void setmComentAllList(ArrayList<CloudaryObject> mComentAllList) {
            // Page 1 replaces the contents and any other index appends: index 1 with 20 items
            // leaves 20, then index 2 with 20 more leaves 40.
            if (mCurPageIndex == 1) {
                this.mComentAllList.clear();
            }
            this.mComentAllList.addAll(mComentAllList);
        }

        public ArrayList<CloudaryObject> getmCommentReplyList() {
            return mCommentReplyList;
        }

        public void setmCommentReplyList(
                ArrayList<CloudaryObject> mCommentReplyList) {
            // Same rule as the comment list, keyed on mReplyCurePageIndex.
            if (mReplyCurePageIndex == 1) {
                this.mCommentReplyList.clear();
            }
            this.mCommentReplyList.addAll(mCommentReplyList);
        }

        public void setmIsRunningBookComment(boolean mIsRunningBookComment) {
            this.mIsRunningBookComment = mIsRunningBookComment;

        }

        public void setmIsRunningGetCommentReply(
                boolean mIsRunningGetCommentReply) {
            this.mIsRunningGetCommentReply = mIsRunningGetCommentReply;
        }

    }

    /**
     * 不处理滑动手势
     */
    private class PageTailGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }
    }


    @Override
    public void setEmptyView(String mNoSearchResultsString,
                             LocalHandler mLocalHandler, int mNodatahandlerMessage, int imageSource) {
    }

    @Override
    public void setEmptyView(String mNoSearchResultsString,
                             LocalHandler mLocalHandler, int imageSource) {
        // Shows the empty view through the helper and hides the list container behind it.
        mEmptyLoadingHelper.setEmptyView(mNoSearchResultsString, mLocalHandler,
                imageSource);
        mListViewLinLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoadingView() {
        // Loading view and list container alternate: showing loading hides the list, and
        // hideLoadingView shows it again.
        mEmptyLoadingHelper.showLoadingView();
        mListViewLinLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideLoadingView() {
        mEmptyLoadingHelper.hideLoadingView();
        mListViewLinLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideEmptyView() {
    }

    @Override
    public void setImageView(int imageSource) {
        mEmptyLoadingHelper.setImageView(imageSource);

    }
}
