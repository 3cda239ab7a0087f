/*
 * Data record for a bookmark: the book key, the chapter and character position it points to, and
 * its display text. Its fields stay at -1 or null until they are filled.
 */
package com.quararex.newcloudary.basetype;

/**
 * 书签实体类 <BR>
 */
public class BookMark extends CloudaryObject 
{
    public int mId = 0;
    public String mSdid = null;
    public String mRpid_bookid = null;

    public int mChapterId = -1;
    public long mMarkPoint = -1;
    public String mChapterName = null;

    public int mUpdateTime;

    public int mChapterColumnId = -1; //指向所在章ID
    public int mChapterIndex; //指向顺序，分栏数

    public String mDate = null;
    public String mContent = null;  //书签内容
    public int mOffset;   //指向字符位置
}
