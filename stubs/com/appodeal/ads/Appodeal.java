/*
 * Empty bodies: nothing loads or shows, unlike Appodeal.
 */
package com.appodeal.ads;

import android.app.Activity;

/**
 * Stand-in for the Appodeal ad service, which is not rebuilt here: nothing is fetched and no ad
 * shows.
 */
public class Appodeal {

	public static void disableLocationPermissionCheck() {
	}

	public static void initialize(Activity activity, String appKey, int adTypes) {
	}

	public static void onResume(Activity activity, int adTypes) {
	}

	public static void show(Activity activity, int adTypes) {
	}
}
