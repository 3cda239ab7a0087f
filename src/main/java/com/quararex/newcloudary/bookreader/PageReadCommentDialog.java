/*
 * Lets the user write a book comment or a reply, reading its target and options from the launching
 * Intent's extras. ensureUi sets the title and colours, restores an unsent draft from the user
 * preferences key "comment_temp" or, when replying to a clicked item, prefills "@nickname:", and
 * onStop writes the draft back. sendComment trims and checks the text, and sendBrocastLocalComment
 * wraps it in a local Comment that goes back either as an activity result or as a "local_comment"
 * broadcast, which the comment panel's receiver listens for.
 */
package com.quararex.newcloudary.bookreader;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.newcloudary.NewCloudaryApplication;
import com.quararex.newcloudary.R;
import com.quararex.newcloudary.basetype.Comment;
import com.quararex.newcloudary.utility.DialogUtil;

public class PageReadCommentDialog extends FragmentActivity {

    private EditText mCommentContentEdt;
    private Button mSendCommentBtn;
    private SharedPreferences mPreference;
    private SharedPreferences.Editor mEditor;
    private String mBookId;
    private String mBookRpid;// 书的唯一identifier
    private Comment mComment;
    private String mCommentContent;
    /**
     * Read from WHERE_START_REPLY with default 0; only WHERE_COME_BOOK_DETAIL selects setResult
     * over the broadcast.
     */
    private int mWhereStart;// 判断是从哪里启动的
    public static final int WHERE_COME_BOOK_DETAIL = 1;
    public static final int RESULT_CODE_FOR_COMMENT = 2;
    private RelativeLayout mTitleBarLayout;
    private ImageView mBackIv;
    private boolean mIsClickItem = false;
    private static final int MAX_COMMENT_WORD_COUNT = 500;
    private String mToSomeBody = null;
    private boolean mIsFromDetial = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_comment_dialog);

        mPreference = NewCloudaryApplication.getUserPreferences();
        // commit() writes each draft change synchronously on the calling thread.
        mEditor = mPreference.edit();
        Intent intent = getIntent();
        mBookId = intent.getStringExtra("BOOKID");
        mBookRpid = intent.getStringExtra("BOOKRID");
        mComment = (Comment) intent.getSerializableExtra("COMMENT");
        mWhereStart = intent.getIntExtra("WHERE_START_REPLY", 0);
        mIsClickItem = intent.getBooleanExtra("ISCLICKITEM", false);
        mIsFromDetial = intent.getBooleanExtra("ISFROMDETAIL", false);
        ensureUi();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 保存未发送的评论草稿
        if (!mCommentContentEdt.getText().toString().trim().equals(mToSomeBody)) {
            // Text that is only the "@nickname:" prefix is stored as "" instead, so it is not
            // restored as a draft; with mToSomeBody null, every text, empty included, is stored
            // here.
            mEditor.putString("comment_temp", mCommentContentEdt.getText().toString().trim());
            mEditor.commit();
        } else {
            mEditor.putString("comment_temp", "");
            mEditor.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 确定关联对象
     */
    private void ensureUi() {

        mSendCommentBtn = (Button) findViewById(R.id.mSendCommentBtn);
        mCommentContentEdt = (EditText) findViewById(R.id.comment_reply_content);

        mTitleBarLayout = (RelativeLayout) findViewById(R.id.mTitlrBar);
        mBackIv = (ImageView) findViewById(R.id.titlebar_return);
        TextView mTitleLine = (TextView) findViewById(R.id.mTitleLine);
        TextView mTitleName = (TextView) findViewById(R.id.titlebar_name);
        // A clicked item or any given comment gets the reply title; only a null comment with no
        // click gets the plain comment title.
        if (mIsClickItem) {
            mTitleName.setText(R.string.comment_reply_title);
        } else {
            if ((mComment == null)) {
                mTitleName.setText(R.string.comment_title);
            } else {
                mTitleName.setText(R.string.comment_reply_title);
            }
        }

        if (mIsFromDetial) {// 显示白色
            // Detail-page callers get the white title bar, back icon and send button style.
            mTitleBarLayout.setBackgroundResource(R.drawable.bg_title_bar);
            mBackIv.setImageResource(R.drawable.ic_back);
            mTitleLine.setBackgroundResource(R.drawable.ic_top_divider);
            mTitleName.setTextColor(getResources().getColor(R.color.font_text_white));
            mSendCommentBtn.setTextColor(getResources().getColor(R.color.font_text_white));
            mSendCommentBtn.setBackgroundResource(R.drawable.ic_bookdetail_send);
        }

        // The draft is restored first; a clicked-item reply below then replaces it with the
        // prefix, cursor at the end.
        String str = mPreference.getString("comment_temp", "");
        if (!TextUtils.isEmpty(str)) {
            mCommentContentEdt.setText(str);
            mCommentContentEdt.setSelection(str.length());
        }
        if (mIsClickItem && mComment != null) {
            mToSomeBody = "@" + mComment.mNickName + ":";
            mCommentContentEdt.setText(mToSomeBody);
            mCommentContentEdt.setSelection(mToSomeBody.length());
        }

        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageReadCommentDialog.this.finish();
            }
        });
        mSendCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               sendComment();
            }
        });
        mCommentContentEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires once the text reaches 500 characters, so at exactly 500 too; the watcher
                // only warns and does not shorten the text.
                if (s.length() >= MAX_COMMENT_WORD_COUNT) {
                    DialogUtil.showToast(PageReadCommentDialog.this, getString(R.string.comment_reach_max_length_2000));
                }
            }
        });
    }

    /**
     * 发送评论
     */
    public void sendComment() {
        // Runs for a new comment (null target) or a target with a non-zero mCommentId; any other
        // target skips the text entirely.
        if (mComment == null || mComment.mCommentId != 0) {// 如果是主评论
            // Trimmed before both checks, so "  hi  " is kept as "hi" and whitespace alone counts
            // as empty.
            mCommentContent = mCommentContentEdt.getText().toString().trim();
            if (TextUtils.isEmpty(mCommentContent)) {
                DialogUtil.showToast(PageReadCommentDialog.this, getString(R.string.no_input_content_tips, 0));
            } else if (mCommentContent.length() > 500) {
                // A longer text is cut to its first 500 characters.
                mCommentContent = mCommentContent.substring(0, 500);
            }
        }
    }

    /**
     * 发送 本地广播 评论list 写评论和评论回复的时候在 下面地方都需要改
     */
    private void sendBrocastLocalComment() {
        // Builds a placeholder Comment for the list: nickname and time come from string resources
        // and the source name is fixed.
        Comment commentLocal = new Comment();
        commentLocal.mNickName = getString(R.string.bookdetail_common_nickme);
        commentLocal.mCreatets = getString(R.string.bookdetail_comment_time_now);
        commentLocal.mContent = mCommentContent;
        commentLocal.mRcName = "Android 客户端";
        // Cleared after being copied into commentLocal, so the field no longer holds the sent
        // text.
        mCommentContent = "";
        Intent intent = new Intent();
        intent.putExtra("COMMENT", commentLocal);
        // 从书籍详情启动时返回结果，否则发送广播
        if (mWhereStart == WHERE_COME_BOOK_DETAIL) {
            setResult(RESULT_CODE_FOR_COMMENT, intent);
        } else {
            // The action matches the IntentFilter that PageReadCommemtView registers for
            // mChangeBrocast.
            intent.setAction("local_comment");
            sendBroadcast(intent);
        }
    }

    /**
     * 取消评论进度dialog
     */
    public void hideProgressDialog(ProgressDialog dialog) {
        // Dismisses only a non-null dialog whose window still exists.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.dismiss();
        }
    }
}
