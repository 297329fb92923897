/*
 * Exercises the road live detail screen against a local ContentServer that is started before every
 * test. Each test opens the activity through Go2Util.goTo, so the route to RoadLiveDetailActivity
 * is checked as well, and then polls with TestSupport.await until the list has filled in. The
 * helpers read the header row, the number of comment rows, the praiser names and the like icon out
 * of the view tree, and scence reads the server's own record so a test can check that a praise
 * changed server state. Login state lives in the static Variable fields, which tearDown resets so
 * one test's login does not carry into the next.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.server.ContentServer;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RoadLiveDetailActivityTest {
	/**
	 * Reassigned inside some tests: stopped and restarted for a retry, or stopped and set to null
	 * to force an offline open.
	 */
	private ContentServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		// The null check covers tests that stop the server themselves and clear this field.
		if (server != null) server.stop();
		// Both fields are static, so without this reset a logged-in state would survive into later
		// tests in the same run.
		Variable.SETTING_USER_TOKEN = "";
		Variable.SETTING_USER_ID = "";
	}

	/**
	 * Going through Go2Util and building the activity from the recorded intent means the id extra
	 * reaches the activity as a real launch would deliver it; setup() then runs the whole create,
	 * start, resume and visible sequence.
	 */
	private RoadLiveDetailActivity open(String id) {
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		Go2Util.goTo(app, Go2Util.join("road", "RoadLiveDetail", null), "", "", bundle);
		// Popping the intent here keeps it from being returned to later getNextStartedActivity
		// checks in the same test.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(RoadLiveDetailActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RoadLiveDetailActivity.class, intent).setup().get();
	}

	private static ListView list(Activity activity) {
		return TestSupport.find(activity.getWindow().getDecorView(), ListView.class);
	}

	/**
	 * Adapter position 0 is read as the header row; callers fetch it again after each load instead
	 * of keeping an old view.
	 */
	private static View header(Activity activity) {
		return list(activity).getAdapter().getView(0, null, list(activity));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Counts only the comment rows. For example, 12 adapter entries with one header and one footer
	 * give 10.
	 */
	private static int commentRows(Activity activity) {
		ListView list = list(activity);
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Joins the text of every child of the praiser container with no separator, so any commas or
	 * spacing must come from the children's own text.
	 */
	private static String praisers(View header) {
		StringBuilder s = new StringBuilder();
		ViewGroup names = (ViewGroup) header.findViewById(R.id.header_attention_autoll);
		for (int i = 0; i < names.getChildCount(); i++) s.append(((TextView) names.getChildAt(i)).getText());
		return s.toString();
	}

	/**
	 * getCreatedFromResId reports which drawable resource the icon was set from, which is how the
	 * tests tell the liked icon from the unliked one.
	 */
	private static int likeIcon(Activity activity) {
		return shadowOf(((ImageView) activity.findViewById(R.id.roadlive_detail_footer_like)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Linear scan of the server's "road_scences" list by string id. It returns null when nothing
	 * matches, so calling getIntValue on the result would then throw.
	 */
	private JSONObject scence(String id) {
		for (Object o : server.list("road_scences")) {
			if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
		}
		return null;
	}

	@Test
	public void headerShowsTheReportAndItsPraisers() {
		RoadLiveDetailActivity activity = open("1");
		// The detail arrives after setup returns, so the test waits for the user name before
		// reading the other header fields.
		TestSupport.await(() -> "路人甲".equals(text(header(activity), R.id.header_user_name)));
		View header = header(activity);
		assertEquals("2017-07-14", text(header, R.id.header_time));
		assertEquals("环城路东段拥堵", text(header, R.id.header_content));
		assertEquals(View.VISIBLE, header.findViewById(R.id.header_content).getVisibility());
		assertEquals("环城路东段", text(header, R.id.header_location_tv));
		assertEquals(View.VISIBLE, header.findViewById(R.id.header_attention_ll).getVisibility());
		// The joined praiser text is trimmed before comparing because the child views may add
		// surrounding whitespace.
		assertEquals("张三,李四,王五等25人觉得很赞", praisers(header).trim());
	}

	@Test
	public void failureViewRetriesWhenTapped() throws Exception {
		// Stopping the server first makes the initial load fail. The failure view is then awaited,
		// a new server is started, and tapping the view must load the header.
		server.stop();
		RoadLiveDetailActivity activity = open("1");
		ListViewLayout layout = (ListViewLayout) list(activity).getParent();
		TestSupport.await(() -> layout.getmFailureLayout().getVisibility() == View.VISIBLE);
		server = TestSupport.startServer();
		layout.getmFailureLayout().performClick();
		TestSupport.await(() -> "路人甲".equals(text(header(activity), R.id.header_user_name)));
	}

	@Test
	public void commentsComeTenAPageWithTheirCountAndTheFirstPageIsCached() throws Exception {
		RoadLiveDetailActivity activity = open("1");
		// The first page holds 10 of the 12 comments, while the header count shows the total of
		// 12.
		TestSupport.await(() -> commentRows(activity) == 10 && "12".equals(text(header(activity), R.id.header_commentNum)));
		ListView list = list(activity);
		// The first comment row comes right after the header views; it is the twelfth comment, so
		// the list runs newest first.
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("第12条评论", text(first, R.id.comment_item_content));
		assertEquals("网友12", text(first, R.id.comment_item_name));

		// The first footer position is count minus footer count. Tapping it loads the remaining 2
		// comments, and it hides once there are no more.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - list.getFooterViewsCount(), null, list);
		footer.performClick();
		TestSupport.await(() -> commentRows(activity) == 12);
		assertEquals(View.GONE, footer.getVisibility());

		// With no server reachable, the reopened activity can only show cached rows. Ten, not
		// twelve, shows that only the first page is cached.
		server.stop();
		server = null;
		RoadLiveDetailActivity again = open("1");
		assertEquals(10, commentRows(again));
	}

	@Test
	public void praiseAndUnpraiseReachTheServerAndAreRememberedOnTheDevice() {
		// A token and a user id in Variable make the activity treat the user as logged in.
		Variable.SETTING_USER_TOKEN = "token-xiaolin";
		Variable.SETTING_USER_ID = "7";
		RoadLiveDetailActivity activity = open("2");
		assertEquals(R.drawable.road_detail_footer_like, likeIcon(activity));
		activity.findViewById(R.id.roadlive_detail_footer_like).performClick();
		// The toast and the icon are asserted right after the click, without waiting, while the
		// praiser list and the server's count are awaited.
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.road_detail_footer_like_active, likeIcon(activity));
		TestSupport.await(() -> praisers(header(activity)).contains("小林"));
		assertEquals(1, scence("2").getIntValue("praise_num"));

		// A freshly opened page shows the active icon, so the praised state is kept on the device
		// and not only in the first activity.
		RoadLiveDetailActivity again = open("2");
		assertEquals(R.drawable.road_detail_footer_like_active, likeIcon(again));
		again.findViewById(R.id.roadlive_detail_footer_like).performClick();
		assertEquals("取消点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.road_detail_footer_like, likeIcon(again));
		// Once the only praise is withdrawn, the whole praiser row is hidden rather than left
		// empty.
		TestSupport.await(() -> header(again).findViewById(R.id.header_attention_ll).getVisibility() == View.GONE);
		assertEquals(0, scence("2").getIntValue("praise_num"));
	}

	@Test
	public void aLoggedOutPraiseWaitsForLogin() {
		RoadLiveDetailActivity activity = open("2");
		// With no token, tapping like opens LoginActivity and leaves the server count at 0.
		activity.findViewById(R.id.roadlive_detail_footer_like).performClick();
		assertEquals("com.zenbefen.android.factory.LoginActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, scence("2").getIntValue("praise_num"));
		Variable.SETTING_USER_TOKEN = "token-xiaolin";
		Variable.SETTING_USER_ID = "7";
		// loginSuccess is called directly, as a completed login would call it. The pending praise
		// then finishes: the icon flips at once and the server count is awaited.
		LoginUtil.getInstance(activity).loginSuccess(activity);
		assertEquals(R.drawable.road_detail_footer_like_active, likeIcon(activity));
		TestSupport.await(() -> scence("2").getIntValue("praise_num") == 1);
	}

	@Test
	public void footerHeaderAndMenusOpenTheirPages() throws Exception {
		Variable.SETTING_USER_TOKEN = "token-xiaolin";
		RoadLiveDetailActivity activity = open("1");
		TestSupport.await(() -> "路人甲".equals(text(header(activity), R.id.header_user_name)));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.findViewById(R.id.roadlive_detail_footer_comment).performClick();
		Intent comment = shadowOf(app).getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.CommentActivity", comment.getComponent().getClassName());
		// The comment page is keyed by the content id together with the "road" app id and the
		// "scence" module id.
		assertEquals("1", comment.getStringExtra("content_id"));
		assertEquals("road", comment.getStringExtra("app_uniqueid"));
		assertEquals("scence", comment.getStringExtra("mod_uniqueid"));

		// Tapping the praiser row opens the list of praisers for the same report id.
		header(activity).findViewById(R.id.header_attention_ll).performClick();
		Intent praisers = shadowOf(app).getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.RoadMyAttentionActivity", praisers.getComponent().getClassName());
		assertEquals("1", praisers.getStringExtra("id"));

		// onMenuClick is called directly with a null view, so only the menu id decides the action.
		activity.onMenuClick(RoadLiveDetailActivity.LIVE_SHARE, null);
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.ShareActivity", share.getComponent().getClassName());
		// The share link is built from the report's own url plus an _hgOutLink route and the id,
		// and the picture url is passed along with it.
		assertEquals("http://road.example/scence/1?_hgOutLink=scence/scenceDetail&id=1", share.getStringExtra("content_url"));
		assertEquals("http://img.example/road/1.jpg", share.getStringExtra("pic_url"));

		// Registers MediaScanner under the media store authority so the media store calls made
		// during the photo flow get an answer.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		activity.onMenuClick(RoadLiveDetailActivity.LIVE_PHOTO, null);
		// The camera intent is recorded both as started-for-result and as an app-level start; the
		// assertEquals pops the app-level copy so the later assertNull sees only what follows.
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(camera, shadowOf(app).getNextStartedActivity());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		String path = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		// A cancelled result starts nothing. An OK result, once a file exists at the EXTRA_OUTPUT
		// path, opens the publish page with that same path.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(app).getNextStartedActivity());
		// The file is created before the OK result so the capture target exists when the result
		// arrives.
		new File(path).createNewFile();
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		Intent publish = shadowOf(app).getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.RoadLivePublishActivity", publish.getComponent().getClassName());
		assertEquals(path, publish.getStringExtra("filepath"));
	}

	@Test
	public void shareMenuShowsOnlyWhenTheModuleOpensSharing() {
		// With sharing on, the action bar holds three images; setting the module's isOpenShare
		// attribute to "0" removes one, and only pages opened after the change see it.
		assertEquals(3, barImages(open("1")));
		ConfigureUtils.getModuleData("road").put("attrs", "{\"isOpenShare\":\"0\"}");
		assertEquals(2, barImages(open("1")));
	}

	/** Back, photo and share. */
	private static int barImages(Activity activity) {
		// Counts every ImageView anywhere under the action bar, nested ones included.
		return count(TestSupport.find(activity.getWindow().getDecorView(), HogeActionBar.class));
	}

	/** The device's media store, as far as the camera intent asks it: a scanned file keeps its file uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * An ImageView counts 1 and a group adds its children recursively. An ImageView is not a
	 * ViewGroup, so no view is counted twice.
	 */
	private static int count(View v) {
		int n = v instanceof ImageView ? 1 : 0;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i));
		}
		return n;
	}
}
