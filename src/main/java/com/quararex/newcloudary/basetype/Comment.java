/*
 * Serializable record for one comment. ReplyAdapter sends it as the message payload when a row is
 * tapped, and a zero mCommentId makes that tap do nothing.
 */
package com.quararex.newcloudary.basetype;

import java.io.Serializable;

/**
 * 评论实体类<BR>
 */
public class Comment extends CloudaryObject  implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized comments readable while the class stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;  
	
	public int mCommentId = 0;
	public int mRcId = 0;
	public int mRpId = 0;
	public int mBookId = 0;
	public String mBookName = null;
	public int mObjType = 0;
	public int mObjId = 0;
	public String mSdId = null;
	public String mNickName = null;
	public String mTitle = null;
	public String mContent = null;
	public int mReplycount = 0;
	public String mCreatets = null;
	public String mRate = null;
	public int mTotalCount = 0;//对整本书的评论
	public int mUsefulCount = 0;//当前章节或段落的评论
	public int mEvaluateCount = 0;//推荐语的评论
	public String mRcName = null;
}
