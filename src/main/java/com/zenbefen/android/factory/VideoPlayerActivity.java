/*
 * Plays one video in a VideoViewLayout that fills the page, with the base activity's bar hidden.
 * onCreate reads "url" and "title" from the bundle kept by BaseSimpleActivity, and the activity's
 * resume, stop and destroy calls are passed on to the layout. The layout's listener calls back
 * here to go back, share or play another url.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.VideoViewLayout;

/**
 * The "VideoPlayer" page: plays the video at extra "url" full screen under its "title".
 */
public class VideoPlayerActivity extends BaseSimpleActivity implements VideoViewLayout.VideoLayoutListener {
	private VideoViewLayout videoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bar comes from BaseSimpleActivity; the player takes the whole page instead.
		actionBar.setVisibility(View.GONE);
		videoLayout = new VideoViewLayout(this);
		setContentView(videoLayout);
		videoLayout.setVideoLayoutBaseData(module_data, 0, 0, Variable.WIDTH)
				.setProgramName(bundle.getString("title"))
				.setOnVideoLayoutListener(this)
				.onOrientationLandscape();
		videoLayout.setVideoUrl(bundle.getString("url"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoLayout.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		videoLayout.onStop();
	}

	@Override
	protected void onDestroy() {
		// The layout is released before the activity's own teardown runs.
		videoLayout.onDestroy();
		super.onDestroy();
	}

	@Override
	public void fullScreen() {
	}

	@Override
	public void back() {
		finish();
	}

	@Override
	public void comment() {
	}

	@Override
	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, bundle.getString("url"));
		// Shares the video's url as plain text, in a chooser titled with the video's title.
		startActivity(Intent.createChooser(intent, bundle.getString("title")));
	}

	// finish(), the listener's last call after the end ad, is the activity's own.

	@Override
	public void loadVideoUrl(String url) {
		// A url the layout asks for is played in the same layout.
		videoLayout.setVideoUrl(url);
	}
}
