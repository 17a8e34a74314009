package com.google.ads;

/**
 * Stand-in for the older AdMob SDK's listener, which is not rebuilt here: the callbacks that the
 * app's listeners override.
 */
public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
