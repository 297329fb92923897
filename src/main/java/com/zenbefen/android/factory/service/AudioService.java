package com.zenbefen.android.factory.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * The app's own audio player. A page that plays a clip of its own sends it state "pause" (mode
 * "live"), which pauses what the service is playing.
 */
public class AudioService extends Service {
	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "pause".equals(intent.getStringExtra("state")) && player != null && player.isPlaying()) {
			player.pause();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
