/*
 * Data record for a book that is shared across store, shelf, download and reading code, with
 * public fields that callers read and write directly. Its small amount of logic keeps the combined
 * "rpid_bookid" key and the two numeric ids in step, builds a cover image address from those ids,
 * and turns a "yyyy-MM-dd HH:mm:ss" time into epoch milliseconds. The two status checks each
 * compare a single field.
 */
package com.quararex.newcloudary.basetype;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 书籍实体类<BR>
 */
public class Book extends CloudaryObject
{
    // Field definitions
    public int id = -1;
    public long mSysTime = 0;
    public int mRpid = 0;
    public int mBookId = 0;//公共上小说ID
    public String mBookName = null;  // 书名
    public String mBookAuthor = null;
    public int mIsVip;//1是vip书，0非vip
    public String mEditorWords;
    public boolean mPaied;//是否购买
	public int mPaiedChapterCount;// 已购买章节数

    public int mBookFormat = 0;//信息1-txt(室内书)，3-zip(图文书)，4-drm(音频书),5-rda(室内书),6-zip(广告书)
    public int mSDID;
    public boolean mIsOnBooksShelf;// 是否已经加入书架
    public int mBookShelfState;

    public int mTotalOrderCount; //已订购章数
    public boolean mIsAdded;//是否加入书架
    public boolean mIsSyncContentOnly;//是否同步阅读记录 false表示只同步元数据，true表示同步内容
    public long mBookSize;//图文书书籍大小
    public int mReadProgress; //阅读进度
    public int mPromotionType;  //标明打折 0：打折 1：免费 2：限免
    public String mPromotionStart = "";//打折开始时间
    public String mPromotionEnd = "";//打折结束时间
    public String mRecommendReason = "";//推荐原因
    public String mSpeaker = "";//主播
    
    /**
     * The combined key in the form rpid_bookid. splitRpidBookid reads it into the numeric ids, and
     * the static getRpidBookid writes it from them.
     */
    public String mRpIdBookId = "";
    public long mDuration;//听书总时长

    public String mCoverimageurl = null; // 书籍封面路径
    public String mBillingType = null; // 计费方式序列;BillingType，序列间用;分隔，采取从左到右的计费方式排列，第一序列优选，若无则往后顺延
    public String mChapterTag; //最新章节tag ：chapterid_updatets
    public long mFileLen;              // 文章长度
    public int mRate;                   // 评分
    public int mRateNum;              // 评分人数
    public int mIsRead;               // 是否已阅读
    public int mIsHasBaoYue;        //是否有包月书
    public int mBookStatus = 0;     // 书籍状态[连载中 or 完结]
    public int mLastReadChapterId;   // 最后阅读的章节
    public int mLastReadChapterReadingProgress;   // 最后阅读章节的阅读进度
    public int mState; // 是否是包月书，包月书不能买断，豆子不足可以先借阅. 0非包月  1包月书
	//以下专为作者提供
	public int mProductType; // 0：包月产品，1：按次产品
	public int mOriginalPrice;  //原价，普通包月产品0，按次产品无原价，该值为作者设定的价格
	public int mAuditStatus = 1; // 审核状态
	public String mAuthCode; // 授权码
	public long mNewUpdateTag; // 最新章节更新成功tag
	
	public boolean mIsForceDownLoad;//当确认使用包月下载则置为true, 下载下一章到读到当前章
	public int mIsOrder;                            //非包月的书是否订购
	
	/**
	 * Example: "12_345" sets mRpid 12 and mBookId 345. Empty input or input that does not split
	 * into exactly two parts changes nothing. If the second part fails to parse, mRpid keeps its
	 * newly parsed value.
	 */
	public void splitRpidBookid(String rpidBookid)
	{
		if(!TextUtils.isEmpty(rpidBookid)){
			String[] bookids = rpidBookid.split("_");
			if(bookids.length == 2){
				try {
					mRpid = Integer.valueOf(bookids[0]);
					mBookId = Integer.valueOf(bookids[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Rebuilds mRpIdBookId from the numeric ids, for example 12 and 345 give "12_345"; a null book
	 * is ignored.
	 */
	public static void getRpidBookid(Book book)
	{
		if(book != null)
		{
			book.mRpIdBookId = "" +  book.mRpid + "_" + book.mBookId;
		}
	}
	public String getRpidBookid()
	{
		// The stored key is used only when either numeric id is 0 and the key is non-empty.
		// Otherwise the key is built from the ids, which gives "0_0" when both are 0 and no key is
		// stored.
		if((this.mRpid == 0 || this.mBookId == 0) && !TextUtils.isEmpty(mRpIdBookId))
		{	
			return mRpIdBookId;
		}
		else
		{
			return "" +  this.mRpid + "_" + this.mBookId;
		}
	}

    public transient SpannableStringBuilder mPriceStringBuilder;
    public transient SpannableStringBuilder mBookInfoStringBuilder;
    public transient String mLastChapterInsertDisplayTime;

    public String mBookLastChpaterName = null; // 书籍最新章数
    public String mBookLastUpdateChapterTime = null; // 书籍最后更新时间

    public String mBookDesc = null; // 描述
    public String mBookCategoryName = null; // 分类所属Name
    public String mCategoryPath; //分类路径，分类id相连
    public int mClickCount = 0; // 点击量
    public int mRecommendCount = 0; // 推荐量
    public int mWordsCount = 0; // 总字数
    public long mUpdates = 0; // 更新时间戳
    public String mLastUpdateTime = null; // 最后更新时间
    public int mUnitPrice;  // 单价信息
	public double mPrice = 0.0;  // 书籍价格
    public int mChapterCount; //目录章节数
    public Object mTag = null;
    public int mDownloadStatus; // 下载状态
    public int mDownLoadPriority;
    public String mSavePath;
    public boolean mInitIsDownLoadOrUpdate = false;
    /**
     * These fields are volatile so that a write by one thread is seen by reads on other threads.
     */
    public volatile int mLastStatus;
    public int mIsUpdateReminder; // 是否更新提醒
    public int mLastUpdateChapterid; // 最后更新章节
    public String mLastUpdateChapterName; // 最后更新章节名称
    public transient String mLastUpdateChapterDisplayName; // 用于显示在BOOK界面,和实际名字一般一样，除了书刊。
    public String mLastUpdateChapterTime; // 最新更新时间
    public int mIsReaded; // 是否已读

    public int mLastUpdateVipChapterid; // 最后更新章节
    public String mLastUpdateVipChapterName; // 最后更新章节名称
    public String mLastUpdateVipChapterTime; // 最新更新时间

    public int mUpdateChapterCount; // 从阅读计算的更新章节数，每次打开书,牵涉到下载线程以及书架数据了解的时候,单章节打开清0。

    public long mDownloadTriggerTime; // 下载触发时间

    public volatile int nDownloadPersent;
    public volatile boolean mHasNotify;

    /**
     * 上次访问时间
     */
     public long mLastestAccessTime;

    /**
     * 用于判断book是否为新增
     */
    public int mLocalBookChapterCount; //当前book表的章节数目

    /**
     * 用于区分是否是在用户挂载sdcard时触发的下载
     */
    public boolean mIsUpdating;

    /**
     * 标记是否是已点击项并且包月项，该标志与udid一一对应
     */
    public boolean mIsQueenClick;

    public boolean mIsDel;

    public int mCurrentReadChapterId = -1;
    public double mCurrentReadProgress = 0;
    public String mCurrentBookLastReadTime;


    public long mLastChapterInsertTag; //  最后一次插入到chapter表tag， chapterid_updatets
    public long mLastChapterUpdateTag;
    public String mLastChapterInsertTime;  // 最后一次插入到chapter表时间 (yyyy-MM-dd HH:mm:ss)
    public String mLastChapterInsertTimeStr;  // 最后一次插入到chapter表时间str (yyyy-MM-dd HH:mm:ss)
    public int mUnReadChapterCount;

    // book表新字段
    public int mNewAuthCount;   //新书章节授权数
    public int mAuthCount;   //书籍累计章节授权数
    public int mCategoryUdid; //电子书分类id
    public String mCategoryName; //分类名称
    public int mRecommentCount;   // 累计推荐数
    public int mCollentCount;    // 累计收藏数
    public int mUserBehavior = 0; // 用户行为
    public int mPriceMode;      // 章节价格模式
	
    /**
     * 获取电子书状态是否为已发布图书
     * @return true 已为发布图书 false 待发布
     */
    public boolean isOnline()
    {
        // True only when mUserBehavior equals 3.
        return mUserBehavior == 3;
    }

    /**
     * 判断下载与更新的时候能否更新该书
     */
    public boolean isDownloaded()
    {
        // True once the local chapter table has at least one chapter for this book.
        return mLocalBookChapterCount > 0;
    }

    public String toString()
    {
        // Prints the stored mRpIdBookId rather than calling getRpidBookid, so it can show an empty
        // key even when the numeric ids are set.
        return  "rpidBookid:" + mRpIdBookId +  ", name:" + mBookName + ", Author:" + mBookAuthor;
    }

    //根据rpid以及bookid返回图片url
    public static String getImgUrlByRpidBookid(String rpid, String bookid)
    {
        String imgUrl;
        StringBuilder tempBookId = new StringBuilder(7);
        // A null book id gives a null address.
        if(bookid == null)
        {
            imgUrl = null;
        }
        else
        {
            if(bookid.length() < 7)
            {
                // Left-pads the id with zeros to 7 characters, for example "123" becomes
                // "0000123"; ids of 7 or more characters are used unchanged.
                for(int i=0; i<7-bookid.length(); i++)
                {
                    tempBookId.append("0");
                }
                tempBookId.append(bookid);
            }
            else
            {
                tempBookId.append(bookid);
            }
            // The first four characters and the rest become two path segments under the rpid. For
            // example, rpid 3 with id "123" ends in 3/0000/123/cover_120.jpg, and "12345678"
            // splits into 1234 and 5678.
            imgUrl = "http://img1.bookcover.example/" + rpid + "/" + tempBookId.substring(0, 4) + "/" + tempBookId.substring(4, tempBookId.length()) + "/cover_120.jpg";
        }
        return imgUrl;
    }


    /**
     * 获取时间戳<br>
     * @return
     */
    public static long getTimeMillis(String lastChapterInsertTimeStr)
    {
        long nTime = 0;
        // Returns 0 for null or empty input.
        if (lastChapterInsertTimeStr == null || lastChapterInsertTimeStr.length() == 0)
        {
            return  nTime;
        }
        // "HH" reads the 24-hour times, such as "13", described on the insert-time fields.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt;
        try {
            // Parsing uses the device's default time zone. A string that fails to parse is logged
            // and gives 0.
            dt = df.parse(lastChapterInsertTimeStr);
            nTime = dt.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return nTime;
    }
}
