/*
 * Adds a FloatView2 to the window manager on the first start command and removes it in onDestroy.
 * Repeated starts keep the same window.
 */
package com.zenbefen.android.factory.views.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Keeps the audio float window (FloatView2) over every screen while it runs, at the right edge
 * halfway down; stopping the service takes the window away.
 */
public class FloatWindowService2 extends Service {
	private WindowManager windowManager;
	private FloatView2 floatView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The null check makes sure the view is added only once, however many times the service is
		// started.
		if (floatView == null) {
			windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			floatView = new FloatView2(this);
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// From Android O onward, apps must use TYPE_APPLICATION_OVERLAY for windows over other
			// apps; older versions take TYPE_PHONE.
			params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_PHONE;
			params.format = PixelFormat.RGBA_8888;
			// Touches outside the window pass to what lies behind it, and the window never takes
			// key focus.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.width = FloatView2.viewWidth;
			params.height = FloatView2.viewHeight;
			// With LEFT|TOP gravity, x and y are offsets from the top-left corner, so x is the
			// full display width and y is half the display height.
			params.x = windowManager.getDefaultDisplay().getWidth();
			params.y = windowManager.getDefaultDisplay().getHeight() / 2;
			// The view gets the same params it is added with.
			floatView.setParams(params);
			windowManager.addView(floatView, params);
		}
		// START_STICKY asks the system to restart the service if it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (floatView != null) {
			windowManager.removeView(floatView);
			floatView = null;
		}
		super.onDestroy();
	}
}
