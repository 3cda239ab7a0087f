/*
 * Keeps the chapter list of the book being read and the reader's place in it, along with paging
 * flags, three byte buffers with their own begin and end marks, and handles to background tasks
 * that count pages, seek progress and open the book. Index reads go through getCurrentChapterIndex
 * and getCurrentChapterId, which pull the stored index back into the list's range before using it.
 * Opening by chapter index calls openFile, then setReadBufStart, then the begin and end checks, in
 * that order. Each task starter stops any earlier task before it creates a new one, because a task
 * object runs only once.
 */
package com.quararex.newcloudary.bookreader;

import android.graphics.Paint;
import android.os.AsyncTask;

import com.quararex.newcloudary.basetype.Book;
import com.quararex.newcloudary.basetype.OneChapter;
import com.quararex.newcloudary.utility.PathUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BookReaderChapterManager implements BookReaderRefreshSNBKeyAsynTask.RefreshSNBKeyCallInterface {
    protected static final String TAG = "BookReaderBookPageFactory";
    protected static final int READ_BUFFER_SIZE = 2000;
    protected static final int MAX_BUFFER_SIZE = 8000;

    protected static final String LEFT_PUNCTUATION = "\u3002.\uff0c,\u201d\"\uff1f?\uff01!\uff1a:\u3001\uff1b;}\u3011\uff09)\u300b>\u2026\u2014";
    protected static final String RIGHT_PUNCTUATION = "\u201c\u3010[{\uff08(\u300a<";
    public int mChapterTotalCount;

    protected File mBookFile = null;

    protected int mFirstLineIndexOfCurPage = 0;// 当前页首行索引

    protected int mFirstLineIndexOfNextPage = 0;// 下一页首行索引

    protected int mPassedWordCount, mTotalWordCount;// 已经读了多少书的字数

    protected boolean mIsfirstPage = false;// 是否第一页书
    protected boolean mIslastPage = false;// 是否最后一页书

    protected float mVisibleWidth = 0;// 文本可见边界宽度
    public int mLineCount = 0;// 每页可以显示的行数

    public int mWordCount = 0;

    public int mPageNumberIndex = 1; // 当前页的页码

    public int mPageNumberSize = 0; // 总共的页码

    public boolean mIsUpdateChapterEnd = true; // 更新章节是否结束

    public boolean mHasUpdateChapter = false; // 是否更新过章

    public boolean mIsCheckUpdate = false;// 检测更新结果

    public boolean mIsFirstPageIndex = false;// 是否是第一章

    public boolean mIsLastPageIndex = false;// 是否是最后一章

    protected boolean mIsPreDownloadChapter = false;

    protected boolean mIsOpenLastChapterFromBegin = false;

    public boolean mIsCancleReadNext = false; // 用来判断取消对话框后是否先缓存下一章

    public boolean mIsOpenSnbFail = false;

    protected boolean mIsParsedOver = false;

    protected boolean mIsParsing = false;

    private int mReadedWordCount;

    /**
     * Each of the three buffers (main, cache and pre-read) is paired with its own length, begin
     * and end fields declared right after it.
     */
    public ByteBuffer mbBuf = null;

    public int mbBufLen = 0;

    public int mbBufBegin = 0;

    public int mbBufEnd = 0;

    public ByteBuffer mbCacheBuf = null; // 当前阅读器的缓冲指针

    public int mbCacheBufLen = 0;

    public int mbCacheBufBegin = 0;

    public int mbCacheBufEnd = 0;

    public ByteBuffer mbPreBuf = null; // 预读取缓冲区指针

    public int mbPreBufLen = 0;

    public int mbPreBufBegin = 0;

    public int mbPreBufEnd = 0;

    public String mStrCharsetName = "GBK";

    protected long textLinePos = 0;

    /**
     * Created empty by the activity constructor. It stays null on an instance built with the
     * no-argument constructor.
     */
    public Vector<BookReaderBookPageFactory.TextLine> mLines = null;

    public List<OneChapter> mChapterList;

    protected BookReaderActivity mActivity = null;

    protected Vector<BookReaderBookPageFactory.TextLine> bufferedTextLine;

    public String mStorePath = null;

    protected Paint mPaint = null;

    protected boolean isClonedChapterManager = false;

    /**
     * The value -1 means no chapter, and getPreOpenChapter and getCacheChapter then return null.
     * Any other value is used directly as a list index without a range check.
     */
    public int preOpenedChapterIndex = -1;

    public int cachedChapterIndex = -1;

    public int mCurrentChapterIdIndex;

    protected boolean isNeedCountPageNumber = true;

    public boolean canJumpChapter = true;

    public boolean canChangeFontSize = true;

    protected BookReaderPageCountAsyncTask mBookReaderPageCountAsyncTask;

    protected BookReaderSeekProgressAsyncTask mBookReaderSeekProgressAsyncTask;

    /**
     * These fields are volatile, so a write from one thread is seen by reads on another without
     * locking.
     */
    protected volatile long mBookSize = 0;

    public volatile boolean mIsOnPageIndexCounting = false;

    public volatile boolean mIsOnPageSizeCounting = false;

    public volatile boolean mIsPageSizeOnBigChange = false;

    public String mRpIdBookId;

    public String mBookName;

    private int mLastDownloadIndex = -1;

    public int mOpenBookCount = 0; // 跳转时打开书次数

    // 保存当前页索引
    private ArrayList<Integer> mCurPageDigestList = new ArrayList<Integer>();

    // 是否本章是否有笔记
    public boolean mHasBookNote = false;

    /**
     * The task is reused only while it has not been started; see GetChapterDataFromDbAndOpen.
     */
    private BookReaderOpenBookAsyncTask mBookReaderOpenBookAsyncTask;

    protected String mFilePath;

    public int getReadedWordCount() {
        return mReadedWordCount;
    }

    public void setReadedWordCount(int readedWordCount) {
        this.mReadedWordCount = readedWordCount;
    }

    /**
     * Leaves mActivity, mLines and mChapterList null. List-based methods throw
     * NullPointerException on such an instance until setChaptersInfo supplies a list.
     */
    public BookReaderChapterManager() {
        // only use for clone()
        isClonedChapterManager = true;
    }

    /**
     * The activity must already hold a book, because its id is read from getReadBook here.
     */
    public BookReaderChapterManager(BookReaderActivity activity) {
        // init some data;
        mActivity = activity;
        mLines = new Vector<BookReaderBookPageFactory.TextLine>();
        mChapterList = new ArrayList<OneChapter>();
        mTotalWordCount = 1;
        mCurrentChapterIdIndex = 0;
        mRpIdBookId = mActivity.getReadBook().mRpIdBookId;
    }

    /**
     * Resolves the book cache directory on the first call and keeps it in mStorePath. Later calls
     * return that stored value, including one assigned directly to the public field.
     */
    protected String getStorePath() {
        if (mStorePath != null) {
            return mStorePath;
        }

        if (mStorePath == null) {
            mStorePath = PathUtil.getCachePath("book");
        }

        return mStorePath;

    }

    /**
     * Returns the live list, not a copy, so changes the caller makes are seen by this manager.
     */
    public ArrayList<Integer> getCurPagePosList() {
        return mCurPageDigestList;
    }

    public BookReaderActivity getActivity() {
        return mActivity;
    }

    @Override
    public BookReaderChapterManager clone() {
        return null;
    }

    public boolean addChapter(OneChapter bookChapter) {
        if (mChapterList.size() != 0) {
            mChapterList.add(bookChapter);
        }

        return true;
    }

    public boolean addChapter(ArrayList<OneChapter> firstChapterList) {
        if (mChapterList.size() != 0) {
            mChapterList.addAll(firstChapterList);
        }

        return true;
    }

    public OneChapter getCacheChapter() {
        return cachedChapterIndex == -1 ? null : mChapterList.get(cachedChapterIndex);
    }

    public OneChapter getPreOpenChapter() {
        return preOpenedChapterIndex == -1 ? null : mChapterList.get(preOpenedChapterIndex);
    }

    public long getCurrentReadPosition() {
        return 0;
    }

    public long getNextPageReadPosition() {
        return 0;
    }

    /**
     * Clamps the stored index first and writes the result back. For example, with 5 chapters an
     * index of 7 becomes 4 and chapter 4's id is returned. With an empty list the index becomes -1
     * and the method returns -1.
     */
    public int getCurrentChapterId() {

        if (mCurrentChapterIdIndex < 0) {
            mCurrentChapterIdIndex = 0;
        }

        if (mCurrentChapterIdIndex >= mChapterList.size()) {
            mCurrentChapterIdIndex = mChapterList.size() - 1;
        }

        return mChapterList != null && mChapterList.size() > 0 ? mChapterList.get(
                mCurrentChapterIdIndex).chapterId : -1;

    }

    /**
     * Only the argument is clamped; mCurrentChapterIdIndex is left unchanged. On an empty list the
     * index becomes -1, and get(-1) throws IndexOutOfBoundsException.
     */
    public OneChapter getCurrentChapter(int chapterIndex) {
        if (chapterIndex < 0) chapterIndex = 0;
        if (chapterIndex >= mChapterList.size()) chapterIndex = mChapterList.size() - 1;
        return mChapterList.get(chapterIndex);
    }

    /**
     * Unlike getCurrentChapterId, this uses the stored index without clamping it. It returns null
     * only for a null or empty list.
     */
    public OneChapter getCurChapter() {
        return mChapterList == null || mChapterList.size() == 0 ? null : mChapterList
                .get(mCurrentChapterIdIndex);
    }

    /**
     * Reads the flag from the current chapter object, not from mHasBookNote.
     */
    public boolean hasBookNote() {
        return getCurChapter().hasBookNote;
    }

    /**
     * Writes the flag onto the current chapter object, not into mHasBookNote.
     */
    public void hasBookNote(boolean hasBookNote) {
        getCurChapter().hasBookNote = hasBookNote;
    }

    public void setChaptersInfo(ArrayList<OneChapter> chapterList, int chapterId) {
    }

    public void computeCurrentChapterIndex(int chapterId) {
    }

    /**
     * The index is clamped before it is stored. For example, with 3 chapters, -2 is stored as 0
     * and 10 is stored as 2. An empty list always stores 0.
     */
    public void setCurrentChapterIndex(int chapterIndex) {
        if (mChapterList.size() == 0) {
            this.mCurrentChapterIdIndex = 0;
        } else {

            if (chapterIndex < 0) {
                chapterIndex = 0;
            }

            if (chapterIndex >= mChapterList.size()) {
                chapterIndex = mChapterList.size() - 1;
            }
            this.mCurrentChapterIdIndex = chapterIndex;
        }
    }

    /**
     * Uses the same clamp as getCurrentChapterId and writes the result back. An empty list returns
     * 0 and leaves the field as it is.
     */
    public int getCurrentChapterIndex() {
        if (mChapterList.size() == 0) {
            return 0;
        } else {
            if (mCurrentChapterIdIndex < 0) {
                mCurrentChapterIdIndex = 0;
            }

            if (mCurrentChapterIdIndex >= mChapterList.size()) {
                mCurrentChapterIdIndex = mChapterList.size() - 1;
            }
            return mCurrentChapterIdIndex;
        }
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up here. It also
     * moves the reader back to the first chapter and sets the passed word count to zero.
     */
    public void setChaptersInfo(ArrayList<OneChapter> chapterIdList, String rpIdBookId) {
        this.mChapterList = chapterIdList;
        this.mRpIdBookId = rpIdBookId;
        this.mCurrentChapterIdIndex = 0;
        this.mPassedWordCount = 0;
    }

    public void updateChapterKey(int currentChatperIndex, String newKey) {
    }

    public void setChapterTotalCount(int chapterTotalCount) {
        this.mChapterTotalCount = chapterTotalCount;
    }

    protected boolean openBookWithAsync(long lastProgress, int currentChapterIndex)
            throws FileNotFoundException, IOException {
        return true;
    }

    public void initOpenBookCount() {
        mOpenBookCount = 0;
    }

    public void doPreOpenFile() {
    }

    /**
     * The read position is set only after openFile succeeds. The first-page and last-page checks
     * then run against that new position. If openFile fails, none of these steps run and false is
     * returned.
     */
    public boolean openBookByChapterIndex(long lastProgress, int nextChapterIndex) {
        boolean openSuccess = false;
        if (openFile(nextChapterIndex)) {

            setReadBufStart(lastProgress, false);
            checkBeginBook();
            checkEndBook();
            openSuccess = true;
        }

        return openSuccess;
    }

    /**
     * Unlike openBookByChapterIndex, this runs both checks whatever openFile returns, and it
     * always returns true.
     */
    public boolean openBookByReadProgress(long readProgress) {
        openFile(readProgress, true);
        checkBeginBook();
        checkEndBook();

        return true;
    }

    public boolean openBookByChapter(long progress, int currentChapterIndex)
            throws FileNotFoundException, IOException {

        return true;
    }

    public boolean openFile(int currentChapterIndex) {
        return true;
    }

    public boolean openFile(long count, boolean forawrd) {
        return true;
    }

    public String getContent(long endPos) {
        return null;
    }

    public void setOpenLastChapterFromBegin(boolean isFromBegin) {
        mIsOpenLastChapterFromBegin = isFromBegin;
    }

    protected Vector<BookReaderBookPageFactory.TextLine> getTextLines() {

        return null;
    }

    public int pageCount(String bookPath, long curStartPos,
            BookReaderPageCountAsyncTask bookReaderPageCountAsyncTask) {
        return 0;
    }

    protected void pageUpToBegin() {

    }

    protected boolean prePage() throws IOException {

        return true;
    }

    public boolean nextPage() throws IOException {

        return true;
    }

    public void reReadCurrentPage() throws IOException {
    }

    public void checkBeginBook() {

    }

    public void checkEndBook() {

    }

    public boolean openBook(int chapterIndex, long curChapterCharNum) {
        return true;
    }

    public String getFilePath(int nextChapterIndex, boolean isPreOpen) {
        return null;
    }

    public String getFilePath() {
        return null;
    }

    public boolean isNextPageCanRead(boolean isNext) {
        return true;
    }

    public void SetPreDownloadChapterFlag(boolean isPreDownload) {
        mIsPreDownloadChapter = isPreDownload;
    }

    public void setReadBufStart(long curProgress, boolean isPagecount) {
    }

    public void setReadBufStart(int mBufBeginPos) {
    }

    public void changeChapterDownloadStatus(int bookIndex) {
    }

    public void setReaded(String RpId_BookId) {
    }

    public void storeReadStatus() {
    }

    public void storeReadContentAndPercent(float percent) {
    }

    public int pageNumbersBetweenTwoPos(long oldStartPos, long curStartPos) {
        return 0;
    }

    /**
     * cancelPageCount runs first, then cancel(true) runs only while the task is RUNNING. Clearing
     * the field makes the next count build a new task, because an AsyncTask can be executed only
     * once.
     */
    public void stopCountPageAsyncTask() {
        if (mBookReaderPageCountAsyncTask != null) {
            mBookReaderPageCountAsyncTask.cancelPageCount();
            if (mBookReaderPageCountAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {

                mBookReaderPageCountAsyncTask.cancel(true);

            }
            mBookReaderPageCountAsyncTask = null;
        }
    }

    /**
     * Uses the same stop sequence as stopCountPageAsyncTask, applied to the seek-progress task.
     */
    public void stopSeekProgressAsyncTask() {
        if (mBookReaderSeekProgressAsyncTask != null) {
            mBookReaderSeekProgressAsyncTask.cancelSeekProgress();
            if (mBookReaderSeekProgressAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {

                mBookReaderSeekProgressAsyncTask.cancel(true);

            }
            mBookReaderSeekProgressAsyncTask = null;
        }
    }

    /**
     * Creates and executes the new task on the UI thread, as Android requires for AsyncTask.
     * mFilePath is read when the Runnable runs, not when this method is called. The progress value
     * is passed as a decimal string, so 1200 becomes "1200".
     */
    public void countPageIndexAndSizeAsync(final long readProgress, final boolean isBigChange) {
        stopCountPageAsyncTask();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBookReaderPageCountAsyncTask = new BookReaderPageCountAsyncTask(mActivity,
                        isBigChange);

                mBookReaderPageCountAsyncTask.execute(mFilePath, readProgress + "");
            }
        });
    }

    public void jumpToReadProgress(float progress) throws FileNotFoundException, IOException {

    }

    public boolean jumpToReadProgressByCharacter(int characterIndex, int pageSize)
            throws FileNotFoundException, IOException {

        return false;
    }

    /**
     * The task is kept until it has been executed. The task is a thread, which may be started
     * only once, so each later open gets a new one.
     */
    public void GetChapterDataFromDbAndOpen(Book ReadBook) {

        // getState is NEW only for a task that has been built but never started. Such a task is
        // reused as it is, keeping the Book it was built with, so ReadBook is not used in that
        // case. A started or finished task is replaced with a new one.
        if (mBookReaderOpenBookAsyncTask == null
                || mBookReaderOpenBookAsyncTask.getState() != Thread.State.NEW) {
            mBookReaderOpenBookAsyncTask = new BookReaderOpenBookAsyncTask(mActivity, ReadBook);

        }
        mBookReaderOpenBookAsyncTask.execute();

    }

    public boolean isParsedOver() {
        return true;
    }

    public boolean isParsing() {

        return mIsParsing;

    }

    @Override
    public boolean RefreshSNBKey(String RpId_bookId,

            String ChapterId) {
        return true;
    }

    @Override
    public void PostRefreshSyncTaskCall(int ChapterIndex) {

    }

    public void setReadPaint(Paint paint) {
        this.mPaint = paint;

    }

    public void setVisibleWidth(float visibleWidth) {
        this.mVisibleWidth = visibleWidth;
    }

    public void setLineCount(int lineConut) {
        this.mLineCount = lineConut;
    }

    public boolean isfirstPage() {
        return this.mIsfirstPage;
    }

    public boolean islastPage() {
        return this.mIslastPage;
    }

    public void setIsFirstPage(boolean isFirstPage) {
        this.mIsfirstPage = isFirstPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.mIslastPage = isLastPage;
    }

    /**
     * Counts the current chapter as unread. For example, with 10 chapters and current index 3, the
     * result is 7. A null or empty list gives 0.
     */
    public int getUnreadChapterCount() {
        return mChapterList != null && mChapterList.size() > 0 ? mChapterList.size()
                - getCurrentChapterIndex() : 0;
    }

    /**
     * Searches in list order and returns the index of the first chapter whose id matches. It
     * returns -1 for a null list or when no chapter matches.
     */
    public int getChapterIndexByChapterId(int chapterId) {
        if (mChapterList == null) return -1;

        int chapterCount = mChapterList.size();
        OneChapter chapter;

        for (int i = 0; i < chapterCount; i++) {
            chapter = mChapterList.get(i);
            if (chapter.chapterId == chapterId) {
                return i;
            }
        }

        return -1;
    }

}
