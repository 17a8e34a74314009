/*
 * Integer parsing that ignores surrounding whitespace; other bad input still throws
 * NumberFormatException.
 */
package com.AV.utils;

public class Int {

	/**
	 * Integer.parseInt for fields that keep spaces around them, such as " 002" from a bookmark
	 * label.
	 */
	public static int parseInt(String str) {
		return Integer.parseInt(str.trim());
	}
}
