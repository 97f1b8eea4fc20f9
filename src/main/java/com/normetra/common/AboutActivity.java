package com.normetra.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.normetra.nepalianthem.R;

/**
 * Shows the app's name in the Kenyan Coffee typeface and a few lines on what it does.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);

		TextView tvName = (TextView) findViewById(R.id.txt_about_name);
		tvName.setTypeface(((NepaliAnthemApp) getApplication())
				.getKenyanCoffeeTypeface());
	}

}
