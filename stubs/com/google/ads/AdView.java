package com.google.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the older AdMob SDK's banner, which is not rebuilt here: an empty view that loads
 * nothing, so it never calls a listener.
 */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Drops the listener, which AdMob's banner keeps and calls.
	 */
	public void setAdListener(AdListener listener) {
	}

	public void stopLoading() {
	}
}
