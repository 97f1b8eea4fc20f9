package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner view, which is not served: a plain view that keeps
 * the size and unit id it is given, fetches nothing and shows no ad.
 */
public class AdView extends View {

	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public AdSize getAdSize() {
		return adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	/** Sends nothing: there is no ad server. */
	public void loadAd(AdRequest request) {
	}

	/** Holds nothing that needs freeing, as it fetches nothing. */
	public void destroy() {
	}
}
