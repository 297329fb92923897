/*
 * A started, unbound service: onStartCommand dispatches on "state", and play builds a fresh
 * MediaPlayer for each audio and prepares it asynchronously. The prepared listener seeks, starts
 * playback and begins the once-a-second progress loop. The prefs key "play" mirrors the state
 * ("play", "playing", "pause", "stop") for readers outside the service. MODE and outLink are
 * public statics, living as long as the process.
 */
package com.zenbefen.android.factory.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.util.LogUtil;

/**
 * Plays one audio at a time with MediaPlayer on the commands that the pages and the float window
 * send: extra "state" "play" (with "url", "vodid", "vodname", "fid", "current_pos" as a percent
 * and, for a live audio, "outLink"), "playing" (resume) or "pause". It keeps the current audio in
 * the "audios" preferences and broadcasts &lt;package&gt;.media.state, &lt;package&gt;.progress
 * (each second while playing, and on pause) and &lt;package&gt;.complete.
 */
public class AudioService extends Service {
	public static final String PREFS = "audios";
	/** "live" or "vod": where the audio was started from. */
	public static String MODE = "";
	/** The live page of the live audio. */
	public static String outLink;
	private MediaPlayer player;
	private boolean prepared;
	private SharedPreferences prefs;
	private final Handler handler = new Handler();
	/**
	 * Sends progress and reposts itself after 1000 ms only while the player plays, so the loop
	 * ends by itself once playback does.
	 */
	private final Runnable progress = new Runnable() {
		@Override
		public void run() {
			sendProgress();
			if (player != null && player.isPlaying()) handler.postDelayed(this, 1000);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) return START_NOT_STICKY;
		// Kept only when the extra is present, so a pause or resume command leaves MODE and
		// outLink as they were.
		if (intent.hasExtra("mode")) MODE = intent.getStringExtra("mode");
		if (intent.hasExtra("outLink")) outLink = intent.getStringExtra("outLink");
		String state = intent.getStringExtra("state");
		if ("play".equals(state)) {
			play(intent);
		} else if ("playing".equals(state)) {
			// Before onPrepared, prepared is false and the player is not touched, yet the state is
			// still written and broadcast.
			if (prepared && !player.isPlaying()) {
				player.start();
				handler.post(progress);
			}
			setState("playing");
		} else if ("pause".equals(state)) {
			if (prepared && player.isPlaying()) {
				player.pause();
				handler.removeCallbacks(progress);
				// One last progress broadcast, so listeners show where playback stopped.
				sendProgress();
			}
			setState("pause");
		}
		// START_NOT_STICKY: if the system kills the service, it is not recreated until a new
		// command comes.
		return START_NOT_STICKY;
	}

	private void play(Intent intent) {
		String url = intent.getStringExtra("url");
		final int percent = intent.getIntExtra("current_pos", 0);
		// The audio is written to prefs before the player is built, so readers see the new audio
		// even if it then fails to play.
		prefs.edit().putString("fid", intent.getStringExtra("fid"))
				.putString("vod_bean", JSON.toJSONString(findBean(intent.getStringExtra("vodid"), intent.getStringExtra("vodname"), url)))
				.putBoolean("isLiveAudio", intent.hasExtra("outLink")).apply();
		// The previous player is released and its progress loop cancelled. prepared is cleared, so
		// commands that come before the new onPrepared leave the new player alone.
		if (player != null) player.release();
		handler.removeCallbacks(progress);
		prepared = false;
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				// percent is of the duration: 25 on a 200000 ms audio seeks to 50000 ms.
				if (percent > 0) mp.seekTo(mp.getDuration() * percent / 100);
				mp.start();
				handler.post(progress);
				setState("playing");
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				handler.removeCallbacks(progress);
				// Completion writes "pause" to prefs without a media.state broadcast; listeners
				// get the .complete broadcast instead.
				prefs.edit().putString("play", "pause").apply();
				sendBroadcast(new Intent(getPackageName() + ".complete").setPackage(getPackageName()));
			}
		});
		try {
			player.setDataSource(url);
			player.prepareAsync();
			prefs.edit().putString("play", "play").apply();
		} catch (Exception e) {
			LogUtil.e("cannot play " + url + ": " + e);
			// A failing setDataSource or prepareAsync leaves state "stop" in prefs and broadcasts
			// it.
			setState("stop");
		}
	}

	/** The audio of the kept list with that id, else one made of the command's fields. */
	private VodBean findBean(String id, String title, String url) {
		String content = prefs.getString("vod_content", "");
		// "vod_content" holds VodBean JSON objects separated by ";". TextUtils.equals also matches
		// when both ids are null.
		for (String item : TextUtils.isEmpty(content) ? new String[0] : content.split(";")) {
			VodBean bean = JSON.parseObject(item, VodBean.class);
			if (bean != null && TextUtils.equals(id, bean.getId())) return bean;
		}
		VodBean bean = new VodBean();
		bean.setId(id);
		bean.setTitle(title);
		bean.setVideo(url);
		return bean;
	}

	private void setState(String state) {
		prefs.edit().putString("play", state).apply();
		// setPackage keeps these broadcasts inside the app.
		sendBroadcast(new Intent(getPackageName() + ".media.state").setPackage(getPackageName()).putExtra("state", state));
	}

	private void sendProgress() {
		// Position and duration are asked only of a prepared player.
		if (!prepared) return;
		sendBroadcast(new Intent(getPackageName() + ".progress").setPackage(getPackageName())
				.putExtra("position", (long) player.getCurrentPosition()).putExtra("total", (long) player.getDuration()));
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(progress);
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
		setState("stop");
		super.onDestroy();
	}
}
