package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.server.ContentServer;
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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpotDetailsActivityTest {
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		login("", "");
	}

	@After
	public void tearDown() {
		if (server != null) server.stop();
		login("", "");
	}

	private static void login(String userId, String token) {
		Variable.SETTING_USER_ID = userId;
		Variable.SETTING_USER_TOKEN = token;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Opens the topic as the app does, once its header and first page are in. */
	private SpotDetailsActivity open(String id) {
		Application app = RuntimeEnvironment.getApplication();
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		Go2Util.goTo(app, Go2Util.join("tuwenol", "SpotDetails", null), "", "", bundle);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(SpotDetailsActivity.class.getName(), intent.getComponent().getClassName());
		SpotDetailsActivity activity = Robolectric.buildActivity(SpotDetailsActivity.class, intent).setup().get();
		View root = activity.getWindow().getDecorView();
		TestSupport.await(() -> TestSupport.text(root, "点击数：42") != null && list(activity).getAdapter().getCount() > 0);
		idle(1000);
		return activity;
	}

	private static ListViewLayout list(SpotDetailsActivity activity) {
		return (ListViewLayout) activity.findViewById(R.id.listView);
	}

	private static View row(SpotDetailsActivity activity, int position) {
		ListView listView = list(activity).getListView();
		return list(activity).getAdapter().getView(position, null, listView);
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
		assertNotNull(TestSupport.text(root, "直播"));
		assertNotNull(TestSupport.text(root, "边看边聊"));
		LinearLayout pictures = (LinearLayout) activity.findViewById(R.id.spot_detail_img_layout);
		assertEquals(1, pictures.getChildCount());
		assertEquals(5, list(activity).getAdapter().getCount());
		assertEquals("直播开始，嘉宾已到场", rowText(activity, 0));
		assertEquals("倒序", ((TextView) row(activity, 0).findViewById(R.id.spot_sort_tv)).getText().toString());
	}

	@Test
	public void withTheServerDownTheCachedHeaderShowsOverTheFailureView() {
		open("100");
		server.stop();
		server = null;
		Application app = RuntimeEnvironment.getApplication();
		Bundle bundle = new Bundle();
		bundle.putString("id", "100");
		Go2Util.goTo(app, Go2Util.join("tuwenol", "SpotDetails", null), "", "", bundle);
		SpotDetailsActivity activity = Robolectric.buildActivity(SpotDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		View root = activity.getWindow().getDecorView();
		TestSupport.await(() -> TestSupport.text(root, "城市马拉松图文直播") != null);
		TestSupport.await(() -> list(activity).getmFailureLayout().getVisibility() == View.VISIBLE);
		assertTrue(TestSupport.text(root, "城市马拉松图文直播").isShown());
	}
}
