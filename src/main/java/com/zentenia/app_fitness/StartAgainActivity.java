/*
 * Every way out, both buttons and back, goes through open, which starts the next screen and
 * finishes this one so that it never stays behind.
 */
package com.zentenia.app_fitness;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import best.butt.fitness.bestphotoapps.R;

import com.quadalor.lib.Settings;

/**
 * Shown after a course's last exercise: starts the same course again from its first exercise, or
 * returns to the main screen.
 */
public class StartAgainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_again);

		findViewById(R.id.btnStartAgain).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the exercise number is reset to 1; the stored course is left alone, which
				// is what makes the same course start again.
				Settings.setTrainNumber(StartAgainActivity.this, 1);
				open(TrainingActivity.class);
			}
		});
		findViewById(R.id.btnMoreTraining).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(MainActivity.class);
			}
		});
	}

	/**
	 * Back opens MainActivity rather than returning to the screen underneath.
	 */
	@Override
	public void onBackPressed() {
		open(MainActivity.class);
	}

	private void open(Class<? extends Activity> activityClass) {
		startActivity(new Intent(this, activityClass));
		finish();
	}
}
