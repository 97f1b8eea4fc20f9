package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' banner size, which is not served: only the size the
 * screens ask for.
 */
public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
