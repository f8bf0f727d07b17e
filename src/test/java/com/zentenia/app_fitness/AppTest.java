/*
 * Subclasses call these static helpers in order: start the main screen, click or step the main
 * looper, then check the next started activity, the logs or a text. Most helpers idle the main
 * looper after acting, so posted work such as the consent answer has run before anything is
 * asserted. tearDown resets the process-wide state that the tests touch.
 */
package com.zentenia.app_fitness;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.google.ads.consent.ConsentInformation;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Drives the app as a user would: shared steps of the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@After
	public void tearDown() {
		// The image loader is a process-wide singleton; destroying it lets the next test set it up
		// afresh.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		// Tests change this static answer, and resetting it gives the next test the default
		// answer.
		ConsentInformation.ANSWER = ConsentInformation.ANSWER_EEA;
	}

	/** The main screen after the consent request has been answered. */
	static MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the consent answer that the stub posts to the main looper, so the dialog or the ads
		// are in place on return.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static void clickInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted(Activity activity, Class<?> expected) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Compares only the class name; the failure message shows the intent, or null when nothing
		// was started.
		assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().equals(expected.getName()));
		return next;
	}

	/** A training screen, resumed; its timer task is queued and must be stepped, never idled. */
	static ActivityController<TrainingActivity> startTraining(Intent intent) {
		return Robolectric.buildActivity(TrainingActivity.class, intent).create().start().postCreate(null).visible().resume();
	}

	static void stepUntil(BooleanSupplier condition) {
		// The condition is checked before each task, so nothing runs if it already holds; after
		// 1000 tasks the assert fails.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(condition.getAsBoolean());
	}

	static boolean logged(String tag, String message) {
		// Substring match, so a message only needs to contain the text.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(message));
	}

	static String text(Activity activity, int id) {
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}
}
