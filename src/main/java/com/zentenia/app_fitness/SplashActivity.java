/*
 * onCreate shows the layout and queues the switch to MainActivity on the main thread one second
 * later; finishing keeps the splash off the back stack. The static getter is separate and only
 * reads a stored flag.
 */
package com.zentenia.app_fitness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import best.butt.fitness.bestphotoapps.R;

import com.quadalor.lib.Settings;

/**
 * Shows the app's name briefly, then opens MainActivity and finishes.
 */
public class SplashActivity extends Activity {

	/**
	 * Milliseconds, as postDelayed expects.
	 */
	private static final int SPLASH_DELAY_MS = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
			}
		}, SPLASH_DELAY_MS);
	}

	/**
	 * The stored app-of-the-day flag; false until something stores it.
	 */
	public static boolean getAppOfTheDayUnlocked(Context context) {
		return Settings.getBoolean(context, "AppOfTheDayUnlocked", false);
	}
}
