/*
 * Lays out and draws a horizontal SeekBar with width and height swapped, rotated a quarter turn,
 * and replaces touch handling so vertical drags set the progress.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: the bottom is 0 and the top is the maximum.
 */
public class VerticalSeekBar extends SeekBar {
	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		listener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Swapping the sides makes the bar lay out its track along the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// Measured with swapped specs, then the result is swapped back for the upright view.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Rotating -90° moves the drawing above the view, and translating by -height brings it
		// back, with the track's start at the bottom.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar consumes no touches.
		if (!isEnabled()) return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) listener.onStartTrackingTouch(this);
			break;
		case MotionEvent.ACTION_MOVE:
			// For max 100 and height 400, y = 100 gives 100 - 25 = 75; setProgress clamps drags
			// past the ends and reports onProgressChanged with fromUser false.
			setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
			// Re-runs the size handling so the thumb is placed at the new progress.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Start and stop tracking go through the kept listener, since SeekBar's own touch
			// handling is bypassed.
			if (listener != null) listener.onStopTrackingTouch(this);
			break;
		}
		// Returning true keeps the later events of the gesture coming here.
		return true;
	}
}
