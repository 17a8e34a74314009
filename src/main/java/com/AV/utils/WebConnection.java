/*
 * Fetches a URL's body as trimmed text, failing with an exception on a non-2xx status.
 */
package com.AV.utils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebConnection {

	/**
	 * The body of an HTTP GET as text; throws when the server cannot be reached or answers
	 * with an error.
	 */
	public String DownloadText(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Ten seconds each for connecting and for waiting on data.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			// Dividing by 100 accepts 200 to 299 only.
			if (connection.getResponseCode() / 100 != 2)
				throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
			// Decoded as UTF-8 whatever charset the server declares.
			Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
			StringBuilder text = new StringBuilder();
			char[] buffer = new char[1024];
			int read;
			while ((read = reader.read(buffer)) != -1)
				text.append(buffer, 0, read);
			reader.close();
			return text.toString().trim();
		} finally {
			// Runs on success and on every thrown exception.
			connection.disconnect();
		}
	}
}
