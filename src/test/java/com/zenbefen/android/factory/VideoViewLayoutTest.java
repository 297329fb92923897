/*
 * Robolectric tests of VideoViewLayout hosted in a plain Activity. host() sets it up with module
 * attrs whose isOpenShare controls the share button, a 16:9 size at width 640 and portrait mode.
 * Its listener records each callback in calls, and loadVideoUrl also passes the url back to
 * setVideoUrl. play() sets url and duration, fires the prepared listener and seeks, so tests fix
 * the position directly. Timed behaviour such as hiding bars, tips and ad countdowns is advanced
 * with idle() on the main looper, and touches go straight to onTouchEvent.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;
import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.bean.VideoRateBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.MyVideoView;
import com.zenbefen.android.factory.ui.views.VerticalSeekBar;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.VideoViewLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoViewLayoutTest {
	private final List<String> calls = new ArrayList<String>();
	private Activity activity;
	private VideoViewLayout layout;
	private MyVideoView video;

	@After
	public void tearDown() {
		// layout is set only once host() has run.
		if (layout != null) layout.onDestroy();
	}

	private VideoViewLayout host(String share) {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new VideoViewLayout(activity);
		activity.setContentView(layout);
		Map<String, String> module = Collections.singletonMap("attrs", "{\"isOpenShare\":\"" + share + "\"}");
		layout.setVideoLayoutBaseData(module, 16, 9, 640).setOnVideoLayoutListener(new VideoViewLayout.VideoLayoutListener() {
			public void fullScreen() { calls.add("fullScreen"); }
			public void back() { calls.add("back"); }
			public void comment() { }
			public void share() { calls.add("share"); }
			public void loadVideoUrl(String url) { calls.add(url); layout.setVideoUrl(url); }
			public void finish() { calls.add("finish"); }
		}).onOrientationPortrait();
		video = layout.getVideoView();
		return layout;
	}

	private void play(String url, int duration, int position) {
		layout.setVideoUrl(url);
		shadowOf(video).setDuration(duration);
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		video.seekTo(position);
	}

	private View view(int id) {
		return layout.findViewById(id);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void touch(int action, float x) {
		// Every event has time 0 and y 10; only the action and x change, which is enough for taps
		// and horizontal swipes.
		layout.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
	}

	private int vis(int id) {
		return view(id).getVisibility();
	}

	private void click(int id) {
		view(id).performClick();
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	@Test
	public void tapShowsBarsForFiveSecondsDoubleTapAndButtonPauseSeekBarAndSwipeMoveVolumeSetsMusic() {
		host("0");
		play("http://127.0.0.1/a.mp4", 600000, 60000);
		// Setting the last-click time and then idling 6 s lets the bars shown at start hide, and
		// keeps the next tap from counting as a fast double click.
		Util.isFastDoubleClick();
		idle(6000);
		assertEquals(View.GONE, vis(R.id.bottom_bar));
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_UP, 10);
		idle(10);
		assertEquals(View.VISIBLE, vis(R.id.bottom_bar));
		// 60000 ms is shown as minutes and seconds, "01:00"; the bars hide again after 5 s without
		// a touch.
		assertEquals("01:00", text(R.id.cur_time));
		idle(5000);
		assertEquals(View.GONE, vis(R.id.bottom_bar));

		ImageView pause = (ImageView) view(R.id.pause_btn);
		pause.performClick();
		assertFalse(video.isPlaying());
		assertEquals(R.drawable.video_play_btn_hover, shadowOf(pause.getDrawable()).getCreatedFromResId());
		pause.performClick();
		assertTrue(video.isPlaying());
		// Two taps 100 ms apart count as a double tap, which pauses playback.
		touch(MotionEvent.ACTION_UP, 10);
		idle(100);
		touch(MotionEvent.ACTION_UP, 10);
		assertFalse(video.isPlaying());

		SeekBar bar = (SeekBar) view(R.id.seek_bar);
		// The seek bar has 1000 steps: 250 of 600000 ms is 150000 ms, shown as "02:30".
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 250, true);
		assertEquals(150000, video.getCurrentPosition());
		assertEquals("02:30", text(R.id.cur_time));
		int quarter = layout.getVideoViewWidth() / 4;
		// Swiping a quarter of the video width moves playback 60000 ms forward, from 150000 to
		// 210000.
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 10 + quarter);
		assertEquals(210000, video.getCurrentPosition());
		assertEquals(View.GONE, vis(R.id.share_btn));

		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		click(R.id.volume_btn);
		assertEquals(View.VISIBLE, vis(R.id.volume_layout));
		VerticalSeekBar volume = (VerticalSeekBar) view(R.id.vertical_seek_bar);
		// The vertical bar sets the music stream volume, and a volume change made elsewhere must
		// flow back to the bar.
		volume.setProgress(5);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		TestSupport.await(() -> volume.getProgress() == 3);
		ImageView icon = (ImageView) view(R.id.volume_icon);
		// The first tap on the icon mutes to 0 and shows the mute drawable; the second restores
		// the earlier volume of 3.
		icon.performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(R.drawable.video_mute_btn_hover, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void fullScreenAndBackShareOnlyWhenOpenAndQualityPopupSwitchesTheUrl() {
		// Share is open here; the full-screen button only calls the listener, and
		// onOrientationLandscape then sets FLAG_FULLSCREEN and shows the top bar and share.
		host("1").setProgramName("频道");
		click(R.id.full_screen);
		layout.onOrientationLandscape();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(View.VISIBLE, vis(R.id.top_bar));
		assertEquals(View.VISIBLE, vis(R.id.share_btn));
		assertEquals("频道", text(R.id.channel_name));
		// A non-empty logo url shows the logo view, and an empty one hides it.
		layout.displayLogo("http://127.0.0.1:9/logo.png");
		assertEquals(View.VISIBLE, vis(R.id.logo));
		layout.displayLogo("");
		assertEquals(View.GONE, vis(R.id.logo));
		click(R.id.share_btn);
		// In landscape the same button calls back() instead of fullScreen(), which gives the
		// recorded order of fullScreen, share, back.
		click(R.id.full_screen);
		layout.onOrientationPortrait();
		assertEquals(View.GONE, vis(R.id.top_bar));
		assertEquals("[fullScreen, share, back]", calls.toString());
		// Null module data counts as share closed, so share stays hidden even in landscape.
		layout.setVideoLayoutBaseData(null, 16, 9, 640).onOrientationLandscape();
		assertEquals(View.GONE, vis(R.id.share_btn));
		calls.clear();

		ArrayList<VideoRateBean> rates = new ArrayList<VideoRateBean>(JSON.parseArray(
				"[{name:'标清',stream_name:'sd',m3u8:'http://h/sd.m3u8'},{name:'高清',stream_name:'hd',m3u8:'http://h/hd.m3u8'}]", VideoRateBean.class));
		// When rates exist the first rate's url wins over the default, and its name labels the
		// switch.
		assertEquals("http://h/sd.m3u8", layout.getCurrentRateUrl(rates, "http://h/def.m3u8"));
		assertEquals(View.VISIBLE, vis(R.id.switch_videorate));
		assertEquals("标清", text(R.id.switch_videorate));
		click(R.id.switch_videorate);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView list = (ListView) pop.getContentView().findViewById(R.id.videoplayer_poplist);
		// Picking item 1 dismisses the popup, relabels the switch and passes that rate's url to
		// loadVideoUrl.
		list.performItemClick(null, 1, 1);
		assertFalse(pop.isShowing());
		assertEquals("高清", text(R.id.switch_videorate));
		assertEquals("[http://h/hd.m3u8]", calls.toString());
	}

	@Test
	public void tipsWarnOfMobileDataAndOfNoNetwork() {
		host("0");
		// The layout starts with the mobile-data warning, which hides after about 2 s.
		assertEquals("您正在使用非WIFI网络，请注意流量", text(R.id.tip_tv));
		assertEquals(View.VISIBLE, vis(R.id.tip_tv));
		idle(2100);
		assertEquals(View.GONE, vis(R.id.tip_tv));
		// With no active network, a connectivity broadcast switches the tip to the no-network
		// text; tapping the tip hides it.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(10);
		assertEquals("网络异常，请打开网络", text(R.id.tip_tv));
		click(R.id.tip_tv);
		assertEquals(View.GONE, vis(R.id.tip_tv));
	}

	@Test
	public void freeTrialTipThenPayLayoutPastTheFreeMinutesWithLoginLinkWhenLoggedOut() {
		Variable.SETTING_USER_TOKEN = "";
		host("0");
		VideoViewLayout.VideoPayListener pay = new VideoViewLayout.VideoPayListener() {
			public void movieOnClick() { calls.add("movie"); }
			public void vipOnClick() { calls.add("vip"); }
			public void goLoginOnClick() { calls.add("login"); }
		};
		// 60000 ms of free play is shown as 1 minute in the tip, and the pay layout stays hidden
		// until playback passes that point.
		layout.setFreePlayData(60000, pay);
		assertEquals("你可以免费观看前1分钟，观看全片请开通会员或购买影片", text(R.id.free_play_tip));
		assertEquals(View.GONE, vis(R.id.video_pay_layout));
		CharSequence login = ((TextView) view(R.id.vip_login_in)).getText();
		assertEquals("已是会员可登录观看", login.toString());
		((Spanned) login).getSpans(0, login.length(), ClickableSpan.class)[0].onClick(view(R.id.vip_login_in));
		// Setting the last-click time and idling a second keeps the buy click from being dropped
		// as a double click.
		OnClickEffectiveListener.isFastDoubleClick();
		idle(1000);
		click(R.id.buy_vip);
		assertEquals("[login, vip]", calls.toString());

		// A position of 61000 ms is past the 60000 ms limit, so the pay layout appears and
		// playback stops.
		play("http://127.0.0.1/paid.mp4", 600000, 61000);
		TestSupport.await(() -> vis(R.id.video_pay_layout) == View.VISIBLE);
		assertFalse(video.isPlaying());
		assertEquals("试看已结束，继续观看请", text(R.id.pay_tiptext));
	}

	@Test
	public void startAdCountsDownThenPlaysPauseAdOnPauseEndAdThenFinish() throws Exception {
		// Serves a real PNG on a free port so the ad images can load.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/video_play_btn_hover.png"));
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/", ex -> {
			ex.sendResponseHeaders(200, png.length);
			OutputStream out = ex.getResponseBody();
			out.write(png);
			out.close();
		});
		images.start();
		try {
			String img = "http://127.0.0.1:" + images.getAddress().getPort() + "/ad.png";
			// One template for all three ads; only the time differs: 3 for start, 5 for pause,
			// 2000 for end.
			String ad = "{type:'image',time:'%s',material:'" + img + "'}";
			host("0").initAdData(JSON.parseObject("{start_bean:" + String.format(ad, "3") + ",pause_bean:"
					+ String.format(ad, "5") + ",end_bean:" + String.format(ad, "2000") + "}", AdBaseBean.class), "http://127.0.0.1/film.mp4");
			// While the start ad counts down ("1" to "3" with a unit), no video path is set.
			TestSupport.await(() -> vis(R.id.ad_time) == View.VISIBLE);
			assertTrue(text(R.id.ad_time).matches("[1-3] 秒"));
			assertEquals(null, shadowOf(video).getVideoPath());
			idle(3100);
			// When the countdown ends, loadVideoUrl receives the film url and the ad container is
			// hidden.
			assertEquals("[http://127.0.0.1/film.mp4]", calls.toString());
			View adLayout = view(R.id.ad_layout);
			assertEquals(View.GONE, ((View) adLayout.getParent()).getVisibility());

			ShadowVideoView player = shadowOf(video);
			player.getOnPreparedListener().onPrepared(new MediaPlayer());
			// Pausing shows the pause ad; clicking its container resumes playback and hides it
			// again.
			click(R.id.pause_btn);
			assertEquals(View.VISIBLE, ((View) adLayout.getParent()).getVisibility());
			Util.isFastDoubleClick();
			idle(1000);
			((View) adLayout.getParent()).performClick();
			assertTrue(video.isPlaying());
			assertEquals(View.GONE, ((View) adLayout.getParent()).getVisibility());

			player.getOnCompletionListener().onCompletion(new MediaPlayer());
			// Completion shows the end ad; each check idles 500 ms until finish is the last
			// recorded call.
			assertEquals(View.VISIBLE, ((View) adLayout.getParent()).getVisibility());
			TestSupport.await(() -> {
				idle(500);
				return "finish".equals(calls.get(calls.size() - 1));
			});
		} finally {
			images.stop(0);
		}
	}

	@Test
	public void aStartAdThatIsNoImagePlaysTheVideoAtOnce() {
		host("0").initAdData(JSON.parseObject("{start_bean:{type:'video',time:'3',material:'http://127.0.0.1:9/ad.mp4'}}",
				AdBaseBean.class), "http://127.0.0.1/film.mp4");
		// A start ad that is not an image is skipped, and the film url is set at once.
		assertEquals("http://127.0.0.1/film.mp4", shadowOf(video).getVideoPath());
	}
}
