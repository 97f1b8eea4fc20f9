/*
 * Starts the app from whatever activity the launcher intent names, then drives each feature and
 * checks the result against the main screen's views, the static MainActivity.mMediaPlayer, and
 * Robolectric's records of dialogs, toasts, content-resolver inserts and started intents. Before
 * each test, startFromLauncher fixes the anthem's length for every player and takes the activity
 * through its full start-up, keeping the controller and activity for the tests. The helpers click
 * views, pick menu items and advance the main looper's clock. Time passes only when play, playTo
 * or idle runs, so each asserted position depends on how far the looper was moved after a click.
 */
package com.normetra.nepalianthem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.normetra.common.AboutActivity;
import com.normetra.common.Constants;
import com.normetra.common.NepaliAnthemApp;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Runs each of the app's features from its launcher start, as a user and Android would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The placeholder anthem's length in ms, as soxi reads it off res/raw/nepalianthem.mp3. */
	private static final int ANTHEM_MS = 70200;

	private NepaliAnthemApp app;
	/**
	 * Kept so the exit test can drive the rest of the lifecycle after the activity reports it is
	 * finishing.
	 */
	private ActivityController<? extends Activity> controller;
	private MainActivity activity;

	/**
	 * Resolves the start screen from the manifest instead of naming it, so the cast to
	 * MainActivity checks that the launcher entry really is that screen.
	 */
	@Before
	public void startFromLauncher() throws Exception {
		// Robolectric decodes no audio: give the player the file's length, as a phone reads it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(ANTHEM_MS, 0));
		// The cast holds only while the manifest names NepaliAnthemApp as the application class.
		app = (NepaliAnthemApp) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs create, start, postCreate, resume and makes the window visible, so views
		// and menus are ready as on a device.
		controller = Robolectric.buildActivity(launcher, launch).setup();
		activity = (MainActivity) controller.get();
	}

	/**
	 * Searches only the main activity's views; ids from other screens are looked up on those
	 * activities directly.
	 */
	private View view(int id) {
		return activity.findViewById(id);
	}

	/**
	 * Reads which drawable resource the ImageView shows, so the play and pause icons compare as
	 * resource ids.
	 */
	private int imageOf(int id) {
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Runs every main-looper task that falls due within ms, which is how playback progress and
	 * lyric updates get their time.
	 */
	private void play(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Turns an absolute position into a step from the current one: at 3000, playTo(5000) advances
	 * 2000 ms. Because the step counts forward, callers go through positions in rising order.
	 */
	private void playTo(int position) {
		play(position - MainActivity.mMediaPlayer.getCurrentPosition());
	}

	/** Picks a menu item as the options panel does, through ActionBarSherlock's dispatch. */
	private void pick(int itemId) {
		// The call returns false when no menu item handles the id, so a missing or renamed item
		// fails here instead of later.
		assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL,
				itemId, 0));
		// Runs whatever the item's handler posted, such as dialogs, toasts or started intents.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startOpensMainScreen() {
		assertNotNull(activity.getSupportActionBar());
		TextView nepali = (TextView) view(R.id.txt_anthem_nepali);
		assertSame(app.getNepaliTypeFace(), nepali.getTypeface());
		// The expected size converts the nepalisize integer from sp to pixels with the screen's
		// metrics; the 0.01 tolerance absorbs float rounding.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				activity.getResources().getInteger(R.integer.nepalisize),
				activity.getResources().getDisplayMetrics()), nepali.getTextSize(), 0.01);
		assertTrue(nepali.getText().toString().startsWith("सयौं थुँगा फूलका"));
		assertSame(app.getRobotoTypeFace(), ((TextView) view(R.id.txt_anthem_english)).getTypeface());
		assertSame(app.getRobotoTypeFace(), ((TextView) view(R.id.txt_anthem_romanized)).getTypeface());
		assertEquals(View.VISIBLE, view(R.id.btnPlay).getVisibility());
		assertEquals(View.GONE, view(R.id.btnStop).getVisibility());
		assertEquals(View.GONE, view(R.id.karaoke).getVisibility());
		// Expects the banner to be the container's first child.
		AdView ad = (AdView) ((RelativeLayout) view(R.id.widget_ad)).getChildAt(0);
		assertEquals(Constants.ADMOB_AD_UNIT_ID, ad.getAdUnitId());
		assertSame(AdSize.SMART_BANNER, ad.getAdSize());
	}

	/**
	 * Trace: play to 5000, pause, 3000 ms pass with no movement, resume, 1000 ms more gives 6000.
	 */
	@Test
	public void playPausesAndKeepsPosition() {
		view(R.id.btnPlay).performClick();
		assertEquals(R.raw.nepalianthem, shadowOf(MainActivity.mMediaPlayer).getSourceResId());
		assertTrue(MainActivity.mMediaPlayer.isPlaying());
		assertEquals(R.drawable.btn_pause, imageOf(R.id.btnPlay));
		assertEquals(View.VISIBLE, view(R.id.karaoke).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.btnStop).getVisibility());
		playTo(5000);

		view(R.id.btnPlay).performClick();
		// Time moves while paused, so an unchanged position shows the pause held.
		play(3000);
		assertFalse(MainActivity.mMediaPlayer.isPlaying());
		assertEquals(5000, MainActivity.mMediaPlayer.getCurrentPosition());
		assertEquals(R.drawable.btn_play, imageOf(R.id.btnPlay));

		view(R.id.btnPlay).performClick();
		play(1000);
		assertEquals(6000, MainActivity.mMediaPlayer.getCurrentPosition());
	}

	/**
	 * Shared by the stop and end-of-track tests, which must leave the same screen state.
	 */
	private void assertStopped() {
		assertFalse(MainActivity.mMediaPlayer.isPlaying());
		assertEquals(R.drawable.btn_play, imageOf(R.id.btnPlay));
		assertEquals(View.GONE, view(R.id.btnStop).getVisibility());
		assertEquals(View.GONE, view(R.id.karaoke).getVisibility());
	}

	@Test
	public void stopRewindsAndHidesLyrics() {
		view(R.id.btnPlay).performClick();
		play(5000);
		view(R.id.btnStop).performClick();
		// A zero step still runs tasks already due, including the seek's completion.
		play(0); // the player completes its seek on the main looper
		assertStopped();
		assertEquals(0, MainActivity.mMediaPlayer.getCurrentPosition());
	}

	@Test
	public void anthemEndReturnsToStopped() {
		view(R.id.btnPlay).performClick();
		// 70200 + 100 = 70300 ms, just past the end, so the completion callback has run.
		play(ANTHEM_MS + 100);
		assertStopped();
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED,
				shadowOf(MainActivity.mMediaPlayer).getState());
	}

	/**
	 * The w480dp qualifier sets the screen width that the 480-pixel canvas below matches.
	 */
	@Test
	@Config(qualifiers = "w480dp")
	public void lyricLineFollowsPosition() {
		view(R.id.btnPlay).performClick();
		View lyrics = ((LinearLayout) view(R.id.karaoke)).getChildAt(0);
		// Positions in ms, in playing order, with the line each shows; null: none.
		Object[][] cases = { { 12000, "anthem1" }, { 13000, null }, { 22500, "anthem1" },
				{ 30000, "anthem4" }, { 42500, null }, { 44000, "anthem9" }, { 65000, "anthem16" },
				{ 69000, null } };
		// Cases run in rising order because playTo only moves forward.
		for (Object[] c : cases) {
			playTo((Integer) c[0]);
			// A fresh canvas for each case keeps the recorded description to this position's
			// drawing only.
			Canvas canvas = new Canvas(Bitmap.createBitmap(480, 50, Bitmap.Config.ARGB_8888));
			lyrics.draw(canvas);
			// Robolectric's legacy canvas records draw calls as text, so the test compares what
			// was drawn as a string, ending with the fill and then, when a line shows, its bitmap.
			String drawn = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDescription();
			// Centred: (480 - 320) / 2 = 80, under the translucent fill.
			assertTrue(c[0] + ": " + drawn, drawn.endsWith("draw color " + Color.argb(50, 32, 32, 32)
					+ (c[1] == null ? "" : "\nBitmap for resource:com.normetra.nepalianthem:drawable/"
							+ c[1] + " at (80,5)")));
		}
	}

	/**
	 * The storage state set here stays in force for the answer given to the dialog; the title
	 * check confirms the ringtone prompt opened.
	 */
	private AlertDialog askRingtone(String storage) {
		ShadowEnvironment.setExternalStorageState(storage);
		pick(R.id.ringtone);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Set Ringtone?", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	/**
	 * Idling after the click lets the answer's work finish before anything is checked.
	 */
	private void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ringtoneOkCopiesInsertsAndSetsDefault() {
		answer(askRingtone(Environment.MEDIA_MOUNTED), DialogInterface.BUTTON_POSITIVE);
		File copy = new File(Environment.getExternalStorageDirectory(), "nepalianthem.mp3");
		// The source path is relative, so this check expects the tests to run from the module
		// directory.
		assertEquals(new File("src/main/res/raw/nepalianthem.mp3").length(), copy.length());
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver())
				.getInsertStatements();
		assertEquals(1, inserts.size());
		ContentValues values = inserts.get(0).getContentValues();
		assertEquals(copy.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
		assertEquals("Sayau Thunga", values.getAsString(MediaStore.MediaColumns.TITLE));
		assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
		assertFalse(values.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
		// Expects the first inserted row to get id 1, and the default ringtone to point at that
		// row.
		assertEquals(inserts.get(0).getUri() + "/1", RingtoneManager.getActualDefaultRingtoneUri(
				activity, RingtoneManager.TYPE_RINGTONE).toString());
	}

	@Test
	public void ringtoneCancelChangesNothing() {
		answer(askRingtone(Environment.MEDIA_MOUNTED), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "nepalianthem.mp3").exists());
		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
		// Null because a fresh environment has no default ringtone and cancelling sets none.
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void ringtoneWithoutWritableCardToasts() {
		answer(askRingtone(Environment.MEDIA_MOUNTED_READ_ONLY), DialogInterface.BUTTON_POSITIVE);
		assertEquals("SD card is not writable.", ShadowToast.getTextOfLatestToast());
		answer(askRingtone(Environment.MEDIA_REMOVED), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Cannot Access SD card", ShadowToast.getTextOfLatestToast());
		// Neither refusal reaches the media store.
		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
	}

	@Test
	public void ringtoneFailuresSetNoDefault() {
		File card = Environment.getExternalStorageDirectory();
		// Points storage at a directory that does not exist, so creating the copy fails before any
		// insert.
		ShadowEnvironment.setExternalStorageDirectory(new File(card, "gone").toPath());
		answer(askRingtone(Environment.MEDIA_MOUNTED), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Could not copy the anthem to the SD card.", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());

		// The copy lands, but the media store takes no row.
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());
		// Registers a provider for the media authority whose insert returns null, so the activity
		// gets no row back.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		answer(askRingtone(Environment.MEDIA_MOUNTED), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Could not add the anthem to the media store.", ShadowToast.getTextOfLatestToast());
		// With no row, no default ringtone is set.
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
	}

	/** Picks the item, checks it starts the screen with the slide animations, and opens it. */
	private Activity openWithSlide(int itemId, Class<? extends Activity> screen) {
		pick(itemId);
		// Taking the intent removes it from the queue, so each pick is checked against the intent
		// it started.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertEquals(R.anim.enter_from_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.exit_to_left, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
		// Builds the target from the same intent, as the system would.
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	@Test
	public void musicNotesOpensNotesScreen() {
		Activity notes = openWithSlide(R.id.notes, MusicNotesActivity.class);
		assertTrue(notes.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		ImageView image = (ImageView) notes.findViewById(R.id.imageNote);
		assertEquals(R.drawable.notes_img, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertTrue(((RelativeLayout) notes.findViewById(R.id.widget_ad)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void moreAppsOpensStoreSearch() {
		// Only the store intent is checked; no activity is built for it.
		pick(R.id.more);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://search?q=exampledev", started.getDataString());
	}

	@Test
	public void aboutOpensAboutScreen() {
		Activity about = openWithSlide(R.id.about, AboutActivity.class);
		TextView name = (TextView) about.findViewById(R.id.txt_about_name);
		assertEquals("Nepali National Anthem", name.getText().toString());
		// The same typeface object is expected, so the app must return one shared instance rather
		// than loading the font again.
		assertSame(app.getKenyanCoffeeTypeface(), name.getTypeface());
		assertTrue(((TextView) about.findViewById(R.id.txt_about_text)).getText().toString()
				.contains("national anthem of Nepal"));
	}

	@Test
	public void exitFinishesAndReleasesPlayer() {
		// Captured before the pick, so the check below looks at the player the screen was using.
		MediaPlayer player = MainActivity.mMediaPlayer;
		pick(R.id.exit);
		assertTrue(activity.isFinishing());
		// Finishing alone runs no lifecycle callbacks here; driving pause, stop and destroy lets
		// the screen release the player, which leaves it in the END state.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
