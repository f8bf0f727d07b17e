/*
 * Covers the choices on the main screen: the course radio buttons, the length buttons and the
 * preview grid. Each is checked through what Settings stores and what a fresh start restores.
 */
package com.zentenia.app_fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;

import best.butt.fitness.bestphotoapps.R;

import com.quadalor.lib.Settings;

public class MainScreenTest extends AppTest {

	@Test
	public void pickingACourseStoresItAndShowsItsNumberedPreviews() throws InterruptedException {
		MainActivity main = startMain();
		click(main, R.id.rbTraining2);
		assertEquals(2, Settings.getTrainCourse(main));

		GridView grid = (GridView)main.findViewById(R.id.gvTrainings);
		// The grid only creates its child views on measure and layout, hence the fixed 480×800
		// pass before counting.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		assertEquals(2, grid.getChildCount());
		View number = grid.getChildAt(1).findViewById(R.id.tvTrainCourseNumber);
		// Previews load on the image loader's own threads. Sleeping gives those threads real time,
		// and idle runs what they post back, for up to about five seconds.
		for (int i = 0; i < 1000 && number.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, number.getVisibility());
		assertEquals("2", ((TextView)number).getText().toString());
		// imageUrls holds one asset path per preview, indexed from 0, so entry 1 is course 2,
		// exercise 2.
		assertEquals("assets://preview/video_2_2.jpg", main.imageUrls[1]);
	}

	@Test
	public void pickingALengthKeepsOneCheckedAndIsRestored() {
		MainActivity main = startMain();
		click(main, R.id.btnMin10);
		click(main, R.id.rbTraining3);
		assertEquals(3, Settings.getTrainMinMode(main));
		assertFalse(((RadioButton)main.findViewById(R.id.btnMin5)).isChecked());

		// A fresh main screen is expected to restore both checked choices from Settings.
		MainActivity again = startMain();
		assertTrue(((RadioButton)again.findViewById(R.id.btnMin10)).isChecked());
		assertFalse(((RadioButton)again.findViewById(R.id.btnMin5)).isChecked());
		assertTrue(((RadioButton)again.findViewById(R.id.rbTraining3)).isChecked());
	}

	@Test
	public void startButtonAndPreviewsOpenTheTrainingAtTheirExercise() {
		MainActivity main = startMain();
		click(main, R.id.btnStartTraining);
		nextStarted(main, TrainingActivity.class);
		assertEquals(1, Settings.getTrainNumber(main));

		main = startMain();
		GridView grid = (GridView)main.findViewById(R.id.gvTrainings);
		// getView builds the second preview directly, without a layout; clicking its image stores
		// exercise 2 and finishes main.
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.image).performClick();
		nextStarted(main, TrainingActivity.class);
		assertEquals(2, Settings.getTrainNumber(main));
		assertTrue(main.isFinishing());
	}
}
