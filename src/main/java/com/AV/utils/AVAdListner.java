/*
 * Hides and stops an ad view for good once the user dismisses an ad's full screen; callers poll
 * isClicked to learn whether that has happened.
 */
package com.AV.utils;

import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class AVAdListner implements AdListener{

	private AdView adView;
	private boolean blocked = false;
	public AVAdListner(com.google.ads.AdView mAdsView) {
		this.adView = mAdsView;
		this.adView.setAdListener(this);
	}
	
	/**
	 * The flag is set before hiding, and nothing here clears it, so isClicked reports true from
	 * then on.
	 */
	public void blockAdd(){
		blocked = true;
		adView.stopLoading();
		adView.setVisibility(View.GONE);
	}
	
	
	
	
	/**
	 * Rebinds the listener to the given view, so a recreated view keeps reporting dismissals, then
	 * returns the flag.
	 */
	public boolean isClicked(AdView mAdView) {
		this.adView = mAdView;
		this.adView.setAdListener(this);
		return blocked;
	}




	@Override
	public void onDismissScreen(Ad ad) {
		blockAdd();
	}




	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		
	}




	@Override
	public void onLeaveApplication(Ad ad) {
		
	}




	@Override
	public void onPresentScreen(Ad ad) {
		
	}




	@Override
	public void onReceiveAd(Ad ad) {
		
	}
	
}
