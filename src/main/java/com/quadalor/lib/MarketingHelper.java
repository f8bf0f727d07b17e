/*
 * All state lives in Settings under the three keys below, so it outlasts both the helper and the
 * activity. When updateRateCondition runs on each start, showRate compares that count, this start
 * included, with the caller's threshold. The dialog's Rate button stores the flag that turns
 * showRate off for good. Later stores nothing, so the prompt comes back on the next start.
 */
package com.quadalor.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import best.butt.fitness.bestphotoapps.R;

/**
 * The rate prompt, shown from a number of starts on until the user rates, and the trial check.
 */
public class MarketingHelper {

	private static final String RATE_START_COUNT = "RateStartCount";
	private static final String RATE_DONE = "RateDone";
	private static final String TRIAL_END_TIME = "TrialEndTime";

	private final Activity activity;

	public MarketingHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * True only while a stored trial end time lies ahead of now.
	 */
	public static boolean isTrialPeriod(Context context) {
		// A missing key reads as 0, which is never in the future, so with no end time stored there
		// is no trial.
		return Settings.getLong(context, TRIAL_END_TIME, 0) > System.currentTimeMillis();
	}

	/**
	 * Counts this start.
	 */
	public void updateRateCondition() {
		Settings.setInt(activity, RATE_START_COUNT, Settings.getInt(activity, RATE_START_COUNT, 0) + 1);
	}

	public boolean showRate(int starts) {
		// Example with starts = 10: counts 0 to 9 give false and 10 or more give true, until
		// RATE_DONE is stored; after that the count no longer matters.
		return !Settings.getBoolean(activity, RATE_DONE, false) && Settings.getInt(activity, RATE_START_COUNT, 0) >= starts;
	}

	/**
	 * "Rate" opens the app's store page and stores that the user rated; "Later" only closes.
	 */
	public AlertDialog createRateDialog(String title, final String packageName) {
		return new AlertDialog.Builder(activity).setTitle(title)
				.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Settings.setBoolean(activity, RATE_DONE, true);
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
					}
				}).setNegativeButton(R.string.later, null).create();
	}
}
