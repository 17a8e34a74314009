package com.AV.utils;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

/**
 * Once blocked is set it stays set for the listener's lifetime; nothing resets it.
 */
public class eAlimAdListner implements AdListener {

	private boolean blocked = false;
	private AdView adView = null;

	/**
	 * Setting up AdListener for AdView
	 * @param p_view Current AdView
	 */
	public eAlimAdListner(AdView p_view) {
		adView = p_view;
		adView.setAdListener(this);
	}
	

	/**
	 * Blocking Add click.
	 * And also stop Loading Add
	 */
	public void blockAdd() {
		blocked = true;
		adView.stopLoading();
		adView.setVisibility(android.view.View.GONE);
	}
	
	/**
	 * Attaches this listener to the given AdView and reports whether ads are blocked
	 * @param p_view Current AdView
	 * @return true if ads are blocked, false otherwise
	 */
	public boolean isClicked(AdView p_view) {
		// Moves this listener onto a new AdView so later dismissals are caught. The new view is
		// not hidden here, even when blocked is already true.
		adView = p_view;
		adView.setAdListener(this);
		return blocked;
	}

	@Override
	public void onReceiveAd(Ad ad) {}
	@Override
	public void onPresentScreen(Ad ad) {}
	@Override
	public void onLeaveApplication(Ad ad) {}
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {}

	@Override
	public void onDismissScreen(Ad ad) {
		blockAdd();
	}

}
