/*
 * Tests the shake TV code-entry screen, which MainActivity shows when its sign extra is "shaketv".
 * setUp grants fine location and enables GPS before building the activity, then keeps the decor
 * view and the main_edit field. Tests type by clicking keypad buttons by id and submit with btgo,
 * while login is the static Variable token, cleared in tearDown.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;

import com.zenbefen.android.factory.server.ContentServer;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShakeRadiovisorFragmentTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	private ContentServer server;
	private View root;
	private EditText code;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// These must be in place before the activity is built, since the first test expects
		// exactly one location listener to be registered by then.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Intent intent = new Intent(app, MainActivity.class).putExtra("sign", "shaketv");
		root = Robolectric.buildActivity(MainActivity.class, intent).setup().get().getWindow().getDecorView();
		code = root.findViewById(R.id.main_edit);
	}

	@After
	public void tearDown() {
		Variable.SETTING_USER_TOKEN = "";
		server.stop();
	}

	private void type(int... keys) {
		for (int key : keys) root.findViewById(key).performClick();
	}

	/**
	 * The one-element array lets the lambda store the intent it pops; polling stops at the first
	 * started activity, and that intent is consumed.
	 */
	private Intent awaitStarted() {
		Intent[] started = new Intent[1];
		TestSupport.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void keypadTypesDropsAndClearsAndTheLocationIsAskedOnce() {
		// One listener is registered at start and removed after the first fix, so the location is
		// asked for only once.
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
		shadowOf(locations).simulateLocation(new Location(LocationManager.GPS_PROVIDER));
		assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());

		type(R.id.bt2, R.id.bt0, R.id.bt4, R.id.bt6);
		assertEquals("2046", code.getText().toString());
		// btx deletes the last digit, and a long press on it clears the field.
		type(R.id.btx);
		assertEquals("204", code.getText().toString());
		root.findViewById(R.id.btx).performLongClick();
		assertEquals("", code.getText().toString());
	}

	@Test
	public void checkAsksForTheCodeThenALoginThenOpensTheActivityOfARightCode() {
		// Submitting with an empty field only toasts and starts nothing.
		type(R.id.btgo);
		assertEquals("请输入通关密码", ShadowToast.getTextOfLatestToast());

		type(R.id.bt2, R.id.bt0, R.id.bt4, R.id.bt6, R.id.btgo);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The login page is only found after the main looper is advanced one second past the
		// toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("com.zenbefen.android.factory.LoginActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// The code is still in the field from the logged-out attempt. With a token, the check
		// opens the interaction with the activity data returned by the server, then clears the
		// field.
		Variable.SETTING_USER_TOKEN = "token";
		type(R.id.btgo);
		Intent intent = awaitStarted();
		assertEquals("com.zenbefen.android.factory.ShakeRadiovisorInteractionActivity", intent.getComponent().getClassName());
		assertEquals("31", intent.getStringExtra("activity_id"));
		assertEquals("2046", intent.getStringExtra("co_attend_password"));
		assertEquals("万家灯火 摇大奖", intent.getStringExtra("title"));
		assertEquals("50", intent.getStringExtra("co_request_probality"));
		assertEquals("", code.getText().toString());
	}

	@Test
	public void aWrongCodeVibratesAndToastsTheServersText() {
		Variable.SETTING_USER_TOKEN = "token";
		type(R.id.bt9, R.id.bt9, R.id.btgo);
		TestSupport.await(() -> "通关密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code vibrates for 500 ms, toasts the server's message, clears the field and
		// opens nothing.
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals("", code.getText().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void tryOpensTheInteractionWithNoCodeAndTheShakeButtonTheRecogniser() {
		// The try button opens the interaction with no activity_id, and the shake button opens
		// ShakeRadiovisorVPRActivity.
		root.findViewById(R.id.main_try).performClick();
		Intent tried = shadowOf(app).getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.ShakeRadiovisorInteractionActivity", tried.getComponent().getClassName());
		assertNull(tried.getStringExtra("activity_id"));

		assertEquals(View.VISIBLE, root.findViewById(R.id.main_vpr).getVisibility());
		root.findViewById(R.id.main_vpr).performClick();
		assertEquals(ShakeRadiovisorVPRActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
