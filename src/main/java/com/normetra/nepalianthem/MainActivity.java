/*
 * Hosts the anthem screen: one MediaPlayer with the bundled recording, play/pause and stop
 * buttons, the lyrics view, three text views styled with the application's fonts, and an ad
 * banner. The player sits in a static field so LyricsPlayer can read its position while drawing,
 * which is why it is created before that view. Button clicks and the completion listener move the
 * screen between idle (play icon, stop and lyrics hidden) and playing (pause icon, both shown).
 * The options menu opens the notes or about screen, a store search, exit, or a dialog that copies
 * the recording out and sets it as the default ringtone.
 */
package com.normetra.nepalianthem;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.normetra.common.AboutActivity;
import com.normetra.common.Constants;
import com.normetra.common.NepaliAnthemApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends SherlockActivity implements View.OnClickListener {

	/**
	 * Package-visible and static so LyricsPlayer.onDraw can read the current position; it must be
	 * assigned before playerView is built.
	 */
	static MediaPlayer mMediaPlayer;
	private ImageView playbutton, stopbutton;
	private LinearLayout lyrics;
	private LyricsPlayer playerView;
	private AdView adView;
	private RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		try {
			mMediaPlayer = MediaPlayer.create(this, R.raw.nepalianthem);
			mMediaPlayer.prepare();

		} catch (Exception e) {

		}

		playbutton = (ImageView) findViewById(R.id.btnPlay);
		stopbutton = (ImageView) findViewById(R.id.btnStop);
		playbutton.setOnClickListener(this);
		stopbutton.setOnClickListener(this);
		// Stop stays hidden until the first play.
		stopbutton.setVisibility(View.GONE);

		// The listener refers to lyrics, which is assigned further down, but it only runs when
		// playback finishes, after onCreate has returned.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				playbutton.setImageResource(R.drawable.btn_play);
				stopbutton.setVisibility(View.GONE);
				lyrics.setVisibility(View.GONE);

			}
		});

		// Admob

		RelativeLayout adlayout = (RelativeLayout) findViewById(R.id.widget_ad);
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(Constants.ADMOB_AD_UNIT_ID);

		// Add the adView to it
		adlayout.addView(adView);

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);

		lyrics = (LinearLayout) findViewById(R.id.karaoke);
		// Needs this Activity as its context, because the LyricsPlayer constructor casts the
		// context to Activity to read the display metrics.
		playerView = new LyricsPlayer(MainActivity.this);

		lyrics.addView(playerView);
		// Hidden until play is pressed; while GONE the view is not drawn, so its redraw loop does
		// not run.
		lyrics.setVisibility(View.GONE);
		playerView.requestFocus();

		// The cast holds only when the application object is a NepaliAnthemApp; otherwise it
		// throws ClassCastException.
		NepaliAnthemApp app = (NepaliAnthemApp) getApplication();

		TextView tvNep = (TextView) findViewById(R.id.txt_anthem_nepali);
		TextView tvEng = (TextView) findViewById(R.id.txt_anthem_english);
		TextView tvRom = (TextView) findViewById(R.id.txt_anthem_romanized);

		tvNep.setTypeface(app.getNepaliTypeFace());
		tvNep.setTextSize(getResources().getInteger(R.integer.nepalisize));
		tvEng.setTypeface(app.getRobotoTypeFace());
		tvRom.setTypeface(app.getRobotoTypeFace());
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {

		// Releases the shared player, which LyricsPlayer also reads, and then the banner.
		mMediaPlayer.release();
		adView.destroy();
		super.onDestroy();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	/**
	 * Returns true for every item, including IDs not matched below.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.ringtone:
			showconfirmDialog();
			break;
		case R.id.notes:
			startActivity(new Intent(MainActivity.this, MusicNotesActivity.class));
			overridePendingTransition(R.anim.enter_from_right,
					R.anim.exit_to_left);
			break;
		case R.id.more:
			Intent intentmore = new Intent(Intent.ACTION_VIEW);
			intentmore.setData(Uri.parse("market://search?q=exampledev"));
			startActivity(intentmore);
			break;
		case R.id.about:
			startActivity(new Intent(MainActivity.this, AboutActivity.class));
			overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
			break;
			
		case R.id.exit:
			finish();
			break;
		}

		return true;
	}

	/**
	 * Copies the raw recording to the root of external storage, registers the copy in the
	 * MediaStore as a ringtone and makes it the default. Each failure step shows a toast and stops
	 * before the later steps.
	 */
	private void setRingTone() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {

			File newSoundFile = new File(
					Environment.getExternalStorageDirectory(), "nepalianthem.mp3");
			// try-with-resources closes both streams even when the copy fails part-way.
			try (InputStream fis = getBaseContext().getResources()
						.openRawResource(R.raw.nepalianthem);
					FileOutputStream fos = new FileOutputStream(newSoundFile)) {
				// read returns the number of bytes it filled or -1 at the end, and only that many
				// are written, so a final chunk of 300 bytes writes 300, not 1024.
				byte[] readData = new byte[1024];
				int i = fis.read(readData);
				while (i != -1) {
					fos.write(readData, 0, i);
					i = fis.read(readData);
				}
			} catch (IOException io) {
				// A missing or cut-short copy is neither registered nor set as the ringtone.
				Toast.makeText(MainActivity.this, "Could not copy the anthem to the SD card.",
						Toast.LENGTH_SHORT).show();
				return;
			}

			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA,
					newSoundFile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, "Sayau Thunga");
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
			values.put(MediaStore.Audio.Media.ARTIST, "National Anthem");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, true);

			Uri uri = MediaStore.Audio.Media.getContentUriForPath(newSoundFile
					.getAbsolutePath());

			// Deletes any row already pointing at the same file path first, so setting the
			// ringtone again does not leave duplicate entries.
			getContentResolver().delete(uri,
					MediaStore.MediaColumns.DATA + "=\""
							+ newSoundFile.getAbsolutePath() + "\"", null);
			Uri newUri = getContentResolver().insert(uri, values);
			if (newUri == null) {
				Toast.makeText(MainActivity.this, "Could not add the anthem to the media store.",
						Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				RingtoneManager.setActualDefaultRingtoneUri(this,
						RingtoneManager.TYPE_RINGTONE, newUri);
			} catch (Throwable t) {

			}

		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			Toast.makeText(MainActivity.this, "SD card is not writable.",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(MainActivity.this, "Cannot Access SD card",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only the OK button goes on to setRingTone; Cancel just closes the dialog.
	 */
	protected void showconfirmDialog() {
		new AlertDialog.Builder(this)
				.setTitle("Set Ringtone?")
				.setMessage(
						"'Sayaun thunga phoolka hami' will be set as your ringtone.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRingTone();
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPlay:
			// Pausing keeps the position, so the next start resumes there and the lyrics pick up
			// the matching line.
			if (mMediaPlayer.isPlaying()) {

				mMediaPlayer.pause();
				playbutton.setImageResource(R.drawable.btn_play);

			} else {
				mMediaPlayer.start();
				playbutton.setImageResource(R.drawable.btn_pause);
				lyrics.setVisibility(View.VISIBLE);
				stopbutton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnStop:
			// Stop rewinds to 0 and pauses, then returns the screen to its idle state, the same
			// one the completion listener sets.
			mMediaPlayer.seekTo(0);
			mMediaPlayer.pause();
			lyrics.setVisibility(View.GONE);
			playbutton.setImageResource(R.drawable.btn_play);
			stopbutton.setVisibility(View.GONE);
			break;

		}
	}

}
