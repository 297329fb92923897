/*
 * Turns raw accelerometer readings into two edge events, onShake and onShakeOver. The shaking flag
 * carries state between readings, so a long shake fires each callback only once. Registration
 * starts in the constructor, and stop both unregisters and clears the flag.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from the moment it is built: onShake when the acceleration passes
 * the threshold, onShakeOver when it falls back below it.
 */
public class ShakeListener implements SensorEventListener {
	/** Acceleration past this many times the earth's gravity counts as a shake. */
	private static final float SHAKE_THRESHOLD = 1.8f;

	public interface OnShakeListener {
		void onShake();

		void onShakeOver();
	}

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private boolean shaking;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void start() {
		// Without a sensor service or an accelerometer nothing is registered, and no callback ever
		// fires.
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) sensorManager.unregisterListener(this);
		// Cleared so that after a later start the next crossing reports onShake again; stop itself
		// sends no onShakeOver.
		shaking = false;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Total acceleration divided by gravity, about 1 at rest. For example, values (15, 10, 5)
		// give sqrt(350) ≈ 18.71, and 18.71 / 9.81 ≈ 1.91, which is above 1.8 and so counts as a
		// shake.
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		// The flag makes each callback fire only on the crossing, not on every reading beyond the
		// threshold.
		if (g > SHAKE_THRESHOLD && !shaking) {
			shaking = true;
			if (onShakeListener != null) onShakeListener.onShake();
		} else if (g <= SHAKE_THRESHOLD && shaking) {
			shaking = false;
			if (onShakeListener != null) onShakeListener.onShakeOver();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
