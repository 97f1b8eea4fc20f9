/*
 * Loads three typefaces from the app's assets once, when the application is created, and hands
 * them out through getters. MainActivity casts getApplication() to this class to style its anthem
 * text views.
 */
package com.normetra.common;

import android.app.Application;
import android.graphics.Typeface;

public class NepaliAnthemApp extends Application {

	private Typeface roboto;
	private Typeface nepali;
	private Typeface kenyanCoffee;
	@Override
	public void onCreate() {
		roboto = Typeface.createFromAsset(getAssets(), "roboto.ttf");
		nepali = Typeface.createFromAsset(getAssets(), "preeti.ttf");
		kenyanCoffee = Typeface.createFromAsset(getAssets(),
				"kenyancoffee.ttf");
		super.onCreate();
	}
	
	/**
	 * The getters return null only if called before onCreate has filled the fields.
	 */
	public Typeface getRobotoTypeFace() {
		return roboto;
	}

	public Typeface getNepaliTypeFace() {
		return nepali;
	}

	public Typeface getKenyanCoffeeTypeface() {
		return kenyanCoffee;
	}

}
