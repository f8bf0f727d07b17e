/*
 * Paints and bounds are set up once and reused on every draw. The setters only store a value and
 * call invalidate, so the next onDraw picks up the new width or progress. Stroke widths start at
 * Paint's default of 0, a hairline, until they are set.
 */
package com.zentenia.app_fitness;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin full circle (the rim) with a bar drawn over it as an arc of the given degrees, clockwise
 * from the top.
 */
public class ProgressWheel extends View {

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	private float progress = 0;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setColor(Color.rgb(0x75, 0x75, 0x75));
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setColor(Color.rgb(0x43, 0xa0, 0x47));
	}

	public void setRimWidth(int rimWidth) {
		rimPaint.setStrokeWidth(rimWidth);
		invalidate();
	}

	public void setBarWidth(int barWidth) {
		barPaint.setStrokeWidth(barWidth);
		invalidate();
	}

	/**
	 * Degrees of the bar, 0 to 360.
	 */
	public void setProgress(float progress) {
		// Not clamped; Canvas.drawArc draws the full circle for a sweep of 360 or more.
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both strokes stay inside the view: the circle is inset by half the wider stroke.
		float inset = Math.max(rimPaint.getStrokeWidth(), barPaint.getStrokeWidth()) / 2;
		// Uses the shorter side, measured from the top-left corner: a 200×100 view with widths 10
		// and 6 gets inset 5 and bounds 5,5 to 95,95.
		float size = Math.min(getWidth(), getHeight());
		bounds.set(inset, inset, size - inset, size - inset);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// Canvas angles start at 3 o'clock, so -90 starts at the top and progress 90 ends at 3
		// o'clock; it is drawn after the rim so it covers it.
		canvas.drawArc(bounds, -90, progress, false, barPaint);
	}
}
