/*
 * Shapes a string in three steps: the splitter sets harakat aside, the reshaper shapes the
 * remaining letters, and merge restores the harakat before the markers go.
 */
package com.AV.utils;

public class ArabicUtilities {

	/**
	 * The text with its Arabic letters in their joined presentation forms, harakat kept where
	 * they stood, for devices that do not shape Arabic themselves.
	 */
	public static String reshape(String text) {
		ArabicReshaper reshaper = new ArabicReshaper();
		ArabicRunSplitter splitter = new ArabicRunSplitter(reshaper, text);
		return splitter.merge(reshaper.reshape(splitter.otherChars)).replace(String.valueOf(ArabicReshaper.REMOVED), "");
	}
}
