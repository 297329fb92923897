/*
 * Checks two tabbed pager views against a ContentServer started for each test: MyOrderDataList,
 * with one page per order status, and WeiboDataList, with one feed per tag. Helpers build a list
 * from status names or tag ids, call setTabs and then show(false), and tapTab clicks a tab in the
 * strip that is the tag layout's first child. Order pages report their loads into loads through
 * the data load listener, while Weibo pages are checked by their adapters' row counts. A tab
 * selection loads only after a delay on the main looper, so tests idle the looper before checking.
 */
package com.zenbefen.android.factory.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.TestSupport;
import com.zenbefen.android.factory.adapter.GroupBuyMyOrderAdapter;
import com.zenbefen.android.factory.bean.OrderTagBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.server.ContentServer;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabDataListsTest {
	private Activity activity;
	private ContentServer server;
	private final List<DataListView> loads = new ArrayList<DataListView>();

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/** Taps the tab at index in a pager view's strip. */
	private static void tapTab(MyOrderDataList orders, WeiboDataList weibo, int index) {
		// Uses whichever list is given; the strip's children are the tabs in their order.
		ViewGroup strip = (ViewGroup) (orders != null ? orders : weibo).getTagLayout().getChildAt(0);
		strip.getChildAt(index).performClick();
	}

	private MyOrderDataList orders(boolean isShowColumn, String... statuses) {
		MyOrderDataList list = new MyOrderDataList(activity, isShowColumn, ConfigureUtils.getModuleData("news"), null, new Handler());
		List<TabData> tabs = new ArrayList<TabData>();
		for (String status : statuses) tabs.add(new TabData(status, new OrderTagBean(status)));
		// Records each page that asks for data, so a test sees which page loaded and when.
		list.setDataLoadListener((view, isRefresh) -> loads.add(view));
		list.setTabs(tabs);
		list.show(false);
		return list;
	}

	@Test
	public void myOrdersShowAPagePerStatusAndLoadAPageWhenItIsSelected() {
		MyOrderDataList list = orders(true, "待付款", "已完成");
		assertEquals(View.VISIBLE, list.getTagLayout().getVisibility());
		assertEquals(2, ((ViewGroup) list.getTagLayout().getChildAt(0)).getChildCount());
		for (int i = 0; i < 2; i++) {
			assertTrue(list.getSubView(i).getAdapter() instanceof GroupBuyMyOrderAdapter);
			assertEquals(i == 0 ? "待付款" : "已完成", ((OrderTagBean) list.getSubView(i).getTabData().getTag()).getName());
		}
		// Tapping tab 1 loads nothing at once; after 500 ms of looper time only page 1 has asked
		// for data.
		tapTab(list, null, 1);
		assertTrue(loads.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(Arrays.asList((DataListView) list.getSubView(1)), loads);
	}

	@Test
	public void myOrdersWithoutColumnsShowOneAllPage() {
		// With isShowColumn false and no statuses, the strip is GONE and a single page named "全部"
		// is expected.
		MyOrderDataList list = orders(false);
		assertEquals(View.GONE, list.getTagLayout().getVisibility());
		assertEquals("全部", ((OrderTagBean) list.getSubView(0).getTabData().getTag()).getName());
	}

	private WeiboDataList weibo(String... tagIds) {
		WeiboDataList list = new WeiboDataList(activity, R.layout.default_tag_pager_layout, ConfigureUtils.getModuleData("weibo"), null);
		List<TabData> tabs = new ArrayList<TabData>();
		for (String id : tagIds) {
			TagBean tag = new TagBean();
			tag.setId(id);
			tabs.add(new TabData(id, tag));
		}
		// Given a null first argument and the app's FinalDb, where the feeds are expected to be
		// kept for later reads.
		list.setMapping(null, Util.getFinalDb());
		list.setTabs(tabs);
		list.show(false);
		return list;
	}

	private static int rows(WeiboDataList list, int page) {
		// Row count of one page's list, reached through weiboViews.
		return ((ListViewLayout) list.weiboViews.get(page).getView()).getAdapter().getCount();
	}

	@Test
	public void weiboShowsTheFirstFeedAtOnceAndAnotherWhenSelectedThenFromTheDatabase() {
		WeiboDataList list = weibo("1", "5");
		// Tag 1's feed loads at show with 2 rows; tag 5's stays empty until its tab is selected
		// and the looper idled 300 ms, then has 1.
		TestSupport.await(() -> rows(list, 0) == 2);
		assertEquals(0, rows(list, 1));
		tapTab(null, list, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		TestSupport.await(() -> rows(list, 1) == 1);

		// With the server stopped, a new list must show tag 1's 2 rows at once, without awaiting,
		// from the database.
		server.stop();
		server = null;
		assertEquals(2, rows(weibo("1", "5"), 0));
	}

	@Test
	public void weiboWithoutTabsShowsTheListOfTagOne() {
		// Empty attrs: no per-tab views are made, the strip is GONE, and the pager's only page
		// shows tag 1's feed although only tag 5 was passed.
		ConfigureUtils.getModuleData("weibo").put("attrs", "{}");
		WeiboDataList list = weibo("5");
		assertEquals(0, list.weiboViews.size());
		assertEquals(View.GONE, list.getTagLayout().getVisibility());
		ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		// Called directly to get the single page's ListViewLayout, since nothing else instantiates
		// it here.
		ListViewLayout only = (ListViewLayout) pager.getAdapter().instantiateItem(pager, 0);
		TestSupport.await(() -> only.getAdapter().getCount() == 2);
	}
}
