/*
 * Checks how news JSON becomes list rows. BusJsonUtil.getNewsBeanList parses JSON into NewsBean
 * lists. The adapters read each bean through the mapping field, then send slides to the
 * ListViewLayout's header pager, module items to its card and the rest to rows whose view class
 * follows cssid, module or position. setUp gives each test a fresh plain Activity hosting a
 * ListViewLayout, and type3 and row are the shared steps for filling an adapter and reading its
 * rows. The last test covers the drag grid adapter and the static counter it keeps on
 * DragGridView.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ShakeNoticeListAdapter;
import com.zenbefen.android.factory.adapter.SpecialDetailListAdapter;
import com.zenbefen.android.factory.bean.DBReadedBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.util.BusJsonUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.view.CardItemView;
import com.zenbefen.android.factory.view.ItemView21;
import com.zenbefen.android.factory.view.ItemView23;
import com.zenbefen.android.factory.view.ItemView32;
import com.zenbefen.android.factory.view.ItemView33;
import com.zenbefen.android.factory.view.ItemView5;
import com.zenbefen.android.factory.view.ItemView9;
import com.zenbefen.android.factory.view.SpecialDetailOldItemView;
import com.zenbefen.android.factory.view.TDataAdapterType3;
import com.zenbefen.android.factory.view.TDataAdapterTypeTwo;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.drag.DragBaseAdapter;
import com.zenbefen.android.factory.views.drag.DragGridView;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;

import net.tsz.afinal.db.FinalDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContentListTest {
	/** Two slides, a module item (cssid "module") and three plain items, as a news list gives them. */
	private static final String NEWS = "{\"slide\":["
			+ "{\"id\":\"s1\",\"title\":\"slide one\",\"module_id\":\"news\",\"publish_time\":\"2024-03-05 10:20:00\"},"
			+ "{\"id\":\"s2\",\"title\":\"slide two\",\"module_id\":\"vod\"}],\"list\":["
			+ "{\"id\":\"m1\",\"title\":\"Live\",\"module_id\":\"live\",\"cssid\":\"module\"},"
			+ "{\"id\":\"n1\",\"title\":\"plain\",\"brief\":\"a brief\",\"module_id\":\"news\",\"cssid\":\"9\",\"publish_time\":\"2024-03-05 10:20:00\"},"
			+ "{\"id\":\"n2\",\"title\":\"larger\",\"module_id\":\"news\",\"cssid\":\"23\"},"
			+ "{\"id\":\"t1\",\"title\":\"pictures\",\"module_id\":\"tuji\",\"cssid\":\"\"}]}";

	private final FinalDb fdb = Util.getFinalDb();
	private final Application app = RuntimeEnvironment.getApplication();
	private Activity activity;
	private ListViewLayout layout;
	/**
	 * The mapping's getSign returns this for every item, so setting it before filling an adapter
	 * gives all items that sign whatever their module_id.
	 */
	private String sign = "";

	/** Reads news items as a news list does; items of cssid "module" go to the card. */
	private final ViewDataMapping mapping = new ViewDataMapping() {
		public String getTitle(Object data) { return ((NewsBean) data).getTitle(); }
		public String getBrief(Object data) { return ((NewsBean) data).getBrief(); }
		public String getTime(Object data) { return ((NewsBean) data).getPublish_time(); }
		public ImageData getImg(Object data) { return ((NewsBean) data).getImg(); }
		public String getId(Object data) { return ((NewsBean) data).getId(); }
		public String getModuleid(Object data) { return ((NewsBean) data).getModule_id(); }
		public String getOutlink(Object data) { return ((NewsBean) data).getOutlink(); }
		public String getConent_fromid(Object data) { return ((NewsBean) data).getContent_fromid(); }
		public String getCssid(Object data) { return ((NewsBean) data).getCssid(); }
		public String getSign(Object data) { return sign; }
		public boolean isSlide(Object data) { return ((NewsBean) data).isSlide(); }
		// An item counts as a module only by its cssid, never by module_id; that is what sends m1
		// to the card.
		public boolean isModule(Object data) { return "module".equals(((NewsBean) data).getCssid()); }
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new ListViewLayout(activity, null);
		activity.setContentView(layout);
	}

	/** A mixed list's adapter on the page's list, filled with the news list's first page. */
	private TDataAdapterType3 type3(int videoTypeTwo, String showSlideTitle) {
		// The tests pass 0 or 1 as the last argument; with 1, tapping the vod slide opens
		// VodDetailsTypeTwoPlayerActivity.
		TDataAdapterType3 adapter = new TDataAdapterType3(activity, null, fdb, videoTypeTwo);
		layout.setAdapter(adapter);
		adapter.setMapping(mapping);
		adapter.setModuleData(new HashMap<String, String>(), null);
		// With "1" the slides show titles; with "0" the first page has no suspended title view, as
		// the slide test checks.
		adapter.setShouldShowSlideTitle(showSlideTitle);
		// Starts from an empty adapter so that appendData gives exactly the first page.
		adapter.clearData();
		adapter.appendData(BusJsonUtil.getNewsBeanList(fdb, NEWS));
		layout.showData(true);
		// Idling lets posted work for the header and the rows run before the tests inspect them.
		shadowOf(Looper.getMainLooper()).idle();
		return adapter;
	}

	/** Row i as the list shows it. */
	private View row(int i) {
		ListView listView = layout.getListView();
		// Skips the list's header views so that i counts data rows from 0.
		return listView.getAdapter().getView(listView.getHeaderViewsCount() + i, null, listView);
	}

	/** The slide pages that the pager holds. */
	private static List<SlideImageViewItem> pages(View view, List<SlideImageViewItem> found) {
		// A depth-first walk that collects every SlideImageViewItem under view, in child order.
		if (view instanceof SlideImageViewItem) found.add((SlideImageViewItem) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pages(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}

	@Test
	public void mixedListPutsSlidesInThePagerModulesInTheCardAndStylesRows() {
		// With NEWS, the two slides go to the pager and m1 goes to the card, leaving n1, n2 and t1
		// as the three rows checked below.
		TDataAdapterType3 adapter = type3(0, "1");
		SlideImageView pager = (SlideImageView) layout.getHeaderView();
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertNotNull(TestSupport.text(pager, "slide one"));
		// The slide's publish_time shows here as month and day, while the same value in row 0
		// shows as month-day hour:minute.
		assertNotNull(TestSupport.text(pager, "03月05日"));
		assertNotNull(TestSupport.text(pager, "slide two"));

		// The click goes to the parent of the card's title text. That opens the module's page in
		// MainActivity with "live" as sign.
		CardItemView card = (CardItemView) layout.getCardView();
		((View) TestSupport.text(card, "Live").getParent()).performClick();
		Intent module = shadowOf(app).getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.MainActivity", module.getComponent().getClassName());
		assertEquals("live", module.getStringExtra("sign"));

		assertEquals(3, adapter.getCount());
		View plain = row(0);
		// cssid picks the row class: 9 gives ItemView9, 23 gives ItemView23, and t1's empty cssid
		// falls back to ItemView5 for its tuji module.
		assertTrue(plain instanceof ItemView9);
		assertNotNull(TestSupport.text(plain, "plain"));
		assertNotNull(TestSupport.text(plain, "a brief"));
		assertNotNull(TestSupport.text(plain, "03-05 10:20"));
		assertTrue(row(1) instanceof ItemView23);
		assertTrue(row(2) instanceof ItemView5);
	}

	@Test
	public void tappingASlideOpensItAndListsItInTheBrowseHistory() {
		type3(1, "0");
		List<SlideImageViewItem> pages = pages(layout.getHeaderView(), new ArrayList<SlideImageViewItem>());
		assertEquals(2, pages.size());
		assertNull(pages.get(0).getSlider_suspend_view());

		// Each slide tap opens the detail screen of that slide's module_id. A news slide opens
		// NewsDetailActivity with "title"; a vod slide opens the type-two player with the title
		// passed as "name".
		pages.get(0).getImageView().performClick();
		Intent news = shadowOf(app).getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.NewsDetailActivity", news.getComponent().getClassName());
		assertEquals("s1", news.getStringExtra("id"));
		assertEquals("slide one", news.getStringExtra("title"));
		pages.get(1).getImageView().performClick();
		Intent vod = shadowOf(app).getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.VodDetailsTypeTwoPlayerActivity", vod.getComponent().getClassName());
		assertEquals("s2", vod.getStringExtra("id"));
		assertEquals("slide two", vod.getStringExtra("name"));

		Go2Util.goTo(app, Go2Util.join("news", "BrowseHistory", null), "", "", null);
		// Both taps are recorded in the browse history, newest first, so slide two, tapped last,
		// heads the list.
		BrowseHistoryActivity history = Robolectric.buildActivity(BrowseHistoryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView listView = TestSupport.find(history.getWindow().getDecorView(), ListView.class);
		View newest = listView.getAdapter().getView(0, null, listView);
		assertEquals("slide two", ((TextView) newest.findViewById(R.id.history_item_title)).getText().toString());
		assertNotNull(TestSupport.text(listView.getAdapter().getView(1, null, listView), "slide one"));
	}

	@Test
	public void typeTwoLoadsItemViewOfTheCssidAndFallsBackByModule() {
		TDataAdapterTypeTwo adapter = new TDataAdapterTypeTwo(activity, null, fdb, 0);
		layout.setAdapter(adapter);
		adapter.setMapping(mapping);
		adapter.setShouldShowSlideTitle("0");
		adapter.clearData();
		// Each item tests one rule: a known cssid 21 keeps its view, the unknown 77 falls back to
		// ItemView9, and tuji items get ItemView5 whether their cssid is 100 or missing.
		adapter.appendData(BusJsonUtil.getNewsBeanList(fdb, "[{\"id\":\"a\",\"cssid\":\"21\"},{\"id\":\"b\",\"cssid\":\"77\"},"
				+ "{\"id\":\"c\",\"module_id\":\"tuji\",\"cssid\":\"100\"},{\"id\":\"d\",\"module_id\":\"tuji\"}]"));
		// No item is a slide, so the header pager stays hidden.
		assertEquals(View.GONE, layout.getHeaderView().getVisibility());
		assertTrue(row(0) instanceof ItemView21);
		assertTrue(row(1) instanceof ItemView9);
		assertTrue(row(2) instanceof ItemView5);
		assertTrue(row(3) instanceof ItemView5);
		// The view type is the number of the view chosen: 21 for row 0 and 5 for row 2.
		assertEquals(21, adapter.getItemViewType(0));
		assertEquals(5, adapter.getItemViewType(2));
	}

	@Test
	public void type3RotatesPictureSetRowsByPosition() {
		// Makes every item report the tuji sign, under which type3 picks rows by position instead
		// of cssid.
		sign = "tuji";
		TDataAdapterType3 adapter = type3(0, "1");
		// Adds a fourth row at position 3; its cssid 23 is ignored under this sign.
		adapter.appendData(BusJsonUtil.getNewsBeanList(fdb, "[{\"id\":\"x\",\"cssid\":\"23\"}]"));
		assertEquals(4, adapter.getCount());
		// Rows rotate with a period of three: positions 0, 1 and 2 give ItemView21, 32 and 33, and
		// position 3 starts over at ItemView21.
		assertTrue(row(0) instanceof ItemView21);
		assertTrue(row(1) instanceof ItemView32);
		assertTrue(row(2) instanceof ItemView33);
		assertTrue(row(3) instanceof ItemView21);
		assertEquals(21, adapter.getItemViewType(3));
	}

	@Test
	public void specialTopicRowsFollowTheModuleElseTheCssid() {
		String json = "[{\"id\":\"a\",\"title\":\"topic item\",\"module_id\":\"news\",\"cssid\":\"23\"},{\"id\":\"b\",\"module_id\":\"tuji\"}]";
		Map<String, String> module = new HashMap<String, String>();
		module.put("_listStyleSet", "{\"titleColor\":\"#333333\"}");
		// Under "SpecialDetail" with module data, the news item becomes a SpecialDetailOldItemView
		// while the tuji item still gets ItemView5.
		SpecialDetailListAdapter adapter = new SpecialDetailListAdapter(activity, null, fdb, "SpecialDetail");
		layout.setAdapter(adapter);
		adapter.setMapping(mapping);
		adapter.setModuleData(module);
		adapter.appendData(BusJsonUtil.getNewsBeanList(fdb, json));
		layout.showData(true);
		assertTrue(row(0) instanceof SpecialDetailOldItemView);
		assertNotNull(TestSupport.text(row(0), "topic item"));
		assertTrue(row(1) instanceof ItemView5);

		// Under "SpecialList" with no module data, the news item follows its cssid 23 instead.
		adapter = new SpecialDetailListAdapter(activity, null, fdb, "SpecialList");
		layout.setAdapter(adapter);
		adapter.setMapping(mapping);
		adapter.setModuleData(null);
		adapter.appendData(BusJsonUtil.getNewsBeanList(fdb, json));
		assertTrue(row(0) instanceof ItemView23);
		assertTrue(row(1) instanceof ItemView5);
	}

	@Test
	public void specialTopicRowsOfOneCssidAndTwoModulesHaveTwoViewTypes() {
		SpecialDetailListAdapter adapter = new SpecialDetailListAdapter(activity, null, fdb, "SpecialDetail");
		adapter.setMapping(mapping);
		adapter.appendData(BusJsonUtil.getNewsBeanList(fdb, "[{\"id\":\"a\",\"module_id\":\"news\",\"cssid\":\"23\"},{\"id\":\"b\",\"module_id\":\"tuji\",\"cssid\":\"23\"}]"));
		// A ListView reuses a row only at a position with the same view type, so equal types here
		// would let a row built for one module be reused for the other.
		assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
	}

	@Test
	public void shakeNoticesAreAllPlainRows() {
		ShakeNoticeListAdapter adapter = new ShakeNoticeListAdapter(activity, null, fdb, 0);
		layout.setAdapter(adapter);
		adapter.setMapping(mapping);
		// Both items carry what picks other views elsewhere (cssid 23, tuji module), yet this
		// adapter gives both ItemView9 and reports type 9.
		adapter.appendData(BusJsonUtil.getNewsBeanList(fdb, "[{\"id\":\"a\",\"title\":\"prize draw\",\"cssid\":\"23\"},{\"id\":\"b\",\"module_id\":\"tuji\"}]"));
		layout.showData(true);
		assertTrue(row(0) instanceof ItemView9);
		assertNotNull(TestSupport.text(row(0), "prize draw"));
		assertTrue(row(1) instanceof ItemView9);
		assertEquals(9, adapter.getItemViewType(1));
	}

	@Test
	public void newsListPutsSlidesFirstAndMarksReadItems() {
		DBReadedBean read = new DBReadedBean();
		// The id contains a quote character; the third item coming back read shows that the read
		// lookup still matches it.
		read.setDataId("n'2");
		fdb.save(read);
		// indexpic and childs_data are JSON strings nested inside the item, hence the doubled
		// escaping.
		String pic = "\"indexpic\":\"{\\\"host\\\":\\\"http://img/\\\",\\\"filename\\\":\\\"a.jpg\\\",\\\"imgwidth\\\":\\\"640\\\",\\\"imgheight\\\":\\\"480\\\"}\"";
		String childs = "\"childs_data\":\"[{\\\"host\\\":\\\"http://img/\\\",\\\"filename\\\":\\\"c.jpg\\\",\\\"imgwidth\\\":\\\"300\\\",\\\"imgheight\\\":\\\"200\\\"},{\\\"filename\\\":\\\"nohost.jpg\\\"}]\"";
		// The slide shares the id n'2 with the last list item, and slides come first in the
		// result.
		List<NewsBean> list = BusJsonUtil.getNewsBeanList(fdb, "{\"slide\":[{\"id\":\"n'2\",\"title\":\"top\"," + childs + "}],"
				+ "\"list\":[{\"id\":\"n1\"," + pic + "," + childs + "},{\"id\":\"n'2\"}]}");
		assertEquals(3, list.size());
		NewsBean slide = list.get(0);
		assertTrue(slide.isSlide());
		// A slide is not marked read even when its id is stored as read; only the list item with
		// that id is.
		assertFalse(slide.isRead());
		assertEquals(300, slide.getChild_datas().get(0).width);
		assertEquals(200, slide.getChild_datas().get(0).height);
		assertFalse(list.get(1).isSlide());
		assertFalse(list.get(1).isRead());
		// The url joins host and filename, and imgwidth and imgheight are parsed into integer
		// width and height.
		assertEquals("http://img/a.jpg", list.get(1).getImg().url);
		assertEquals(640, list.get(1).getImg().width);
		assertEquals(480, list.get(1).getImg().height);
		// The child entry without a host is dropped, so only the 300 by 200 image remains.
		assertEquals(1, list.get(1).getChild_datas().size());
		assertEquals(300, list.get(1).getChild_datas().get(0).width);
		assertEquals(200, list.get(1).getChild_datas().get(0).height);
		assertTrue(list.get(2).isRead());
		// An item without indexpic has a null image.
		assertNull(list.get(2).getImg());
	}

	@Test
	public void newsListTakesABareArrayAndKeepsWhatParsedBeforeAnError() {
		List<NewsBean> bare = BusJsonUtil.getNewsBeanList(fdb, "[{\"id\":\"a\",\"title\":\"only\"}]");
		assertEquals(1, bare.size());
		assertEquals("only", bare.get(0).getTitle());
		assertFalse(bare.get(0).isSlide());
		// Missing childs_data gives an empty list, not null.
		assertTrue(bare.get(0).getChild_datas().isEmpty());
		List<NewsBean> slidesOnly = BusJsonUtil.getNewsBeanList(fdb, "{\"slide\":[{\"id\":\"s\"}]}");
		assertEquals(1, slidesOnly.size());
		assertTrue(slidesOnly.get(0).isSlide());
		// Input that is not JSON gives an empty list instead of an exception.
		assertTrue(BusJsonUtil.getNewsBeanList(fdb, "not json").isEmpty());
	}

	@Test
	public void dragAdapterReordersAddsAndRemovesKeepingTheGridCount() {
		DragBaseAdapter adapter = new DragBaseAdapter(activity, new ArrayList<Object>(Arrays.asList("A", "B", "C", "D")));
		// Building the adapter sets the static DragGridView.lastpoition to the item count, which
		// is state shared across the process.
		assertEquals(4, DragGridView.lastpoition);
		// exchange moves an item instead of swapping two: B leaves index 1 for index 3, and C and
		// D shift left.
		adapter.exchange(1, 3);
		assertEquals(Arrays.asList("A", "C", "D", "B"), adapter.getTagList());
		// Moving index 3 to index 0 shifts A, C and D right.
		adapter.exchange(3, 0);
		assertEquals(Arrays.asList("B", "A", "C", "D"), adapter.getTagList());
		// addItem inserts before the last item, here between C and D, and raises lastpoition to 5.
		adapter.addItem("E");
		assertEquals(Arrays.asList("B", "A", "C", "E", "D"), adapter.getTagList());
		assertEquals(5, DragGridView.lastpoition);
		// setRemove marks index 1 (A) and the first remove deletes it. The second remove leaves
		// the list as it is, so the count drops only once, to 4.
		adapter.setRemove(1);
		adapter.remove();
		adapter.remove();
		assertEquals(Arrays.asList("B", "C", "E", "D"), adapter.getTagList());
		assertEquals(4, DragGridView.lastpoition);
	}
}
