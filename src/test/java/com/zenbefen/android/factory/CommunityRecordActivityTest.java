/*
 * Drives the browsing-record screen: setUp saves four records and logs user 7 in, openList opens
 * the screen through Go2Util and builds it from the captured intent, and the tests read rows
 * straight from the list adapter. The user 8 record must be neither listed nor cleared. tearDown
 * resets the static user fields, which the app code also reads.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.BrowsingRecordBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import net.tsz.afinal.db.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommunityRecordActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final FinalDb fdb = Util.getFinalDb();

	@Before
	public void setUp() {
		// The token marks a logged-in user, and the id is what records are matched against, so
		// only the three "7" records belong to this user.
		Variable.SETTING_USER_TOKEN = "token-xiaolin";
		Variable.SETTING_USER_ID = "7";
		// Save times step by one day (86,400,000 ms), so newest-first order is event, hotshot,
		// community. The community record has an empty title so the placeholder case is covered.
		record("7", "community", "p1", "", "闲聊", 1500000000000L);
		record("7", "hotshot", "p2", "热点一", "热点", 1500086400000L);
		record("7", "event", "p3", "活动一", "活动", 1500172800000L);
		// This record has the same time as the event record but belongs to another user, so it
		// must not be shown or deleted.
		record("8", "community", "p4", "别人的", "闲聊", 1500172800000L);
	}

	@After
	public void tearDown() {
		Variable.SETTING_USER_TOKEN = "";
		Variable.SETTING_USER_ID = "";
	}

	private void record(String user, String module, String postId, String title, String forum, long time) {
		BrowsingRecordBean bean = new BrowsingRecordBean();
		bean.setUserId(user);
		bean.setModule_id(module);
		bean.setPostId(postId);
		bean.setTitle(title);
		bean.setForum_title(forum);
		bean.setSavetime(String.valueOf(time));
		fdb.save(bean);
	}

	private ListView openList() {
		Go2Util.goTo(app, Go2Util.join("community", "CommunityRecord", null), "", "", null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		CommunityRecordActivity activity = Robolectric.buildActivity(CommunityRecordActivity.class, intent).setup().get();
		ListView list = TestSupport.find(activity.getWindow().getDecorView(), ListView.class);
		// Advances the main looper 200 ms so that work the screen posts or delays while loading
		// has run before any row is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return list;
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheUsersRecordsNewestFirstAndOpensEach() {
		ListView list = openList();
		// The count is read through the ListViewLayout that wraps the list. It is three because
		// the user 8 record is left out.
		assertEquals(3, ((ListViewLayout) list.getParent()).getAdapter().getCount());
		assertEquals("活动一", text(row(list, 0), R.id.record_item_title));
		assertEquals("热点", text(row(list, 1), R.id.record_item_record_module_name));
		assertEquals("2017-07-15", text(row(list, 1), R.id.record_item_record_time));
		// The empty-titled community record is shown with a placeholder title instead of a blank.
		assertEquals("无主题", text(row(list, 2), R.id.record_item_title));

		String[][] opens = { { "EventDetailActivity", "event", "p3" }, { "HotShotDetailActivity", "hotshot", "p2" },
				{ "CommunityNoteDetailActivity", "community", "p1" } };
		// Each tap must open the detail screen of that record's module, with the module as "sign"
		// and the post id as "id", in the same newest-first order as the rows.
		for (int i = 0; i < 3; i++) {
			row(list, i).performClick();
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals("com.zenbefen.android.factory." + opens[i][0], intent.getComponent().getClassName());
			assertEquals(opens[i][1], intent.getStringExtra("sign"));
			assertEquals(opens[i][2], intent.getStringExtra("id"));
		}
	}

	@Test
	public void clearAsksThenDeletesTheListedRecordsOnly() {
		ListView list = openList();
		View root = list.getRootView();
		TestSupport.text(root, "清除").performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否删除所有记录?", shadowOf(dialog).getMessage().toString());
		// Confirming and then idling lets the deletion and the list refresh run before the
		// database is checked.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the other user's p4 is left, so clearing removes the listed records and not the
		// whole table.
		assertEquals(1, fdb.findAll(BrowsingRecordBean.class).size());
		assertEquals("p4", fdb.findAll(BrowsingRecordBean.class).get(0).getPostId());
		assertEquals(View.VISIBLE, ((ListViewLayout) list.getParent()).getEmptyLayout().getVisibility());
		assertNotNull(TestSupport.text(root, "无相关数据"));
	}

	@Test
	public void modulesWithoutASignAndLoggedOutUsersGetNoRecords() {
		// Leaves only a hotshot sign in the community module's api config. Two rows remain and the
		// hotshot record is on top, so the newer event record is the one dropped.
		ConfigureUtils.getModuleData("community").put("api", "{\"hotshot_sign\":\"hotshot\"}");
		ListView list = openList();
		assertEquals(2, ((ListViewLayout) list.getParent()).getAdapter().getCount());
		assertEquals("热点一", text(row(list, 0), R.id.record_item_title));

		// Clearing the token logs the user out. A freshly opened screen then lists nothing,
		// although the records are still stored.
		Variable.SETTING_USER_TOKEN = "";
		list = openList();
		assertEquals(0, ((ListViewLayout) list.getParent()).getAdapter().getCount());
	}
}
