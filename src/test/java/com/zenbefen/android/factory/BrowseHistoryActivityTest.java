/*
 * Robolectric tests of the browse-history page and of BrowseHistoryDBUtil on the app's FinalDb.
 * Rows saved through save() are listed newest first, an empty list shows the empty image, tapping
 * a row opens the item by its module, and clearing asks for confirmation first. The storage test
 * checks that saving an existing id replaces its row and moves it to the front. It also checks
 * that the table stays at 100 rows and that a missing image is stored as an empty URL.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zenbefen.android.factory.bean.BrowseHistoryBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;

import net.tsz.afinal.db.FinalDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryActivityTest {
	/**
	 * The same database the page reads, so rows saved here appear on it.
	 */
	private final FinalDb fdb = Util.getFinalDb();

	/** Opens the page as the app does and returns it. */
	private BrowseHistoryActivity open() {
		Application app = RuntimeEnvironment.getApplication();
		// Opened through Go2Util's news/BrowseHistory route, so the route must also lead to this
		// activity.
		Go2Util.goTo(app, Go2Util.join("news", "BrowseHistory", null), "", "", null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(BrowseHistoryActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(BrowseHistoryActivity.class, intent).setup().get();
	}

	@Test
	public void listsSavedRowsNewestFirstUnderTitleAndClearMenu() {
		// Saved first and then second; the list must show second at the top.
		BrowseHistoryDBUtil.save(fdb, "1", "c1", (ImageData) null, "", "news", "first");
		BrowseHistoryDBUtil.save(fdb, "2", "c2", (ImageData) null, "", "news", "second");
		BrowseHistoryActivity activity = open();
		View root = activity.getWindow().getDecorView();
		assertNotNull(TestSupport.text(root, "浏览记录"));
		assertNotNull(TestSupport.text(root, "清空"));
		ListView listView = TestSupport.find(root, ListView.class);
		// The adapter count includes footer views, so they are subtracted.
		assertEquals(2, listView.getAdapter().getCount() - listView.getFooterViewsCount());
		View first = listView.getAdapter().getView(0, null, listView);
		assertEquals("second", ((TextView) first.findViewById(R.id.history_item_title)).getText().toString());
	}

	@Test
	public void emptyHistoryShowsTheEmptyImage() {
		BrowseHistoryActivity activity = open();
		ListViewLayout layout = (ListViewLayout) TestSupport.find(activity.getWindow().getDecorView(), ListView.class).getParent();
		assertEquals(View.VISIBLE, layout.getEmptyLayout().getVisibility());
		ImageView image = (ImageView) ((ViewGroup) layout.getEmptyLayout()).getChildAt(0);
		// The empty layout's first child is the image, loaded from favor_nodata_2x.
		assertEquals(R.drawable.favor_nodata_2x, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tappingARowOpensTheItemByTheMappingsId() {
		// The live row is saved first and the news row last, so the news row sits on top at
		// position 0.
		BrowseHistoryDBUtil.save(fdb, "7", "c7", (ImageData) null, "", "live", "a live item");
		BrowseHistoryDBUtil.save(fdb, "8", "c8", (ImageData) null, "", "news", "a news item");
		BrowseHistoryActivity activity = open();
		ListView listView = TestSupport.find(activity.getWindow().getDecorView(), ListView.class);
		Application app = RuntimeEnvironment.getApplication();

		listView.getAdapter().getView(0, null, listView).performClick();
		Intent news = shadowOf(app).getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.NewsDetailActivity", news.getComponent().getClassName());
		// A news row opens NewsDetailActivity with the first value passed to save, 8, as its id.
		assertEquals("8", news.getStringExtra("id"));

		listView.getAdapter().getView(1, null, listView).performClick();
		Intent live = shadowOf(app).getNextStartedActivity();
		assertEquals("live", live.getStringExtra("sign"));
		// A live row passes sign live and the second value passed to save, c7, as its id.
		assertEquals("c7", live.getStringExtra("id"));
	}

	@Test
	public void clearAsksFirstThenEmptiesOnConfirm() {
		BrowseHistoryDBUtil.save(fdb, "1", "c1", (ImageData) null, "", "news", "first");
		BrowseHistoryActivity activity = open();
		View root = activity.getWindow().getDecorView();

		TestSupport.text(root, "清空").performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNotNull(TestSupport.text(dialog, "确定清空浏览记录?"));
		((Button) TestSupport.text(dialog, "取消")).performClick();
		// Cancel leaves the row in the database.
		assertEquals(1, BrowseHistoryDBUtil.getList(fdb).size());

		TestSupport.text(root, "清空").performClick();
		((Button) TestSupport.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定")).performClick();
		// Confirm empties the table, and the page switches to its empty view.
		assertTrue(BrowseHistoryDBUtil.getList(fdb).isEmpty());
		ListViewLayout layout = (ListViewLayout) TestSupport.find(root, ListView.class).getParent();
		assertEquals(View.VISIBLE, layout.getEmptyLayout().getVisibility());
	}

	@Test
	public void saveReplacesRepeatsKeepsAHundredAndStoresEmptyUrlForNoImage() {
		// Fills the table to exactly 100 rows, with t0 the oldest.
		for (int i = 0; i < 100; i++) {
			BrowseHistoryDBUtil.save(fdb, "id" + i, "", (ImageData) null, "", "news", "t" + i);
		}
		// Re-saving id50 through the URL overload replaces its row and moves it to the front under
		// the new title; the count stays at 100.
		BrowseHistoryDBUtil.save(fdb, "id50", "", "http://img/50.png", "", "news", "again");
		List<BrowseHistoryBean> rows = BrowseHistoryDBUtil.getList(fdb);
		assertEquals(100, rows.size());
		assertEquals("again", rows.get(0).getTitle());
		assertEquals("t0", rows.get(rows.size() - 1).getTitle());

		// A new id past 100 rows keeps the count at 100, and a null ImageData is stored as an
		// empty URL.
		BrowseHistoryDBUtil.save(fdb, "new", "", (ImageData) null, "", "news", "new");
		rows = BrowseHistoryDBUtil.getList(fdb);
		assertEquals(100, rows.size());
		assertEquals("", rows.get(0).getImgUrl());
		// Still exactly one id50 row, holding the URL from the replacement.
		assertEquals(1, BrowseHistoryDBUtil.getListById(fdb, "id50").size());
		assertEquals("http://img/50.png", BrowseHistoryDBUtil.getListById(fdb, "id50").get(0).getImgUrl());
	}
}
