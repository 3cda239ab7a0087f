/*
 * Data record for a chapter's metadata, purchase state and download progress. The static factory
 * fills a new instance from one server JSON object, using zero or empty defaults for any missing
 * keys.
 */
package com.quararex.newcloudary.basetype;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 章节实体类 <BR>
 */
public class Chapter extends CloudaryObject 
{
	private static final String TAG = "Chapter";
    // Field definitions
    public int id;
    public String mRpid_bookid; 	
    
    public int mChapterId = -1;

    public String mChapterName = null;  // 章节名

    public int mWordCount = 0;

    public int mIsVip = 0;  //0-免费 1-vip
    public int mIsFree = 1; //0-需要使用豆子购买的章节 1-免费不用购买的章节

    public int mIsOrdered = 0;  //0-没有购买 1-已经购买

    public int mPrice = 0;  // 章节价格
    public String mUpdatets = null; // 更新时间戳

    public int mStatus; // 章节状态 快照图片使用
    public String mRpCreateTime; // 章节创建时间

    public String mAuthName; // 作者名
    public String mChapterIds; // chapterId=displayOrder=createTime;chapterId=displayOrder=createTime

    public String mDownUrl = null;  //下载地址
    public String mSHA1 = null;
    public String mCryptkey = null;  //章密钥

    public int mVolumeCode; // 卷号
    public int mDisplayOrder; // 分册顺序
    public long mFileSize; // 文件大小
    public String mHash; // 图文书快照图片专用的hash;

    public String mUpdateMD5; //对照md5,更新才加入
    public String mContentMD5; //content md5
    public String mVolumeName = null; //卷名
    public long mCurrentFileSize; //chapter download 进度大小
    public boolean mIsSelected;
    public int mDownLoadStatus;//章节下载状态
    public String mSavePath; //  本地存储路径
	
    public Object mTag = null;

    public int status;

    public int mBalance = -1;
    public int mChapterTotalCount;//图文书所有章节数
	public int mDuration;//时长
    public int mUpdateIndex;
    /**
     * True only when mIsOrdered equals 1.
     */
    public boolean isOrdered(){	
    	return mIsOrdered == 1;
    }
    
    /**
     * A null or empty download address counts as not ordered.
     */
    public boolean isOrderedByDownloadUrl(){
    	return !TextUtils.isEmpty(mDownUrl);
    }
    
	public boolean isVip() {
		return mIsVip == 1;
	}

    public long mEndTime;
    public long mStartTime;

    public long mStartPos = 0;
    public String mBillingType;
    public int mUnPaidAmount;

    public static Chapter getChapterInfoFromJson(JSONObject jsonObj) throws Exception 
    {
		// A null JSON object gives a null chapter.
		Chapter chapter = null;
		if (jsonObj != null) {
			chapter = new Chapter();
			// optInt returns 0 for a missing key, so absent numbers become 0.
			chapter.mChapterId = jsonObj.optInt("chapterid");
			chapter.mWordCount = jsonObj.optInt("wordCount");
			chapter.mIsVip = jsonObj.optInt("isVip");
			// A missing "isFree" key gives 0, replacing the field default of 1 and marking the
			// chapter as paid.
			chapter.mIsFree = jsonObj.optInt("isFree");
			chapter.mPrice = jsonObj.optInt("price");
			// optString returns "" for a missing key, so these strings never stay null.
			chapter.mUpdatets = jsonObj.optString("updateTime");
			chapter.mStatus = jsonObj.optInt("status");
			chapter.mRpCreateTime = jsonObj.optString("rpcreateTime");
			chapter.mVolumeCode = jsonObj.optInt("volumeCode");
			chapter.mDisplayOrder = jsonObj.optInt("displayOrder");
			chapter.mUpdateMD5 = jsonObj.optString("updateMD5");
			chapter.mVolumeName = jsonObj.optString("volumeName");
			chapter.mChapterName = jsonObj.optString("chapterName");
			chapter.mIsOrdered = jsonObj.optInt("isOrdered");
			chapter.mDuration = jsonObj.optInt("duration");
			// The file size is estimated from the word count times 1024; for example, a wordCount
			// of 5 gives 5120.
			chapter.mFileSize = jsonObj.optLong("wordCount");
			chapter.mFileSize *= 1024;
			chapter.mContentMD5 = jsonObj.optString("contentMD5","");
		}		
		return chapter;
	}
}
