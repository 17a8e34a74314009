/*
 * Replaces each Arabic letter with the presentation form its neighbours call for. It works on an
 * array without harakat, so a letter's neighbours are the elements beside it. The static block
 * turns FORMS into FIRST_FORM, the first form of each letter. reshape adds 0 to 3 to that form, by
 * whether the letter joins the one before and the one after. A lam-alef pair becomes one ligature
 * plus a REMOVED marker, so the length never changes.
 */
package com.AV.utils;

/**
 * Gives Arabic letters their contextual presentation forms (isolated, final, initial, medial)
 * and joins lam-alef into its ligature. Harakat are joining characters: ArabicRunSplitter takes
 * them out before shaping and puts them back after.
 */
final class ArabicReshaper {

	/** Stands where an alef went into a lam-alef ligature; ArabicUtilities removes it. */
	static final char REMOVED = '\uffff';

	private static final char TATWEEL = '\u0640';
	private static final char LAM = '\u0644';
	private static final char ALEF_WASLA = '\u0671';

	/**
	 * Presentation forms per letter from U+0621 to U+064A, in the order of U+FE80 onwards: 1
	 * isolated only, 2 isolated and final, 4 all four forms, 0 none.
	 */
	private static final int[] FORMS = { 1, 2, 2, 2, 2, 4, 2, 4, 2, 4, 4, 4, 4, 4, 2, 2, 2, 2,
			4, 4, 4, 4, 4, 4, 4, 4, 0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 4, 4, 4, 2, 2, 4 };
	/**
	 * Running sum of FORMS from U+FE80: FORMS[0] is 1 and FORMS[1] is 2, so the first three
	 * letters start at U+FE80, U+FE81 and U+FE83.
	 */
	private static final char[] FIRST_FORM = new char[FORMS.length];
	static {
		char form = '\ufe80';
		for (int i = 0; i < FORMS.length; i++) {
			FIRST_FORM[i] = form;
			form += FORMS[i];
		}
	}

	/** Harakat and Quranic marks, which sit on a letter without breaking its joining. */
	boolean isJoiningChar(char ch) {
		return (ch >= '\u0610' && ch <= '\u061a') || (ch >= '\u064b' && ch <= '\u065f')
				|| ch == '\u0670' || (ch >= '\u06d6' && ch <= '\u06ed' && ch != '\u06dd' && ch != '\u06de');
	}

	private static int forms(char ch) {
		if (ch == ALEF_WASLA)
			return 2;
		if (ch < '\u0621' || ch > '\u064a')
			return 0;
		return FORMS[ch - '\u0621'];
	}

	private static boolean joinsNext(char ch) {
		return ch == TATWEEL || forms(ch) == 4;
	}

	private static boolean joinsPrevious(char ch) {
		return ch == TATWEEL || forms(ch) >= 2;
	}

	private static int ligature(char alef) {
		switch (alef) {
		case '\u0622': return 0xfef5;
		case '\u0623': return 0xfef7;
		case '\u0625': return 0xfef9;
		case '\u0627': return 0xfefb;
		default: return 0;
		}
	}

	/** Shapes text that holds no joining characters; the result has the same length. */
	String reshape(char[] text) {
		char[] shaped = text.clone();
		boolean previousJoins = false;
		for (int i = 0; i < text.length; i++) {
			char ch = text[i];
			char next = i + 1 < text.length ? text[i + 1] : ' ';
			// A letter joins back only if the letter before reaches forward and this letter
			// accepts a join; non-Arabic characters accept none.
			boolean joins = previousJoins && joinsPrevious(ch);
			// The ligature, one higher when joined to the previous letter, replaces the lam and
			// the alef's slot becomes REMOVED; the ligature never reaches forward, so
			// previousJoins is cleared.
			if (ch == LAM && ligature(next) != 0) {
				shaped[i] = (char) (ligature(next) + (joins ? 1 : 0));
				shaped[++i] = REMOVED;
				previousJoins = false;
				continue;
			}
			int forms = forms(ch);
			boolean joinsOn = joinsNext(ch) && joinsPrevious(next);
			if (ch == ALEF_WASLA)
				shaped[i] = joins ? '\ufb51' : '\ufb50';
			else if (forms > 0 && ch != TATWEEL)
				shaped[i] = (char) (FIRST_FORM[ch - '\u0621'] + (forms == 4 && joinsOn ? (joins ? 3 : 2) : (joins ? 1 : 0)));
			previousJoins = joinsNext(ch);
		}
		return new String(shaped);
	}
}
