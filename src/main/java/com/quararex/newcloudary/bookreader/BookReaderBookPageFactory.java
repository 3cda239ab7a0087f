/*
 * Paints one reader page onto a Canvas: the background, the reading percentage and page number,
 * the chapter title, the time and battery, the justified text lines and a bookmark icon.
 * setScreenParameter derives margins and the text area from the screen size. setFont and
 * setLineInterval derive how many lines fit, and each pushes that count into the chapter manager,
 * as setTheme does with the text paint. DrawBitmap draws whatever page a chapter manager currently
 * holds. drawNextPageBitmap and drawPrePageBitmap move a clone of the manager, so the manager's
 * own position is left as it was. Battery fill and time come from setBatteryLevel and setTime and
 * must be set before a draw.
 */
package com.quararex.newcloudary.bookreader;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.quararex.newcloudary.NewCloudaryApplication;
import com.quararex.newcloudary.R;
import com.quararex.newcloudary.chinese.GB2Big5;
import com.quararex.newcloudary.core.Constants;
import com.quararex.newcloudary.utility.DialogUtil;
import com.quararex.newcloudary.utility.PathUtil;
import com.quararex.newcloudary.utility.Util;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

public class BookReaderBookPageFactory {
    /**
     * One laid-out line of page text. Only text is read in this class; pos and offset are carried
     * along for other users of mLines.
     */
    public static class TextLine {
        public String text = "";
        public long pos = 0;
        public int offset = 0;
    }

    private String          TAG               = "Factory";
    /**
     * Chapter manager for the page being read. setScreenParameter, setFont, setLineInterval and
     * setTheme all call into it, so it must be assigned before any of them run.
     */
    private BookReaderChapterManager mCm;
    /**
     * Hold clones only while drawPrePageBitmap or drawNextPageBitmap runs; each is reset to null
     * in a finally block.
     */
    private BookReaderChapterManager  mpreCm;
    private BookReaderChapterManager  mnextCm;
    private BookReaderActivity mActivity;
    public Paint            mPaintLeft;
    private Paint           mPaintError;
    /**
     * Pixel size passed straight to setTextSize, and also the line height in the line-count and
     * baseline arithmetic.
     */
    private int             mFontSize         = 18;
    private int             mFontSizePercent  = 11;
    private int             mWidth;
    private int             mHeight;
    private int             mBackColor        = 0;
    private int             mLineCount;                                   // 每页可以显示的行数
    /**
     * After setScreenParameter this is the left and right text margin, half of one eighth of the
     * width. At width 720 it is 720 / 8 / 2 = 45.
     */
    private int                marginWidth       = 15;
    /**
     * Becomes a quarter of the height in setScreenParameter, for example 1280 / 8 * 2 = 320.
     * Drawing here does not read it; only getMarginHeight returns it.
     */
    private int                marginHeight      = 20;
    private float           mVisibleHeight;
    private float          mVisibleWidth;
    /**
     * Extra pixels between lines, added once per line when baselines are stepped.
     */
    private int                mLineInterval     = 0;
    private int             PercentTextHeight = 10;
    private int             mLevel            = 0;
    private Paint           mPaintBatteryOutline;
    private Paint            mPaintBatteryFill;
    private Paint           mPaintBatteryTip;
    private Paint            mPaintTime;
    private Paint           mPaintChapterDes;
    /**
     * Battery fill width from 0 to 20 pixels, in steps of 2, set by setBatteryLevel.
     */
    private int             mBatteryTo;

    private int             bottomHeight      = 50;                        // 底部空白
    private int                topHeight         = 30;
    private int                mTopChapterDesHigh = 20;

    private Paint           mPaintPercent;                                // 阅读进度百分比
    /**
     * Half the vertical space left over after the whole lines fit, used to centre the text block.
     */
    private float                mLeftVisibleHeight;
    private float            mReadPercent      = 0;

    private Bitmap          mDigestBitmap     = null;

  private Typeface                   mCustomTypeface;

    private Drawable        mDrawable;
    private String      mCurrentTime;
    private int             mPreReadAloudIndex = 0;
    private Bitmap mBookMarkBitmap = null;

    /**
     * Baseline y of the most recently drawn text line; after drawText it holds the last line's
     * baseline.
     */
    public float  mTextBitmapHeight = 0;
    /**
     * Distance from the top of the page to where the text block starts, below the chapter title.
     */
    private int                mTopTextMargin    = 0;
    /**
     * Width of the R.string.page text in the reading paint; drawText uses it as the slack that
     * decides whether a line counts as full.
     */
    private float               mTextWidth        = 0;
    private float               mTextAscent       = 0;
    private float               mTextDescent      = 0;
    /**
     * X position of the bookmark icon, near the right margin.
     */
    private int                mDrawBookMarkLeft = 0;
    private SharedPreferences    userPreferences;



    public int getDrawBookMarkLeft() {
      return mDrawBookMarkLeft;
    }

    public int getBookMarkWidth() {
        return mBookMarkBitmap != null ? mBookMarkBitmap.getWidth() : 0;
    }

    public int getBookMarkHeight() {
        return mBookMarkBitmap != null ? mBookMarkBitmap.getHeight() : 0;
    }

    public float getOneTextWidth() {
        return mTextWidth;
    }

    public float getTextAscent() {
      return mTextAscent;
  }

    public float getTextDescent() {
        return mTextDescent;
    }

    /**
     * The order here matters. The bookmark bitmap must be decoded before setScreenParameter, which
     * reads its width. initReadPaint must run before setFont, which sizes mPaintLeft. setFont must
     * come after setScreenParameter, because the line count uses mVisibleHeight. changeFontType
     * runs last and gives mPaintLeft, which measures the lines, the chosen typeface; drawText
     * reapplies it to a copy of the paint on every draw.
     */
    public BookReaderBookPageFactory(BookReaderActivity context, int w, int h, BookReaderChapterManager cm) {
        mActivity = context;
      userPreferences = NewCloudaryApplication.getUserPreferences();
      // Assigned before setScreenParameter, which calls mCm.setVisibleWidth; initReadPaint reaches
      // mCm as well through setTheme.
      mCm = cm;
        mBookMarkBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_bookmark_draw);
        mDigestBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_notation);
        setScreenParameter(w, h);
        initReadPaint();
        setFont((BookReaderSharedPreferences.getInstance()).getFontSize(context));
        changeFontType(context.getFontType());
    }

    /**
     * Two font choices load a font file from external storage. If the file is missing, the
     * typeface falls back to Typeface.DEFAULT, the activity stores the fallback font name, a toast
     * is shown and false is returned. Any other name gets Typeface.DEFAULT and returns true.
     */
    public boolean changeFontType(String typeFace) {
      boolean success = true;
      // Font files are looked up under the external SD card root plus a path from string
      // resources.
      String mRootPath = PathUtil.getExternalSDCardFullPath();
      String fontPath = "";
      if (typeFace.equals("方正兰亭黑")) {
        fontPath =mRootPath+ mActivity.getString(R.string.cloudary_font_lth_ttf);
        if (Util.isFileExist(fontPath)) {
          mCustomTypeface = Typeface.createFromFile(fontPath);
        } else {
          // 系统默认字体，
          mCustomTypeface = Typeface.DEFAULT; 
          mActivity.storeFontType("系统字体");
          DialogUtil.showToast(mActivity, mActivity.getString(R.string.theme_font_not_fond));
          success = false;
        }
      } else if (typeFace.equals("待定")) {
        fontPath = mRootPath+mActivity.getString(R.string.cloudary_font_lth_ttf);
        if (Util.isFileExist(fontPath)) {
            mCustomTypeface = Typeface.createFromFile(fontPath);
        } else {
          mCustomTypeface = Typeface.DEFAULT;
          mActivity.storeFontType("系统字体");
          DialogUtil.showToast(mActivity, mActivity.getString(R.string.theme_font_not_fond));
          success = false;
        }
      } else if (typeFace.equals("待定")) {
        fontPath =mRootPath+ mActivity.getString(R.string.cloudary_font_lth_ttf);
        if (Util.isFileExist(fontPath)) {
            mCustomTypeface = Typeface.createFromFile(fontPath);
        } else {
          mCustomTypeface = Typeface.DEFAULT;
          mActivity.storeFontType("系统字体");
          DialogUtil.showToast(mActivity, mActivity.getString(R.string.theme_font_not_fond));
          success = false;
        }
      }else { 
        mCustomTypeface = Typeface.DEFAULT;
      }
      // mPaintLeft is the paint given to the chapter manager in setTheme, so the new typeface
      // takes effect both there and as the base for drawText's copy.
      mPaintLeft.setTypeface(mCustomTypeface);
      return success;
    }

    // 缩放
    public Bitmap ScaleBitmap(Bitmap bp, float w, float h) {
        if (bp == null)
            return null;

        float bw = bp.getWidth();
        float bh = bp.getHeight();

        // The cast applies to w and h only, so this returns the input untouched when the integer
        // target size equals the bitmap size, for example 720x1280 onto a 720x1280 bitmap.
        if ((int) w / bw == 1.0f && (int) h / bh == 1.0f)
            return bp;

        Bitmap returnBitmap = null;
        float sx = w / bw; // 缩放比例
        float sy = h / bh; // 缩放比例
        if (sx != 0) {
            Matrix matrix = new Matrix();
            matrix.postScale(sx, sy);
            try {
                // createBitmap can hand back the source itself; the source is recycled only when a
                // new bitmap was made.
                returnBitmap = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, true);
                if (bp != returnBitmap) {
                    bp.recycle();
                    bp = returnBitmap;
                }
            } catch (OutOfMemoryError e) {

                // On OutOfMemoryError the unscaled original is returned and not recycled.
                return bp;
            }
            return bp;
        }
        return null;
    }

    /**
     * Worked example at 720x1280: bottomHeight 40, topHeight 53, mTopChapterDesHigh 26,
     * mVisibleWidth 630, mVisibleHeight 1120, marginWidth 45, marginHeight 320. mLineCount is not
     * recomputed here, so a call to setFont or setLineInterval must follow for the new visible
     * height to change the lines per page.
     */
    public void setScreenParameter(int width, int height) {
        mWidth = width;
        mHeight = height;
        bottomHeight = mHeight / 32;
        topHeight = mHeight / 24;
        mTopChapterDesHigh = topHeight/2;
        marginWidth = mWidth / 8;
        marginHeight = mHeight / 8;
        // Visible sizes are taken before the margins are halved and doubled, so the visible width
        // is the full width less two final margins: 720 - 90 = 630.
        mVisibleWidth = mWidth - marginWidth;
        mVisibleHeight = mHeight - marginHeight;
        marginWidth /= 2;
        marginHeight *= 2;

        int mInterval = BookReaderActivity.getPreferenceData(mActivity, "line_interval", 4);
        // The stored preference must stay below 10 for the divisor to be positive. With the
        // default 4 the interval is 1280 / 60 = 21 pixels.
        mLineInterval = mHeight / (100 - mInterval * 10);

        // Gives the chapter manager the same text width that drawText justifies lines to.
        mCm.setVisibleWidth(mVisibleWidth);
        // Extra top gap in density-independent units: 10 below 320 pixels wide, 15 from 320 up. At
        // density 2 with mTopChapterDesHigh 26 this gives 26 + 30 = 56.
        if(mWidth < 320) {
            mTopTextMargin = mTopChapterDesHigh + (int)(10*NewCloudaryApplication.mDensity);
        }
        if(mWidth < 480 && mWidth >= 320) {

            mTopTextMargin = mTopChapterDesHigh + (int)(15*NewCloudaryApplication.mDensity);
        }
        if(mWidth >= 480 ) {
            mTopTextMargin  = mTopChapterDesHigh + (int)(15*NewCloudaryApplication.mDensity);
        }

      // Places the icon's right edge 5 pixels past the right text margin: 720 - 45 - iconWidth +
      // 5.
      mDrawBookMarkLeft = mWidth - marginWidth - mBookMarkBitmap.getWidth()+5;
    }

    /**
     * Here the argument is the divisor itself, so zero throws an ArithmeticException.
     */
    public void setLineInterval(int mInterval) {
        mLineInterval = mHeight / (mInterval);
        // 重新计算相关值
        mLineCount = (int) ((mVisibleHeight + mLineInterval) / (mFontSize + mLineInterval)); // 可显示的行数
        // Half the leftover height centres the block: (1120 - 768 - 336 + 21) / 2 = 18.5.
        mLeftVisibleHeight  = (mVisibleHeight - mFontSize * mLineCount  - mLineCount* mLineInterval + mLineInterval)/2;

        mCm.setLineCount(mLineCount);
    }

    /**
     * mCustomTypeface is still null when the constructor calls this, so these paints start with
     * the platform default typeface until changeFontType runs.
     */
    public void initReadPaint() {
        mPaintLeft = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintLeft.setSubpixelText(true);
        mPaintLeft.setAntiAlias(true);
        mPaintLeft.setTextAlign(Align.LEFT);
        mPaintLeft.setTextSize(mFontSize);
        mPaintLeft.setTypeface(mCustomTypeface);

        mPaintError = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintError.setSubpixelText(true);
        mPaintError.setAntiAlias(true);
        mPaintError.setTextAlign(Align.LEFT);
        // Error text keeps the activity's default size, not the reader's chosen font size.
        mPaintError.setTextSize(mActivity.getDefaultFontSize());
        mPaintError.setTypeface(mCustomTypeface);

        mPaintPercent = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintPercent.setTextAlign(Align.RIGHT);
        mPaintPercent.setSubpixelText(true);
        mPaintPercent.setAntiAlias(true);
        mPaintPercent.setTextSize(mFontSizePercent*NewCloudaryApplication.mDensity);

        mPaintTime = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        mPaintTime.setTextAlign(Align.RIGHT);
        mPaintTime.setSubpixelText(true);
        mPaintTime.setAntiAlias(true);
        mPaintTime.setTextSize(11* NewCloudaryApplication.mDensity);
        mPaintTime.setStrokeWidth(0.0f);
        
        mPaintChapterDes = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        mPaintChapterDes.setTextAlign(Align.LEFT);
        mPaintChapterDes.setSubpixelText(true);
        mPaintChapterDes.setAntiAlias(true);
        mPaintChapterDes.setTextSize(11* NewCloudaryApplication.mDensity);
        mPaintChapterDes.setStrokeWidth(0.0f);
        mPaintBatteryOutline = new Paint();
        mPaintBatteryOutline.setStyle(Style.STROKE);
        mPaintBatteryFill = new Paint();
        mPaintBatteryFill.setStyle(Style.FILL);
        mPaintBatteryTip = new Paint();
        mPaintBatteryTip.setStyle(Style.FILL);

        // Runs last because setTheme colours every paint created above and hands mPaintLeft to the
        // chapter manager.
        setTheme(BookReaderActivity.getPreferenceData(mActivity,
                "read_isnight", 0),
                BookReaderActivity.getPreferenceData(mActivity, "read_theme", 0));
    }

    // 分别代表背景，字体，标题及页脚的颜色设置
    public void setTheme(int isNightTheme, int style) {
        // Night mode ignores style and uses the night colours.
        if (isNightTheme == 0) {// 非夜间模式
            switch (style) {
                // Styles 1, 3 and 11 set no background colour, so mBackColor keeps its earlier
                // value and drawBackGround paints it under their drawable.
                case 0:
                    mPaintLeft.setColor(mActivity.getResources().getColor(R.color.font_text_read_soft_text));
                    setTitleColor(mActivity.getResources().getColor(R.color.font_text_read_soft_title));

                    setBackgroundColor(mActivity.getResources().getColor(R.color.font_text_read_soft_background));
                    setBgDrawable(null);
                    break;
                case 1:
                    mPaintLeft.setColor(mActivity.getResources().getColor(R.color.font_text_read_kraft_text));
                    setTitleColor(mActivity.getResources().getColor(R.color.font_text_read_kraft_title));
                    setBgDrawable(mActivity.getResources().getDrawable(R.drawable.theme_kraft));

                    break;
                case 2:
                    mPaintLeft.setColor(mActivity.getResources().getColor(R.color.font_text_read_simple_text));
                    setTitleColor(mActivity.getResources().getColor(R.color.font_text_read_simple_title));
                    setBackgroundColor(mActivity.getResources().getColor(R.color.font_text_read_simple_background));
                    setBgDrawable(mActivity.getResources().getDrawable(R.drawable.theme_simple));
                    break;
                case 3:
                    mPaintLeft.setColor(mActivity.getResources().getColor(R.color.font_text_read_pink_text));
                    setTitleColor(mActivity.getResources().getColor(R.color.font_text_read_pink_title));

                    setBgDrawable(mActivity.getResources().getDrawable(R.drawable.theme_sukura));
                    break;
                case 4:
                    mPaintLeft.setColor(mActivity.getResources().getColor(R.color.font_text_read_daylight_text));
                    setTitleColor(mActivity.getResources().getColor(R.color.font_text_read_daylight_title));

                    setBackgroundColor(mActivity.getResources().getColor(R.color.font_text_read_daylight_background));
                    setBgDrawable(null);
                    break;
                case 5:
                    mPaintLeft.setColor(mActivity.getResources().getColor(R.color.font_text_read_summer_text));
                    setTitleColor(mActivity.getResources().getColor(R.color.font_text_read_summer_title));

                    setBackgroundColor(mActivity.getResources().getColor(R.color.font_text_read_summer_background));
                    setBgDrawable(mActivity.getResources().getDrawable(R.drawable.theme_summer));
                    break;
                case 6:
                    mPaintLeft.setColor(mActivity.getResources().getColor(R.color.font_text_read_safe_text));
                    setTitleColor(mActivity.getResources().getColor(R.color.font_text_read_safe_title));
                    setBackgroundColor(mActivity.getResources().getColor(R.color.font_text_read_safe_background));
                    setBgDrawable(null);
                    break;
                case 7:
                    mPaintLeft.setColor(mActivity.getResources().getColor(R.color.font_text_read_wood_text));
                    setTitleColor(mActivity.getResources().getColor(R.color.font_text_read_wood_title));
                    setBackgroundColor(mActivity.getResources().getColor(R.color.font_text_read_wood_background));

                    setBgDrawable(mActivity.getResources().getDrawable(R.drawable.theme_wood));
                    break;
                case 8:
                    mPaintLeft.setColor(mActivity.getResources().getColor(R.color.font_text_read_copeland_text));
                    setTitleColor(mActivity.getResources().getColor(R.color.font_text_read_copeland_title));

                    setBackgroundColor(mActivity.getResources().getColor(R.color.font_text_read_copeland_background));

                    setBgDrawable(mActivity.getResources().getDrawable(R.drawable.theme_copeland));
                    break;
                case 9:
                    mPaintLeft.setColor(mActivity.getResources().getColor(R.color.font_text_read_eye_text));
                    setTitleColor(mActivity.getResources().getColor(R.color.font_text_read_eye_title));
                    setBackgroundColor(mActivity.getResources().getColor(R.color.font_text_read_eye_background));

                    setBgDrawable(null);
                    break;
                case 10:
                    mPaintLeft.setColor(mActivity.getResources().getColor(R.color.font_text_read_agate_text));
                    setTitleColor(mActivity.getResources().getColor(R.color.font_text_read_agate_title));
                    setBackgroundColor(mActivity.getResources().getColor(R.color.font_text_read_agate_background));

                    setBgDrawable(null);
                    break;
                case 11:
                    mPaintLeft.setColor(mActivity.getResources().getColor(R.color.font_text_read_chinese_text));
                    setTitleColor(mActivity.getResources().getColor(R.color.font_text_read_chinese_title));

                    setBgDrawable(mActivity.getResources().getDrawable(R.drawable.theme_moxiang));
                    break;
                case 12:
                    mPaintLeft.setColor(mActivity.getResources().getColor(R.color.font_text_read_candy_text));
                    setTitleColor(mActivity.getResources().getColor(R.color.font_text_read_candy_title));

                    setBackgroundColor(mActivity.getResources().getColor(R.color.font_text_read_candy_background));

                    setBgDrawable(mActivity.getResources().getDrawable(R.drawable.theme_candy));
                    break;
                case 13:
                    mPaintLeft.setColor(mActivity.getResources().getColor(R.color.font_text_read_black_text));
                    setTitleColor(mActivity.getResources().getColor(R.color.font_text_read_black_title));

                    setBackgroundColor(mActivity.getResources().getColor(R.color.font_text_read_black_background));
                    setBgDrawable(mActivity.getResources().getDrawable(R.drawable.theme_black));
                    break;
                // Custom theme: -111 in the activity's colour fields means no colour chosen this
                // session, so the stored custom theme supplies it, element 0 for text and element
                // 1 for background.
                case 999:
                    int text;
                    if (mActivity.mTextColor == -111) {
                        text = BookReaderSharedPreferences.getInstance()
                                .getCustomTheme()[0];
                    } else {
                        text = mActivity.mTextColor;
                    }
                    int backcolor;
                    if (mActivity.mBackColor == -111) {
                        backcolor = BookReaderSharedPreferences.getInstance()
                                .getCustomTheme()[1];
                    } else {
                        backcolor = mActivity.mBackColor;
                    }
                    mPaintLeft.setColor(text);
                    setTitleColor(text);
                    setBackgroundColor(backcolor);
                    setBgDrawable(null);
                    break;
                // An unknown style changes no colours; the paint is still handed over below.
                default:
                    break;
            }
        } else {
            mPaintLeft.setColor(mActivity.getResources().getColor(R.color.font_text_read_night_text));
            setTitleColor(mActivity.getResources().getColor(R.color.font_text_read_night_text));
            setBackgroundColor(mActivity.getResources().getColor(R.color.font_text_read_night_background));
            setBgDrawable(null);
        }
        // Done after every branch so the chapter manager measures with the recoloured paint.
        mCm.setReadPaint(mPaintLeft);
    }

    /**
     * Every status-bar element shares one colour: percentage, time, chapter title and the three
     * battery parts.
     */
    private void setTitleColor(int color) {
        mPaintPercent.setColor(color);
        mPaintTime.setColor(color);
      mPaintBatteryOutline.setColor(color);
      mPaintBatteryFill.setColor(color);
      mPaintBatteryTip.setColor(color);
      mPaintChapterDes.setColor(color);
    }

    /**
     * Also refreshes the metrics that other code reads through getters: one-text width, ascent and
     * descent.
     */
    public void setFont(int f) {
        mFontSize = f;
        mPaintLeft.setTextSize(mFontSize);
        mTextWidth = mPaintLeft.measureText(mActivity.getString(R.string.page));
        FontMetrics fm = mPaintLeft.getFontMetrics();
        mTextAscent = fm.ascent;
        mTextDescent = fm.descent;
        // For example, font 48 gives 24.
        PercentTextHeight = (int) (mFontSize * 0.5f);
        // 重置每页可以显示的行数
        mLineCount = (int) ((mVisibleHeight + mLineInterval) / (mPaintLeft.getTextSize() + mLineInterval));
        mLeftVisibleHeight  = (mVisibleHeight - mFontSize * mLineCount  - mLineCount* mLineInterval + mLineInterval)/2;
        mCm.setLineCount(mLineCount);
    }

    
    /**
     * Maps a percentage to a fill width in steps of 2; for example 57 gives 12 and 3 gives 0, so
     * no fill is drawn. Values below 0 or above 100 keep the previous width. The level is returned
     * unchanged.
     */
    public  int setBatteryLevel(int level) {
      if(0 <= level && level < 5) mBatteryTo = 0;
      if(5 <= level && level < 10) mBatteryTo = 2;
      if(10 <= level && level < 20) mBatteryTo = 4;
      if(20 <= level && level < 30) mBatteryTo = 6;
      if(30 <= level && level < 40) mBatteryTo = 8;
      if(40 <= level && level < 50) mBatteryTo = 10;
      if(50 <= level && level < 60) mBatteryTo = 12;
      if(60 <= level && level < 70) mBatteryTo = 14;
      if(70 <= level && level < 80) mBatteryTo = 16;
      if(80 <= level && level < 90) mBatteryTo = 18;
      if(90 <= level && level <= 100) mBatteryTo = 20;
          return level;
    }

    /**
     * Only minutes are zero-padded: 9 and 5 give "9:05". mCurrentTime stays null until this is
     * called, and the time drawers use it as is.
     */
    public void setTime(int h, int m) {
        if (m < 10) {
            mCurrentTime = String.valueOf(h) + ":0" + m;
        } else {
            mCurrentTime = String.valueOf(h) + ":" + m;
        }
    }

    /**
     * Layers are drawn in order, so later ones lie on top: background, progress, title, time and
     * battery, text, then bookmark.
     */
    public void DrawBitmap(Canvas c, BookReaderChapterManager chapterManager) {
        // Lines are built on demand when the manager has none yet.
        if (chapterManager.mLines.size() == 0) {
            chapterManager.mLines = chapterManager.getTextLines();
        }

        // Clears the previous contents to transparent so nothing from an earlier page shows
        // through a transparent theme.
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        drawBackGround(c);
        drawProgress(c,chapterManager);
        drawChapterName(c, chapterManager);
        // Only an exact portrait request picks the portrait layout; any other requested
        // orientation, unspecified included, uses the landscape one.
        if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
          drawTime(c);
        } else {
        	drawLandScapeTime(c);
        }
        drawText(c,chapterManager);
        drawBookMark(c, chapterManager);

    }

    
    /**
     * A colour of 0 counts as no colour. A drawable, when set, is stretched over the whole page on
     * top of the colour.
     */
    private void drawBackGround(Canvas c) {
        // draw background
        if (mBackColor != 0)
            c.drawColor(mBackColor);
        if (mDrawable != null) {
            mDrawable.setBounds(0, 0, mWidth, mHeight);
            mDrawable.draw(c);
        }
    }
    /**
     * "#0.0" uses the default locale, so 0.4567 shows as "45.7%". The percentage is left-aligned
     * at the left margin; the page number is right-aligned at the right margin. Both baselines sit
     * at mHeight - bottomHeight / 3, for example 1280 - 13 = 1267.
     */
    private void drawProgress(Canvas c, BookReaderChapterManager mCm) {
      mReadPercent = getReadPercent(mCm);
      DecimalFormat df = new DecimalFormat("#0.0");
      String strPercent = df.format(mReadPercent * 100) + "%";
      if (userPreferences.getBoolean("readprogress", true)) {
        // Alignment is switched to LEFT only for the percentage and then restored, because the
        // page number below relies on RIGHT.
        mPaintPercent.setTextAlign(Align.LEFT);
        c.drawText(strPercent, marginWidth, mHeight - bottomHeight / 3, mPaintPercent);
        mPaintPercent.setTextAlign(Align.RIGHT);
        // Once counting has finished, a page total below 1 is raised to 1.
        if (mCm.mIsOnPageSizeCounting == false && mCm.mPageNumberSize < 1) {
          mCm.mPageNumberSize = 1;
        }
        String mStr = mCm.mPageNumberIndex+"/"+mCm.mPageNumberSize;
        
        // The page number is hidden while the index is being counted, during a large page-size
        // change, or while the total is under 1.
        if(mCm.mIsOnPageIndexCounting|| mCm.mIsPageSizeOnBigChange || mCm.mPageNumberSize< 1) {
        } else
          c.drawText(mStr,mWidth-marginWidth, mHeight-bottomHeight/3, mPaintPercent);
      }
    }

    /**
     * Uses the same preference as the time and battery. marginRight reserves room for them on the
     * right: 60 below 320 wide, 130 from 720, otherwise 100.
     */
    private void drawChapterName(Canvas c, BookReaderChapterManager mCm) {

      if (userPreferences.getBoolean("timeandbuttery", true)) {
        int marginRight ;
        if(mWidth < 320) {
          marginRight = 60;
         }else if(mWidth >= 720) {
          marginRight =130;
         }else 
            marginRight =100;
      
       
        // A current chapter index past the list end, or null lines, falls through to drawing the
        // book name.
        if (mCm.getCurrentChapterIndex() < mCm.mChapterList.size() && mCm.mLines != null) {
          if (mCm.mChapterList.get(mCm.getCurrentChapterIndex()).chapterDescription != null) {
          int mTitleWidth = (int) mPaintChapterDes
              .measureText(mCm.mChapterList.get(mCm.getCurrentChapterIndex()).chapterDescription);
            if (mTitleWidth > mWidth - marginRight- marginWidth) {
              // Tries ever longer prefixes until one is wider than the space, then cuts two
              // characters shorter and adds "...". With 500 pixels free and a 20-character prefix
              // measuring 510, the first 18 characters plus "..." are shown.
              for (int i = 0; i <= mCm.mChapterList.get(mCm.getCurrentChapterIndex()).chapterDescription
                  .length(); i++) {
                String prefix = mCm.mChapterList.get(mCm.getCurrentChapterIndex()).chapterDescription
                    .substring(0, i);
                int mStrWidth = (int) mPaintChapterDes.measureText(prefix);
                if (mStrWidth > mWidth - marginRight- marginWidth) {
                  // 注意：这里，如果小于- marginRight gr,那么在加上其他的图片就会越界，所以，我们大抵可以在语言上多留那么一点空间
                  String mTitle = mCm.mChapterList.get(mCm.getCurrentChapterIndex()).chapterDescription
                      .substring(0, i - 2) + "...";
                  // When the app language equals Constants.TYPE_LANGUAGE_FANGTI, the title is
                  // passed through GB2Big5.doChineseTranslate before drawing.
                  if (NewCloudaryApplication.mZh_CN_OR_TW == Constants.TYPE_LANGUAGE_FANGTI) {
                    mTitle = GB2Big5.doChineseTranslate(true, mTitle);
                  }
                  // Tabs and form feeds would not draw as gaps, so each becomes a space.
                  mTitle = mTitle.replaceAll("[\t\f]", " ");
  
                  // The first-page marker title is replaced by the book name, then the read book's
                  // name, and finally the marker text itself.
                  if (mTitle.equals(mActivity.getString(R.string.first_page_of_the_book))) {
                    mTitle = mCm.mBookName;
                    if (null == mTitle) {
                      if (mActivity.getReadBook() != null && mActivity.getReadBook().mBookName != null) {
                        mTitle = mActivity.getReadBook().mBookName;
                      } else {
                        mTitle = mActivity.getString(R.string.first_page_of_the_book);
                      }
                    }
                  }
                  // On the truncation path the book name is shown instead of the chapter until
                  // parsing is over.
                  if (!mCm.mIsParsedOver) {
                    mTitle = mCm.mBookName;
                    if (null == mTitle) {
                      if (mActivity.getReadBook() != null && mActivity.getReadBook().mBookName != null) {
                        mTitle = mActivity.getReadBook().mBookName;
                      } else {
                        mTitle = mActivity.getString(R.string.first_page_of_the_book);
                      }
                    }
                  }
                  c.drawText(mTitle, marginWidth, mTopChapterDesHigh +6, mPaintChapterDes);
                  return;
                }
              }
            } else {
              String title = mCm.mChapterList.get(mCm.getCurrentChapterIndex()).chapterDescription;
              if (NewCloudaryApplication.mZh_CN_OR_TW == Constants.TYPE_LANGUAGE_FANGTI) {
                title = GB2Big5.doChineseTranslate(true, title);
              }
              title = title.replaceAll("[\t\f]", " ");
              if (title.equals(mActivity.getString(R.string.first_page_of_the_book))) {
                title = mCm.mBookName;
                if (null == title) {
                  if (mActivity.getReadBook() != null && mActivity.getReadBook().mBookName != null) {
                    title = mActivity.getReadBook().mBookName;
                  } else {
                    title = mActivity.getString(R.string.first_page_of_the_book);
                  }
                }
              }
              if (mCm.mIsParsedOver && title == null) {
                if (mActivity.getReadBook() != null && mActivity.getReadBook().mBookName != null) {
                  title = mActivity.getReadBook().mBookName;
                } else {
                  title = mActivity.getString(R.string.first_page_of_the_book);
                }
              }
              c.drawText(title + "", marginWidth, mTopChapterDesHigh +6, mPaintChapterDes);
            }
          }
        } else if (mCm.mBookName != null) {
          c.drawText(mCm.mBookName, marginWidth, mTopChapterDesHigh +6, mPaintChapterDes);
        }
      }
    }
    
    /**
     * Landscape buckets are chosen by mHeight, the short side in landscape. The smallest bucket
     * scales the fill as (mBatteryTo / 5) * 2 with integer division, so 12 gives 4 pixels and 20
     * gives 8 inside a 12-pixel outline. The larger buckets use mBatteryTo directly, up to 20
     * pixels inside a 23-pixel outline. The time is right-aligned at the right margin.
     */
    private void drawLandScapeTime(Canvas c) {
    	if (userPreferences.getBoolean("timeandbuttery", true)) {
    		
    		 if(mHeight < 320) {
    			  Log.d(TAG, "width<320");
    				c.drawRect(mWidth-60, mTopChapterDesHigh-1, mWidth-48, mTopChapterDesHigh+5, mPaintBatteryOutline);
      				if (mBatteryTo != 0)
      					c.drawRect(mWidth-58, mTopChapterDesHigh+1, mWidth-58+(mBatteryTo/5)*2, mTopChapterDesHigh+4, mPaintBatteryFill);
      				c.drawRect(mWidth-47, mTopChapterDesHigh+1, mWidth-45, mTopChapterDesHigh+4, mPaintBatteryTip);
      				c.drawText(mCurrentTime, mWidth-marginWidth, mTopChapterDesHigh+6, mPaintTime);
      		  }else if(mHeight < 480 && mHeight >= 320) {
      			    Log.d(TAG, "width<480");
      				c.drawRect(mWidth-90, mTopChapterDesHigh-3, mWidth-67, mTopChapterDesHigh+6, mPaintBatteryOutline);
      				if (mBatteryTo != 0)
      					c.drawRect(mWidth-88, mTopChapterDesHigh-1, mWidth-88+mBatteryTo, mTopChapterDesHigh+5, mPaintBatteryFill);
      				c.drawRect(mWidth-66, mTopChapterDesHigh, mWidth-64, mTopChapterDesHigh+4, mPaintBatteryTip);
      				c.drawText(mCurrentTime, mWidth-marginWidth, mTopChapterDesHigh+6, mPaintTime);
      		  }else if (mHeight < 600 && mHeight >=480) {
      			  Log.d(TAG, "width<600");
      				c.drawRect(mWidth-130, mTopChapterDesHigh-4, mWidth-107, mTopChapterDesHigh+6, mPaintBatteryOutline);
      				if (mBatteryTo != 0)
      					c.drawRect(mWidth-128, mTopChapterDesHigh-2, mWidth-128+mBatteryTo, mTopChapterDesHigh+5, mPaintBatteryFill);
      				c.drawRect(mWidth-107, mTopChapterDesHigh-1, mWidth-104, mTopChapterDesHigh+4, mPaintBatteryTip);
      				c.drawText(mCurrentTime, mWidth-marginWidth, mTopChapterDesHigh+8, mPaintTime);
      			} else if (mHeight <720 && mHeight >= 600) {
      				Log.d(TAG, "width<720");
      				c.drawRect(mWidth-150, mTopChapterDesHigh-6, mWidth-127, mTopChapterDesHigh+8, mPaintBatteryOutline);
      				if (mBatteryTo != 0)
      					c.drawRect(mWidth-148, mTopChapterDesHigh-4, mWidth-148+mBatteryTo, mTopChapterDesHigh+7, mPaintBatteryFill);
      				c.drawRect(mWidth-126, mTopChapterDesHigh-2, mWidth-123, mTopChapterDesHigh+4, mPaintBatteryTip);
      				c.drawText(mCurrentTime, mWidth-marginWidth, mTopChapterDesHigh+8, mPaintTime);
      			} else {
      				Log.d(TAG, "width 720p");
      				c.drawRect(mWidth-170, mTopChapterDesHigh-10, mWidth-147, mTopChapterDesHigh+4, mPaintBatteryOutline);
      				if (mBatteryTo != 0)
      					c.drawRect(mWidth-168, mTopChapterDesHigh-8, mWidth-168+mBatteryTo, mTopChapterDesHigh+3, mPaintBatteryFill);
      				c.drawRect(mWidth-146, mTopChapterDesHigh-6, mWidth-143, mTopChapterDesHigh, mPaintBatteryTip);
      				c.drawText(mCurrentTime, mWidth-marginWidth, mTopChapterDesHigh+6, mPaintTime);
      			}
		
    	}
  }

    /**
     * Portrait layout buckets by width. Each bucket places the battery outline, fill and tip left
     * of the right-aligned time. The fill is drawn only when its width is non-zero.
     */
    private void drawTime(Canvas c) {
      if(userPreferences.getBoolean("timeandbuttery", true)) {
      // The two narrowest buckets draw a 12-pixel outline and scale the fill as (mBatteryTo / 5) *
      // 2, so a full 20 becomes 8 pixels. From 480 up the outline is 23 pixels and the fill is
      // mBatteryTo itself.
      if(mWidth < 320) {
            c.drawRect(mWidth-54, mTopChapterDesHigh-1, mWidth-42, mTopChapterDesHigh+5, mPaintBatteryOutline);
            if (mBatteryTo != 0)
              c.drawRect(mWidth-52, mTopChapterDesHigh+1, mWidth-52+(mBatteryTo/5)*2, mTopChapterDesHigh+4, mPaintBatteryFill);
            c.drawRect(mWidth-41, mTopChapterDesHigh+1, mWidth-39, mTopChapterDesHigh+4, mPaintBatteryTip);
          c.drawText(mCurrentTime, mWidth-marginWidth, mTopChapterDesHigh+6, mPaintTime);
       }else  if(mWidth < 480 && mWidth >= 320) {
          c.drawRect(mWidth-70, mTopChapterDesHigh-3, mWidth-58, mTopChapterDesHigh+5, mPaintBatteryOutline);
          if (mBatteryTo != 0)
            c.drawRect(mWidth-68, mTopChapterDesHigh-1, mWidth-68+(mBatteryTo/5)*2, mTopChapterDesHigh+4, mPaintBatteryFill);
          c.drawRect(mWidth-57, mTopChapterDesHigh, mWidth-55, mTopChapterDesHigh+3, mPaintBatteryTip);
          c.drawText(mCurrentTime, mWidth-marginWidth, mTopChapterDesHigh+6, mPaintTime);
       } else  if(mWidth < 600 && mWidth >= 480) {
          c.drawRect(mWidth-103, mTopChapterDesHigh-6, mWidth-80, mTopChapterDesHigh+4, mPaintBatteryOutline);
          if (mBatteryTo != 0)
            c.drawRect(mWidth-101, mTopChapterDesHigh-4, mWidth-101+mBatteryTo, mTopChapterDesHigh+3, mPaintBatteryFill);
          c.drawRect(mWidth-80, mTopChapterDesHigh-2, mWidth-77, mTopChapterDesHigh+1, mPaintBatteryTip);
          c.drawText(mCurrentTime, mWidth-marginWidth, mTopChapterDesHigh+6, mPaintTime);
       }  else  if(mWidth<720 && mWidth >= 600) {
          c.drawRect(mWidth-110, mTopChapterDesHigh-6, mWidth-87, mTopChapterDesHigh+4, mPaintBatteryOutline);
          if (mBatteryTo != 0)
            c.drawRect(mWidth-108, mTopChapterDesHigh-4, mWidth-108+mBatteryTo, mTopChapterDesHigh+3, mPaintBatteryFill);
          c.drawRect(mWidth-87, mTopChapterDesHigh-2, mWidth-84, mTopChapterDesHigh+1, mPaintBatteryTip);
          c.drawText(mCurrentTime, mWidth-marginWidth, mTopChapterDesHigh+6, mPaintTime);
       } else  if(mWidth >= 720 && mWidth < 750) {
          c.drawRect(mWidth-130, mTopChapterDesHigh-10, mWidth-107, mTopChapterDesHigh+4, mPaintBatteryOutline);
          if (mBatteryTo != 0)
            c.drawRect(mWidth-128, mTopChapterDesHigh-8, mWidth-128+mBatteryTo, mTopChapterDesHigh+3, mPaintBatteryFill);
          c.drawRect(mWidth-106, mTopChapterDesHigh-6, mWidth-103, mTopChapterDesHigh, mPaintBatteryTip);
          c.drawText(mCurrentTime, mWidth-marginWidth, mTopChapterDesHigh+6, mPaintTime);
       } else {
       
          c.drawRect(mWidth-150, mTopChapterDesHigh-10, mWidth-127, mTopChapterDesHigh+4, mPaintBatteryOutline);
          if (mBatteryTo != 0)
            c.drawRect(mWidth-148, mTopChapterDesHigh-8, mWidth-148+mBatteryTo, mTopChapterDesHigh+3, mPaintBatteryFill);
          c.drawRect(mWidth-126, mTopChapterDesHigh-6, mWidth-123, mTopChapterDesHigh, mPaintBatteryTip);
          c.drawText(mCurrentTime, mWidth-marginWidth, mTopChapterDesHigh+6, mPaintTime);
       }
      }
    }

  /**
   * The icon is drawn when a bookmark position in the current chapter lies in the half-open range
   * from the page start to the next page start. A page spanning 1000 to 1450 shows a mark at 1200
   * but not one at 1450. Several marks on one page draw the icon repeatedly at the same spot.
   */
  private void drawBookMark(Canvas c, BookReaderChapterManager mCm) {
      if (mCm.getCurrentChapterIndex() < mCm.mChapterList.size()
          && mCm.mChapterList.get(mCm.getCurrentChapterIndex()).hasBookMark) {
          for (int i = 0; i < mCm.mChapterList.get(mCm.getCurrentChapterIndex()).bookMarkList.size(); i++) {
            if (mCm.getCurrentReadPosition() <= mCm.mChapterList.get(mCm.getCurrentChapterIndex()).bookMarkList
                .get(i).longValue()
                && mCm.mChapterList.get(mCm.getCurrentChapterIndex()).bookMarkList
                    .get(i).longValue() < mCm.getNextPageReadPosition()) {
              c.drawBitmap(mBookMarkBitmap, mDrawBookMarkLeft, 0f, null);
            }
          }
      }
    }

    private void drawText(Canvas c, BookReaderChapterManager mCm) {
      // Works on a copy so the typeface applied here does not alter the shared paint.
      Paint p = new Paint(mPaintLeft);
        p.setTypeface(mCustomTypeface);
        if (mCm.mLines.size() > 0) {
            // The first baseline is this value plus one line step. At font 48, interval 21, top
            // margin 56 and leftover 18.5 it is 56 + 18 - 10 + 69 = 133.
            int y = mTopTextMargin + (int) mLeftVisibleHeight -mLineInterval/2;
            // Starts from the manager's running count and adds each character drawn on this page;
            // the total is stored back after the loop.
            int readedWordCount = mCm.getReadedWordCount();
            for (TextLine strLine : mCm.mLines) {
                // mWordCount grows on every draw of the page, including repeated draws.
                mCm.mWordCount += strLine.text.length();
                readedWordCount += strLine.text.length();
                y += mFontSize + mLineInterval;
                // A line within one mTextWidth of the visible width counts as full and is
                // justified by spreading the spare width over its gaps. A line of 14 characters
                // measuring 600 against 630, with mTextWidth 48, gets (630 - 600) / 13 = 2.3 extra
                // pixels per gap. Shorter lines keep natural spacing.
                if (mVisibleWidth <= p.measureText(strLine.text)+ mTextWidth) {
                  float textInterval = (mVisibleWidth - p.measureText(strLine.text))
                        / (strLine.text.length() - 1);
                    buildTextPositionsAndDraw(strLine.text, y, p, textInterval, c, mCm);
                } else {
                    buildTextPositionsAndDraw(strLine.text, y, p, 0, c, mCm);
                }
            }
            mCm.setReadedWordCount(readedWordCount);
        }
    }

    /**
     * Splits the message into pieces no wider than 80 percent of the text width, then places them
     * so the block ends near the middle line: the start moves down by (mLineCount / 2 + 1 -
     * pieces) intervals. Each piece is centred horizontally.
     */
    private void drawErrorTip(Canvas c, BookReaderChapterManager mCm, String errorTip) {
      // 绘制提示信息
      String title = errorTip;
      if (title == null) {
        return;
      }
      ArrayList<String> nLines = new ArrayList<String>();
      int nSize = 0;
      while (title.length() > 0)
      {
        nSize = mPaintError.breakText(title, true, mVisibleWidth * 0.8f, null);
        nLines.add(title.substring(0, nSize));
        title = title.substring(nSize);
      }
      if (nLines.size() > 0) {
        int y = mTopTextMargin + (int) mLeftVisibleHeight - mLineInterval / 2 + (mLineCount / 2 + 1 - nLines.size()) * mLineInterval;
        for (String strLine : nLines)
        {
          y += mFontSize + mLineInterval;
          if (mVisibleWidth <= mPaintError.measureText(strLine) + mTextWidth) {
            float textInterval = (mVisibleWidth - mPaintError.measureText(strLine))
                    / (strLine.length() - 1);
            buildErrorTextPositionsAndDraw(strLine, y, mPaintError, textInterval, c, mCm);
          } else {
            buildErrorTextPositionsAndDraw(strLine, y, mPaintError, 0, c, mCm);
          }
        }
      }
    }
  

    /**
     * 画出下一页，向下一页翻页的时候应该调这个方法。
     */
    public boolean drawNextPageBitmap(Canvas c) {
        long start = System.currentTimeMillis();
        boolean result = false;
      // Works on a clone so advancing to the next page leaves mCm on the current page.
      mnextCm = mCm.clone();
        try {
          if (mnextCm.nextPage()) {
              DrawBitmap(c, mnextCm);
            result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
          mnextCm = null;
        }
        return result;
    }

    /**
     * 画出前一页，向前一页翻页的时候应该调这个方法。
     */
    public boolean drawPrePageBitmap(Canvas c) {
      boolean result = false;
      mpreCm = mCm.clone();
      try {
        if (mpreCm.prePage()) {
          DrawBitmap(c, mpreCm);
          result = true;
        }
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        mpreCm = null;
      }
      return result;
    }

    
    
    // 绘制错误信息
    private void buildErrorTextPositionsAndDraw(String text, float y, Paint paint, float textInterval, Canvas c,
            BookReaderChapterManager mCm) {
      float[] widths = new float[text.length()];
      int n = paint.getTextWidths(text, widths);
      float[] pos = new float[n * 2];
      float totalWidth = 0f;
      for (int i = 0; i < n; i++) {
        totalWidth += widths[i] + textInterval;
      }
      float accumulatedX = (mWidth - totalWidth) / 2f;
      for (int i = 0; i < n; i++) {
        pos[i * 2 + 0] = accumulatedX;
        pos[i * 2 + 1] = y;
        accumulatedX += widths[i] + textInterval;
      }
      c.drawPosText(text, pos, paint);
    }

    /**
     * Glyphs are placed left to right from the left margin, each advanced by its width plus
     * textInterval. drawPosText takes an x and y pair per character, hence 2 * n floats.
     */
    private void buildTextPositionsAndDraw(String text, float y, Paint paint, float textInterval, Canvas c,
            BookReaderChapterManager mCm) {
      float[] widths = new float[text.length()];
      int n = paint.getTextWidths(text, widths);
      float[] pos = new float[n * 2];
      float accumulatedX = marginWidth;
      ArrayList<PointF> currentLineTextList = new ArrayList<PointF>();
      for (int i = 0; i < n; i++) {
        pos[i * 2 + 0] = accumulatedX;
        pos[i * 2 + 1] = y;
        accumulatedX += widths[i] + textInterval;
        PointF p = new PointF();
        p.x = accumulatedX;
        p.y = y;
        currentLineTextList.add(p);
      }
      if(n == 0) {
        PointF p = new PointF();
        p.x=-100.0f;
        p.y = 0.0f;
        currentLineTextList.add(p);
      }
      // Records this baseline so getTextBitmapHeight reports the last line drawn.
      setTextBitmapHeight(y); 
      
      try {
        // A positions array that does not cover the text makes drawPosText throw; the line is then
        // left undrawn.
        c.drawPosText(text, pos, paint);
      } catch (ArrayIndexOutOfBoundsException e) {
        return;
      }
    }

    /**
     * ScaleBitmap may recycle BG, so the caller must not use it afterwards. The scaled bitmap
     * becomes the page background.
     */
    public void setBgBitmap(Bitmap BG) {
        mDrawable = new BitmapDrawable(mActivity.getResources(), ScaleBitmap(BG, mWidth, mHeight));
    }

    /**
     * Null means the page shows only the background colour.
     */
    public void setBgDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    public void setBackgroundColor(int color) {
        mBackColor = color;
    }

    public int getmFontSize() {
        return mFontSize;
    }

    public int getMarginHeight() {
        return marginHeight;
    }

    public Paint getmPaintLeft() {
        return mPaintLeft;
    }

    public int getMarginWidth() {
        return marginWidth;
    }

    public int getmLineInterval() {
        return mLineInterval;
    }

    public int getBottomHeight() {
        return bottomHeight;
    }

    /**
     * Lines of the current manager, never those of the temporary clones.
     */
    public Vector<TextLine> getmLines() {
        return mCm.mLines;
    }

    public void setPreReadIndex(int i) {
        mPreReadAloudIndex = i;
    }

    public int getPreReadAloudIndex() {
        return mPreReadAloudIndex;
    }

    public int getmLineCount() {
        return mLineCount;
    }

    public int getPercentTextHeight() {
        return PercentTextHeight;
    }

    /**
     * Position divided by book size: 4995 of 5000 is 0.999. Values at or above 0.999 are held
     * there until the manager reports the last page, which always gives 1.0.
     */
    public float getReadPercent(BookReaderChapterManager mCm) {
      long currentPos = mCm.getCurrentReadPosition();
      float readPercent = currentPos * 1.0f / mCm.mBookSize;
      if (readPercent >= 0.999f && !mCm.mIsLastPageIndex) {
        readPercent = 0.999f;
    }

      if (mCm.mIsLastPageIndex) {
          readPercent = 1.0f;
      }

      // A zero position over a zero book size gives NaN, which is reported as 0.
      if (Float.isNaN(readPercent)) {
        readPercent = 0.0f;
    }
      
      return readPercent;
    }

  public void setTextBitmapHeight(float f) {
    mTextBitmapHeight  = f;
    }
    
  public float getTextBitmapHeight() {
    return mTextBitmapHeight;
  }
  
  /**
   * Rounds to one decimal, for example 0.4567 becomes 45.7. The text is formatted with a decimal
   * point whatever the locale, so parseFloat reads it back.
   */
  public float getReadProgress() {
    // Values below 1 format without a leading zero, for example 0.5 becomes ".5", and the
    // pattern's trailing space is tolerated because Float.parseFloat ignores surrounding
    // whitespace.
    DecimalFormat df1 = new DecimalFormat("###.0 ", DecimalFormatSymbols.getInstance(Locale.US));
    float result = 0f;
    try {
      result = Float.parseFloat(df1.format(getReadPercent(mCm) * 100f));
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
    return result;
  }

  
}
