/*
 * Counts main screen starts to check when the rate dialog appears and what its buttons do. It then
 * reads FlurryAgent's log lines to check sessions, events and one reported error.
 */
package com.zentenia.app_fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import best.butt.fitness.bestphotoapps.R;

import com.quadalor.lib.Settings;

public class RateAnalyticsTest extends AppTest {

	@Test
	public void rateDialogShowsFromTheTenthStartUntilRated() {
		for (int i = 1; i <= 9; i++) {
			startMain();
		}
		// Nine starts are not enough for the prompt.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		MainActivity main = startMain();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		assertEquals(main.getString(R.string.rateTitle), shadowOf(rate).getTitle());
		// Later only closes the dialog, so the next start shows the prompt again.
		rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(rate.isShowing());

		main = startMain();
		rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(rate.isShowing());
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store intent carries this app's own package name.
		assertEquals("market://details?id=best.butt.fitness.bestphotoapps", store.getDataString());

		startMain();
		// Once the app is rated no new dialog is made, so the latest is still the one already
		// clicked.
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void analyticsLogsSessionsEventsAndErrors() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertTrue(logged("FlurryAgent", "session start: " + main.getString(R.string.flurryApiKey)));
		// The value is the activity's toString, which the map prints as {value=...}.
		assertTrue(logged("FlurryAgent", "event: onResume {value=" + main + "}"));
		click(main, R.id.btnPrivacyPolicy);
		assertTrue(logged("FlurryAgent", "event: Privacy Policy"));
		controller.pause().stop();
		assertTrue(logged("FlurryAgent", "event: onPause {value=" + main + "}"));
		assertTrue(logged("FlurryAgent", "session end"));
		assertFalse(logged("FlurryAgent", "Hide Ads"));

		Settings.setBoolean(main, "AppOfTheDayUnlocked", true);
		// A string stored under the start count key cannot be read as an int; the start is
		// expected to log that as error ShowRate and carry on.
		Settings.setString(main, "RateStartCount", "not a number");
		startMain();
		assertTrue(logged("FlurryAgent", "event: Hide Ads"));
		assertTrue(logged("FlurryAgent", "error: ShowRate"));
	}
}
