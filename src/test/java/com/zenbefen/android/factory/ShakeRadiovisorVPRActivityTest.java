/*
 * Tests the shake-to-recognise page. Accelerometer events make a shake, ShadowAudioRecord supplies
 * sine tones as the microphone input, and a second ContentServer on port 9013 answers recognition
 * requests, mapping what was heard to an interaction. tones is volatile because the audio source
 * reads it from whichever thread pulls samples while tests change it. tearDown pauses, stops and
 * destroys the activity so recording ends before the next test.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.zenbefen.android.factory.manage.VoiceRecognitionManager;
import com.zenbefen.android.factory.server.ContentServer;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.BindException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShakeRadiovisorVPRActivityTest {
	/**
	 * recognition listens on the fixed port 9013, while server is started by TestSupport.
	 */
	private ContentServer server, recognition;
	private ActivityController<ShakeRadiovisorVPRActivity> controller;
	private final Application app = RuntimeEnvironment.getApplication();
	private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	/** The tones (Hz) that the microphone hears. */
	private volatile int[] tones = {};

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// Retries every 100 ms while the port is taken and rethrows after about 600 tries, roughly
		// a minute.
		for (int i = 0; recognition == null; i++) {
			try {
				recognition = ContentServer.start(new File("stubs/data.json"), 9013);
			} catch (BindException e) { // another run's service: wait for it to end
				if (i > 600) throw e;
				Thread.sleep(100);
			}
		}
		shadowOf(sensors).addSensor(accelerometer);
		// Each sample is the sum of one unit sine per tone at 8000 samples per second, scaled by
		// 8000. Two tones peak near 16000; with five the sum can pass 32767, and the short cast
		// then wraps.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// n is a running sample index kept across reads, so the waves carry on without a jump
			// between buffers.
			long n;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// Reading tones once per call keeps one buffer from mixing the old and new tone
				// sets.
				int[] now = tones;
				for (int i = 0; i < size; i++, n++) {
					double v = 0;
					for (int f : now) v += Math.sin(2 * Math.PI * f * n / 8000.0);
					data[offset + i] = (short) (8000 * v);
				}
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					// The interrupt flag is set again so a thread being stopped still sees it.
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		Go2Util.goTo(app, Go2Util.join("shaketv", "ShakeRadiovisorVPR", null), "", "", null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		controller = Robolectric.buildActivity(ShakeRadiovisorVPRActivity.class, intent).setup();
	}

	@After
	public void tearDown() {
		Variable.SETTING_USER_TOKEN = "";
		if (server != null) server.stop();
		if (recognition != null) recognition.stop();
		if (controller != null) controller.pause().stop().destroy();
	}

	private void shake() {
		shake(1);
	}

	private void shake(long seconds) {
		// A strong reading followed by a resting one makes a shake. The main looper is then
		// advanced by the given seconds, and shake(0) advances it not at all.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 25, 5, 9.8f }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 0, 0, 9.8f }).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Collects every TextView under the decor view and returns the text of the one with id
	 * vr_brief; get() throws if there is none.
	 */
	private String brief() {
		return TestSupport.texts(controller.get().getWindow().getDecorView(), new java.util.ArrayList<>()).stream()
				.filter(t -> t.getId() == R.id.vr_brief).findFirst().get().getText().toString();
	}

	private Intent awaitStarted() {
		Intent[] started = new Intent[1];
		TestSupport.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	@Test
	public void eachShakeRecognisesTheProgrammeHeardAndOpensItsInteraction() {
		Variable.SETTING_USER_TOKEN = "token";
		// Tones 500 and 2000 are recognised as activity 31, and 1000 as activity 32.
		tones = new int[] { 500, 2000 };
		shake();
		// While recognising, the brief shows the listening text; after the interaction opens it is
		// back to the idle text.
		assertEquals("正在识别听到的节目...", brief());
		Intent first = awaitStarted();
		assertEquals("com.zenbefen.android.factory.ShakeRadiovisorInteractionActivity", first.getComponent().getClassName());
		assertEquals("31", first.getStringExtra("activity_id"));
		assertEquals("2046", first.getStringExtra("co_attend_password"));
		assertEquals("50", first.getStringExtra("co_request_probality"));
		assertEquals("在看电视时，摇动手机将为您自动识别听到的节目。", brief());

		tones = new int[] { 1000 };
		shake();
		Intent second = awaitStarted();
		assertEquals("32", second.getStringExtra("activity_id"));
		assertEquals("1314", second.getStringExtra("co_attend_password"));
	}

	@Test
	public void theFirstShakeAfterLeavingAndReturningListens() {
		Variable.SETTING_USER_TOKEN = "token";
		// Leaving and returning before any shake must not stop the first shake from listening.
		controller.pause().stop().restart().start().resume();
		tones = new int[] { 500, 2000 };
		shake();
		assertEquals("31", awaitStarted().getStringExtra("activity_id"));
	}

	@Test
	public void leavingWhileShakingReturnsToIdleAndAShakeThenListens() {
		Variable.SETTING_USER_TOKEN = "token";
		tones = new int[] { 500, 2000 };
		shake();
		// Leaving during recognition brings the brief back to the idle text.
		controller.pause().stop().restart().start().resume();
		assertEquals("在看电视时，摇动手机将为您自动识别听到的节目。", brief());
		// This shake is followed at once by pause and stop with no clock advance. After one second
		// the manager's private recording field must be false, so leaving ends the recording that
		// shake began.
		shake(0);
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(false, ReflectionHelpers.getField(VoiceRecognitionManager.get(), "recording"));
		controller.restart().start().resume();
		shake();
		assertEquals("31", awaitStarted().getStringExtra("activity_id"));
	}

	@Test
	public void anUnknownSoundFailsAndReturnsToIdle() {
		Variable.SETTING_USER_TOKEN = "token";
		// 3000 Hz is not recognised: the failure toast appears and the page goes back to its idle
		// text with the phone icon shown.
		tones = new int[] { 3000 };
		shake();
		TestSupport.await(() -> "识别失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("在看电视时，摇动手机将为您自动识别听到的节目。", brief());
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.vr_shake_icon_phone).getVisibility());
	}

	@Test
	public void aShakeLoggedOutAsksToLogIn() {
		// Logged out, a shake only toasts; the login page is started once the main looper has
		// advanced two seconds.
		shake();
		assertEquals("请登录后再进行摇一摇操作", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent login = shadowOf(app).getNextStartedActivity();
		assertNotNull(login);
		assertEquals("com.zenbefen.android.factory.LoginActivity", login.getComponent().getClassName());
	}
}
