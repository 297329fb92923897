/*
 * Exercises the live topic screen end to end against a local content server loaded from sample
 * data. Each test routes to the activity through Go2Util, builds it with Robolectric, and usually
 * waits until the header and first page arrive from background requests. It then taps, swipes or
 * calls menu handlers, drains the main looper, and checks list rows, toasts, started intents,
 * media player states and the server's JSON afterwards. Some state outlives a single test: the
 * server, the static user id and token in Variable, and the click debounce timestamp. setUp and
 * tearDown reset this state so results do not depend on test order.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.server.ContentServer;
import com.zenbefen.android.factory.constants.SpotManageCallBack;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotManageUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SpotDetailsActivityTest {
	/**
	 * A new server is made for each test; tests that simulate an outage stop it and set it to null
	 * so tearDown does not stop it a second time.
	 */
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		// startServer also points ConfigureUtils' api_host at this server, so every request the
		// activity makes goes to it.
		server = TestSupport.startServer();
		// Every test starts logged out; tests that need a user call login again themselves.
		login("", "");
		// the debounce's last click may come from an earlier test's clock
		ReflectionHelpers.setStaticField(OnClickEffectiveListener.class, "lastClickTime", 0L);
	}

	@After
	public void tearDown() {
		// The null check covers tests that already stopped the server.
		if (server != null) server.stop();
		// Clearing the static credentials keeps a logged-in test from carrying its user into the
		// next test.
		login("", "");
	}

	/**
	 * Writes straight into the static settings for the current user; the tests use empty strings
	 * as the logged-out state.
	 */
	private static void login(String userId, String token) {
		Variable.SETTING_USER_ID = userId;
		Variable.SETTING_USER_TOKEN = token;
	}

	private static void idle(long ms) {
		// Advances the paused main looper's clock by ms and runs everything due by then, including
		// delayed posts; 0 runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private SpotDetailsActivity open(String id) {
		// For tests that need only the ready activity, not its lifecycle controller.
		return start(id).get();
	}

	/** Opens the topic as the app does. */
	private static ActivityController<SpotDetailsActivity> build(String id) {
		Application app = RuntimeEnvironment.getApplication();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		// The id goes in a bundle handed to goTo, so it travels in the intent just as a route from
		// the app would carry it.
		Go2Util.goTo(app, Go2Util.join("tuwenol", "SpotDetails", null), "", "", bundle);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Guards the route: if the joined module and page names resolved to another class, the
		// tests would drive the wrong screen without noticing.
		assertEquals(SpotDetailsActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start, post-create, resume and visible, so loading has begun but
		// may not have finished when this returns.
		return Robolectric.buildActivity(SpotDetailsActivity.class, intent).setup();
	}

	/** Opens the topic, once its header and first page are in. */
	private ActivityController<SpotDetailsActivity> start(String id) {
		ActivityController<SpotDetailsActivity> controller = build(id);
		SpotDetailsActivity activity = controller.get();
		TextView clicks = (TextView) activity.findViewById(R.id.spot_detail_view_count_tv);
		// Ready means the click count text is filled and either the list has rows or the footer
		// shows the no-data text, so an empty topic also ends the wait instead of timing out.
		TestSupport.await(() -> clicks.getText().length() > 0
				&& (list(activity).getAdapter().getCount() > 0 || "无相关数据".equals(((TextView) loadMore(activity)).getText().toString())));
		// the follow check's reply, too, before a test taps
		TestSupport.await(() -> ((ThreadPoolExecutor) ReflectionHelpers.getStaticField(DataRequestUtil.class, "EXECUTOR")).getActiveCount() == 0);
		// A further second of looper time runs any delayed UI updates that the replies posted.
		idle(1000);
		return controller;
	}

	private static ListViewLayout list(SpotDetailsActivity activity) {
		return (ListViewLayout) activity.findViewById(R.id.listView);
	}

	private static View row(SpotDetailsActivity activity, int position) {
		ListView listView = list(activity).getListView();
		// Each call inflates a new row from the data adapter with no recycled view, so tests build
		// a row again after any change instead of holding on to an old one.
		return list(activity).getAdapter().getView(position, null, listView);
	}

	/** The list's load-more footer. */
	private static View loadMore(SpotDetailsActivity activity) {
		ListView listView = list(activity).getListView();
		// The ListView's own adapter counts more items than the data adapter; the load-more footer
		// is taken as second from its end.
		return listView.getAdapter().getView(listView.getAdapter().getCount() - 2, null, listView);
	}

	private static String rowText(SpotDetailsActivity activity, int position) {
		return ((TextView) row(activity, position).findViewById(R.id.spot_detail_content_tv)).getText().toString();
	}

	@Test
	public void opensTheTopicWithItsHeaderAndLiveTabOldestFirst() {
		SpotDetailsActivity activity = open("100");
		View root = activity.getWindow().getDecorView();
		assertNotNull(TestSupport.text(root, "城市马拉松图文直播"));
		assertNotNull(TestSupport.text(root, "全程跟踪报道今天的城市马拉松"));
		assertNotNull(TestSupport.text(root, "主持人：主持人老张"));
		assertNotNull(TestSupport.text(root, "报道数：7"));
		assertNotNull(TestSupport.text(root, "点击数：42"));
		assertNotNull(TestSupport.text(root, "直播"));
		assertNotNull(TestSupport.text(root, "边看边聊"));
		LinearLayout pictures = (LinearLayout) activity.findViewById(R.id.spot_detail_img_layout);
		// The sample topic has one header picture, so one child view is expected.
		assertEquals(1, pictures.getChildCount());
		// The first page holds five of the topic's seven posts; loading more brings the count to
		// seven.
		assertEquals(5, list(activity).getAdapter().getCount());
		assertEquals("直播开始，嘉宾已到场", rowText(activity, 0));
		// The sort toggle is inside the first row, and its label is checked together with the
		// oldest-first order above.
		assertEquals("倒序", ((TextView) row(activity, 0).findViewById(R.id.spot_sort_tv)).getText().toString());
	}

	@Test
	public void withTheServerDownTheCachedHeaderShowsOverTheFailureView() {
		// This first open, with the server up, is what leaves the header for the second open to
		// show.
		open("100");
		server.stop();
		server = null;
		// This uses build, not open, because start would wait for list content that cannot arrive.
		SpotDetailsActivity activity = build("100").get();
		View root = activity.getWindow().getDecorView();
		TestSupport.await(() -> TestSupport.text(root, "城市马拉松图文直播") != null);
		TestSupport.await(() -> list(activity).getmFailureLayout().getVisibility() == View.VISIBLE);
		// isShown confirms the failure layout does not hide the header.
		assertTrue(TestSupport.text(root, "城市马拉松图文直播").isShown());
	}

	@Test
	public void withNoDetailTheFooterCommentAndShareOpenNothing() {
		// The server is stopped before any open in this test, so the screen never receives a topic
		// detail.
		server.stop();
		server = null;
		SpotDetailsActivity activity = build("100").get();
		TestSupport.await(() -> list(activity).getmFailureLayout().getVisibility() == View.VISIBLE);
		// Drops any intents already recorded, so the null checks below reflect only the two taps.
		shadowOf(activity).clearNextStartedActivities();
		// The 600 ms idle lets anything the comment tap posts run before share is tapped.
		tap(activity.findViewById(R.id.spot_footer_comment), 600);
		tap(activity.findViewById(R.id.spot_footer_share), 0);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void withNoDetailARowsCommentOpensNothing() {
		// The server answers requests on other threads, so the tests lock on the server object
		// around every change to its data.
		synchronized (server) {
			// Removing only the topic leaves its posts, so the rows load while the header detail
			// does not.
			server.data.getJSONObject("tuwenol").getJSONArray("topics").remove(item(server, "topics", "100"));
		}
		SpotDetailsActivity activity = build("100").get();
		// Waits on the row count instead of calling start, whose readiness check needs the
		// header's click count.
		TestSupport.await(() -> list(activity).getAdapter().getCount() == 5);
		shadowOf(activity).clearNextStartedActivities();
		tap(row(activity, 0).findViewById(R.id.spot_funtion_2), 0);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void aSwipeBeforeTheTabsAreSetStaysOnTheLiveTab() {
		SpotDetailsActivity activity = build("100").get();
		// The swipe is dispatched right after setup, before the replies arrive; the row check then
		// shows the list still holds the live posts, not the chat.
		swipe(activity, 400, 100);
		TestSupport.await(() -> list(activity).getAdapter().getCount() == 5);
		assertEquals("直播开始，嘉宾已到场", rowText(activity, 0));
	}

	private static JSONObject item(ContentServer server, String key, String id) {
		// Linear search of one array in the server's module data by string id. It returns the
		// server's own object, so reads see server-side changes, and null means the item was
		// removed.
		for (Object o : server.data.getJSONObject("tuwenol").getJSONArray(key)) {
			if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
		}
		return null;
	}

	/** Taps a view and runs what it posts within ms. */
	private static void tap(View view, long ms) {
		// performClick returns false when no click listener ran, so a tap on a view the screen
		// never wired fails the test here.
		assertTrue(view.performClick());
		idle(ms);
	}

	private static int icon(View image) {
		// Identifies the shown image by the resource id Robolectric recorded when the drawable was
		// created, so it only works for an ImageView whose drawable came from a resource.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void liveTabLoadsMoreAndTheToggleReversesTheOrder() {
		SpotDetailsActivity activity = open("100");
		// No idle here; await drains the looper while the second-page request runs.
		tap(loadMore(activity), 0);
		TestSupport.await(() -> list(activity).getAdapter().getCount() == 7);
		assertEquals("直播结束，感谢收看", rowText(activity, 6));
		// With all seven posts loaded, the footer is hidden.
		assertEquals(View.GONE, loadMore(activity).getVisibility());
		// Reversing the order reloads from the first page, so the count drops back to five with
		// the last post first.
		tap(row(activity, 0).findViewById(R.id.spot_sort_rl), 0);
		TestSupport.await(() -> list(activity).getAdapter().getCount() == 5 && rowText(activity, 0).equals("直播结束，感谢收看"));
		assertEquals("正序", ((TextView) row(activity, 0).findViewById(R.id.spot_sort_tv)).getText().toString());
	}

	@Test
	public void chatTabBySwipeAndTapShowsCommentsAndANewerCommentLightsTheDot() throws Exception {
		SpotDetailsActivity activity = open("100");
		// A swipe from x 400 to x 100 moves to the chat tab, whose three sample comments load in
		// the background.
		swipe(activity, 400, 100);
		TestSupport.await(() -> rowText(activity, 0).equals("大家好"));
		assertEquals(3, list(activity).getAdapter().getCount());
		// The opposite swipe returns to the live tab; 400 ms of looper time lets the switch
		// finish.
		swipe(activity, 100, 400);
		idle(400);
		assertEquals("直播开始，嘉宾已到场", rowText(activity, 0));
		// The tab view is the parent of its label, and it holds both the click target and the dot.
		View chatTab = (View) TestSupport.text(activity.getWindow().getDecorView(), "边看边聊").getParent();
		tap(chatTab, 400);
		assertEquals("大家好", rowText(activity, 0));
		View dot = chatTab.findViewById(R.id.spot_tab_point);
		// The dot is hidden while the chat tab is the current tab.
		assertEquals(View.GONE, dot.getVisibility());
		// Same topic id and a later create_time than the sample comments, making this the newer
		// comment for topic 100.
		JSONObject comment = new JSONObject();
		comment.put("id", "5004");
		comment.put("topic_id", "100");
		comment.put("create_time", "1700000600");
		comment.put("content", "新消息");
		synchronized (server) {
			server.data.getJSONObject("tuwenol").getJSONArray("comments").add(comment);
		}
		// Real time passes here rather than looper time, giving background requests a chance to
		// pick up the added comment before await runs the main looper and polls the dot.
		Thread.sleep(10000);
		TestSupport.await(() -> dot.getVisibility() == View.VISIBLE);
	}

	private static void swipe(SpotDetailsActivity activity, float fromX, float toX) {
		// All three events share one down time and come 50 ms apart at y 300; the midpoint move
		// gives gesture handling a movement sample before the up event.
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void loggedOutALikeAsksForLogin() {
		SpotDetailsActivity activity = open("100");
		// Row 1 holds sample post 1002; funtion_1 is its like control.
		tap(row(activity, 1).findViewById(R.id.spot_funtion_1), 0);
		assertEquals("需登录后才可点赞", ShadowToast.getTextOfLatestToast());
		assertEquals("com.zenbefen.android.factory.LoginActivity", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// The server's count is still the sample value of 1, so no like request reached it.
		assertEquals("1", item(server, "threads", "1002").getString("dingCount"));
	}

	@Test
	public void loggedInALikeCountsOnceForAPostAndTheTopic() {
		login("21", "tok-reader");
		SpotDetailsActivity activity = open("100");
		View post = row(activity, 1);
		// Liking once should raise post 1002 from the sample's 1 to 2; the count is read from a
		// newly built row.
		tap(post.findViewById(R.id.spot_funtion_1), 300);
		TestSupport.await(() -> "2".equals(((TextView) row(activity, 1).findViewById(R.id.spot_function_zan)).getText().toString()));
		idle(300);
		// post is the row that was tapped; its icon changes in place.
		assertEquals(R.drawable.spot_detail_zan_on, icon(post.findViewById(R.id.spot_function_zan_iv)));
		tap(row(activity, 1).findViewById(R.id.spot_funtion_1), 1000);
		idle(1000);
		// A second tap on the same post does not count again, so the server stays at 2.
		assertEquals("2", item(server, "threads", "1002").getString("dingCount"));

		// The footer like applies to the topic; after two taps the server shows a single added
		// like, at 4.
		View footer = activity.findViewById(R.id.spot_footer_zan_layout);
		tap(footer, 300);
		TestSupport.await(() -> icon(activity.findViewById(R.id.spot_footer_zan)) == R.drawable.spot_z2_active);
		idle(300);
		tap(footer, 1000);
		idle(1000);
		assertEquals("4", item(server, "topics", "100").getString("dingCount"));
		login("22", "tok-viewer");
		// For a different user the same post shows the plain like icon, so the liked state belongs
		// to the user.
		View other = row(open("100"), 1);
		idle(300);
		assertEquals(R.drawable.spot_detail_zan, icon(other.findViewById(R.id.spot_function_zan_iv)));
	}

	@Test
	public void aLikeOnTheSecondPageLandsOnTheTappedPost() {
		login("21", "tok-reader");
		SpotDetailsActivity activity = open("100");
		tap(loadMore(activity), 0);
		TestSupport.await(() -> list(activity).getAdapter().getCount() == 7);
		// Row 6 is the last post from the second page; its like must land on post 1007 on the
		// server.
		tap(row(activity, 6).findViewById(R.id.spot_funtion_1), 300);
		TestSupport.await(() -> "1".equals(((TextView) row(activity, 6).findViewById(R.id.spot_function_zan)).getText().toString()));
		assertEquals("1", item(server, "threads", "1007").getString("dingCount"));
		// Row 1 keeps its sample count of 1, so the tap changed no other post.
		assertEquals("1", ((TextView) row(activity, 1).findViewById(R.id.spot_function_zan)).getText().toString());
	}

	@Test
	public void aLikeBelowAPushedPostLandsOnTheTappedPost() {
		login("21", "tok-reader");
		SpotDetailsActivity activity = open("100");
		// Newest first, so a newly pushed post enters near the top and shifts the rows below it.
		tap(row(activity, 0).findViewById(R.id.spot_sort_rl), 0);
		TestSupport.await(() -> rowText(activity, 0).equals("直播结束，感谢收看"));
		synchronized (server) {
			server.data.getJSONObject("tuwenol").getJSONArray("threads").add(JSONObject.parseObject("{id:'1008',topic_id:'100',create_time:'1700000800',status:'1',content:'补充'}"));
		}
		// Calls the activity's new-data check directly instead of waiting for it to run on its
		// own.
		activity.getNewDataCount();
		// Five rows plus the pushed post gives six.
		TestSupport.await(() -> list(activity).getAdapter().getCount() == 6);
		// After the push, row 2 must get the like and row 3 must keep 1; a like landing on the
		// post that sat at row 2 before the push would break these counts.
		tap(row(activity, 2).findViewById(R.id.spot_funtion_1), 300);
		TestSupport.await(() -> "3".equals(((TextView) row(activity, 2).findViewById(R.id.spot_function_zan)).getText().toString()));
		assertEquals("1", ((TextView) row(activity, 3).findViewById(R.id.spot_function_zan)).getText().toString());
	}

	@Test
	public void followFollowsTheServersStateAcrossOpens() {
		SpotDetailsActivity loggedOut = open("100");
		// Logged out, the follow tap shows a login prompt and routes to LoginActivity.
		tap(loggedOut.findViewById(R.id.spot_footer_following_iv), 600);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals("com.zenbefen.android.factory.LoginActivity", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		login("22", "tok-viewer");
		SpotDetailsActivity activity = open("100");
		View follow = activity.findViewById(R.id.spot_footer_following_iv);
		// For user 22 the follow icon starts unset, according to the server's reply.
		TestSupport.await(() -> icon(follow) == R.drawable.spot_following);
		tap(follow, 0);
		TestSupport.await(() -> "已跟踪".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.spot_following_on, icon(follow));
		// A fresh open must read the followed state back from the server, not from the earlier
		// activity.
		View reopened = open("100").findViewById(R.id.spot_footer_following_iv);
		TestSupport.await(() -> icon(reopened) == R.drawable.spot_following_on);
		tap(reopened, 0);
		TestSupport.await(() -> "已取消跟踪".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.spot_following, icon(reopened));
		// Index 2 of members is the sample record checked for user 22; its favs list ends empty
		// after the unfollow.
		assertTrue(server.data.getJSONObject("tuwenol").getJSONArray("members").getJSONObject(2).getJSONArray("favs").isEmpty());
	}

	@Test
	public void reportAndCommentPagesOpenForAResultWithTheTopicAndPost() {
		login("21", "tok-reader");
		SpotDetailsActivity activity = open("100");
		ShadowActivity shadow = shadowOf(activity);
		// On the live tab the footer comment control opens the report page for a result under
		// SPOTDETAILSCALLBACK, carrying the topic id as tid.
		tap(activity.findViewById(R.id.spot_footer_comment), 0);
		ShadowActivity.IntentForResult report = shadow.getNextStartedActivityForResult();
		assertEquals("com.zenbefen.android.factory.SpotReportActivity", report.intent.getComponent().getClassName());
		assertEquals(SpotDetailsActivity.SPOTDETAILSCALLBACK, report.requestCode);
		assertEquals("100", report.intent.getStringExtra("tid"));

		tap(row(activity, 1).findViewById(R.id.spot_funtion_2), 0);
		ShadowActivity.IntentForResult comment = shadow.getNextStartedActivityForResult();
		assertEquals("com.zenbefen.android.factory.SpotCreateCommentActivity", comment.intent.getComponent().getClassName());
		assertEquals("1002", comment.intent.getStringExtra("thread_id"));
		assertEquals("100", comment.intent.getStringExtra("topic_id"));

		// Tapping a post's header content opens its comment detail with a plain start, not for a
		// result.
		tap(row(activity, 1).findViewById(R.id.submit_head_content_layout), 0);
		Intent detail = shadow.getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.SpotCommentDetailActivity", detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("thread_id"));

		// After a switch to the chat tab, the same footer control opens the comment page with the
		// topic id passed as thread_id.
		tap((View) TestSupport.text(activity.getWindow().getDecorView(), "边看边聊").getParent(), 400);
		assertEquals("我要评论", ((TextView) activity.findViewById(R.id.spot_footer_comment)).getText().toString());
		tap(activity.findViewById(R.id.spot_footer_comment), 0);
		Intent topicComment = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.zenbefen.android.factory.SpotCreateCommentActivity", topicComment.getComponent().getClassName());
		assertEquals("100", topicComment.getStringExtra("thread_id"));

		// Delivering a result for that request code must cause the header to be fetched again,
		// which the click count moving from 42 to 43 shows.
		shadow.receiveResult(topicComment, SpotDetailsActivity.SPOTDETAILSCALLBACK, null);
		TestSupport.await(() -> TestSupport.text(activity.getWindow().getDecorView(), "点击数：43") != null);
	}

	@Test
	public void avatarPicturesAndVideoOpenTheirPages() {
		SpotDetailsActivity activity = open("100");
		ShadowActivity shadow = shadowOf(activity);
		tap(activity.findViewById(R.id.sopt_detail_head_img), 0);
		Intent home = shadow.getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.SpotPersonalHomePageActivity", home.getComponent().getClassName());
		// 11 is the host's user id in the sample data, the same id the manager test logs in as.
		assertEquals("11", home.getStringExtra("user_id"));

		tap(((LinearLayout) activity.findViewById(R.id.spot_detail_img_layout)).getChildAt(0), 0);
		assertEquals("http://localhost/tuwenol/index.jpg", shadow.getNextStartedActivity().getSerializableExtra("url"));

		LinearLayout pictures = (LinearLayout) row(activity, 2).findViewById(R.id.spot_image_layout);
		assertEquals(2, pictures.getChildCount());
		// The second of two pictures in row 2: the viewer gets position 1 and the whole url array.
		tap(pictures.getChildAt(1), 0);
		Intent viewer = shadow.getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.ImageViewerActivity", viewer.getComponent().getClassName());
		assertEquals(1, viewer.getIntExtra("position", -1));
		assertEquals("http://localhost/tuwenol/p2.jpg", ((String[]) viewer.getSerializableExtra("urls"))[1]);

		// Row 4 holds the sample video post; its play button opens the player with the clip url.
		tap(row(activity, 4).findViewById(R.id.spot_list_vimg_play), 0);
		Intent video = shadow.getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.VideoPlayerActivity", video.getComponent().getClassName());
		assertEquals("http://localhost/tuwenol/v.mp4", video.getStringExtra("url"));
	}

	@Test
	public void aClipPlaysInItsRowPausesOnASecondTapAndStopsOnLeavingEachTime() {
		String clip = "http://localhost/tuwenol/clip.mp3";
		// Registers the clip with Robolectric's media player: 65400 ms long and no preparation
		// delay, so 65 whole seconds display as 01:05.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(65400, 0));
		ActivityController<SpotDetailsActivity> controller = start("100");
		SpotDetailsActivity activity = controller.get();
		View chip = ((LinearLayout) row(activity, 3).findViewById(R.id.spot_audio_layout)).getChildAt(0);
		assertEquals("01:05", ((TextView) chip.findViewById(R.id.spot_audio_time)).getText().toString());
		tap(chip, 0);
		// Playing first sends a service intent with state pause and mode live, read from the
		// application's started services.
		Intent pause = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("pause", pause.getStringExtra("state"));
		assertEquals("live", pause.getStringExtra("mode"));
		// The player is read from a private field named player, so this test depends on that field
		// name.
		MediaPlayer player = ReflectionHelpers.getField(activity, "player");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		// While playing, the row's button shows an animation.
		assertTrue(((ImageView) row(activity, 3).findViewById(R.id.spot_audio_btn)).getDrawable() instanceof AnimationDrawable);
		tap(((LinearLayout) row(activity, 3).findViewById(R.id.spot_audio_layout)).getChildAt(0), 0);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
		assertEquals(R.drawable.audio_player_icon, icon(row(activity, 3).findViewById(R.id.spot_audio_btn)));

		// A third tap resumes; the field is read again in case playing set a different player.
		tap(((LinearLayout) row(activity, 3).findViewById(R.id.spot_audio_layout)).getChildAt(0), 0);
		MediaPlayer again = ReflectionHelpers.getField(activity, "player");
		// as a device does, a call in a state that does not allow it throws
		shadowOf(again).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(again).getState());
		// Leaving the screen pauses the player and resets the row's icon.
		controller.pause();
		idle(0);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(again).getState());
		assertEquals(R.drawable.audio_player_icon, icon(row(activity, 3).findViewById(R.id.spot_audio_btn)));
		controller.resume();
		idle(0);
		// After a resume, a second pause must not call into the already paused player in a way
		// that throws, and the icon stays on the idle image.
		controller.pause();
		idle(0);
		assertEquals(R.drawable.audio_player_icon, icon(row(activity, 3).findViewById(R.id.spot_audio_btn)));
	}

	@Test
	public void aSlowClipPreparesWithoutHoldingTheScreenAndStaysSilentOnLeaving() {
		String clip = "http://localhost/tuwenol/clip.mp3";
		// Same clip but with 3000 ms of preparation, so the tap leaves the player preparing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(65400, 3000));
		ActivityController<SpotDetailsActivity> controller = start("100");
		SpotDetailsActivity activity = controller.get();
		tap(((LinearLayout) row(activity, 3).findViewById(R.id.spot_audio_layout)).getChildAt(0), 0);
		MediaPlayer player = ReflectionHelpers.getField(activity, "player");
		// Still preparing right after the tap, so the tap returned without waiting for
		// preparation.
		assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(player).getState());
		controller.pause();
		// Pausing during preparation and then letting 3000 ms pass leaves the player prepared but
		// not started, so nothing plays after leaving.
		idle(3000);
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player).getState());
	}

	private static AlertDialog menu(SpotDetailsActivity activity, String... items) {
		// Calls the activity's menu handler with 3 and a null item, then asserts the shown dialog
		// lists exactly the given labels in order.
		activity.onMenuClick(3, null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(Arrays.asList(items), Arrays.asList(shadowOf(dialog).getItems()).stream().map(String::valueOf).collect(Collectors.toList()));
		return dialog;
	}

	@Test
	public void shareIsOfferedForAnOpenTopicAndReportAbuseAlways() {
		SpotDetailsActivity activity = open("100");
		ShadowActivity shadow = shadowOf(activity);
		shadowOf(menu(activity, "分享", "举报")).clickOnItem(0);
		Intent share = shadow.getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.ShareActivity", share.getComponent().getClassName());
		// The share from the menu sends the page url with the module link parameters and the id
		// added.
		assertEquals("http://localhost/tuwenol/100.html?_hgOutLink=tuwenol/tuwenol&id=100", share.getStringExtra("content_url"));
		assertEquals("城市马拉松图文直播", share.getStringExtra("title"));
		shadowOf(menu(activity, "分享", "举报")).clickOnItem(1);
		Intent report = shadow.getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.SpotCreateReportActivity", report.getComponent().getClassName());
		assertEquals("100", report.getStringExtra("id"));
		assertEquals("11", report.getStringExtra("userid"));

		tap(activity.findViewById(R.id.spot_footer_share), 0);
		// The footer share sends the bare page url instead.
		assertEquals("http://localhost/tuwenol/100.html", shadow.getNextStartedActivity().getStringExtra("content_url"));

		// Topic 200 in the sample data offers only the report item.
		shadowOf(menu(open("200"), "举报")).clickOnItem(0);
	}

	@Test
	public void aManagerPassesAPostThenSendsBackAndDeletesTheTopic() {
		login("11", "tok-host");
		SpotDetailsActivity activity = open("100");
		// The host sees a review status prefix on the header and on each post.
		assertEquals("[ 已通过 ]全程跟踪报道今天的城市马拉松", ((TextView) activity.findViewById(R.id.spot_detail_content_tv)).getText().toString());
		assertEquals("[ 待审核 ]待审核的报道", rowText(activity, 1));
		// funtion_3 opens the post's manage dialog, and item 0 passes the post.
		tap(row(activity, 1).findViewById(R.id.spot_funtion_3), 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		TestSupport.await(() -> rowText(activity, 1).equals("[ 已通过 ]待审核的报道"));

		// For the host the topic menu gains a manage entry, and its first action sends the topic
		// back.
		shadowOf(menu(activity, "管理", "分享", "举报")).clickOnItem(0);
		AlertDialog manage = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("打回", String.valueOf(shadowOf(manage).getItems()[0]));
		shadowOf(manage).clickOnItem(0);
		TestSupport.await(() -> ((TextView) activity.findViewById(R.id.spot_detail_content_tv)).getText().toString().startsWith("[ 已打回 ]"));
		// Once the topic is sent back, share is no longer offered; manage item 1 deletes the
		// topic, the activity finishes and the server no longer has it.
		shadowOf(menu(activity, "管理", "举报")).clickOnItem(0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		TestSupport.await(activity::isFinishing);
		assertNull(item(server, "topics", "100"));
	}

	@Test
	public void aReaderHasNoManageButtonAndARefusedActionFails() {
		login("21", "tok-reader");
		SpotDetailsActivity activity = open("100");
		// A reader's rows hide the manage control.
		assertEquals(View.GONE, row(activity, 0).findViewById(R.id.spot_funtion_3).getVisibility());
		boolean[] failed = { false };
		SpotManageUtil.MANAGE_CALLBACK = new SpotManageCallBack() {
			@Override
			public void manageFailed() {
				failed[0] = true;
			}
		};
		// Calls the delete directly, with the url built from the module's api config plus the
		// topic id and type, because the reader has no button that reaches it.
		SpotManageUtil.doDelete(activity, ConfigureUtils.getUrl(ConfigureUtils.toMap(ConfigureUtils.getModuleData("tuwenol").get("api")), "tuwenol_delete") + "&id=100&type=1");
		TestSupport.await(() -> failed[0]);
		assertEquals("没有管理权限", ShadowToast.getTextOfLatestToast());
		// The refused delete leaves the topic on the server.
		assertNotNull(item(server, "topics", "100"));
	}
}
