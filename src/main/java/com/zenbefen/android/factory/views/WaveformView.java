/*
 * Draws a sine line across the view whose height scales with the last amplitude passed in. Each
 * update clamps the value and asks for a redraw.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wave across the view whose height follows the sound's amplitude (0 = flat, 1 = full height).
 */
public class WaveformView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private float amplitude;

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.parseColor("#ff6600"));
	}

	public void updateAmplitude(float amplitude) {
		// Clamped to the range 0..1 so the wave never leaves the view: 1.5 becomes 1, and -0.2
		// becomes 0.
		this.amplitude = Math.max(0, Math.min(1, amplitude));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		path.reset();
		for (int x = 0; x <= w; x += 4) {
			// The phase runs from 0 to 4π across the width, which makes two full waves. For
			// example, with w = 400 and x = 100 the phase is π, so y is back on the middle line.
			// Math.max keeps a zero width from dividing by zero.
			float y = h / 2f + (float) Math.sin(x * 4 * Math.PI / Math.max(w, 1)) * amplitude * h / 2f;
			if (x == 0) path.moveTo(x, y);
			else path.lineTo(x, y);
		}
		canvas.drawPath(path, paint);
	}
}
