package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads banner, which is not rebuilt here: an empty view that loads
 * nothing, and so takes no room in its layout.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always 0 by 0, where Google's banner measures to its ad.
		setMeasuredDimension(0, 0);
	}

	public void loadAd(AdRequest request) {
	}
}
