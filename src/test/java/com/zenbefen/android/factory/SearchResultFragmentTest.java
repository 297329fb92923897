/*
 * Drives the search result fragment, shown by MainActivity when its sign extra is "search",
 * against a ContentServer whose "search_items" list tests can add rows to. search builds the
 * activity, starts the search before the fragment resumes and waits until the request layout
 * hides, then leaves the new decor view and list in root and list. Because each call replaces
 * these fields, later assertions and lambdas always read the latest search. The tests cover
 * matching rows, type and time filters, twenty-row paging, the cached first page when offline,
 * keyword subscription in the local database, and retrying after a failure.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.bean.SearchResultBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.server.ContentServer;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {
	/**
	 * Started inside each test rather than before it, because one test must begin with no server
	 * reachable.
	 */
	private ContentServer server;
	private View root;
	private ListViewLayout list;

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	/** Opens the search module in the launcher, searches keyword and waits for the first load. */
	private void search(String keyword) {
		// The sign extra selects which module MainActivity shows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("sign", "search");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
		// Pending transactions are run first so the fragment added during create can be found;
		// startSearch has to come before start and resume so the first load uses the keyword.
		controller.get().getSupportFragmentManager().executePendingTransactions();
		((SearchResultFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.main_content)).startSearch(keyword);
		controller.start().resume().visible();
		root = controller.get().getWindow().getDecorView();
		list = TestSupport.find(root, ListViewLayout.class);
		// A hidden request layout marks the end of the first load, whether it succeeded or failed.
		TestSupport.await(() -> list.getmRequestLayout().getVisibility() == View.GONE);
	}

	private SearchResultBean row(int i) {
		return (SearchResultBean) list.getAdapter().getItem(i);
	}

	/**
	 * The type is written to both bundle_id and module_id, and the brief is left empty. Rows added
	 * here are seen by every later search in the same test.
	 */
	private void addRow(String id, String title, String type, String time) {
		JSONObject row = new JSONObject();
		row.put("id", id);
		row.put("title", title);
		row.put("brief", "");
		row.put("bundle_id", type);
		row.put("module_id", type);
		row.put("publish_time", time);
		server.list("search_items").add(row);
	}

	@Test
	public void searchListsMatchingRowsAndTapOpensOneElseSaysNoData() throws Exception {
		server = TestSupport.startServer();
		search("天气");
		// The filter bar appears only after a successful load, and it lists a video type.
		assertEquals(View.VISIBLE, root.findViewById(R.id.search_result_fliter_layout).getVisibility());
		assertNotNull(TestSupport.text(root, "视频"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("明日天气晴转多云", row(0).getTitle());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("气温回升，早晚温差较大。", ((TextView) first.findViewById(R.id.search_item_brief)).getText().toString());
		first.performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.NewsDetailActivity", opened.getComponent().getClassName());
		assertEquals(row(0).getId(), opened.getStringExtra("id"));

		// A second search in the same test replaces root and list; with no matches, the empty
		// layout shows the no-data text.
		search("没有这个词");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getEmptyLayout().getVisibility());
		assertNotNull(TestSupport.text(list.getEmptyLayout(), "无相关数据"));

		// Searching "C++" finds this row, so a keyword containing '+' must reach the server
		// unchanged.
		addRow("901", "C++ 入门", "news", "2026-08-01 08:00:00");
		search("C++");
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void typeAndTimeFiltersReloadAndColourTheTappedButton() throws Exception {
		server = TestSupport.startServer();
		// This row is published now, so it falls inside the one-week time filter.
		addRow("900", "快讯：今天的视频", "vod", DataConvertUtil.getNowTime(DataConvertUtil.FORMAT_DATA_TIME));
		search("快讯");
		// 20 is one full page, as the paging test shows with 20 and then 40.
		assertEquals(20, list.getAdapter().getCount());

		TextView vod = TestSupport.text(root, "视频");
		vod.performClick();
		// The video filter reloads with its 9 rows, all of module "vod"; the tapped button turns
		// #c76114 and the all button goes back to black.
		TestSupport.await(() -> list.getAdapter().getCount() == 9);
		for (int i = 0; i < 9; i++) assertEquals("vod", row(i).getModule_id());
		assertEquals(Color.parseColor("#c76114"), vod.getCurrentTextColor());
		assertEquals(Color.BLACK, TestSupport.text(root, "全部").getCurrentTextColor());

		// The time row stays hidden until the filter toggle is tapped.
		View timeRow = root.findViewById(R.id.search_result_time_layout);
		assertEquals(View.GONE, timeRow.getVisibility());
		root.findViewById(R.id.search_result_filter_tv).performClick();
		assertEquals(View.VISIBLE, timeRow.getVisibility());
		TextView week = TestSupport.text(root, "一周内");
		week.performClick();
		// Only row 900 was published within the last week.
		TestSupport.await(() -> list.getAdapter().getCount() == 1);
		assertEquals("900", row(0).getId());
		assertEquals(Color.parseColor("#c76114"), week.getCurrentTextColor());
	}

	@Test
	public void pullUpAppendsTheNextPageUntilAnEmptyOneEndsLoading() throws Exception {
		server = TestSupport.startServer();
		// Twenty added rows make the matches exceed one page.
		for (int i = 0; i < 20; i++) addRow("a" + i, "快讯：第" + i + "条", "news", "2026-08-01 08:00:00");
		search("快讯");
		assertEquals(20, list.getAdapter().getCount());
		ListView lv = list.getListView();
		TextView more = null;
		// Scans only the footer positions for the one that shows the load-more text.
		for (int i = lv.getCount() - lv.getFooterViewsCount(); i < lv.getCount(); i++) {
			View footer = lv.getAdapter().getView(i, null, lv);
			if (TestSupport.text(footer, "加载更多") != null) more = (TextView) footer;
		}
		assertEquals(View.VISIBLE, more.getVisibility());

		more.performClick();
		TestSupport.await(() -> list.getAdapter().getCount() == 40);
		// The second page is appended after the first, so position 39 holds a19, the last row
		// added.
		assertEquals("a19", row(39).getId());
		assertEquals(View.VISIBLE, more.getVisibility());

		// A third, empty page toasts the no-more text, leaves the count at 40 and hides the
		// load-more footer.
		more.performClick();
		TestSupport.await(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(40, list.getAdapter().getCount());
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void withTheServerDownAKeywordSearchedBeforeShowsItsCachedFirstPage() throws Exception {
		server = TestSupport.startServer();
		search("天气");
		assertEquals(2, list.getAdapter().getCount());
		// The server is set to null so stopServer skips it. Searching the same keyword again shows
		// the failure view, yet the cached two rows and filter buttons still appear.
		server.stop();
		server = null;

		search("天气");
		TestSupport.await(() -> list.getmFailureLayout().getVisibility() == View.VISIBLE);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("明日天气晴转多云", row(0).getTitle());
		assertNotNull(TestSupport.text(root, "视频"));
	}

	@Test
	public void subscribeSavesTheKeywordAndUnsubscribeDeletesItBroadcastingEach() throws Exception {
		server = TestSupport.startServer();
		search("天气");
		Application app = RuntimeEnvironment.getApplication();
		// The broadcast action is the column refresh constant joined by a dot to the template's
		// subscribeSign value.
		String action = Constants.REFRESH_MIXTYPETWO_COLUMN + "." + ConfigureUtils.template_map.get("subscribeSign");
		assertEquals(View.VISIBLE, root.findViewById(R.id.search_dy_bootom).getVisibility());
		TextView dy = (TextView) root.findViewById(R.id.search_dy);
		assertEquals("+ 订阅", dy.getText().toString());

		dy.performClick();
		assertEquals("取消订阅", dy.getText().toString());
		// Subscribing saves one TagBean for the keyword, with both isKeyWord and is_dy set to '1'.
		assertEquals(1, Util.getFinalDb().findAllByWhere(TagBean.class, "keyword='天气' and isKeyWord='1' and is_dy='1'").size());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(action, sent.get(sent.size() - 1).getAction());

		dy.performClick();
		assertEquals("+ 订阅", dy.getText().toString());
		// Unsubscribing removes every row for the keyword, and its broadcast carries the TagBean
		// as a parcelable extra.
		assertTrue(Util.getFinalDb().findAllByWhere(TagBean.class, "keyword='天气'").isEmpty());
		sent = shadowOf(app).getBroadcastIntents();
		assertEquals(action, sent.get(sent.size() - 1).getAction());
		assertTrue(sent.get(sent.size() - 1).getParcelableExtra("TagBean") instanceof TagBean);
	}

	@Test
	public void filterFailureWithNoCacheShowsTheFailureViewWhoseTapRetries() throws Exception {
		// Port 1 on the loopback address gets no answer, so the first load fails while server is
		// still null.
		ConfigureUtils.config_map.put("api_host", "http://127.0.0.1:1/");
		search("天气");
		// No wait is needed here, because search already waited for the request layout to hide.
		assertEquals(View.VISIBLE, list.getmFailureLayout().getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.search_result_fliter_layout).getVisibility());

		server = TestSupport.startServer();
		list.getmFailureLayout().performClick();
		TestSupport.await(() -> list.getAdapter().getCount() == 2 && list.getmRequestLayout().getVisibility() == View.GONE);
		assertEquals(View.GONE, list.getmFailureLayout().getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.search_result_fliter_layout).getVisibility());

		// The port is kept so the server started again below answers at the address the fragment
		// is using.
		int port = server.getPort();
		server.stop();
		// With the server down, tapping a type filter brings up the failure view, and tapping that
		// view retries the request.
		TestSupport.text(root, "视频").performClick();
		TestSupport.await(() -> list.getmFailureLayout().getVisibility() == View.VISIBLE);
		server = ContentServer.start(new File("stubs/data.json"), port);
		list.getmFailureLayout().performClick();
		// Success is detected by the video button being back to black; the type group then holds
		// three buttons.
		TestSupport.await(() -> TestSupport.text(root, "视频").getCurrentTextColor() == Color.BLACK);
		assertEquals(3, ((ViewGroup) root.findViewById(R.id.search_result_type_rg)).getChildCount());
	}
}
