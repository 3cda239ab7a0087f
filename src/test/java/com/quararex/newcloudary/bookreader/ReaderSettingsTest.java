/*
 * Each test opens the reader's menu, changes one setting through its views or dialogs, and checks
 * both the stored preference and a visible effect. The effect is read from the current page
 * bitmap: its background pixel, snapshots compared with sameAs, or the first line's length and the
 * line count. Font face needs a font file copied to the place the reader looks. Orientation needs
 * the device qualifiers switched to landscape before the configuration change is delivered.
 */
package com.quararex.newcloudary.bookreader;

import static com.quararex.newcloudary.bookreader.ReaderMenuTest.click;
import static com.quararex.newcloudary.bookreader.ReaderMenuTest.menuView;
import static com.quararex.newcloudary.bookreader.ReaderMenuTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quararex.newcloudary.NewCloudaryApplication;
import com.quararex.newcloudary.Phone;
import com.quararex.newcloudary.R;
import com.quararex.newcloudary.utility.PathUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job R4: each reader setting changes what the page draws or the value the reader reads back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderSettingsTest {

	@Before
	public void setUp() throws Exception {
		Phone.server();
	}

	/**
	 * The pixel two in from the right edge at mid height lies past any text, so it reads the page
	 * background.
	 */
	static int background(BookReaderActivity reader) {
		Bitmap page = reader.mViewGroup.mCurPageBitmap;
		return page.getPixel(page.getWidth() - 2, page.getHeight() / 2);
	}

	static BookReaderBookPageFactory.TextLine firstLine(BookReaderActivity reader) {
		return reader.getmCm().mLines.get(0);
	}

	/**
	 * Setting panels are added to the reader's root view. Searching from the last child finds the
	 * most recently added panel of the type, and a missing panel fails the test.
	 */
	static <T extends View> T rootChild(BookReaderActivity reader, Class<T> type) {
		ViewGroup root = reader.getRootView();
		for (int i = root.getChildCount() - 1; i >= 0; i--)
			if (type.isInstance(root.getChildAt(i)))
				return type.cast(root.getChildAt(i));
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * The item's view is built from the adapter and passed with the index as both position and id,
	 * so the dialog's item listener gets the row much as a real click would deliver it.
	 */
	static void chooseInDialog(int which) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = dialog.getListView();
		items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
		Phone.idleUntil(() -> true);
	}

	@Test
	public void fontSizeAndFontFace() throws Exception {
		BookReaderActivity reader = openMenu("10102");
		click(reader, R.id.setting_font);
		int size = BookReaderSharedPreferences.getInstance().getFontSize(reader);
		// The first line's character count is the measure. A larger size fits fewer characters,
		// and stepping back down must restore exactly the old count.
		int chars = firstLine(reader).text.length();
		click(reader, R.id.fontlarger);
		assertTrue(BookReaderSharedPreferences.getInstance().getFontSize(reader) > size);
		assertTrue("larger letters, fewer on a line", firstLine(reader).text.length() < chars);
		click(reader, R.id.fontsmaller);
		assertEquals(size, BookReaderSharedPreferences.getInstance().getFontSize(reader));
		assertEquals(chars, firstLine(reader).text.length());

		// The font file is copied from test resources to the name the reader expects on external
		// storage, which gives the font list a second entry. Replacing any existing file lets
		// reruns work.
		File font = new File(PathUtil.getExternalSDCardFullPath() + reader.getString(R.string.cloudary_font_lth_ttf));
		font.getParentFile().mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("fonts/NotoSansCJK-Black.ttc")) {
			Files.copy(in, font.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		click(reader, R.id.changefont);
		ListView fonts = (ListView) rootChild(reader, BookReaderFontSettingView.class).findViewById(R.id.mFontTypeListView);
		Phone.idleUntil(() -> fonts.getChildCount() == 2);
		// The copy is a snapshot taken before the click, since mCurPageBitmap is read again after
		// it.
		Bitmap before = reader.mViewGroup.mCurPageBitmap.copy(Bitmap.Config.ARGB_8888, false);
		fonts.getChildAt(1).findViewById(R.id.mRelativeLayout).performClick();
		Phone.idleUntil(() -> true);
		assertEquals("方正兰亭黑", reader.getFontType());
		assertFalse("the page is drawn in the new face", before.sameAs(reader.mViewGroup.mCurPageBitmap.copy(Bitmap.Config.ARGB_8888, false)));
		// Besides the drawn pixels, the left paint's typeface is checked, because lines are
		// measured with it. Returning to the system face must restore Typeface.DEFAULT and the
		// exact earlier bitmap.
		Typeface measuring = reader.mPagefactory.mPaintLeft.getTypeface();
		assertTrue("lines are measured in the new face", measuring != null && !measuring.equals(Typeface.DEFAULT));
		fonts.getChildAt(0).findViewById(R.id.mRelativeLayout).performClick();
		Phone.idleUntil(() -> true);
		assertEquals("系统字体", reader.getFontType());
		assertEquals(Typeface.DEFAULT, reader.mPagefactory.mPaintLeft.getTypeface());
		assertTrue(before.sameAs(reader.mViewGroup.mCurPageBitmap.copy(Bitmap.Config.ARGB_8888, false)));
	}

	@Test
	public void themesNightModeAndCustomColours() {
		BookReaderActivity reader = openMenu("10102");
		click(reader, R.id.setting_font);
		ViewGroup themes = (ViewGroup) menuView(reader, R.id.theme_container);
		int day = background(reader);
		// Child 5 of the theme row stores read preference 4.
		themes.getChildAt(5).performClick();
		Phone.idleUntil(() -> true);
		assertEquals(4, BookReaderSharedPreferences.getInstance().getReadPreferrence(reader));
		int theme = background(reader);
		assertNotEquals(day, theme);
		// The swatch colour and the page background must agree within a summed RGB difference
		// under 8. For example, channel differences of 2, 3 and 2 give 7 and pass.
		int swatch = ((ColorDrawable) themes.getChildAt(5).getBackground()).getColor();
		assertTrue("the swatch shows its theme", Math.abs(Color.red(swatch) - Color.red(theme))
				+ Math.abs(Color.green(swatch) - Color.green(theme)) + Math.abs(Color.blue(swatch) - Color.blue(theme)) < 8);

		// The night switch stores read_isnight 1 and changes the background. Picking a theme
		// afterwards clears it to 0 and restores the theme background, and the switch then gives
		// the same night background as before.
		click(reader, R.id.setting_theme);
		assertEquals(1, BookReaderActivity.getPreferenceData(reader, "read_isnight", 0));
		int night = background(reader);
		assertNotEquals(theme, night);
		click(reader, R.id.setting_font);
		themes.getChildAt(5).performClick();
		Phone.idleUntil(() -> true);
		assertEquals(0, BookReaderActivity.getPreferenceData(reader, "read_isnight", 0));
		assertEquals(theme, background(reader));
		click(reader, R.id.setting_theme);
		assertEquals("a theme left night mode, so the switch turns it on again", night, background(reader));

		// Night mode is turned off again first; a long click on the first swatch then opens the
		// custom colour popup.
		click(reader, R.id.setting_theme);
		click(reader, R.id.setting_font);
		themes.getChildAt(0).performLongClick();
		Phone.idleUntil(() -> true);
		assertTrue(reader.getMenu().mColorPopWindow.isShowing());
		View picker = reader.getMenu().mColorPopWindow.getContentView().findViewById(R.id.mColorView);
		View colours = ((ViewGroup) picker).getChildAt(0);
		long down = SystemClock.uptimeMillis();
		// A tap at a quarter of the width and 80% of the height of the colour area picks a colour,
		// and mBackColor at once becomes the page background. Confirming stores preference 999
		// with that colour at index 1 of the custom theme.
		float x = colours.getWidth() / 4f, y = colours.getHeight() * 0.8f;
		colours.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		colours.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		Phone.idleUntil(() -> true);
		int picked = reader.mBackColor;
		assertEquals(picked, background(reader));
		reader.getMenu().mColorPopWindow.getContentView().findViewById(R.id.mSureBtn).performClick();
		Phone.idleUntil(() -> true);
		assertEquals(999, BookReaderSharedPreferences.getInstance().getReadPreferrence(reader));
		assertEquals(picked, BookReaderSharedPreferences.getInstance().getCustomTheme()[1]);
		assertEquals(picked, background(reader));
	}

	@Test
	public void brightnessAndOrientation() {
		BookReaderActivity reader = openMenu("10102");
		click(reader, R.id.setting_font);
		click(reader, R.id.brightmore);
		int bright = reader.getBrightNess();
		// The window's screenBrightness is the stored 0–255 value over 255. One brightless step
		// lowers the stored value by 10; for example, 200 becomes 190, which gives about 0.745.
		assertEquals(bright / 255f, reader.getWindow().getAttributes().screenBrightness, 0.01f);
		click(reader, R.id.brightless);
		assertEquals(bright - 10, reader.getBrightNess());
		assertEquals((bright - 10) / 255f, reader.getWindow().getAttributes().screenBrightness, 0.01f);
		// The auto-brightness row flips whatever the stored flag was.
		boolean auto = BookReaderSharedPreferences.getInstance().getIsAutoBrightNess();
		click(reader, R.id.sysbright_layout);
		assertEquals(!auto, BookReaderSharedPreferences.getInstance().getIsAutoBrightNess());

		// The orientation button only requests landscape, so the test switches the qualifiers and
		// delivers the configuration change itself. The stored orientation, the swapped screen
		// size fields and a wider page bitmap then show the reader laid itself out again.
		click(reader, R.id.setting_orientation);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		reader.onConfigurationChanged(reader.getResources().getConfiguration());
		Phone.idleUntil(() -> true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, BookReaderSharedPreferences.getInstance().getScreenOrient());
		assertTrue(NewCloudaryApplication.mScreenWidth > NewCloudaryApplication.mScreenHeight);
		Bitmap page = reader.mViewGroup.mCurPageBitmap;
		assertTrue("the page is laid out again, wide", page.getWidth() > page.getHeight());
		assertTrue(reader.getmCm().mLines.size() > 0);
	}

	@Test
	public void moreSettingsLineSpacingScreenOffAndSwitches() {
		BookReaderActivity reader = openMenu("10102");
		click(reader, R.id.setting_more);
		BookReaderMoreSetting more = rootChild(reader, BookReaderMoreSetting.class);
		int lines = reader.getmCm().mLines.size();
		// Spacing choice 0 stores line_interval 0, where 4 is the default passed to the read. With
		// closer lines, the page holds more of them.
		more.findViewById(R.id.page_read_setting_line).performClick();
		chooseInDialog(0);
		assertEquals(0, BookReaderActivity.getPreferenceData(reader, "line_interval", 4));
		assertTrue("closer lines, more of them", reader.getmCm().mLines.size() > lines);

		more.findViewById(R.id.page_read_setting_screenoff).performClick();
		// Screen-off choice 4 is stored under "screenoff" in the user preferences.
		chooseInDialog(4);
		assertEquals(4, NewCloudaryApplication.getUserPreferences().getInt("screenoff", 0));

		int[] rows = { R.id.page_read_setting_time, R.id.page_read_setting_progress, R.id.page_read_setting_interval,
				R.id.page_read_setting_pageanimation };
		BookReaderSharedPreferences prefs = BookReaderSharedPreferences.getInstance();
		// For each of the four switch rows, all flags are read before and after the click, and
		// that row's own flag must flip. The first three rows also change what the page draws, so
		// their bitmap must differ; the page animation switch is not checked against the bitmap.
		for (int i = 0; i < rows.length; i++) {
			boolean[] was = { prefs.shouldShowTime(), prefs.shouldShowProgress(), prefs.shouldShowInterval(), prefs.shouldShowPageAnimation() };
			Bitmap before = reader.mViewGroup.mCurPageBitmap.copy(Bitmap.Config.ARGB_8888, false);
			more.findViewById(rows[i]).performClick();
			Phone.idleUntil(() -> true);
			boolean[] now = { prefs.shouldShowTime(), prefs.shouldShowProgress(), prefs.shouldShowInterval(), prefs.shouldShowPageAnimation() };
			assertEquals("switch " + i, !was[i], now[i]);
			if (i < 3)
				assertFalse("switch " + i + " redraws the page", before.sameAs(reader.mViewGroup.mCurPageBitmap.copy(Bitmap.Config.ARGB_8888, false)));
		}
	}
}
