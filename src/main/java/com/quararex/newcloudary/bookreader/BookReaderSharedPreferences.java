/*
 * Lazily created singleton over the application's user SharedPreferences, with typed reads and
 * writes for reader options. These cover header and footer toggles, page animation, the
 * night-theme reminder, custom color picker positions with the orientation they were saved in,
 * screen orientation, auto brightness and custom theme colors. Theme style and font size go
 * through BookReaderActivity.getPreferenceData instead. Each write uses commit, which writes
 * synchronously.
 */
package com.quararex.newcloudary.bookreader;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

import com.quararex.newcloudary.NewCloudaryApplication;

public class BookReaderSharedPreferences {

	private static BookReaderSharedPreferences mInstance;
	private SharedPreferences m_userpreference = null;
	/**
	 * Default picker position, used when nothing is saved or the orientation does not match.
	 */
	private int SPLIT_WIDTH = 24;

	public BookReaderSharedPreferences() {
		m_userpreference = NewCloudaryApplication.getUserPreferences();
	}

	/**
	 * Created on first call; later calls return the same object.
	 */
	public static BookReaderSharedPreferences getInstance() {
		if ( mInstance == null ) {
			mInstance = new BookReaderSharedPreferences();
		}
		return mInstance;
	}

	public boolean shouldShowTime() {
		return m_userpreference.getBoolean( "timeandbuttery", true );
	}

	public boolean shouldShowTitle() {
		return m_userpreference.getBoolean( "chaptertitle", true );
	}

	public boolean shouldShowProgress() {
		return m_userpreference.getBoolean( "readprogress", true );
	}

	public boolean shouldShowInterval() {
		return m_userpreference.getBoolean( "interval", false );
	}

	public boolean shouldShowPageAnimation() {
		return m_userpreference.getBoolean( "pageanimation", true );
	}

	public void setNightThemeRemind( boolean isNightTheme ) {
		SharedPreferences.Editor editor = m_userpreference.edit();
		editor.putBoolean( "nighttheme_remind", isNightTheme );
		editor.commit();
	}

	public boolean getNightThemeRemind( ) {
		return  m_userpreference.getBoolean( "nighttheme_remind", false );
	}
	
	/**
	 * Background and text positions share the "ORIENT" key, so whichever was saved last sets the
	 * orientation that getCustomColorsPos checks.
	 */
	public void setCustomColorPosBack( float left_x, float left_y,
			float right_y,
			int orient ) {
		SharedPreferences.Editor editor = m_userpreference.edit();
		editor.putFloat( "custom_theme_left_x_back",left_x );
		editor.putFloat( "custom_theme_left_y_back",left_y );
		editor.putFloat( "custom_theme_right_y_back", right_y);
		editor.putInt( "ORIENT", orient );
		editor.commit();
	}

	public void setCustomColorPosText( float left_x, float left_y,
			float right_y,
			int orient ) {
		SharedPreferences.Editor editor = m_userpreference.edit();
		editor.putFloat( "custom_theme_left_x_text", left_x );
		editor.putFloat( "custom_theme_left_y_text", left_y );
		editor.putFloat( "custom_theme_right_y_text", right_y );
		editor.putInt( "ORIENT", orient );
		editor.commit();
	}

	/**
	 * flag true reads the background positions and false the text positions, as {left_x, left_y,
	 * right_y}. When orient differs from the saved "ORIENT" (default portrait), both cases return
	 * {24, 24, 24}. For example, saved landscape and asked portrait gives the defaults.
	 */
	public float[] getCustomColorsPos( boolean flag, int orient ) {
		float mPos[] = new float[3];
		if ( orient != m_userpreference.getInt( "ORIENT", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ) ) {
			if ( flag ) {
				mPos[0] = SPLIT_WIDTH;
				mPos[1] = SPLIT_WIDTH;
				mPos[2] = SPLIT_WIDTH;
			} 			
			else {
				mPos[0] = SPLIT_WIDTH;
				mPos[1] = SPLIT_WIDTH;
				mPos[2] = SPLIT_WIDTH;
			}
		} else {
			if ( flag ) {
				mPos[0] = m_userpreference.getFloat( "custom_theme_left_x_back", SPLIT_WIDTH );
				mPos[1] = m_userpreference.getFloat( "custom_theme_left_y_back", SPLIT_WIDTH );
				mPos[2] = m_userpreference.getFloat( "custom_theme_right_y_back", SPLIT_WIDTH );
			}
			else {
				mPos[0] = m_userpreference.getFloat( "custom_theme_left_x_text", SPLIT_WIDTH );
				mPos[1] = m_userpreference.getFloat( "custom_theme_left_y_text", SPLIT_WIDTH );
				mPos[2] = m_userpreference.getFloat("custom_theme_right_y_text", SPLIT_WIDTH );
			}
		}
		return mPos;
	}

	/**
	 * Stored under "custom_orient", separate from the "ORIENT" key written with color positions.
	 */
	public void setScreenOrient( int screenOrient ) {
		SharedPreferences.Editor editor = m_userpreference.edit();
		editor.putInt( "custom_orient", screenOrient );
		editor.commit();
	}

	public int getScreenOrient( ) {
		return m_userpreference.getInt( "custom_orient",ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void setAutoBrightNess( boolean flag ) {
		SharedPreferences.Editor editor = m_userpreference.edit();
		editor.putBoolean( "isAutoBrightNess", flag );
		editor.commit();
	}

	public boolean getIsAutoBrightNess( ) {
		return m_userpreference.getBoolean( "isAutoBrightNess", true );
	}

	public void setCustomThemeText( int color ) {
		m_userpreference.edit().putInt( "custom_theme_text", color ).commit();
	}

	public void setCustomThemeBg( int color ) {
		m_userpreference.edit().putInt( "custom_theme_bg", color ).commit();
	}

	/**
	 * Returns {text, background}, defaulting to dark grey text on white.
	 */
	public int[] getCustomTheme( ) {

		int[] mColors = { m_userpreference.getInt( "custom_theme_text",
				0xff333333 ),
				m_userpreference.getInt( "custom_theme_bg", 0xffffffff ) };
		return mColors;

	}
	
	public void setReadPreferrence(Activity act, int style)
	{
		BookReaderActivity.setPreferenceData(act, "read_theme", style);
	}
	
	public int getReadPreferrence(Activity act)
	{
		int style=BookReaderActivity.getPreferenceData(act, "read_theme", 0);
		return style;
	}
	
	/**
	 * Portrait checks the screen width and landscape the height (&& binds before ||). Below 480
	 * the default is 20, exactly 480 gives 28 and above 480 gives 32; a saved "font_size"
	 * overrides any default. Portrait at width 720 gives default 32. Any other requested
	 * orientation matches none of the checks and returns 0.
	 */
	public int getFontSize(Activity act)
	{
		int mFontSize = 0;
		
		if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				&& NewCloudaryApplication.mScreenWidth < 480
				|| act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				&& NewCloudaryApplication.mScreenHeight < 480) {
			mFontSize = BookReaderActivity.getPreferenceData(act, "font_size", 20);
		}
		if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				&& NewCloudaryApplication.mScreenWidth == 480
				|| act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				&& NewCloudaryApplication.mScreenHeight == 480) {
			mFontSize = BookReaderActivity.getPreferenceData(act, "font_size", 28);
		}
		if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				&& NewCloudaryApplication.mScreenWidth > 480
				|| act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				&& NewCloudaryApplication.mScreenHeight > 480) {
			mFontSize = BookReaderActivity.getPreferenceData(act, "font_size", 32);
		}
		return mFontSize;
	}
}
