/*
 * Drives the shake result screen through the app's own routing: Go2Util.goTo records an intent,
 * and Robolectric builds the activity from that intent. The test first checks the not-recognised
 * message and the hidden list. It then advances the main looper two seconds so the delayed
 * programme list appears with four rows, and checks their divider lines and the toast from the
 * first row's button.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Go2Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShakeRadiovisorVPRResultActivityTest {

	@Test
	public void showsNotRecognisedThenItsProgrammeList() {
		Application app = RuntimeEnvironment.getApplication();
		// Routing against the application puts the intent in its shadow's started-activity queue,
		// and the next line takes it from there.
		Go2Util.goTo(app, Go2Util.join("shaketv", "ShakeRadiovisorVPRResult", null), "", "", null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		ShakeRadiovisorVPRResultActivity activity = Robolectric.buildActivity(ShakeRadiovisorVPRResultActivity.class, intent).setup().get();
		assertNotNull(TestSupport.text(activity.getWindow().getDecorView(), "未能识别听到的节目"));
		LinearLayout list = activity.findViewById(R.id.vr_interaction_rl);
		assertEquals(View.GONE, list.getVisibility());

		// Work posted with a delay fills the list; idling the paused main looper for two seconds
		// of looper time runs that work without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(4, list.getChildCount());
		View first = list.getChildAt(0);
		assertEquals("江苏卫视0", ((TextView) first.findViewById(R.id.vr_item_title)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.vr_item_line).getVisibility());
		// Only the last row hides its divider line, so row 3 of the four is checked against row 0.
		assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.vr_item_line).getVisibility());
		first.findViewById(R.id.vr_item_bt).performClick();
		assertEquals("10", ShadowToast.getTextOfLatestToast());
	}
}
