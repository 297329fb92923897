/*
 * Checks NewCommentListAdapter's comment rows and their praise button against a ContentServer.
 * setUp loads the road module's road_comment list for cid 2 through DataRequestUtil.load and
 * appends it, so each test starts from the same rows. A praise is expected to update the row at
 * once and the server's useful count later, which tests poll through serverUseful. tearDown clears
 * the login and the template flag that tests write into shared static state.
 */
package com.zenbefen.android.factory.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.TestSupport;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.server.ContentServer;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.CommentListNewItemLayout;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NewCommentListAdapterTest {
	private ContentServer server;
	private Activity activity;
	private NewCommentListAdapter adapter;
	private ListViewLayout list;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new ListViewLayout(activity, null);
		activity.setContentView(list);
		// Built for sign "community" with the FinalDb from Util.
		adapter = new NewCommentListAdapter(activity, DataRequestUtil.getInstance(activity), "community", Util.getFinalDb());
		list.setAdapter(adapter);
		// The module's road_comment API URL with fixed query parameters appended; the reply is the
		// list the rows show.
		String url = ConfigureUtils.getUrl(ConfigureUtils.toMap(ConfigureUtils.getModuleData("road").get("api")), "road_comment")
				+ "&app_uniqueid=road&mod_uniqueid=scence&cid=2&offset=0&count=10";
		// load returns the reply body, which is parsed into CommentBean rows before any test runs.
		adapter.appendData(JsonUtil.getJsonList(DataRequestUtil.load(url, null), CommentBean.class));
	}

	@After
	public void tearDown() {
		server.stop();
		Variable.SETTING_USER_TOKEN = "";
		Variable.SETTING_USER_ID = "";
		ConfigureUtils.template_map.remove("comment_should_vote");
	}

	/**
	 * Builds row 0 afresh with no convertView, so each call shows the adapter's current state.
	 */
	private CommentListNewItemLayout row() {
		return (CommentListNewItemLayout) adapter.getView(0, null, list.getListView());
	}

	private static String useful(View row) {
		return ((TextView) row.findViewById(R.id.comment_item_useful)).getText().toString();
	}

	/**
	 * The resource the praise icon's drawable was created from, read through the Robolectric
	 * shadow.
	 */
	private static int zanIcon(CommentListNewItemLayout row) {
		return shadowOf(row.getZanImage().getDrawable()).getCreatedFromResId();
	}

	private int serverUseful() {
		// Index 12 of the server's comments is the entry the tests expect row 0 to be.
		return ((JSONObject) server.list("comments").get(12)).getIntValue("useful");
	}

	@Test
	public void rowsShowTheCommentOnACardAndAPraiseRaisesItsCount() {
		Variable.SETTING_USER_TOKEN = "token-xiaolin";
		Variable.SETTING_USER_ID = "7";
		CommentListNewItemLayout row = row();
		assertEquals("确实畅通", ((TextView) row.findViewById(R.id.comment_item_content)).getText().toString());
		assertEquals("网友20", ((TextView) row.findViewById(R.id.comment_item_name)).getText().toString());
		assertEquals("3", useful(row));
		assertEquals(R.drawable.comment_like, zanIcon(row));
		// Card margins scale with screen width at 8 per 320, in integer arithmetic; e.g. WIDTH 480
		// gives 12.
		int space = 8 * Variable.WIDTH / 320;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) row.getComment_layout().getLayoutParams();
		assertEquals(space, lp.leftMargin);
		assertEquals(space, lp.topMargin);

		// The icon turns active at once; the count reaches the server asynchronously, so the test
		// waits for 4 there before a rebuilt row must show 4 and the active icon.
		row.findViewById(R.id.comment_item_zan_layout).performClick();
		assertEquals(R.drawable.comment_like_active, zanIcon(row));
		TestSupport.await(() -> serverUseful() == 4);
		CommentListNewItemLayout again = row();
		assertEquals("4", useful(again));
		assertEquals(R.drawable.comment_like_active, zanIcon(again));
	}

	@Test
	public void aLoggedOutPraiseWaitsForLogin() {
		Application app = RuntimeEnvironment.getApplication();
		// Logged out, a praise opens LoginActivity and leaves the count at 3; after loginSuccess
		// the held praise applies, giving 4 on the row and then on the server.
		row().findViewById(R.id.comment_item_zan_layout).performClick();
		assertEquals("com.zenbefen.android.factory.LoginActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("3", useful(row()));
		Variable.SETTING_USER_TOKEN = "token-xiaolin";
		LoginUtil.getInstance(app).loginSuccess(app);
		assertEquals("4", useful(row()));
		TestSupport.await(() -> serverUseful() == 4);
	}

	@Test
	public void aPraiseOfACommentWithoutACountShowsOne() {
		Variable.SETTING_USER_TOKEN = "token-xiaolin";
		((CommentBean) adapter.getItems().get(0)).setUseful(null);
		row().findViewById(R.id.comment_item_zan_layout).performClick();
		assertEquals("1", useful(row()));
	}

	@Test
	public void theTemplateCanHideThePraise() {
		// Set before a new adapter is built and filled with the same items, whose praise layout
		// must then be GONE.
		ConfigureUtils.template_map.put("comment_should_vote", "0");
		NewCommentListAdapter hidden = new NewCommentListAdapter(activity, DataRequestUtil.getInstance(activity), "community", Util.getFinalDb());
		hidden.appendData(new ArrayList<Object>(adapter.getItems()));
		assertEquals(View.GONE, hidden.getView(0, null, list.getListView()).findViewById(R.id.comment_item_zan_layout).getVisibility());
	}
}
