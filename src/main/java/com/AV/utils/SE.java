/*
 * Reads a whole UTF-16 stream.
 */
package com.AV.utils;

import java.io.InputStream;
import java.util.Scanner;

public class SE {

	/**
	 * The whole text of a UTF-16 asset (byte-order mark first); the stream is closed.
	 */
	public static String getData(InputStream is) {
		// The \\A delimiter matches only at the start of input, so next returns everything; an
		// empty stream yields "".
		Scanner scanner = new Scanner(is, "UTF-16").useDelimiter("\\A");
		String text = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		return text;
	}
}
