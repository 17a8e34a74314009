/*
 * Starts other apps from the given activity: a market search for a publisher, or a share chooser
 * carrying the app's market link as plain text.
 */
package com.AV.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the market for a publisher's apps, and shares this app's market link.
 */
public class ShareApp {

	private Activity m_ctx;

	public ShareApp(Activity ctx) {
		m_ctx = ctx;
	}

	public void searchMarketLink(String publisher) {
		// Throws ActivityNotFoundException when no app handles market links.
		m_ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisher)));
	}

	public void Share(String packageName) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, "market://details?id=" + packageName);
		m_ctx.startActivity(Intent.createChooser(share, "Share App"));
	}
}
