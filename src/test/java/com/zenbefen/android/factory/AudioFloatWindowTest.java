/*
 * Robolectric tests that drive the audio float window end to end: AudioService plays through
 * ShadowMediaPlayer, and FloatWindowService2 adds a FloatView2 to the shadow window manager.
 * Services the app starts are only recorded, so forward() takes each queued AudioService intent
 * and delivers it by hand. Every action that should reach the player must therefore be followed by
 * forward(). Time moves only through idle() on the main looper, which paces the clicks and drives
 * playback to its end.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.floatwindow.FloatView2;
import com.zenbefen.android.factory.views.floatwindow.FloatWindowService2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioFloatWindowTest {
	/**
	 * Two local URLs registered with the fake player, each 60000 ms long.
	 */
	private static final String U1 = "http://127.0.0.1/1.mp3", U2 = "http://127.0.0.1/2.mp3";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds the saved audio list. The first test writes two entries joined by ';' under
	 * vod_content before opening the window.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("audios", 0);
	/**
	 * Every MediaPlayer created, in order. player() takes the newest, since a new URL may bring a
	 * new player.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private ServiceController<AudioService> audio;
	private ServiceController<FloatWindowService2> window;
	private ShadowWindowManagerImpl windows;

	@Before
	public void setUp() {
		// Registered before the service is created so that its players are captured too.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		for (String url : new String[] { U1, U2 }) {
			// MediaInfo(60000, 0) gives a 60000 ms duration and no preparation delay, so prepare
			// finishes at once.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		// Only created here; commands arrive later through forward().
		audio = Robolectric.buildService(AudioService.class).create();
	}

	private static void idle(long ms) {
		// Runs the main looper tasks due within ms while advancing the clock; idle(0) runs only
		// what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private Intent forward() {
		// Drains posted work first, so a service start queued by a click is recorded before it is
		// read.
		idle(0);
		Intent intent = shadowOf(app).getNextStartedService();
		// Fails if the next started service is not AudioService, which catches starts that arrive
		// out of order.
		assertEquals(AudioService.class.getName(), intent.getComponent().getClassName());
		// Delivers the intent with flags 0 and start id 1.
		audio.withIntent(intent).startCommand(0, 1);
		idle(0);
		return intent;
	}

	private MediaPlayer player() {
		return players.get(players.size() - 1);
	}

	private void play(String url, String id, String title, String outLink) {
		Intent intent = new Intent(app, AudioService.class).putExtra("state", "play").putExtra("url", url)
				.putExtra("vodid", id).putExtra("vodname", title).putExtra("fid", "9").putExtra("current_pos", 50);
		if (outLink != null) intent.putExtra("outLink", outLink);
		app.startService(intent);
		forward();
	}

	/** A module page shows; the float window's view when it asks for one. */
	private FloatView2 openWindow() {
		// A started activity with a real fragment attached, because showFloatView2 is given a
		// fragment.
		FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment fragment = new Fragment();
		page.getSupportFragmentManager().beginTransaction().add(fragment, "page").commit();
		page.getSupportFragmentManager().executePendingTransactions();
		Util.showFloatView2("news", fragment);
		Intent intent = shadowOf(app).getNextStartedService();
		// When showFloatView2 starts no service (before anything has played) there is no window,
		// hence the null return.
		if (intent == null) return null;
		assertEquals(FloatWindowService2.class.getName(), intent.getComponent().getClassName());
		// The service is built from the exact intent so that its extras reach onStartCommand.
		window = Robolectric.buildService(FloatWindowService2.class, intent).create().startCommand(0, 1);
		windows = Shadow.extract(window.get().getSystemService(Context.WINDOW_SERVICE));
		// The newest view the service added to the window manager is taken as the float window.
		return (FloatView2) windows.getViews().get(windows.getViews().size() - 1);
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	private static int vis(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time, event time and meta state are all 0. Calling onTouchEvent directly skips
		// dispatch and any touch listener.
		v.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static int icon(View root) {
		// The resource id the play/pause drawable came from, which tells the playing icon from the
		// pause icon.
		return shadowOf(((ImageView) root.findViewById(R.id.float_window_vod_playing)).getDrawable()).getCreatedFromResId();
	}

	private static String title(View root) {
		return ((TextView) root.findViewById(R.id.float_window_vod_title)).getText().toString();
	}

	@Test
	public void floatWindowShowsTheAudioTogglesSkipsAdvancesCollapsesDragsAndCloses() {
		VodBean first = JSON.parseObject("{id:'1',title:'first',video:'" + U1 + "'}", VodBean.class);
		VodBean second = JSON.parseObject("{id:'2',title:'second',video:'" + U2 + "'}", VodBean.class);
		Variable.IS_SHOW_FLOATWINDOWS_EYES = false;
		prefs.edit().putString("vod_content", JSON.toJSONString(first) + ";" + JSON.toJSONString(second)).apply();
		// Although a playlist is stored, nothing has played yet, so no window opens.
		assertEquals(null, openWindow());
		play(U1, "1", "first", null);
		assertEquals(DataSource.toDataSource(U1), shadowOf(player()).getDataSource());
		// 50 on a 60000 ms track seeks to 30000.
		assertEquals(30000, player().getCurrentPosition());
		FloatView2 view = openWindow();
		assertEquals("first", title(view));
		assertEquals(R.drawable.float_window_vod_playing, icon(view));

		// The first tap pauses: the window sends a pause command and the icon switches. A second
		// tap sends playing.
		click(view, R.id.float_window_vod_playing);
		assertEquals("pause", forward().getStringExtra("state"));
		assertFalse(player().isPlaying());
		assertEquals(R.drawable.float_window_vod_pause, icon(view));
		click(view, R.id.float_window_vod_playing);
		assertEquals("playing", forward().getStringExtra("state"));
		assertTrue(player().isPlaying());

		OnClickEffectiveListener.isFastDoubleClick();
		// Clicks on next and stop are spaced by a second of clock after this call.
		idle(1000);
		click(view, R.id.float_window_vod_next);
		// Next goes from the first entry to the second, sends U2 to the service, and the title
		// follows.
		assertEquals(U2, forward().getStringExtra("url"));
		assertEquals("second", title(view));
		idle(1000);
		click(view, R.id.float_window_vod_next);
		// From the last entry, next wraps back to U1.
		assertEquals(U1, forward().getStringExtra("url"));
		idle(30000);
		click(view, R.id.float_window_vod_playing);
		forward();
		click(view, R.id.float_window_vod_playing);
		forward();
		// 30 s plus 31 s of playing passes the 60 s duration, so the track completes and the
		// service starts the next entry by itself.
		idle(31000);
		Intent next = forward();
		assertEquals(U2, next.getStringExtra("url"));
		// The automatic advance starts the next entry from position 0.
		assertEquals(0, next.getIntExtra("current_pos", -1));
		assertEquals("second", title(view));

		// Tapping the cover collapses the window to its small sign.
		click(view, R.id.float_window_vod_indexpic);
		assertEquals(View.GONE, vis(view, R.id.float_window_vod));
		assertEquals(View.VISIBLE, vis(view, R.id.float_window_vod_play_sign_ll));
		idle(1000);
		touch(view, MotionEvent.ACTION_DOWN, 10, 100);
		// A down and an up at one point with no move count as a tap that expands the window again.
		touch(view, MotionEvent.ACTION_UP, 10, 100);
		assertEquals(View.VISIBLE, vis(view, R.id.float_window_vod));

		WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
		touch(view, MotionEvent.ACTION_DOWN, 10, 100);
		touch(view, MotionEvent.ACTION_MOVE, 60, 150);
		// A drag from x 10 to x 60 moves the window by the same 50 px.
		assertEquals(50, params.x);
		touch(view, MotionEvent.ACTION_UP, 60, 150);
		// Released near the left edge, the window snaps to x 0.
		assertEquals(0, params.x);
		int screen = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		touch(view, MotionEvent.ACTION_DOWN, 10, 100);
		touch(view, MotionEvent.ACTION_MOVE, screen - 20, 150);
		touch(view, MotionEvent.ACTION_UP, screen - 20, 150);
		// Released near the right edge, it snaps to x equal to the screen width.
		assertEquals(screen, params.x);

		idle(1000);
		// Stop both stops the window service and sends pause to the audio.
		click(view, R.id.float_window_vod_stop);
		assertEquals(FloatWindowService2.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("pause", forward().getStringExtra("state"));
		assertFalse(player().isPlaying());
		window.destroy();
		assertFalse(windows.getViews().contains(view));
		// A broadcast with action package name plus ".complete", sent after the window is
		// destroyed, must start no further service.
		app.sendBroadcast(new Intent(app.getPackageName() + ".complete").setPackage(app.getPackageName()));
		idle(0);
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void windowWithNoAudioStoredAndNoColourSchemeOpensAndCloses() {
		// Variable is static and shared with later tests, so the scheme is saved here and restored
		// in finally.
		String scheme = Variable.colorScheme;
		Variable.colorScheme = "";
		try {
			// Started without an intent and with nothing played, the service still adds its view.
			window = Robolectric.buildService(FloatWindowService2.class).create().startCommand(0, 1);
			windows = Shadow.extract(window.get().getSystemService(Context.WINDOW_SERVICE));
			OnClickEffectiveListener.isFastDoubleClick();
			idle(1000);
			click(windows.getViews().get(windows.getViews().size() - 1), R.id.float_window_vod_stop);
			assertEquals(FloatWindowService2.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
			idle(0);
			assertEquals(null, shadowOf(app).getNextStartedService());
		} finally {
			Variable.colorScheme = scheme;
		}
	}

	@Test
	public void liveAudioWindowHidesNextOpensTheLivePageAndShowsPauseWhenItEnds() {
		// An outLink in the form module#Page?id=… makes the window hide next, and its title opens
		// that page.
		play(U1, "1", "live", "news#SpotDetails?id=3");
		FloatView2 view = openWindow();
		assertEquals(View.INVISIBLE, vis(view, R.id.float_window_vod_next));
		OnClickEffectiveListener.isFastDoubleClick();
		idle(1000);
		click(view, R.id.float_window_vod_title);
		Intent page = shadowOf(app).getNextStartedActivity();
		// SpotDetails resolves to SpotDetailsActivity, with id 3 and play set to "playing".
		assertEquals("com.zenbefen.android.factory.SpotDetailsActivity", page.getComponent().getClassName());
		assertEquals("3", page.getStringExtra("id"));
		assertEquals("playing", page.getStringExtra("play"));
		// 31 s from position 30000 passes the 60000 ms end, and the live window then shows the
		// pause icon.
		idle(31000);
		assertEquals(R.drawable.float_window_vod_pause, icon(view));
	}
}
