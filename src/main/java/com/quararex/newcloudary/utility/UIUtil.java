package com.quararex.newcloudary.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.image.ImageCache;
import com.google.image.ImageFetcher;

public class UIUtil {
	
	/**
	 * 当前安卓版本为smaller than 2.0则返回false
	 * 
	 * @return
	 */
	public static boolean hasEclair() {
		// Like the other version checks here, this compares the running device's API level, not
		// the build target.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	}

	/**
	 * 当前安卓版本为smaller than 2.1则返回false
	 * 
	 * @return
	 */
	public static boolean hasEclairMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
	}

	/**
	 * 当前安卓版本为smaller than 3.0则返回false
	 * 
	 * @return
	 */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * 当前安卓版本为smaller than 3.1则返回false
	 * 
	 * @return
	 */
	public static boolean hasHoneycombMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	/**
	 * 当前安卓版本为smaller than 2.3则返回false
	 * 
	 * @return
	 */
	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	/**
	 * 当前安卓版本为smaller than 2.2则返回false
	 * 
	 * @return
	 */
	public static boolean hasFroyo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/**
	 * 设置缓存图片
	 * 
	 * @param activity
	 * @return
	 */
	public static ImageFetcher getImageFetcher(Activity activity) {
		ImageFetcher fetcher = new ImageFetcher(activity);

		// Each call builds a new fetcher but looks up the cache under the same name, so fetchers
		// from one activity share a cache.
		fetcher.setImageCache(ImageCache.findOrCreateCache(activity, "test"));
		return fetcher;
	}
	/**
	 * 隐藏软件盘
	 * @param editText
	 */
	public static void hideSoftKeyboard(EditText editText,Context context) {
		// A null EditText is ignored; a null context is not checked and would fail on
		// getSystemService.
		if (editText != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
	/**
	 * 显示弹出提示框
	 */
	public static void showToast(Context context,int stringId,int duration){
		Toast.makeText(context, stringId, duration).show();
	}
	/**
	 * EditText错误信息会显示在输入框中，以红色字体显示
	 * @param ed
	 * @param error
	 */
	public static void setEditTextError(EditText ed,String error){
		// An empty or null error leaves the field unchanged, so this cannot clear an existing
		// error.
		if (!TextUtils.isEmpty(error)) {
			//设置错误提示消息的显示颜色
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#F80007"));
			//创建一个指定字符序列的新的可变长度字符对象。　即我们设置的错误提示信息。
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
			// The span covers the whole message, index 0 to its length, so every character of the
			// error shows in red.
			ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
			ed.setError(ssbuilder);
		}
	}
	public static String getHeadIconUrl(int sdid) {
		StringBuffer sb = new StringBuffer();
		// The path is bucketed by sdid modulo 1024, e.g. sdid 5000 gives
		// ".../headimg/904/5000/90x90.jpg"; a negative sdid gives a negative bucket.
		sb.append("http://img1.images.example/headimg/").append(sdid % 1024).append("/").append(sdid).append("/90x90.jpg");
		return sb.toString();
	}
}
