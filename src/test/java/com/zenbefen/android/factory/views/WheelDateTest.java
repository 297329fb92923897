/*
 * Checks WheelDate's three wheels, whose ids day, hour and min hold year, month and day, by
 * driving them with synthetic touch drags. setUp builds the LinearLayout WheelDate finds its
 * wheels in, sets screenheight before setPicker, and calls setPicker(10, 2, 4), which is expected
 * to show 1940, 3 and 5. Tests then read the values back through getYear, getMonth and getDay.
 */
package com.zenbefen.android.factory.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.views.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelDateTest {
	private LinearLayout layout;
	private WheelDate date;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new LinearLayout(activity);
		// The wheels are added before WheelDate is built, since it looks them up by these ids.
		for (int id : new int[] { R.id.day, R.id.hour, R.id.min }) {
			WheelView wheel = new WheelView(activity);
			wheel.setId(id);
			layout.addView(wheel);
		}
		date = new WheelDate(layout);
		// 800 is expected to yield a TEXT_SIZE of 24, which drag uses as its step.
		date.screenheight = 800;
		date.setPicker(10, 2, 4);
	}

	private WheelView wheel(int id) {
		return (WheelView) layout.findViewById(id);
	}

	private static String shown(WheelView wheel) {
		return wheel.getAdapter().getItem(wheel.getCurrentItem());
	}

	/** Drags the wheel up by items item heights (down when negative). */
	private static void drag(WheelView wheel, int items) {
		// One item is taken as twice TEXT_SIZE; e.g. 24 gives 48 px, so dragging 2 items ends 96
		// px above y 500 after a move halfway there.
		float step = wheel.TEXT_SIZE * 2;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 500, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 500 - items * step / 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 500 - items * step, 0));
	}

	@Test
	public void wheelsShowYearMonthDayAndADragMovesThem() {
		assertEquals("1940", shown(wheel(R.id.day)));
		assertEquals("3", shown(wheel(R.id.hour)));
		assertEquals("5", shown(wheel(R.id.min)));
		assertEquals(81, wheel(R.id.day).getAdapter().getItemsCount());
		assertEquals(24, wheel(R.id.day).TEXT_SIZE);
		assertEquals("1940", date.getYear());

		drag(wheel(R.id.day), 2);
		assertEquals("1942", date.getYear());
		drag(wheel(R.id.hour), -1);
		assertEquals("2", date.getMonth());
		// 30 items from 5 would pass the end, so the wheel is expected to stop at its last item,
		// "31".
		drag(wheel(R.id.min), 30);
		assertEquals("31", date.getDay());
	}

	@Test
	public void onlyACyclicWheelGoesRoundPastItsEnds() {
		// Not cyclic, five steps down from 3 stop at "1"; once cyclic, one more step down wraps to
		// "12" and one up wraps back to "1".
		drag(wheel(R.id.hour), -5);
		assertEquals("1", date.getMonth());
		date.setCyclic(true);
		drag(wheel(R.id.hour), -1);
		assertEquals("12", date.getMonth());
		assertEquals("12", shown(wheel(R.id.hour)));
		drag(wheel(R.id.hour), 1);
		assertEquals("1", date.getMonth());
	}
}
