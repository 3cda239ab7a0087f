package com.quararex.newcloudary.bookreader;

import java.util.ArrayList;

/**
 * One paragraph of the text manager's buffer, each character with its index in the original
 * paragraph, so a laid-out line can be mapped back to the bytes it came from.
 */
class Paragraph {

	/**
	 * U+3000, the full-width space.
	 */
	private static final char IDEOGRAPHIC_SPACE = 12288;

	private final ArrayList<CharWithPos> mChars = new ArrayList<CharWithPos>();

	public void add(CharWithPos c) {
		mChars.add(c);
	}

	public CharWithPos get(int index) {
		return mChars.get(index);
	}

	/** The text; an empty paragraph gives the literal "", which the manager tests with ==. */
	public String getString() {
		if (mChars.isEmpty())
			return "";
		char[] text = new char[mChars.size()];
		for (int i = 0; i < text.length; i++)
			text[i] = mChars.get(i).c;
		return new String(text);
	}

	/**
	 * Drops the blanks at both ends as the manager's trim does and, when indent is set, opens the
	 * paragraph with two ideographic spaces, which map to just before its first character.
	 */
	public Paragraph format(boolean indent) {
		int start = 0;
		int end = mChars.size() - 1;
		while (start <= end && isBlank(mChars.get(start).c))
			start++;
		while (end >= start && isBlank(mChars.get(end).c))
			end--;
		Paragraph formatted = new Paragraph();
		// An all-blank or empty paragraph gives an empty one, with no indent.
		if (start > end)
			return formatted;
		if (indent) {
			// A first kept character at position 40 gives both indent spaces position 39.
			int pos = mChars.get(start).pos - 1;
			formatted.add(new CharWithPos(IDEOGRAPHIC_SPACE, pos));
			formatted.add(new CharWithPos(IDEOGRAPHIC_SPACE, pos));
		}
		for (int i = start; i <= end; i++)
			formatted.add(mChars.get(i));
		return formatted;
	}

	private static boolean isBlank(char c) {
		// Every control character and the ASCII space are below '!'.
		return c < '!' || c == IDEOGRAPHIC_SPACE;
	}
}
