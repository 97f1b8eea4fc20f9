/*
 * Draws one lyric image at a time, centred horizontally and chosen by how far the shared
 * MainActivity.mMediaPlayer has got through the anthem. MainActivity creates the player first and
 * then this view, and it shows or hides the view's container as playback starts and stops. onDraw
 * reads the player's position on every frame and ends by calling invalidate, so the shown line
 * keeps following the audio with no timer or listener.
 */
package com.normetra.nepalianthem;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class LyricsPlayer extends View {
	/**
	 * Field initializers run right after super(context), so getContext() is already set when these
	 * decode, and each new instance decodes all sixteen bitmaps again.
	 */
	Bitmap anthem1 = BitmapFactory.decodeResource(getContext().getResources(),
			R.drawable.anthem1);
	Bitmap anthem2 = BitmapFactory.decodeResource(getContext().getResources(),
			R.drawable.anthem2);
	Bitmap anthem3 = BitmapFactory.decodeResource(getContext().getResources(),
			R.drawable.anthem3);
	Bitmap anthem4 = BitmapFactory.decodeResource(getContext().getResources(),
			R.drawable.anthem4);
	Bitmap anthem5 = BitmapFactory.decodeResource(getContext().getResources(),
			R.drawable.anthem5);
	Bitmap anthem6 = BitmapFactory.decodeResource(getContext().getResources(),
			R.drawable.anthem6);
	Bitmap anthem7 = BitmapFactory.decodeResource(getContext().getResources(),
			R.drawable.anthem7);
	Bitmap anthem8 = BitmapFactory.decodeResource(getContext().getResources(),
			R.drawable.anthem8);
	Bitmap anthem9 = BitmapFactory.decodeResource(getContext().getResources(),
			R.drawable.anthem9);
	Bitmap anthem10 = BitmapFactory.decodeResource(getContext().getResources(),
			R.drawable.anthem10);
	Bitmap anthem11 = BitmapFactory.decodeResource(getContext().getResources(),
			R.drawable.anthem11);
	Bitmap anthem12 = BitmapFactory.decodeResource(getContext().getResources(),
			R.drawable.anthem12);
	Bitmap anthem13 = BitmapFactory.decodeResource(getContext().getResources(),
			R.drawable.anthem13);
	Bitmap anthem14 = BitmapFactory.decodeResource(getContext().getResources(),
			R.drawable.anthem14);
	Bitmap anthem15 = BitmapFactory.decodeResource(getContext().getResources(),
			R.drawable.anthem15);
	Bitmap anthem16 = BitmapFactory.decodeResource(getContext().getResources(),
			R.drawable.anthem16);
	/**
	 * Filled in the constructor and used both for the layout width and for centring in onDraw.
	 */
	DisplayMetrics metrics = new DisplayMetrics();

	public LyricsPlayer(Context context) {
		super(context);
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		// Width is the full screen width and height is anthem1's height plus 10, which leaves room
		// for the 5-pixel top offset used in onDraw and 5 pixels below it; an image taller than
		// anthem1 would run past the bottom edge.
		this.setLayoutParams(new ViewGroup.LayoutParams(metrics.widthPixels,
				anthem1.getHeight() + 10));

	}

	/**
	 * Only passes the change on; layout and drawing use the display metrics, not w and h.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Fills the whole view with dark grey at alpha 50 out of 255 on every frame, whether or
		// not a lyric image is drawn.
		canvas.drawColor(Color.argb(50, 32, 32, 32));
		// Show the lyric line matching the current playback position (ms)
		if (MainActivity.mMediaPlayer.getCurrentPosition() > 10000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 13000) {
			// Centring example: with widthPixels 720 and an image 400 wide, x is 360 - 200 = 160,
			// and y is always 5.
			canvas.drawBitmap(anthem1, metrics.widthPixels / 2
					- anthem1.getWidth() / 2, 5, null);
		}

		// Both bounds are strict, so at exactly 13000 ms, and likewise at every other boundary,
		// neither neighbouring image is drawn on that frame; before 10000 ms only the background
		// shows.
		if (MainActivity.mMediaPlayer.getCurrentPosition() > 13000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 16000) {
			canvas.drawBitmap(anthem2, metrics.widthPixels / 2
					- anthem2.getWidth() / 2, 5, null);
		}

		if (MainActivity.mMediaPlayer.getCurrentPosition() > 16000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 19000) {
			canvas.drawBitmap(anthem3, metrics.widthPixels / 2
					- anthem3.getWidth() / 2, 5, null);
		}

		if (MainActivity.mMediaPlayer.getCurrentPosition() > 19000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 21000) {
			canvas.drawBitmap(anthem4, metrics.widthPixels / 2
					- anthem4.getWidth() / 2, 5, null);
		}

		if (MainActivity.mMediaPlayer.getCurrentPosition() > 21000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 24000) {
			// Images 1 to 4 appear a second time, between 21000 and 31000 ms, with slightly
			// different lengths than the first time.
			canvas.drawBitmap(anthem1, metrics.widthPixels / 2
					- anthem1.getWidth() / 2, 5, null);
		}

		if (MainActivity.mMediaPlayer.getCurrentPosition() > 24000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 26000) {
			canvas.drawBitmap(anthem2, metrics.widthPixels / 2
					- anthem2.getWidth() / 2, 5, null);
		}

		if (MainActivity.mMediaPlayer.getCurrentPosition() > 26000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 29000) {
			canvas.drawBitmap(anthem3, metrics.widthPixels / 2
					- anthem3.getWidth() / 2, 5, null);
		}

		if (MainActivity.mMediaPlayer.getCurrentPosition() > 29000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 31000) {
			canvas.drawBitmap(anthem4, metrics.widthPixels / 2
					- anthem4.getWidth() / 2, 5, null);
		}

		if (MainActivity.mMediaPlayer.getCurrentPosition() > 31000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 34000) {
			canvas.drawBitmap(anthem5, metrics.widthPixels / 2
					- anthem5.getWidth() / 2, 5, null);
		}

		if (MainActivity.mMediaPlayer.getCurrentPosition() > 34000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 37000) {
			canvas.drawBitmap(anthem6, metrics.widthPixels / 2
					- anthem6.getWidth() / 2, 5, null);
		}

		if (MainActivity.mMediaPlayer.getCurrentPosition() > 37000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 40000) {
			canvas.drawBitmap(anthem7, metrics.widthPixels / 2
					- anthem7.getWidth() / 2, 5, null);
		}

		if (MainActivity.mMediaPlayer.getCurrentPosition() > 40000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 42000) {
			canvas.drawBitmap(anthem8, metrics.widthPixels / 2
					- anthem8.getWidth() / 2, 5, null);
		}

		// Nothing is drawn from 42000 to 43000 ms, because the window above ends at 42000 and this
		// one begins after 43000.
		if (MainActivity.mMediaPlayer.getCurrentPosition() > 43000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 45000) {
			canvas.drawBitmap(anthem9, metrics.widthPixels / 2
					- anthem9.getWidth() / 2, 5, null);
		}

		if (MainActivity.mMediaPlayer.getCurrentPosition() > 45000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 48000) {
			canvas.drawBitmap(anthem10, metrics.widthPixels / 2
					- anthem10.getWidth() / 2, 5, null);
		}

		if (MainActivity.mMediaPlayer.getCurrentPosition() > 48000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 50000) {
			canvas.drawBitmap(anthem11, metrics.widthPixels / 2
					- anthem11.getWidth() / 2, 5, null);
		}

		if (MainActivity.mMediaPlayer.getCurrentPosition() > 50000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 53000) {
			canvas.drawBitmap(anthem12, metrics.widthPixels / 2
					- anthem12.getWidth() / 2, 5, null);
		}

		if (MainActivity.mMediaPlayer.getCurrentPosition() > 53000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 56000) {
			canvas.drawBitmap(anthem13, metrics.widthPixels / 2
					- anthem13.getWidth() / 2, 5, null);
		}

		if (MainActivity.mMediaPlayer.getCurrentPosition() > 56000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 58000) {
			canvas.drawBitmap(anthem14, metrics.widthPixels / 2
					- anthem14.getWidth() / 2, 5, null);
		}

		if (MainActivity.mMediaPlayer.getCurrentPosition() > 58000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 62000) {
			canvas.drawBitmap(anthem15, metrics.widthPixels / 2
					- anthem15.getWidth() / 2, 5, null);
		}

		// This last window ends at 68000 ms; after that only the background is drawn until the
		// player is rewound.
		if (MainActivity.mMediaPlayer.getCurrentPosition() > 62000
				&& MainActivity.mMediaPlayer.getCurrentPosition() < 68000) {
			canvas.drawBitmap(anthem16, metrics.widthPixels / 2
					- anthem16.getWidth() / 2, 5, null);
		}
		// Asks for another draw at once, which keeps the redraw loop running while the view is
		// being drawn; a view set to GONE is not drawn, so hiding the container stops the loop.
		invalidate();
	}
}
