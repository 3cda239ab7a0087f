/*
 * Lays out a plain-text book file into screen lines and pages, and counts those pages. openFile
 * reads a window of the file, either forward from a byte offset or backward ending at one, and
 * decodes it with mStrCharsetName. It splits the text into paragraphs at \n and \r, formats each
 * one and breaks it into lines with Paint.breakText. Each line goes into bufferedTextLine together
 * with the byte offset where it starts. nextPage and prePage move mFirstLineIndexOfCurPage and
 * mFirstLineIndexOfNextPage over that buffer, reload it when it runs out, and getTextLines cuts
 * out one page of mLineCount lines. pageCount and pageNumbersBetweenTwoPos repeat the same line
 * breaking over the file to turn byte offsets into page numbers.
 */
package com.quararex.newcloudary.bookreader;

import android.graphics.Paint;
import android.os.SystemClock;
import android.util.FloatMath;
import android.widget.Toast;

import com.quararex.newcloudary.NewCloudaryApplication;
import com.quararex.newcloudary.R;
import com.quararex.newcloudary.basetype.Book;
import com.quararex.newcloudary.basetype.OneChapter;
import com.quararex.newcloudary.bookreader.BookReaderBookPageFactory.TextLine;
import com.quararex.newcloudary.chinese.GB2Big5;
import com.quararex.newcloudary.core.Constants;
import com.quararex.newcloudary.utility.CloudaryLogger;
import com.quararex.newcloudary.utility.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;

/**
 * Byte offsets (TextLine.pos, textLinePos, mBookSize) are counted in the encoded file, while
 * layout works on decoded chars. Every method converts between the two with
 * getBytes(mStrCharsetName), so both must use the same charset.
 */
public class BookReaderTxtManager extends BookReaderChapterManager {


	private static String TAG = BookReaderTxtManager.class.getSimpleName();

	public Book mBook;

	private static final int MAX_LENGTH_OF_TITLE = 30;
	private static final int MAX_LENGTH_OF_PARAGRAPH_FOR_TITLE = 100;
	/**
	 * Takes the book from the activity and starts with an empty line buffer and GBK as the
	 * charset. Nothing is read from disk until loadChapter or openBook runs.
	 */
	public BookReaderTxtManager(BookReaderActivity activity) {
		super(activity);
		this.mBook = mActivity.getReadBook();
		mBookName = mBook.mBookName;
		mIsOpenSnbFail=false;
		bufferedTextLine = new Vector<TextLine>();
		mStrCharsetName = "GBK";
		mIsParsedOver = isParsedOver();
		mIsParsing = false;
		mIsPageSizeOnBigChange = true;	
	}
	/**
	 * The file size must be known before any page move, because checkEndBook compares textLinePos
	 * against mBookSize. A missing file gives -1, which shows a toast and closes the activity
	 * instead of opening.
	 */
	public void loadChapter(String filepath){
		mFilePath = filepath;
		mBookSize = getBookByteSize(mFilePath);
		if (mBookSize==-1&&!mActivity.isFinishing()) {
			Toast.makeText(mActivity, mActivity.getString(R.string.not_exist_local_book), Toast.LENGTH_LONG).show();
			mActivity.finish();
		}
		else {
			openBook(0, 0);
		}
	}
	/**
	 * Returns -1 for a null path or a file that does not exist, and otherwise the length in bytes.
	 * An existing empty file gives 0, not -1.
	 */
	private long getBookByteSize(String bookPathName) {
		long lSize=-1;
		if(bookPathName!=null){
			File file=new File(bookPathName);
			if(file.exists()){
				lSize=file.length();
			}
		}
		return lSize;
	}
	/**
	 * Builds a fresh manager through the factory and copies the reading state into it. The line
	 * vectors are new Vector objects, but they hold the same TextLine instances, so a change to a
	 * line's text shows in both managers. mChapterList and mPaint are shared references.
	 */
	@Override
	public BookReaderChapterManager clone() {

		BookReaderChapterManager clonedChapterManager = BookReaderFileManagerFactory.getFileManager(getActivity());
		clonedChapterManager.isClonedChapterManager = true;
		clonedChapterManager.mActivity = mActivity;
		clonedChapterManager.mRpIdBookId = mRpIdBookId;
		clonedChapterManager.mBookName = mBookName;
		clonedChapterManager.mTotalWordCount = mTotalWordCount;
		clonedChapterManager.mPassedWordCount = mPassedWordCount;
		clonedChapterManager.mPageNumberIndex = mPageNumberIndex;
		clonedChapterManager.mPageNumberSize = mPageNumberSize;
		clonedChapterManager.mCurrentChapterIdIndex = mCurrentChapterIdIndex;
		clonedChapterManager.mChapterList = mChapterList;
		clonedChapterManager.mIsUpdateChapterEnd = mIsUpdateChapterEnd;
		clonedChapterManager.mHasUpdateChapter = mHasUpdateChapter;
		clonedChapterManager.mIsCheckUpdate = mIsCheckUpdate;
		clonedChapterManager.mIsFirstPageIndex = mIsFirstPageIndex;
		clonedChapterManager.mIsLastPageIndex = mIsLastPageIndex;
		clonedChapterManager.mIsfirstPage = mIsfirstPage;
		clonedChapterManager.mIslastPage = mIslastPage;
		clonedChapterManager.mIsPreDownloadChapter = mIsPreDownloadChapter;
		clonedChapterManager.mIsOpenLastChapterFromBegin = mIsOpenLastChapterFromBegin;
		clonedChapterManager.mChapterTotalCount = mChapterTotalCount;
		clonedChapterManager.mIsCancleReadNext=mIsCancleReadNext;
		clonedChapterManager.mIsOpenSnbFail=mIsOpenSnbFail;
		clonedChapterManager.mStrCharsetName = mStrCharsetName;

		// Copied element by element so that later clear() or add() on one manager's vectors does
		// not change the other's.
		clonedChapterManager.mLines = new Vector<TextLine>();
		for(int i=0;i<mLines.size();++i)
		{
			clonedChapterManager.mLines.add(mLines.elementAt(i));
		}
		clonedChapterManager.bufferedTextLine = new Vector<TextLine>();
		for(int i=0;i<bufferedTextLine.size();i++)
		{
			clonedChapterManager.bufferedTextLine.add(bufferedTextLine.elementAt(i));
		}
		clonedChapterManager.mFirstLineIndexOfNextPage=mFirstLineIndexOfNextPage;
		clonedChapterManager.mFirstLineIndexOfCurPage = mFirstLineIndexOfCurPage;	
		clonedChapterManager.textLinePos=textLinePos;	

		clonedChapterManager.mLineCount = mLineCount;
		clonedChapterManager.mPaint = mPaint;
		clonedChapterManager.mVisibleWidth = this.mVisibleWidth;
		clonedChapterManager.mBookSize = this.mBookSize;
		clonedChapterManager.mIsOnPageIndexCounting = mIsOnPageIndexCounting;
		clonedChapterManager.mIsOnPageSizeCounting = mIsOnPageSizeCounting;

		clonedChapterManager.mFilePath = mFilePath;
		clonedChapterManager.mIsParsedOver = mIsParsedOver;
		clonedChapterManager.mIsPageSizeOnBigChange = mIsPageSizeOnBigChange;
		clonedChapterManager.mHasBookNote = mHasBookNote;
		return clonedChapterManager;

	}

	@Override
	public boolean hasBookNote() {
		return mHasBookNote;
	}

	@Override
	public void hasBookNote(boolean mHasBookNote) {
		this.mHasBookNote = mHasBookNote;
	}
	/**
	 * chapterId is used directly as an index into mChapterList. The chapter's startPosition
	 * becomes the byte offset for a forward load.
	 */
	@Override
	public boolean openFile(int chapterId) {
		long startPos=mChapterList.get(chapterId).startPosition;
		return openFile(startPos, true);
	}

	/**
	 * Positions the stream at startPos and reports whether startPos begins a paragraph, meaning
	 * the encoded character just before it is a newline. It skips to w bytes before startPos,
	 * where w is the ASCII width from Util, and reads w bytes, which leaves the stream at
	 * startPos. In UTF-16LE a newline is the bytes 0x0A,0x00 and in UTF-16BE it is 0x00,0x0A,
	 * hence the charset checks. Any exception, or a short read, gives false.
	 */
	private boolean checkIsCompleteParagraph(FileInputStream isr, long startPos)
	{
		Boolean isLegal = false;
		try{
			// An offset of w or less counts as the start of the file: the stream just skips to
			// startPos and the result is true.
			if(startPos>Util.bytesCountOfASCIICharsetEncoding(mStrCharsetName)){
				isr.skip(startPos-Util.bytesCountOfASCIICharsetEncoding(mStrCharsetName));
				byte[] tmpBuffer = new byte[Util.bytesCountOfASCIICharsetEncoding(mStrCharsetName)];
				if(isr.read(tmpBuffer)==Util.bytesCountOfASCIICharsetEncoding(mStrCharsetName)){
					if(mStrCharsetName.equals("UTF-16LE")){
						if(tmpBuffer[0]=='\n'&&tmpBuffer[1]==0)
							isLegal=true;
						else
							isLegal=false;
					}
					else if(mStrCharsetName.equals("UTF-16BE")){
						if(tmpBuffer[0]==0&&tmpBuffer[1]=='\n')
							isLegal=true;
						else
							isLegal=false;
					}
					else{
						if(tmpBuffer[0]=='\n')
							isLegal=true;
						else
							isLegal=false;
					}
				}
			}else{
				isr.skip(startPos);
				isLegal=true;
			}
		}catch(Exception e){
		}

		return isLegal;
	}

	/**
	 * The core layout step. Forward, it fills bufferedTextLine from startPos and puts the page at
	 * index 0. Backward, it lays out the text that ends at startPos and puts the page at the end
	 * of the buffer, so that pageUp can step back from there. It returns true only when at least
	 * one line was buffered.
	 */
	@Override
	public synchronized boolean openFile(long startPos, boolean bIsForward) {
		long timeBegin =SystemClock.uptimeMillis();
		// Works on a copy of mPaint, so text measurement here does not share a Paint object with
		// drawing.
		Paint extTextPaint=new Paint(mPaint);
		boolean bShowInterval=BookReaderSharedPreferences.getInstance().shouldShowInterval();
		boolean isLegal = true;
		// textLinePos is advanced by every byte consumed, so each new TextLine takes the byte
		// offset where its text starts. After the loop it points just past the text that was laid
		// out.
		textLinePos = startPos;
		BufferedReader br = null;
		FileInputStream isr = null;
		Boolean isBegin=false;
		String toWrite=null;
		float[] widths=new float[1];
		try {
			isr =new FileInputStream(mFilePath);
			// The reader wraps the same FileInputStream. The skip done inside
			// checkIsCompleteParagraph therefore decides where br starts reading, and it must
			// happen before the first br.read.
			br=new BufferedReader(new InputStreamReader(isr,mStrCharsetName));
			if(bIsForward){
				isBegin=false;
				if(startPos==0){
					isBegin=true;
				}

				// When startPos is inside a paragraph, isLegal is false. That value goes to
				// format() for the first paragraph only and is then reset to true.
				isLegal = checkIsCompleteParagraph(isr, startPos);
				// A window holds at most 2000 decoded chars. Text beyond it is reached by a later
				// openFile call from textLinePos or from a line's pos.
				int isize = 2000;
				char[] tempchars = new char[isize];
				int icount = br.read(tempchars, 0, isize);
				if(icount<1)
				{
					return false;
				}
				// In traditional-Chinese mode the window is converted with GB2Big5, and icount
				// chars are copied back over the same array before layout.
				if (NewCloudaryApplication.mZh_CN_OR_TW == Constants.TYPE_LANGUAGE_FANGTI) {
					String resultstr = convertCharToString(tempchars, 0, icount);
					resultstr = GB2Big5.doChineseTranslate(true, resultstr);
					resultstr.getChars(0, icount, tempchars, 0);
				}
				int i = 0;
				// With paragraph intervals, when the new window starts exactly at the pending
				// blank interval line, that line is kept as the first buffered line. This keeps
				// the gap between two paragraphs from disappearing when the buffer reloads at a
				// page break.
				if(bShowInterval&&bufferedTextLine.size()>mFirstLineIndexOfNextPage&&startPos==bufferedTextLine.get(mFirstLineIndexOfNextPage).pos&&""==bufferedTextLine.get(mFirstLineIndexOfNextPage).text){
					TextLine tmpt=bufferedTextLine.get(mFirstLineIndexOfNextPage);
					bufferedTextLine.clear();
					bufferedTextLine.add(tmpt);
				}
				else{
					bufferedTextLine.clear();
				}
				while (i < icount) {	
					int pos = i;
					//查找终址符“\n” “\r”
					int seperatorCount = 0;
					// Scans to the next \n or \r, so the paragraph is tempchars[pos, i). An empty
					// run, as between two consecutive \n, gives a null paragraph and no lines.
					while(i<icount&&'\n'!=tempchars[i]&&'\r'!=tempchars[i]){
						i++;
					}
					if(i<icount){
						if('\n'==tempchars[i]||'\r'==tempchars[i]){
							seperatorCount++;
						}
					}
					// Each char in srcParagraph carries its index in the original paragraph. After
					// format() those indices still point back into the original text, which lets
					// line byte counts be taken from the original even when formatting added or
					// dropped chars.
					Paragraph  srcParagraph  = null;//在没有排版之前的段落（原始的段落）
					Paragraph  dstParagraph = null;//排版之后的段落
					String  strOrgPara       = "";//在没有排版之前的段落（原始的段落）
					String  strDstPara       = "";//排版之后的段落
					srcParagraph = convertCharToParagraph(tempchars, pos, i - pos);
					if(srcParagraph!=null){
						strOrgPara = srcParagraph.getString();
						dstParagraph = srcParagraph.format(isLegal);
						if(!isLegal)
							isLegal = true;
					}
					if(dstParagraph!=null){
						strDstPara = dstParagraph.getString();
					}
					// A paragraph that formats to nothing still consumes its original bytes, so
					// textLinePos stays aligned with the file.
					if(strOrgPara!=""&&strDstPara==""){
						textLinePos+=strOrgPara.getBytes(mStrCharsetName).length;
					}
					// Separator counting: after \r, every further \r and one following \n are
					// consumed and counted. For example, "\r\r\n" gives seperatorCount 3 and
					// advances i by 3. A lone \n counts 1, and a second \n starts an empty
					// paragraph on the next pass.
					if(i<icount){
						if('\r'==tempchars[i]){
							i++;
							while(i<icount&&'\r'==tempchars[i]){
								seperatorCount++;
								i++;
							}
							if(i<icount&&'\n'==tempchars[i]){
								seperatorCount++;
								i++;
							}
						}
						else{
							i++;
						}
					}
					Boolean  isBlankParagraph=true;//标识当前段落是不是空行
					boolean  isPrePgph=true;//标志当前行是不是一段的开始 
					// A paragraph is blank only when its original or formatted text is empty.
					// Blank paragraphs get neither text lines nor an interval line.
					if((strDstPara.length()>0 && strOrgPara.length() > 0)){
						isBlankParagraph=false;
					}
					while( strDstPara.length() > 0 &&strOrgPara.length() > 0){

						TextLine tl=new TextLine();
						// breakText returns how many leading chars fit in mVisibleWidth. Next
						// comes line-break punctuation: if the line would end with an opening
						// bracket or quote, up to two of them move to the next line, always
						// keeping at least one char on this line.
						int nSize = extTextPaint.breakText(strDstPara, true,mVisibleWidth,widths);

						//标点处理
						if(nSize > 0 && ("“【[{（(《<").contains(strDstPara.substring(nSize-1, nSize))) {
							int checkNum = 0;
							while((checkNum < 2) && nSize > 1 && ("“【[{（(《<").contains(strDstPara.substring(nSize-1, nSize))) {
								nSize--;
								checkNum++;
							}

						}else{
							int checkNum = 0;
							// Otherwise, up to two closing punctuation marks that would start the
							// next line are pulled onto this one, even past the width. For
							// example, if breakText gives 10 and char 10 is "，", the line takes 11
							// chars.
							while((checkNum < 2)&& nSize < strDstPara.length() && ("。.，,”\"？?！!：:、；;}】）)》>…—").contains(strDstPara.substring(nSize, nSize+1))) {
								nSize++;
								checkNum++;
							}
						}
						tl.text = strDstPara.substring(0, nSize);
						// When the load started at offset 0, the first line gets pos 0 instead of
						// textLinePos.
						if(isBegin){
							tl.pos = 0;
							isBegin=false;
						}else
							tl.pos = textLinePos;
						// For a paragraph's first line, the original chars consumed are found from
						// the last formatted char's source index + 1, clamped to the original
						// length. offset is the bytes of that original prefix minus the bytes of
						// the line text after a leading two-char full-width indent, and 0 when
						// there is no such indent.
						if(isPrePgph){
							int mpos=dstParagraph.get(nSize-1).pos+1;
							isPrePgph=false;
							if(mpos>strOrgPara.length())
								mpos=strOrgPara.length();
							toWrite=strOrgPara.substring(0,mpos);
							int temp=toWrite.getBytes(mStrCharsetName).length;
							textLinePos+=temp;
							if(tl.text.length()>2&&tl.text.substring(0, 2).equals("　　"))
								tl.offset=temp-tl.text.substring(2).getBytes(mStrCharsetName).length;
							else
								tl.offset=0;
							toWrite=strOrgPara.substring(mpos);
						}
						else{	
							// Lines after the first take the same number of chars from the
							// original as from the formatted text.
							toWrite=strOrgPara.substring(0, nSize);
							textLinePos += toWrite.getBytes(mStrCharsetName).length;
							tl.offset=0;
							toWrite = strOrgPara.substring(nSize);
						}
						bufferedTextLine.add(tl);		
						strOrgPara=toWrite;
						strDstPara = strDstPara.substring(nSize);
						// When the formatted text is used up, any original chars left over, which
						// formatting dropped, are added to textLinePos so the next paragraph
						// starts at the correct byte.
						if(strDstPara.length()==0){
							textLinePos += strOrgPara.getBytes(mStrCharsetName).length;
							break;
						}



					}
					// Separators add their count times the ASCII char width from Util.
					textLinePos+=Util.bytesCountOfASCIICharsetEncoding(mStrCharsetName)*seperatorCount;
					// With intervals on, each non-blank paragraph is followed by an empty TextLine
					// whose pos is the next paragraph's byte offset.
					if(bShowInterval&&!isBlankParagraph){
						TextLine tl=new TextLine();
						tl.text="";
						if(isBegin){
							tl.pos = 0;
							isBegin=false;
						}else
							tl.pos = textLinePos;
						bufferedTextLine.add(tl);
					}
				} 
				// Checks whether the window ended on \n. A full 2000-char window that did not end
				// on one means its last paragraph was cut off, so its last buffered line is
				// dropped and textLinePos is rewound to that line's pos. The next load then starts
				// there and lays the paragraph out whole.
				if(icount<1||i<1||'\n'==tempchars[i-1]){
					isLegal=true;
				}else{
					isLegal=false;
				}
				if(icount==isize&&!isLegal){
					isLegal=false;
					i=bufferedTextLine.size();
					if(i>1){
						textLinePos=bufferedTextLine.get(i-1).pos;
						bufferedTextLine.remove(i-1);
					}
					// With intervals, the line removed first is the interval line, so a second
					// removal takes away the truncated text line itself. Neither removal happens
					// when only one line is left.
					if(bShowInterval){
						i=bufferedTextLine.size();
						if(i>1)	{
							textLinePos=bufferedTextLine.get(i-1).pos;
							bufferedTextLine.remove(i-1);
						}
					}
				}
				// After a forward load the page begins at buffer index 0, and getTextLines starts
				// from there.
				mFirstLineIndexOfNextPage = 0;
				mFirstLineIndexOfCurPage  = 0;
			}else{
				int i=0;
				int j=0;
				long newStartPos;
				// The backward window reaches back 2000 times the Chinese char width from Util. If
				// 3 bytes or fewer would remain before it, it starts at 0 instead, which also
				// marks the first line as pos 0.
				if(startPos-Util.bytesCountOfChineseCharsetEncoding(mStrCharsetName)*2000>3){
					isBegin=false;
					newStartPos=startPos-Util.bytesCountOfChineseCharsetEncoding(mStrCharsetName)*2000;
				}
				else{
					isBegin=true;
					newStartPos=0;
				}
				isr.skip(newStartPos);
				textLinePos = newStartPos;
				int pos = 0;
				// The bytes between newStartPos and startPos are read raw rather than decoded, so
				// a paragraph start can be found by looking for a newline byte.
				byte [] tmpBuffer = new byte[(int)(startPos-newStartPos)];
				int icount = isr.read(tmpBuffer, 0, (int)(startPos-newStartPos));
				if(icount<1){

					return false;
				}
				// look for the start of a paragraph, reading further back while none is found
				while(newStartPos>0){
					// Looks for the first newline byte, but only in the first half of the buffer
					// (i*2 <= icount). For UTF-16 both bytes of the newline are matched, and i is
					// left on its second byte. When newStartPos is already 0 this search does not
					// run and layout starts at byte 0.
					while(i<icount){
						if(mStrCharsetName.equals("UTF-16LE")){
							if((tmpBuffer[i]!='\n'||tmpBuffer[i+1]!=0)&&(i*2<=icount)){
								i++;
								continue;
							}
							else{
								i++;
								break;
							}
						}
						else if(mStrCharsetName.equals("UTF-16BE")){
							if((tmpBuffer[i]!=0||tmpBuffer[i+1]!='\n')&&(i*2<=icount)){
								i++;
								continue;
							}
							else{
								i++;
								break;
							}
						}
						else{
							if((tmpBuffer[i]!='\n')&&(i*2<=icount)){
								i++;
								continue;
							}
							else{
								break;
							}
						}
					}
					// No newline in the first half, so the window is moved back another 2000 char
					// widths and reread, down to offset 0. Once the buffer exceeds 8000 char
					// widths, the search stops and the window starts at byte 0 of the buffer as it
					// is.
					if(i*2>icount){
						if(icount>Util.bytesCountOfChineseCharsetEncoding(mStrCharsetName)*8000){
							i=0;
							break;
						}
						if(newStartPos-Util.bytesCountOfChineseCharsetEncoding(mStrCharsetName)*2000>3){
							newStartPos-=Util.bytesCountOfChineseCharsetEncoding(mStrCharsetName)*2000;
						}
						else{
							newStartPos=0;
						}
						if(newStartPos==0){
							isBegin=true;
						}
						br.close();
						isr = new FileInputStream(mFilePath);
						br=new BufferedReader(new InputStreamReader(isr,mStrCharsetName));
						isr.skip(newStartPos);
						textLinePos = newStartPos;
						tmpBuffer = new byte[(int)(startPos-newStartPos)];
						icount = isr.read(tmpBuffer, 0, (int)(startPos-newStartPos));
						if(icount<1){
							return false;
						}
						i=0;
						continue;
					}
					// Moves past the newline. For example, a single-byte newline at k gives a text
					// start of newStartPos+k+1, and a UTF-16 newline at k gives newStartPos+k+2.
					i++;
					textLinePos+=i;
					break;
				}
				// Only the bytes from the paragraph start up to startPos are decoded, so the lines
				// end where the old page began.
				String tempstr = convertByteToString(tmpBuffer, i, icount-i);
				int charCount = tempstr.length();
				char [] tempchars = new char[charCount];
				if (NewCloudaryApplication.mZh_CN_OR_TW == Constants.TYPE_LANGUAGE_FANGTI) {
					tempstr = GB2Big5.doChineseTranslate(true, tempstr);
					tempstr.getChars(0, charCount, tempchars, 0);
				}
				else {
					tempstr.getChars(0, charCount, tempchars, 0);
				}
				// The window begins at a newline, so every paragraph here is formatted as starting
				// fresh.
				boolean isEffectPara = true;
				boolean isLatestPara=true;
				boolean isLastBlankLineShow=true;
				TextLine latestLine=null;
				// The current page's first line is remembered before the buffer is cleared. This
				// needs mFirstLineIndexOfCurPage to be inside the buffer, and it is used below to
				// spot an interval line the old page already began with.
				if(bShowInterval)
				{
					latestLine=bufferedTextLine.get(mFirstLineIndexOfCurPage);	
				}
				bufferedTextLine.clear();
				i=0;
				while (i < charCount) {	
					pos = i;
					int seperatorCount = 0;
					while(i<charCount&&'\n'!=tempchars[i]&&'\r'!=tempchars[i]){
						i++;
					}
					if(i<charCount){
						if('\n'==tempchars[i]||'\r'==tempchars[i]){
							seperatorCount++;
						}
					}
					Paragraph  srcParagraph  = null;//在没有排版之前的段落（原始的段落）
					Paragraph  dstParagraph = null;//排版之后的段落
					String strOrgPara = "";//在没有排版之前的段落（原始的段落）
					String strDstPara = "";//排版之后的段落
					srcParagraph = convertCharToParagraph(tempchars, pos, i - pos);
					if(srcParagraph!=null){
						strOrgPara = srcParagraph.getString();
						dstParagraph = srcParagraph.format(isEffectPara);
					}
					if(dstParagraph!=null){
						strDstPara = dstParagraph.getString();
					}
					if((strOrgPara!=""&&strDstPara=="")){
						textLinePos+=strOrgPara.getBytes(mStrCharsetName).length;
					}

					if(i<charCount){
						if('\r'==tempchars[i]){
							i++;
							while(i<charCount&&'\r'==tempchars[i]){
								seperatorCount++;
								i++;
							}
							if(i<charCount&&'\n'==tempchars[i]){
								seperatorCount++;
								i++;
							}
						}
						else{
							i++;
						}
					}
					Boolean isBlankParagraph=true;//标识当前段落是不是是空行
					Boolean isPrePgph=true;//标志当前行是不是一段的开始 
					while( strDstPara.length() > 0 && strOrgPara.length() > 0){
						isBlankParagraph=false;
						TextLine tl=new TextLine();
						int nSize = extTextPaint.breakText(strDstPara, true,mVisibleWidth,widths);
						//标点处理
						if(nSize > 0 && ("“【[{（(《<").contains(strDstPara.substring(nSize-1, nSize)))  {
							int checkNum = 0;
							while((checkNum < 2) && nSize > 1 && ("“【[{（(《<").contains(strDstPara.substring(nSize-1, nSize)))  {
								nSize--;
								checkNum++;
							}
						}else{
							int checkNum = 0;
							while((checkNum < 2)&& nSize < strDstPara.length() && ("。.，,”\"？?！!：:、；;}】）)》>…—").contains(strDstPara.substring(nSize, nSize+1)))  {
								nSize++;
								checkNum++;
							}
						}
						tl.text = strDstPara.substring(0, nSize);
						if(isBegin){
							tl.pos = 0;
							isBegin=false;
						}else
							tl.pos = textLinePos;
						if(isPrePgph){
							int mpos=dstParagraph.get(nSize-1).pos+1;
							isPrePgph=false;
							if(mpos>strOrgPara.length())
								mpos=strOrgPara.length();
							int temp=strOrgPara.substring(0,mpos).getBytes(mStrCharsetName).length;
							textLinePos+=temp;
							if(tl.text.length()>2&&tl.text.substring(0, 2).equals("　　"))
								tl.offset=temp-tl.text.substring(2).getBytes(mStrCharsetName).length;
							else
								tl.offset=0;

							strOrgPara=strOrgPara.substring(mpos);
						}
						else{
							textLinePos += strOrgPara.substring(0, nSize).getBytes(mStrCharsetName).length;
							tl.offset=0;
							strOrgPara = strOrgPara.substring(nSize);
						}
						bufferedTextLine.add(tl);
						strDstPara=strDstPara.substring(nSize);
						if(strDstPara.length()==0){
							textLinePos += strOrgPara.getBytes(mStrCharsetName).length;
							break;
						}
					}
					textLinePos+=Util.bytesCountOfASCIICharsetEncoding(mStrCharsetName)*seperatorCount;
					if(bShowInterval&&!isBlankParagraph){
						TextLine tl=new TextLine();
						tl.text="";
						if(isBegin){
							tl.pos = 0;
							isBegin=false;
						}else
							tl.pos = textLinePos;
						bufferedTextLine.add(tl);
					}
				} 
				// startPos normally sits at a paragraph start, so the decoded text ends on \n. If
				// it does not, the trailing interval line below does not belong to the text and is
				// removed.
				if(i<1||'\n'==tempchars[i-1]){
					isLatestPara=true;
				}else
					isLatestPara=false;
				// If the old page began with a blank interval line at the same pos as this
				// buffer's last line, that line is left out of the earlier page so the gap is not
				// shown twice.
				if(bShowInterval){
					j=bufferedTextLine.size();
					if(j>1&&latestLine!=null&&""==latestLine.text&&bufferedTextLine.get(j-1).pos==latestLine.pos){
						isLastBlankLineShow=false;
					}else{
						isLastBlankLineShow=true;
					}
					if(!isLatestPara&&j>1){
						textLinePos=bufferedTextLine.get(j-1).pos;
						bufferedTextLine.remove(j-1);
					}
				}
				if(bShowInterval&&!isLastBlankLineShow)
					j=bufferedTextLine.size()-1;
				else
					j=bufferedTextLine.size();
				// Both indices point at the end of the laid-out text, or one line before it.
				// prePage then calls pageUp, and the page shown is the mLineCount lines just
				// before that point.
				mFirstLineIndexOfNextPage = j;
				mFirstLineIndexOfCurPage  = j;
			}
		}
		catch (FileNotFoundException e) {
			CloudaryLogger.getInstance().e(TAG, " FileNotFoundException " + e);
		}
		catch (IOException e) {
			CloudaryLogger.getInstance().e(TAG, " IOException " + e);
		}
		finally {
			// The reader wraps isr, so the same stream is closed twice; an IOException from either
			// close is ignored.
			if (isr != null) {
				try {
					isr.close();
				} catch (IOException e) {
					isr=null;
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					br=null;	
				}
			}
		}

		CloudaryLogger.getInstance().d(TAG,"openfile time cost:"+(SystemClock.uptimeMillis()-timeBegin)+"ms");
		// The result depends only on whether the buffer has lines, not on whether an exception was
		// logged above.
		return bufferedTextLine.size() == 0 ? false : true;	
	}


	/**
	 * Returns the raw file text of about one page from startPos, without reformatting it. The walk
	 * sets tempsize to each paragraph's starting char index and adds the length of each laid-out
	 * line, including the two indent chars added to each paragraph. The line that pushes
	 * pagelineCount past mLineCount is added before the walk stops. It returns null when nothing
	 * could be read, and "" when the file could not be opened.
	 */
	@Override
	public String getContent(long startPos) {
		FileInputStream fis = null;
		BufferedReader br = null;
		boolean newParagraphFlag=false;
		int i=0;
		Paint extTextPaint=new Paint(mPaint);
		int tempsize=0;

		int pagelineCount=0;
		boolean bShowInterval=BookReaderSharedPreferences.getInstance().shouldShowInterval();
		char [] tempchars = new char[2000];
		boolean isLegal=false;
		try {
			fis = new FileInputStream(mFilePath);
			isLegal = checkIsCompleteParagraph(fis, startPos);
			br=new BufferedReader(new InputStreamReader(fis,mStrCharsetName));
			int icount = br.read(tempchars, 0, 2000);
			if(icount<1)
			{
				return null;
			}

			while (i < icount) {	
				int pos = i;
				tempsize = i;
				int seperatorCount = 0;
				while(i<icount&&'\n'!=tempchars[i]&&'\r'!=tempchars[i]){
					i++;
				}
				if(i<icount){
					if('\n'==tempchars[i]||'\r'==tempchars[i]){
						seperatorCount++;
					}
				}
				String strOrgPara = convertCharToString(tempchars, pos, i - pos);
				strOrgPara = trim(strOrgPara);
				String strDstPara = strOrgPara;//排版之后的段落
				if(!strOrgPara.equals("")){
					if(isLegal){
						strDstPara="　　"+strDstPara;
					}
					else {
						isLegal=true;
					}
				}
				if(i<icount){
					if('\r'==tempchars[i]){
						i++;
						while(i<icount&&'\r'==tempchars[i]){
							seperatorCount++;
							i++;
						}
						if(i<icount&&'\n'==tempchars[i]){
							seperatorCount++;
							i++;
						}
					}
					else{
						i++;
					}
				}
				Boolean isBlankParagraph=true;//标识当前段落是不是是空行
				while( strDstPara.length() > 0){
					isBlankParagraph=false;
					int nSize = extTextPaint.breakText(strDstPara, true,mVisibleWidth,null);				
					tempsize+=nSize;
					pagelineCount++;

					if(pagelineCount>mLineCount){
						newParagraphFlag=true;
						break;
					}
					strDstPara = strDstPara.substring(nSize);
					if(strDstPara.length()==0){
						break;
					}
				}
				// With intervals, a non-blank paragraph uses one more line for the gap. The walk
				// stops when that line overflows the page or when the paragraph itself already
				// overflowed.
				if(bShowInterval&&!isBlankParagraph){
					if(!newParagraphFlag)
					{
						pagelineCount++;
						if(pagelineCount>mLineCount){
							break;
						}
						continue;
					}
					break;
				}
				// without a paragraph interval the walk goes on until the page is full
				if(newParagraphFlag)
					break;
			} 

		} catch (FileNotFoundException e) {
			CloudaryLogger.getInstance().e(TAG, " FileNotFoundException " + e);
		}catch (IOException e) {
			CloudaryLogger.getInstance().e(TAG, " IOException " + e);
		}
		finally{
			try {
				if (br != null) {
					br.close();
				}
				if (fis != null) {
					fis.close();
				}
			}catch (IOException e) {
			}
		}
		// Takes the first tempsize chars of the window as they were read. Separators inside the
		// range come along because tempsize jumps to each next paragraph's start index.
		String str=null;
		str=convertCharToString(tempchars, 0, tempsize);
		return str;
	}


	/**
	 * Estimates how many file bytes one page starting at startPos uses, with the same walk as
	 * getContent. It sums the encoded bytes of each laid-out line, including the added indent and
	 * the overflowing line, and the separator bytes of each paragraph that fits. It returns 0 when
	 * nothing could be read.
	 */
	public int getPageByteSize(long startPos) {
		FileInputStream fis = null;
		BufferedReader br = null;
		boolean newParagraphFlag=false;
		int i=0;
		Paint extTextPaint=new Paint(mPaint);
		int tempsize=0;

		int pagelineCount=0;
		boolean bShowInterval=BookReaderSharedPreferences.getInstance().shouldShowInterval();
		char [] tempchars = new char[2000];
		boolean isLegal=false;
		try {
			fis = new FileInputStream(mFilePath);
			isLegal = checkIsCompleteParagraph(fis, startPos);
			br=new BufferedReader(new InputStreamReader(fis,mStrCharsetName));
			int icount = br.read(tempchars, 0, 2000);
			if(icount<1)
			{
				return 0;
			}

			while (i < icount) {	
				int pos = i;
				int seperatorCount = 0;
				while(i<icount&&'\n'!=tempchars[i]&&'\r'!=tempchars[i]){
					i++;
				}
				if(i<icount){
					if('\n'==tempchars[i]||'\r'==tempchars[i]){
						seperatorCount++;
					}
				}
				String strOrgPara = convertCharToString(tempchars, pos, i - pos);
				strOrgPara = trim(strOrgPara);
				String strDstPara = strOrgPara;//排版之后的段落
				if(!strOrgPara.equals("")){
					if(isLegal){
						strDstPara="　　"+strDstPara;
					}
					else {
						isLegal=true;
					}
				}
				if(i<icount){
					if('\r'==tempchars[i]){
						i++;
						while(i<icount&&'\r'==tempchars[i]){
							seperatorCount++;
							i++;
						}
						if(i<icount&&'\n'==tempchars[i]){
							seperatorCount++;
							i++;
						}
					}
					else{
						i++;
					}
				}
				Boolean isBlankParagraph=true;//标识当前段落是不是是空行
				while( strDstPara.length() > 0){
					isBlankParagraph=false;
					int nSize = extTextPaint.breakText(strDstPara, true,mVisibleWidth,null);				
					tempsize+=strDstPara.substring(0, nSize).getBytes(mStrCharsetName).length;
					pagelineCount++;

					if(pagelineCount>mLineCount){
						newParagraphFlag=true;
						break;
					}
					strDstPara = strDstPara.substring(nSize);
					if(strDstPara.length()==0){
						break;
					}
				}
				if(bShowInterval&&!isBlankParagraph){
					if(newParagraphFlag)
						break;
					pagelineCount++;
					if(pagelineCount>mLineCount){
						break;
					}
				}
				else{
					if(newParagraphFlag)
						break;
				}

				// Separator bytes are added only for paragraphs that finished inside the page,
				// because the overflow cases break out of the loop first.
				tempsize+=Util.bytesCountOfASCIICharsetEncoding(mStrCharsetName)*seperatorCount;
			} 

		} catch (FileNotFoundException e) {
			CloudaryLogger.getInstance().e(TAG, " FileNotFoundException " + e);
		}catch (IOException e) {
			CloudaryLogger.getInstance().e(TAG, " IOException " + e);
		}
		finally{
			try {
				if (br != null) {
					br.close();
				}
				if (fis != null) {
					fis.close();
				}
			}catch (IOException e) {
			}
		}
		return tempsize;
	}	

	/**
	 * Binary search over mChapterList by chapterId, so the list must be sorted by ascending
	 * chapterId. An id that is not found, or an empty list (high = -1), sets the index to 0.
	 */
	@Override
	public void computeCurrentChapterIndex(int chapterId) {
		int low = 0;
		int high = mChapterList.size() - 1;
		while (low <= high) {
			int mid = (low + high)/2;
			int chapterIdTemp = mChapterList.get(mid).chapterId;
			if (chapterId > chapterIdTemp) {
				low = mid + 1;
			} else if (chapterId < chapterIdTemp) {
				high = mid - 1;
			} else {
				mCurrentChapterIdIndex = mid;
				break;
			}
		}
		if (low > high) {
			mCurrentChapterIdIndex = 0;
		}
	}

	/**
	 * Each char is stored with its index from the paragraph start, which openFile later maps back
	 * to original text. Zero length gives null, and callers treat that as an empty paragraph.
	 */
	private Paragraph convertCharToParagraph(char[] buffer, int pos, int length) {
		if (length == 0) {
			return null;
		}
		Paragraph paragraph = new Paragraph();
		for ( int i = 0; i < length; i++) {
			CharWithPos c = new CharWithPos(buffer[pos + i], i);
			paragraph.add(c);
		}
		return paragraph;
	}

	/**
	 * Copies a slice of the char buffer into a String. A zero length gives "".
	 */
	private String convertCharToString(char[] buffer, int start, int length) {
		String str ="";
		if(length!=0) {
			char[] tmp = new char[length];
			for (int i = 0; i < length; i ++ )
			{
				tmp[i] = buffer[start + i];
			}
			str = new String(tmp);
		}
		return str;
	}

	/**
	 * Decodes a slice of bytes with the current charset. It returns "" for a zero length and null
	 * when the charset is unsupported.
	 */
	private String convertByteToString(byte[] buffer, int start, int length) {
		String str ="";
		if(length!=0) {
			byte[] tmp = new byte[length];
			for (int i = 0; i < length; i ++ )
			{
				tmp[i] = buffer[start + i];
			}
			try {
				str = new String(tmp,mStrCharsetName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
		}
		return str;
	}

	/**
	 * Moves the next-page index back one page from the current page start, clamped at 0. For
	 * example, with mLineCount 10, a current start of 25 gives 15 and a start of 4 gives 0.
	 * getTextLines must follow to show that page.
	 */
	protected void pageUp() {
		mFirstLineIndexOfNextPage=mFirstLineIndexOfCurPage - mLineCount;
		if(mFirstLineIndexOfNextPage < 0)
			mFirstLineIndexOfNextPage=0;
	}

	@Override
	protected Vector<TextLine> getTextLines() {
		mFirstLineIndexOfCurPage=mFirstLineIndexOfNextPage;	
		int i=0;
		Vector<TextLine> textlines= new Vector<TextLine>();
		TextLine tl=new TextLine();
		while (i < mLineCount ) {
			if(mFirstLineIndexOfCurPage+i<bufferedTextLine.size()){
				tl=bufferedTextLine.get(mFirstLineIndexOfCurPage+i);
				tl.text=tl.text.replaceAll("[\t\f]", "  ");
			}else{
				break;
			}
			i++;
			textlines.add(tl);
		}
		mFirstLineIndexOfNextPage+=i;
		return textlines;
	}

	/**
	 * Reloads backward only when a full page does not fit before the current start. The reload
	 * ends at the current page's first line, and pageUp then takes the mLineCount lines just
	 * before it. On failure only the first chapter also sets mIsFirstPageIndex, so a caller can
	 * still move to an earlier chapter.
	 */
	@Override
	protected boolean prePage() throws IOException {
		synchronized (this) {
			if (mIsFirstPageIndex) {
				return false;
			}
			if(bufferedTextLine.size()<1){
				mIsfirstPage=true;
				mIsFirstPageIndex=true;
				return false;
			}
			if (mFirstLineIndexOfCurPage-mLineCount < 0) {
				if (!openFile(bufferedTextLine.get(mFirstLineIndexOfCurPage).pos, false)) {
					mIsfirstPage = true;
					if (mCurrentChapterIdIndex <= 0) {
						mIsFirstPageIndex = true;
					} else {
						mIsFirstPageIndex = false;
					}
					return false;
				}
			}

			// The page number is not changed while a page-count task is still working out
			// mPageNumberIndex.
			if (!mIsOnPageIndexCounting) {
				--mPageNumberIndex;
			}
			mIslastPage = false;
			mIsLastPageIndex = false;
			if (bufferedTextLine.size() > 0) {
				mLines.clear();

				pageUp();
				mLines = getTextLines();
			}
			checkBeginBook();
			return true;
		}
	}

	@Override
	public boolean nextPage() throws IOException {
		synchronized (this) {
			if(mIsLastPageIndex){
				return false;
			}
			if(bufferedTextLine.size()<1){
				mIslastPage=true;
				mIsLastPageIndex=true;
				return false;
			}
			if (mFirstLineIndexOfNextPage+mLineCount > bufferedTextLine.size()) {
				long nextstart=0;
				if(mFirstLineIndexOfNextPage<bufferedTextLine.size()){
					nextstart=bufferedTextLine.get(mFirstLineIndexOfNextPage).pos;
				}
				else {
					nextstart=textLinePos;
				}
				if(!openFile(nextstart, true)){
					mIslastPage=true;
					if(mCurrentChapterIdIndex>=mChapterList.size()-1){
						mIsLastPageIndex=true;
					}
					else
						mIsLastPageIndex=false;
					return false;
				}
			}
			if(!mIsOnPageIndexCounting){
				++mPageNumberIndex;
			}
			mIsfirstPage=false;
			mIsFirstPageIndex=false;
			if (bufferedTextLine.size() > 0) {
				mLines.clear();
				mLines = getTextLines();
			}
			checkEndBook();
			return true;
		}	
	}

	@Override
	public void checkBeginBook() {
		int bufferedTextLineSize = 0;
		if(bufferedTextLine != null)
			bufferedTextLineSize = bufferedTextLine.size();

		// It is the first page when the whole buffer fits one page starting at byte 0, or when the
		// current page's first line is at byte 0. mIsFirstPageIndex is set only in the first
		// chapter.
		if(	bufferedTextLine!= null 
				&& ((bufferedTextLineSize > 0 && bufferedTextLineSize <= mLineCount && bufferedTextLine.get(0).pos <= 0)
						|| (mFirstLineIndexOfCurPage < bufferedTextLine.size() && bufferedTextLine.get(mFirstLineIndexOfCurPage).pos <= 0))){
			mIsfirstPage = true;	
			if(mCurrentChapterIdIndex <= 0)
				mIsFirstPageIndex = true;
			else
				mIsFirstPageIndex = false;
		}else {
			mIsfirstPage = false;
			mIsFirstPageIndex = false;			
		}
	}

	@Override
	public void checkEndBook() {
		// It is the last page when the layout has reached the file size and the current page
		// reaches the end of the buffer. mIsLastPageIndex is set only in the last chapter.
		if(	textLinePos >= mBookSize && bufferedTextLine!= null&& (mFirstLineIndexOfCurPage+mLineCount >= bufferedTextLine.size())){
			mIslastPage = true;
			if(mCurrentChapterIdIndex >= mChapterList.size() - 1) 
				mIsLastPageIndex = true;
			else mIsLastPageIndex = false;
		}
		else{
			mIslastPage = false;
			mIsLastPageIndex = false;
		}
	}

	@Override
	public long getCurrentReadPosition() {
		long currentPosition = 0;
		// Returns 0 when the current index lies outside the buffer, for example before any load.
		if(bufferedTextLine != null && bufferedTextLine.size() > mFirstLineIndexOfCurPage){
			TextLine tl = bufferedTextLine.get(mFirstLineIndexOfCurPage);
			currentPosition = tl.pos;
		}
		return currentPosition;
	}

	@Override
	public long getNextPageReadPosition() {
		long nextPagePosition = 0;

		// Uses the first line after the current page when it is buffered. When the buffer ends
		// exactly at the page end, it adds the last line's encoded text bytes to that line's pos.
		// Otherwise it measures the page with getPageByteSize from the current position.
		if(bufferedTextLine != null && bufferedTextLine.size() > mFirstLineIndexOfCurPage + mLineCount){					
			nextPagePosition = (bufferedTextLine.get(mFirstLineIndexOfCurPage + mLineCount)).pos;
		}
		else if(bufferedTextLine.size() == mFirstLineIndexOfCurPage + mLineCount){
			TextLine tl = bufferedTextLine.get(mFirstLineIndexOfCurPage + mLineCount - 1);
			try {
				nextPagePosition = tl.pos + tl.text.getBytes(mStrCharsetName).length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				long currentPosition = getCurrentReadPosition();
				nextPagePosition = getPageByteSize(currentPosition) + currentPosition;
			}
		}
		else {
			long currentPosition = getCurrentReadPosition();
			nextPagePosition = getPageByteSize(currentPosition) + currentPosition;
		}
		return nextPagePosition;
	}

	@Override
	public boolean isNextPageCanRead(boolean bForward) {
		if(bForward){
			return !mIsLastPageIndex;
		}else {
			return !mIsFirstPageIndex;
		}	
	}

	/**
	 * Page flags and the async page count are updated only when the forward load produced lines.
	 */
	@Override
	public void setReadBufStart(long progress, boolean isPageSizeOnBigChange) {
		if (openFile(progress, true)) {
			checkBeginBook();
			checkEndBook();
			countPageIndexAndSizeAsync(progress, isPageSizeOnBigChange);
		}
	}

	@Override
	protected void pageUpToBegin() {
		// Resets the next-page index to the current page start, so the next getTextLines redraws
		// the same page.
		mFirstLineIndexOfNextPage=mFirstLineIndexOfCurPage;	
	}

	@Override
	public void reReadCurrentPage() {
		synchronized (this) {
			// getTextLines starts from mFirstLineIndexOfNextPage, so this shows the current page
			// only after that index has been reset, as pageUpToBegin does.
			checkEndBook();
			mLines.clear();
			mLines = getTextLines();
		}
	}

	@Override
	public boolean openBookByChapter(long progress, int chapterIndex){
		// A progress of 0 means the start of the chapter at chapterIndex. Any other value is used
		// as a byte offset, and the method always returns true.
		if (0 == progress) {
			setReadBufStart(mChapterList.get(chapterIndex).startPosition, false);
		} else {
			setReadBufStart(progress, false);
		}
		checkBeginBook();
		checkEndBook();
		return true;
	}
	/**
	 * Counts how many laid-out lines lie between two byte offsets and turns them into pages. For
	 * example, 23 lines with mLineCount 10 gives 3, and the sign is positive only when newPosition
	 * is after oldPosition. It reads 2000-char blocks from the lower offset. When a block crosses
	 * the higher offset, it rereads just the bytes up to that offset, counts them and stops.
	 */
	@Override
	public int pageNumbersBetweenTwoPos(long oldPosition,long newPosition) {
		FileInputStream fis = null;
		BufferedReader br = null;
		Paint extTextPaint=new Paint(mPaint);
		int nCount=0;
		int nSize=0;
		long curSize=0;
		long preSize=0;
		String leftstr=null;
		String strDstPara=null;
		boolean isgetpos=false;
		boolean bShowInterval=BookReaderSharedPreferences.getInstance().shouldShowInterval();
		char [] tempchars = new char[2000];
		boolean isLegal=false;
		if(mFilePath==null||"".equals(mFilePath)){
			return 0;
		}
		try {
			fis = new FileInputStream(mFilePath);
			br=new BufferedReader(new InputStreamReader(fis,mStrCharsetName));
			long startPos=Math.min(oldPosition, newPosition);
			long endPos=Math.max(oldPosition, newPosition);
			isLegal = checkIsCompleteParagraph(fis, startPos);
			curSize=startPos;
			preSize=startPos;
			int icount;
			while (true) {
				if(isgetpos||(icount = br.read(tempchars, 0, 2000))<=0)
				{
					br.close();
					fis.close();
					break;
				}

				// Byte progress is found by re-encoding each block's chars, since the reader does
				// not report bytes consumed.
				curSize+=byteCount(tempchars, icount, mStrCharsetName);
				// This block passes endPos, so the stream is reopened at the block's start and
				// exactly endPos - preSize bytes are decoded. Equal positions read 0 bytes and
				// give 0 pages.
				if(curSize>endPos&&preSize<=endPos){
					isgetpos=true;
					br.close();
					fis.close();
					fis = new FileInputStream(mFilePath);
					br=new BufferedReader(new InputStreamReader(fis,mStrCharsetName));
					isLegal = checkIsCompleteParagraph(fis, preSize);
					byte[] tmp = new byte[(int) (endPos-preSize)];
					int readnum=fis.read(tmp, 0,(int) (endPos-preSize));
					if(readnum>0){
						String str=new String(tmp,mStrCharsetName);
						icount=str.length();
						tempchars = new char[Math.max(2000, icount)];
						str.getChars(0, icount, tempchars, 0);
					}
					else{
						icount=0;
					}
				}
				int i=0;
				while(true){
					if(i>=icount){
						if(i>icount){
							i=icount;
						}
						boolean isParaEnd;
						// A block that does not end on \n ends mid-paragraph.
						if(icount>=1&&i>=1&&'\n'!=tempchars[i-1]){
							isParaEnd=false;
						}else{
							isParaEnd=true;
						}
						// a paragraph cut by the buffer end is counted again with the next buffer
						if(icount==2000&&!isParaEnd){
							// Only the last line's chars (the final nSize chars of strDstPara) are
							// carried over in leftstr. That line and its interval line are taken
							// off the count, while the paragraph's earlier lines stay counted.
							if(nSize>0){
								leftstr=strDstPara.substring(strDstPara.length()-nSize>=0?strDstPara.length()-nSize:0);
							}
							nCount--;
							if(bShowInterval)
								nCount--;
						}else{
							leftstr=null;
						}
						preSize=curSize;
						break;
					}
					int pos = i;
					//查找终址符“\n” “\r”
					int seperatorCount=0;
					while(i<icount&&'\n'!=tempchars[i]&&'\r'!=tempchars[i]){
						i++;
					}
					if(i<icount){
						if('\n'==tempchars[i]||'\r'==tempchars[i]){
							seperatorCount++;
						}
					}
					String strOrgPara = convertCharToString(tempchars, pos, i - pos);
					// A carried-over line joins the next block's first piece. Only trailing space
					// is trimmed, and no indent is added because the paragraph already began.
					if(leftstr!=null){
						strOrgPara=rTrim(strOrgPara);
						strOrgPara=leftstr+strOrgPara;
						leftstr=null;
						isLegal=true;
					}else {
						strOrgPara = trim(strOrgPara);
						if(!strOrgPara.equals("")){
							if(isLegal){
								strOrgPara="　　"+strOrgPara;
							}
							else {
								isLegal=true;
							}

						}
					}

					strDstPara = new String(strOrgPara);
					if(i<icount){
						if('\r'==tempchars[i]){
							i++;
							while(i<icount&&'\r'==tempchars[i]){
								seperatorCount++;
								i++;
							}
							if(i<icount&&'\n'==tempchars[i]){
								seperatorCount++;
								i++;
							}
						}
						else{
							i++;
						}
					}
					Boolean isBlankParagraph=true;
					nSize=0;
					// Counts one line per breakText call over the indented text, with no
					// punctuation adjustment, plus one interval line per non-blank paragraph when
					// intervals are on.
					while( strOrgPara.length() > 0){
						isBlankParagraph=false;
						nSize = extTextPaint.breakText(strOrgPara, true,mVisibleWidth,null);
						nCount++;
						strOrgPara = strOrgPara.substring(nSize);
						if(strOrgPara.length()==0){
							break;
						}
					}
					if(bShowInterval&&!isBlankParagraph){
						nCount++;
					}
				} 

			}
		} catch (IOException e) {
			// the lines counted so far are used
		}
		finally{
			try {
				if (br != null) {
					br.close();
				}
			}catch (IOException e) {
			}
		}
		return (newPosition>oldPosition?1:-1)* (int) FloatMath.ceil(nCount*1.f/mLineCount);
	}

	@Override
	public void jumpToReadProgress(float percent) throws FileNotFoundException, IOException {
		// A one-page book simply reopens at offset 0.
		if (1 == mPageNumberSize) {
			setReadBufStart(0, false);
			mActivity.mViewGroup.refreshPageWidget(mActivity.mViewGroup.mViewType);
		}else {
			// The percent is mapped onto the size reported by the activity's current manager,
			// minus 400 Chinese char widths. For example, 50 percent gives half of (size - 400*w),
			// and a negative result becomes 0.
			long byteCountPerLoader = mActivity.getmCm().mBookSize - 400 * Util.bytesCountOfChineseCharsetEncoding(mStrCharsetName);
			long progress = (long)(byteCountPerLoader*(percent/100));
			if(progress < 0)
				progress = 0;
			int offset = 0;
			if(progress > 0){
				// For UTF-8 and GBK it reads forward through the next \n, so the jump lands at a
				// paragraph start. offset counts every byte read, including the \n.
				if(mStrCharsetName.equalsIgnoreCase("UTF-8")||mStrCharsetName.equalsIgnoreCase("GBK")){
					int byteCount = 0;
					FileInputStream isr;
					try {
						isr = new FileInputStream(mFilePath);
						isr.skip(progress);
						do {
							byteCount = isr.read();
							if (byteCount == -1) {
								break;
							}
							++offset;
						}
						while (byteCount != '\n');
						isr.close();
					} catch (Exception e) {
					}	
				}
				else{
					// Other charsets are treated as two-byte units, so an odd offset is rounded
					// down to even.
					if(progress%2!=0)
						progress-=1;
				}
			}
			// If skipping to the next paragraph would reach the end of the file, the unadjusted
			// progress is used.
			if(offset + progress >= mActivity.getmCm().mBookSize){
				setReadBufStart(progress, false);
			}
			else{
				setReadBufStart(offset + progress, false);
			}
			mActivity.mViewGroup.refreshPageWidget(mActivity.mViewGroup.mViewType);
		}
	}
	public void setChaptersInfo(List<OneChapter> chapterList, int chapterId) {
		// A null chapter list is stored as null and leaves mCurrentChapterIdIndex unchanged.
		mIsParsedOver = isParsedOver();
		mChapterList = chapterList;
		if (mChapterList == null) {
			return;
		}
		computeCurrentChapterIndex(chapterId);
	}

	@Override
	public boolean openBook(int chapterId, long progress) {
		// Exceptions from opening result in false.
		boolean openResult = false;
		// Any exception from opening gives false. The async page count starts either way.
		try {
			openResult = openBookByReadProgress(progress);
		} catch (Exception e) {
		}
		countPageIndexAndSizeAsync(progress, true);
		return openResult;
	}
	/**
	 * Returns the encoded byte length of the first icount chars. It returns 0 when the charset is
	 * unsupported.
	 */
	private int byteCount(char[]tempchars,int icount,String encode){
		int count=0;
		String str=convertCharToString(tempchars, 0, icount);
		try {
			count=str.getBytes(encode).length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Two passes over the file. The first counts lines up to openlocation, giving pageNum =
	 * ceil(lines/mLineCount) + 1, and sets mPageNumberIndex under the lock. The second counts
	 * lines from openlocation to the end, giving the total ceil(lines/mLineCount) + pageNum - 1.
	 * For example, 25 lines before with mLineCount 10 gives pageNum 4, and 95 lines after gives a
	 * total of 13. Cancelling skips the index update and returns 0.
	 */
	@Override
	public int pageCount(String bookname, long openlocation, BookReaderPageCountAsyncTask task){

		long timeBegin =SystemClock.uptimeMillis();
		int totalPageCount=0;
		Paint extTextPaint=new Paint(mPaint);
		int nCount=0;
		int nSize=0;
		int pageNum=0;
		long curSize=0;
		long preSize=0;
		String leftstr=null;
		String strDstPara=null;
		boolean isgetpos=false;
		boolean bShowInterval=BookReaderSharedPreferences.getInstance().shouldShowInterval();
		char [] tempchars = new char[2000];
		boolean isLegal=false;
		if(bookname!=null&&!"".equals(bookname)){
			FileInputStream fis = null;
			BufferedReader br = null;
			try {
				fis = new FileInputStream(bookname);
				br=new BufferedReader(new InputStreamReader(fis,mStrCharsetName));
				int icount;
				// lines before the open position give the current page index
				while (true) {
					if(task.isPageCountCancled||isgetpos||(icount = br.read(tempchars, 0, 2000))<=0)
					{
						// The page index adds the pages between openlocation and the current read
						// position, because the reader may have moved on since the count started.
						// A refresh message then redraws the page widget.
						pageNum=(int) FloatMath.ceil(nCount*1.f/mLineCount)+1;
						if(!task.isPageCountCancled){
							synchronized (this) {
								mIsOnPageIndexCounting = false;
								mPageNumberIndex = pageNumbersBetweenTwoPos(openlocation, getCurrentReadPosition()) + pageNum;
							}
							BookReaderActivity.mHandler.sendEmptyMessage(BookReaderActivity.MessageHandler.MESSAGE_REFRESH_PAGE_WIDGET);
						}
						fis.close();
						br.close();
						break;
					}

					curSize+=byteCount(tempchars, icount, mStrCharsetName);
					// As in pageNumbersBetweenTwoPos, the block that passes openlocation is
					// replaced by exactly the bytes before it.
					if(curSize > openlocation&&preSize<=openlocation){
						isgetpos=true;
						br.close();
						fis.close();
						fis = new FileInputStream(bookname);
						br=new BufferedReader(new InputStreamReader(fis,mStrCharsetName));
						isLegal = checkIsCompleteParagraph(fis, preSize);
						byte[] tmp = new byte[(int) (openlocation-preSize)];
						int rs=fis.read(tmp, 0,(int) (openlocation-preSize));
						if(rs>0){
							String str=new String(tmp,mStrCharsetName);
							icount=str.length();
							tempchars = new char[Math.max(2000, icount)];
							str.getChars(0, icount, tempchars, 0);
						}
						else{
							icount=0;
						}
					}
					int i=0;
					while(true){
						if(i>=icount){
							if(i>icount){
								i=icount;
							}
							// In the first pass a paragraph cut at openlocation is not carried
							// over, because no block follows it there.
							boolean isParaEnd;
							if(icount>=1&&i>=1&&'\n'!=tempchars[i-1]){
								isParaEnd=false;
							}else{
								isParaEnd=true;
							}
							// a paragraph cut by the buffer end is counted again with the next buffer
							if(icount==2000&&!isParaEnd&&!isgetpos){
								if(nSize>0){
									leftstr=strDstPara.substring(strDstPara.length()-nSize>=0?strDstPara.length()-nSize:0);
								}
								nCount--;
								if(bShowInterval)
									nCount--;
							}else{
								leftstr=null;
							}
							preSize=curSize;
							break;
						}
						int pos = i;
						//查找终址符“\n” “\r”
						int seperatorCount=0;
						while(i<icount&&'\n'!=tempchars[i]&&'\r'!=tempchars[i]){
							i++;
						}
						if(i<icount){
							if('\n'==tempchars[i]||'\r'==tempchars[i]){
								seperatorCount++;
							}
						}
						String strOrgPara = convertCharToString(tempchars, pos, i - pos);
						if(leftstr!=null){
							strOrgPara=rTrim(strOrgPara);
							strOrgPara=leftstr+strOrgPara;
							leftstr=null;
							isLegal=true;
						}else {
							strOrgPara = trim(strOrgPara);
							if(!strOrgPara.equals("")){
								if(isLegal){
									strOrgPara="　　"+strOrgPara;
								}
								else {
									isLegal=true;
								}

							}
						}

						strDstPara = new String(strOrgPara);
						if(i<icount){
							if('\r'==tempchars[i]){
								i++;
								while(i<icount&&'\r'==tempchars[i]){
									seperatorCount++;
									i++;
								}
								if(i<icount&&'\n'==tempchars[i]){
									seperatorCount++;
									i++;
								}
							}
							else{
								i++;
							}
						}
						Boolean isBlankParagraph=true;
						nSize=0;
						while( strOrgPara.length() > 0){
							isBlankParagraph=false;
							nSize = extTextPaint.breakText(strOrgPara, true,mVisibleWidth,null);
							nCount++;
							strOrgPara = strOrgPara.substring(nSize);
							if(strOrgPara.length()==0){
								break;
							}
						}
						if(bShowInterval&&!isBlankParagraph){
							nCount++;
						}
					} 

				}
				// lines from the open position to the end give the total page count
				fis = new FileInputStream(bookname);
				br=new BufferedReader(new InputStreamReader(fis,mStrCharsetName));
				isLegal = checkIsCompleteParagraph(fis, openlocation);
				nCount=0;
				while (true) {
					if(task.isPageCountCancled||(icount = br.read(tempchars, 0, 2000))<=0)
					{
						if(!task.isPageCountCancled){
							// Subtracts 1 because the +1 in pageNum already counted the page at
							// openlocation.
							totalPageCount=(int) FloatMath.ceil(nCount*1.f/mLineCount)+pageNum-1;
						}
						br.close();
						fis.close();
						break;
					}
					int i=0;
					while(true){
						if(i>=icount){
							boolean isParaEnd;
							if(icount>=1&&i>=1&&'\n'!=tempchars[i-1]){
								isParaEnd=false;
							}else{
								isParaEnd=true;
							}
							if(icount==2000&&!isParaEnd){
								if(nSize>0){
									leftstr=strDstPara.substring(strDstPara.length()-nSize>=0?strDstPara.length()-nSize:0);
								}
								nCount--;
								if(bShowInterval)
									nCount--;
							}else{
								leftstr=null;
							}
							break;
						}
						int pos = i;
						//查找终址符“\n” “\r”
						int seperatorCount=0;
						while(i<icount&&'\n'!=tempchars[i]&&'\r'!=tempchars[i]){
							i++;
						}
						if(i<icount){
							if('\n'==tempchars[i]||'\r'==tempchars[i]){
								seperatorCount++;
							}
						}
						String strOrgPara = convertCharToString(tempchars, pos, i - pos);
						if(leftstr!=null){
							strOrgPara=rTrim(strOrgPara);
							strOrgPara=leftstr+strOrgPara;
							leftstr=null;
							isLegal=true;
						}else {
							strOrgPara = trim(strOrgPara);
							if(!strOrgPara.equals("")){
								if(isLegal){
									strOrgPara="　　"+strOrgPara;
								}
								else {
									isLegal=true;
								}

							}
						}

						strDstPara = new String(strOrgPara);
						if(i<icount){
							if('\r'==tempchars[i]){
								i++;
								while(i<icount&&'\r'==tempchars[i]){
									seperatorCount++;
									i++;
								}
								if(i<icount&&'\n'==tempchars[i]){
									seperatorCount++;
									i++;
								}
							}
							else{
								i++;
							}
						}
						Boolean isBlankParagraph=true;
						nSize=0;
						while( strOrgPara.length() > 0){
							isBlankParagraph=false;
							nSize = extTextPaint.breakText(strOrgPara, true,mVisibleWidth,null);
							nCount++;
							strOrgPara = strOrgPara.substring(nSize);
							if(strOrgPara.length()==0){
								break;
							}
						}
						if(bShowInterval&&!isBlankParagraph){
							nCount++;
						}
					}
				}
			} catch (FileNotFoundException e) {
				CloudaryLogger.getInstance().e(TAG, "pagecount e = " + e);				
			}catch (IOException e) {
				CloudaryLogger.getInstance().e(TAG, "pagecount e = " + e);
			}
			finally {
				try {
					if (br != null) {
						br.close();
					}
					if (fis != null) {
						fis.close();
					}
				} catch (IOException e) {
				}
			}
		}
		CloudaryLogger.getInstance().d(TAG,"page count time cost:"+(SystemClock.uptimeMillis()-timeBegin)+"ms");	
		return totalPageCount;	
	}

	private String trim(String str) {
		String tmpStr = new String(str);
		if (tmpStr == null || tmpStr.length() == 0){
			return "";
		}
		int  pos = 0;
		while(pos < tmpStr.length() && (tmpStr.charAt(pos) < '!' || tmpStr.charAt(pos) == 12288)) {
			pos++;
		}
		if(pos >= tmpStr.length()){
			tmpStr = "";
		}
		else{
			tmpStr = tmpStr.substring(pos);
		}
		if (tmpStr.length() > 0) {
			pos = tmpStr.length() - 1;
			while (pos >= 0 && (tmpStr.charAt(pos) < '!' || tmpStr.charAt(pos) == 12288 )) {
				pos--;
			}
			if (pos > -1){
				tmpStr = tmpStr.substring(0, pos+1);
			}
			else{
				tmpStr = "";
			}
		}
		return tmpStr;
	}
	/**
	 * Same rule as trim, but only at the end. Leading indentation is kept so that a carried-over
	 * line joins its continuation unchanged.
	 */
	private String rTrim(String str) {
		String tmpStr = new String(str);
		if (tmpStr == null || tmpStr.length() == 0){
			return "";
		}
		if (tmpStr.length() > 0) {
			int pos = tmpStr.length() - 1;
			while (pos >= 0 && (tmpStr.charAt(pos) < '!' || tmpStr.charAt(pos) == 12288 )
			) {
				pos--;
			}
			if (pos > -1){
				tmpStr = tmpStr.substring(0, pos+1);
			}
			else{
				tmpStr = "";
			}
		}
		return tmpStr;
	}
}
