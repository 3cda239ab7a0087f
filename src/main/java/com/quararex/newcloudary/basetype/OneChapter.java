/*
 * Holds one reader chapter's state in public fields and converts it to and from Chapter. Chapter's
 * int flags map to the booleans here, with 1 meaning true. Cloning gives a shallow copy.
 */
package com.quararex.newcloudary.basetype;

import java.util.ArrayList;

/**
 * 电子书阅读器 一章对应的保存数据结构
 * 
 */

public class OneChapter extends CloudaryObject implements Cloneable {

    public int chapterId;
    public boolean isSelected;
    public int wordCount;
    public boolean isDownload;
    public boolean hasBookNote;
    public boolean hasBookMark;
    public boolean isFree;
    public boolean isOrdered;
    public String cryptKey;
    public String chapterDescription;
    public ArrayList<Long> bookMarkList;
    public int isDownloadedInt;
    public long startPosition;
    public String volumeName;
    public String updateDate;
    public String savePath;
    public String downloadUrl;
    public int duration;
    public long fileSize;

    // 当前卷序号
    public int curVolumeIndex;

    public int currentchapterIndex;

    /**
     * New chapters start as downloaded, with no note, no key, an empty download URL and zero
     * duration. Every other field keeps Java's default of zero, false or null.
     */
    public OneChapter() {
        this.hasBookNote = false;
        isDownload = true;
        this.cryptKey = null;
        downloadUrl = "";
        this.duration = 0;
    }

    /**
     * Copies the shared fields from a Chapter and forces isDownload and hasBookMark to false,
     * overriding the constructor's true for isDownload. A flag counts as true only when it equals
     * exactly 1, so a stored 2 or -1 gives false.
     */
    public static OneChapter convertChapterToOneChapter(Chapter chapter) {
        OneChapter bookChapter = new OneChapter();

        bookChapter.chapterId = chapter.mChapterId;
        bookChapter.wordCount = chapter.mWordCount;
        bookChapter.isDownload = false;
        bookChapter.cryptKey = chapter.mCryptkey;
        bookChapter.chapterDescription = chapter.mChapterName;
        bookChapter.hasBookMark = false;
        bookChapter.isFree = chapter.mIsFree == 1;
        bookChapter.isOrdered = chapter.mIsOrdered == 1;
        bookChapter.volumeName = chapter.mVolumeName;
        bookChapter.updateDate = chapter.mRpCreateTime;
        bookChapter.savePath = chapter.mSavePath;
        bookChapter.downloadUrl = chapter.mDownUrl;
        bookChapter.duration = chapter.mDuration;
        bookChapter.fileSize = chapter.mFileSize;

        return bookChapter;
    }

    /**
     * Reverses convertChapterToOneChapter, writing each boolean as 1 or 0. Local state such as
     * isDownload, isSelected, hasBookNote, hasBookMark and bookMarkList is not written, so a round
     * trip through Chapter loses it.
     */
    public Chapter toChapter() {
        Chapter chapter = new Chapter();
        chapter.mChapterId = this.chapterId;
        chapter.mWordCount = this.wordCount;
        chapter.mCryptkey = this.cryptKey;
        chapter.mChapterName = this.chapterDescription;
        chapter.mIsFree = this.isFree ? 1 : 0;
        chapter.mIsOrdered = this.isOrdered ? 1 : 0;
        chapter.mVolumeName = this.volumeName;
        chapter.mRpCreateTime = this.updateDate;
        chapter.mSavePath = this.savePath;
        chapter.mDownUrl = this.downloadUrl;
        chapter.mDuration = this.duration;
        chapter.mFileSize = this.fileSize;
        return chapter;
    }

    /**
     * 判断MP3是否是已经订购
     * 
     * @return true：已订购;false：未订购
     * */
    public boolean isMp3Ordered() {
        // A free chapter counts as ordered, so either flag alone is enough.
        if (isOrdered || isFree) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the same bookMarkList instance.
     * Null is returned only when super.clone throws.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

}
