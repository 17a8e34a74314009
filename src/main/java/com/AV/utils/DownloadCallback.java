/*
 * One-method interface through which a downloader reports how it ended.
 */
package com.AV.utils;

/**
 * Receives a downloader's final state: 2 complete, 3 cancelled, 4 error.
 */
public interface DownloadCallback {
	void downloadResponse(int response);
}
