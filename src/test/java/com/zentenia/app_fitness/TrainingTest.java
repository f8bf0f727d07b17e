/*
 * Drives TrainingActivity from the main screen and checks the exercise number, the video, the
 * description lines and the countdown timer. ShadowSystemClock.advanceBy moves time, but it only
 * changes the clock. stepUntil then runs queued tasks one at a time until the timer text and color
 * match.
 */
package com.zentenia.app_fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVideoView;

import best.butt.fitness.bestphotoapps.R;

import com.quadalor.lib.Settings;

public class TrainingTest extends AppTest {

	private static ActivityController<TrainingActivity> openFromMain() {
		MainActivity main = startMain();
		click(main, R.id.btnStartTraining);
		return startTraining(nextStarted(main, TrainingActivity.class));
	}

	private static void waitForTimer(TrainingActivity training, String value, int color) {
		TextView timer = (TextView)training.findViewById(R.id.tvTimer);
		// Text and color must match together: a red 3 is the lead-in, and white numbers are the
		// exercise time.
		stepUntil(() -> timer.getText().toString().equals(value) && timer.getCurrentTextColor() == color);
	}

	@Test
	public void showsTheExerciseVideoAndItsDescriptionLines() {
		ActivityController<TrainingActivity> controller = openFromMain();
		TrainingActivity training = controller.get();
		assertEquals("№ 1", text(training, R.id.tvTrainCourseNumber));
		assertEquals("1 / 3", text(training, R.id.tvTrainNumber));
		assertTrue(shadowOf((VideoView)training.findViewById(R.id.videoView)).getVideoURIString().endsWith("/" + R.raw.video_1_1));
		assertEquals(training.getString(R.string.train_1_1_3), text(training, R.id.tvDesc3));
		assertEquals(View.VISIBLE, training.findViewById(R.id.bulletDesc3).getVisibility());

		click(training, R.id.btnForward);
		assertTrue(shadowOf((VideoView)training.findViewById(R.id.videoView)).getVideoURIString().endsWith("/" + R.raw.video_1_2));
		// The second exercise has only one description line, so the unused lines and their bullets
		// are gone.
		assertEquals(View.VISIBLE, training.findViewById(R.id.tvDesc1).getVisibility());
		assertEquals(View.GONE, training.findViewById(R.id.tvDesc2).getVisibility());
		assertEquals(View.GONE, training.findViewById(R.id.bulletDesc2).getVisibility());
		controller.pause();
	}

	@Test
	public void timerCountsDownKeepsItsTimeOverAPauseAndEndsTheCourse() {
		ActivityController<TrainingActivity> controller = openFromMain();
		TrainingActivity training = controller.get();
		waitForTimer(training, "3", Color.RED);
		// After the three-second red lead-in, the default length counts down from 30 in white; 10
		// s later it reads 20.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		waitForTimer(training, "30", Color.WHITE);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		waitForTimer(training, "20", Color.WHITE);

		// Play pauses here, and a pause and resume of the activity keeps the video paused.
		click(training, R.id.btnPlay);
		controller.pause().resume();
		assertEquals(ShadowVideoView.PAUSE, shadowOf((VideoView)training.findViewById(R.id.videoView)).getCurrentVideoState());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
		// Sixty seconds pass while paused. After play and 50 tasks the timer still reads 20, so
		// paused time is not counted and the exercise has not changed.
		click(training, R.id.btnPlay);
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertEquals("20", text(training, R.id.tvTimer));
		assertEquals("1 / 3", text(training, R.id.tvTrainNumber));
		// The remaining 20 s end exercise 1; the next exercise starts with its red lead-in and
		// shows 2 / 3.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
		waitForTimer(training, "3", Color.RED);
		assertEquals("2 / 3", text(training, R.id.tvTrainNumber));

		// Forward skips to the last exercise. Its 3 s lead-in and 30 s end the course, which
		// finishes training and opens StartAgainActivity.
		click(training, R.id.btnForward);
		waitForTimer(training, "3", Color.RED);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		waitForTimer(training, "30", Color.WHITE);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		stepUntil(training::isFinishing);
		controller.pause();
		nextStarted(training, StartAgainActivity.class);
	}

	@Test
	public void longerModeCountsFromSixty() {
		MainActivity main = startMain();
		// After the 10 button, the same lead-in leads to 60 instead of 30.
		click(main, R.id.btnMin10);
		click(main, R.id.btnStartTraining);
		ActivityController<TrainingActivity> controller = startTraining(nextStarted(main, TrainingActivity.class));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
		waitForTimer(controller.get(), "60", Color.WHITE);
		controller.pause();
	}

	@Test
	public void controlsMoveBetweenExercisesAndBackToMain() {
		ActivityController<TrainingActivity> controller = openFromMain();
		TrainingActivity training = controller.get();
		click(training, R.id.btnForward);
		assertEquals("2 / 3", text(training, R.id.tvTrainNumber));
		click(training, R.id.btnBack);
		// Two backs from exercise 2 stop at exercise 1, and Settings holds the same number.
		click(training, R.id.btnBack);
		assertEquals("1 / 3", text(training, R.id.tvTrainNumber));
		assertEquals(1, Settings.getTrainNumber(training));

		click(training, R.id.btnMoreTraining);
		nextStarted(training, MainActivity.class);
		// Back, like btnMoreTraining, is expected to open main.
		training.onBackPressed();
		nextStarted(training, MainActivity.class);
		controller.pause();
	}

	@Test
	public void startAgainBeginsTheSameCourseAtItsFirstExercise() {
		// Course 2 at exercise 2 is stored first, so the check shows the number reset and the
		// course kept.
		Settings.setTrainCourse(RuntimeEnvironment.getApplication(), 2);
		Settings.setTrainNumber(RuntimeEnvironment.getApplication(), 2);
		StartAgainActivity again = Robolectric.buildActivity(StartAgainActivity.class).setup().get();
		click(again, R.id.btnStartAgain);
		nextStarted(again, TrainingActivity.class);
		assertEquals(1, Settings.getTrainNumber(again));
		assertEquals(2, Settings.getTrainCourse(again));
		assertTrue(again.isFinishing());

		again = Robolectric.buildActivity(StartAgainActivity.class).setup().get();
		click(again, R.id.btnMoreTraining);
		nextStarted(again, MainActivity.class);
	}
}
