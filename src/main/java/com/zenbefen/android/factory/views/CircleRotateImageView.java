/*
 * Spins its image about the center by redrawing itself: each onDraw while rotating advances
 * degrees by speed and asks for the next animation frame. The speed therefore depends on the frame
 * rate. The border is drawn after the canvas is restored, so it stays still while the image turns.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round image that turns while started: a loading spinner with a border.
 */
public class CircleRotateImageView extends ImageView {
	private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean reversal;
	/**
	 * Degrees per frame; at 1 and 60 frames a second, a full turn takes 6 s.
	 */
	private int speed = 1;
	private boolean rotating;
	private float degrees;

	public CircleRotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		border.setStyle(Paint.Style.STROKE);
	}

	public void setBorderColor(int color) {
		border.setColor(color);
		invalidate();
	}

	public void setBorderWidth(int width) {
		border.setStrokeWidth(width);
		invalidate();
	}

	/** true turns it anticlockwise. */
	public void setRoatateReversal(boolean reversal) {
		this.reversal = reversal;
	}

	/** Degrees turned per frame. */
	public void setmSpeed(int speed) {
		this.speed = speed;
	}

	public void roatateStart() {
		rotating = true;
		invalidate();
	}

	public void roatatePause() {
		// Only stops scheduling frames; degrees is kept, so roatateStart resumes from the same
		// angle.
		rotating = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		canvas.save();
		// Rotating before super.onDraw turns only the image.
		canvas.rotate(degrees, cx, cy);
		super.onDraw(canvas);
		canvas.restore();
		if (border.getStrokeWidth() > 0) {
			// The radius is inset by half the stroke so the ring stays inside the view; a 100x100
			// view with a 4 px stroke gives 50 - 2 = 48.
			canvas.drawCircle(cx, cy, Math.min(cx, cy) - border.getStrokeWidth() / 2, border);
		}
		if (rotating) {
			// Java's remainder keeps the sign, so the angle stays between -360 and 360, and
			// reversed turning gives negative angles, which rotate accepts.
			degrees = (degrees + (reversal ? -speed : speed)) % 360;
			postInvalidateOnAnimation();
		}
	}
}
