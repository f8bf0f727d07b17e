/*
 * Walks the launch chain StartActivity, then SplashActivity, then MainActivity, building each
 * screen from the intent the previous one started.
 */
package com.zentenia.app_fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import best.butt.fitness.bestphotoapps.R;
import best.butt.fitness.bestphotoapps.StartActivity;

public class LaunchTest extends AppTest {

	@Test
	public void launcherOpensSplashThenMainWithCourseOnePreviews() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertTrue(start.isFinishing());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, nextStarted(start, SplashActivity.class)).setup().get();
		// Before the delay, nothing has been started yet.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		// One second of looper time reaches SPLASH_DELAY_MS and runs the posted start of
		// MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(splash.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(splash, MainActivity.class)).setup().get();
		// The grid starts on course one, which is expected to list three exercises.
		assertEquals(3, ((GridView)main.findViewById(R.id.gvTrainings)).getAdapter().getCount());
	}
}
