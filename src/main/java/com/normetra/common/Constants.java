/*
 * Holds the ad unit ID that each screen's banner AdView loads ads for.
 */
package com.normetra.common;

public class Constants {

	public static String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
}
