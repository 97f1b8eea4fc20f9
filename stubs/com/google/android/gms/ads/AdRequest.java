package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request, which is not served: an empty request that
 * nothing sends.
 */
public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
