/*
 * Tests VideoPlayerActivity by opening it the way the app does, with Go2Util.goTo and a bundle
 * holding url and title. The started intent is then built into an activity with Robolectric.
 * open() keeps the controller and the MyVideoView it finds; tearDown finishes the lifecycle unless
 * a test has already destroyed it and cleared the field. Playback is started by calling the
 * shadow's prepared listener directly. Watch time is checked in the videocache.db file, and
 * statistics events are read from a ContentServer on port 80.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.server.ContentServer;
import com.zenbefen.android.factory.ui.views.MyVideoView;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
	private ActivityController<VideoPlayerActivity> controller;
	private MyVideoView video;

	@After
	public void tearDown() {
		// Null when a test has already destroyed the activity itself, so the lifecycle is never
		// run twice.
		if (controller != null) controller.pause().stop().destroy();
	}

	private VideoPlayerActivity open(String url, String title) {
		Application app = RuntimeEnvironment.getApplication();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		// The route joined from "news" and "VideoPlayer" decides which activity starts; the intent
		// is taken back from the application shadow rather than built by hand.
		Go2Util.goTo(app, Go2Util.join("news", "VideoPlayer", null), "", "", bundle);
		Intent intent = shadowOf(app).getNextStartedActivity();
		controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
		video = TestSupport.find(controller.get().getWindow().getDecorView(), MyVideoView.class);
		return controller.get();
	}

	private View view(int id) {
		return controller.get().findViewById(id);
	}

	@Test
	public void playsTheUrlHidesTheCoverShowsLoadingWhileItStallsAndBackCloses() {
		VideoPlayerActivity activity = open("http://127.0.0.1/live.m3u8", "直播");
		ShadowVideoView player = shadowOf(video);
		assertEquals("http://127.0.0.1/live.m3u8", player.getVideoPath());
		assertEquals("直播", ((TextView) view(R.id.channel_name)).getText().toString());
		assertEquals(View.GONE, view(R.id.full_screen).getVisibility());
		assertEquals(View.GONE, view(R.id.share_btn).getVisibility());

		// Preparing must start playback and hide the cover view; the loading layout appears later
		// while playback stalls, so it is awaited.
		player.getOnPreparedListener().onPrepared(new MediaPlayer());
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, view(R.id.video_view_hide).getVisibility());
		TestSupport.await(() -> view(R.id.loading_layout).getVisibility() == View.VISIBLE);

		view(R.id.back_btn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void stopKeepsThePositionAndWatchTimeAndResumeSeeksBackAndPlays() {
		String url = "http://localhost:12345/cache/film.mp4";
		open(url, "film");
		ShadowVideoView player = shadowOf(video);
		// Duration 120000 ms and a seek to 30000 ms; idling one second gives the activity time to
		// record the position.
		player.setDuration(120000);
		player.getOnPreparedListener().onPrepared(new MediaPlayer());
		video.seekTo(30000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// Pause and stop must halt playback, show the cover again and write the 30000 ms watch
		// time under this url.
		controller.pause().stop();
		assertFalse(video.isPlaying());
		assertEquals(View.VISIBLE, view(R.id.video_view_hide).getVisibility());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("videocache.db").getPath(), null, 0);
		Cursor c = db.rawQuery("SELECT watch_time FROM download WHERE url = ?", new String[] { url });
		assertTrue(c.moveToFirst());
		assertEquals(30000, c.getLong(0));
		c.close();
		db.close();

		// Moving to 0 first shows that resume seeks to the stored 30000 ms rather than keeping the
		// current position.
		video.seekTo(0);
		controller.restart().resume();
		assertEquals(30000, video.getCurrentPosition());
		// 30000 of 120000 ms is a quarter, and 250 is a quarter of the seek bar's 1000 steps.
		assertEquals(250, ((SeekBar) view(R.id.seek_bar)).getProgress());
		assertTrue(video.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.GONE, view(R.id.video_view_hide).getVisibility());
	}

	@Test
	public void playingPausedAndStoppedReachTheStatisticsService() throws Exception {
		ContentServer stat = startStatServer();
		try {
			// A nanoTime suffix keeps the title unique, so events from earlier runs on the same
			// server are filtered out.
			String title = "stat" + System.nanoTime();
			open("http://127.0.0.1/vod.mp4", title);
			shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
			// The full lifecycle must send playing, paused and stopped; the controller is cleared
			// so tearDown does not destroy it again.
			controller.pause().stop().destroy();
			controller = null;
			TestSupport.await(() -> events(stat, title).size() == 3);
			List<String> kinds = new ArrayList<String>();
			for (JSONObject e : events(stat, title)) {
				kinds.add(e.getString("event"));
				assertEquals("factory", e.getString("customer_id"));
				assertEquals("vod", e.getString("type"));
			}
			// Sorted because the three events may arrive in any order.
			kinds.sort(null);
			assertEquals("[paused, playing, stopped]", kinds.toString());
		} finally {
			stat.stop();
		}
	}

	/** The stand-in on stat.cloud.example's port, waiting while another run holds it. */
	private static ContentServer startStatServer() throws Exception {
		// Retries every 100 ms and rethrows the BindException after the 600th retry, about a
		// minute of waiting.
		for (int i = 0;; i++) {
			try {
				return ContentServer.start(new File("stubs/data.json"), 80);
			} catch (BindException e) {
				if (i == 600) throw e;
				Thread.sleep(100);
			}
		}
	}

	private static List<JSONObject> events(ContentServer stat, String name) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		// Reads the event list and filters it by name while holding the server's monitor.
		synchronized (stat) {
			JSONArray all = stat.list("player_stat");
			for (int i = 0; i < all.size(); i++) {
				if (name.equals(all.getJSONObject(i).getString("name"))) found.add(all.getJSONObject(i));
			}
		}
		return found;
	}
}
