/*
 * Stand-in for AdMob's AdView (com.google.ads). The ad service is not rebuilt here: this view
 * takes the same arguments, loads nothing and shows no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setVisibility(GONE);
	}

	/** Asks the ad service for an ad; this stand-in has none to show. */
	public void loadAd(AdRequest request) {
	}
}
