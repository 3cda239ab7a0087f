package com.quararex.newcloudary.utility;

import android.content.Context;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers for charsets, files, sizes and times.
 */
public class Util {

	/** Bytes one ASCII character takes in the charset: 2 in UTF-16, else 1. */
	public static int bytesCountOfASCIICharsetEncoding(String charset) {
		return charset != null && charset.toUpperCase().startsWith("UTF-16") ? 2 : 1;
	}

	/** Bytes one Chinese character takes in the charset: 3 in UTF-8, else 2. */
	public static int bytesCountOfChineseCharsetEncoding(String charset) {
		// Dashes and case are ignored, so "utf-8" and "UTF8" both give 3. GBK, Big5 and UTF-16 all
		// give 2.
		return charset != null && charset.toUpperCase().replace("-", "").equals("UTF8") ? 3 : 2;
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean createDirEx(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	public static int dip2px(Context context, float dip) {
		// Rounds to nearest: 10 dip at density 1.5 gives 15.5, truncated to 15.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * How long before now the time was, as "刚刚", "N分钟前", "N小时前" or "N天前"; older times and
	 * text that is no time come back as they were given.
	 */
	public static String GetTimeInterval(Date now, String time) {
		if (time == null)
			return "";
		Date then;
		try {
			// Text longer than the 16 characters of yyyy-MM-dd HH:mm is read with seconds, in the
			// default time zone.
			then = new SimpleDateFormat(time.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm").parse(time);
		} catch (ParseException e) {
			return time;
		}
		// Whole minutes, truncated. A future time gives a negative count and comes back unchanged;
		// 150 minutes gives "2小时前".
		long minutes = (now.getTime() - then.getTime()) / 60000;
		if (minutes < 0)
			return time;
		if (minutes < 1)
			return "刚刚";
		if (minutes < 60)
			return minutes + "分钟前";
		if (minutes < 24 * 60)
			return minutes / 60 + "小时前";
		// Under 30 days; older times come back as the given text.
		if (minutes < 30 * 24 * 60)
			return minutes / (24 * 60) + "天前";
		return time;
	}
}
