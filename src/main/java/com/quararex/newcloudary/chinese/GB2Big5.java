package com.quararex.newcloudary.chinese;

import android.icu.text.Transliterator;

/**
 * Converts between simplified and traditional Chinese. The result always has the length of the
 * input, because the reader copies it back into the same character buffer.
 */
public class GB2Big5 {

	private static Transliterator sToTraditional;
	private static Transliterator sToSimplified;

	/**
	 * Each ICU transliterator is created once, on first use. Synchronized so two threads do not
	 * both create it.
	 */
	private static synchronized Transliterator get(boolean toTraditional) {
		if (toTraditional) {
			if (sToTraditional == null)
				sToTraditional = Transliterator.getInstance("Hans-Hant");
			return sToTraditional;
		}
		if (sToSimplified == null)
			sToSimplified = Transliterator.getInstance("Hant-Hans");
		return sToSimplified;
	}

	public static String doChineseTranslate(boolean toTraditional, String text) {
		if (text == null || text.length() == 0)
			return text;
		Transliterator transliterator = get(toTraditional);
		String result = transliterator.transliterate(text);
		// Converting the whole text keeps phrase-level choices whenever the length stays the same.
		if (result.length() == text.length())
			return result;
		// A phrase mapped to another length: convert one character at a time instead.
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			String one = transliterator.transliterate(String.valueOf(text.charAt(i)));
			// A character that maps to other than one char stays unconverted, so every index keeps
			// its character.
			sb.append(one.length() == 1 ? one.charAt(0) : text.charAt(i));
		}
		return sb.toString();
	}
}
