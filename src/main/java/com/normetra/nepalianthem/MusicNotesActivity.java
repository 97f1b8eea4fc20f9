/*
 * Shows a single image of the anthem's music notes on a screen without a title bar, with an ad
 * banner placed in the widget_ad layout. MainActivity opens it from the notes menu item, and it
 * destroys its AdView when the activity is destroyed.
 */
package com.normetra.nepalianthem;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.normetra.common.Constants;

public class MusicNotesActivity extends Activity {

	private ImageView notesImg;
	private AdView adView;
	private RelativeLayout layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, otherwise it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.music_notes);

		notesImg = (ImageView) findViewById(R.id.imageNote);
		notesImg.setImageResource(R.drawable.notes_img);

		RelativeLayout adlayout = (RelativeLayout) findViewById(R.id.widget_ad);
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(Constants.ADMOB_AD_UNIT_ID);

		// Add the adView to it
		adlayout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);

	}

	@Override
	public void onDestroy() {
		// Destroys the banner before the activity goes away.
		adView.destroy();
		super.onDestroy();
	}

}
