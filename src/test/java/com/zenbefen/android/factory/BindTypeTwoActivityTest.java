/*
 * Robolectric tests of the account-binding page against a local ContentServer. The list shows a
 * phone/email header row followed by QQ, Sina Weibo and WeChat rows. Tapping an unbound row binds
 * it; tapping a bound one unbinds it after a confirmation dialog, and the server's user record is
 * then checked. ThirdPlatUtil is also driven directly through each platform's login callback. All
 * of this work is asynchronous, so each step polls with TestSupport.await until the list or
 * callback shows the result.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.connect.auth.QQAuth;
import com.zenbefen.android.factory.bean.ThirdBean;
import com.zenbefen.android.factory.server.ContentServer;
import com.zenbefen.android.factory.util.ThirdPlatUtil;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindTypeTwoActivityTest {
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		// Starts the local server with HTTPS as well. The token picks the user whose binds are
		// read back.
		server = TestSupport.startServer();
		server.startHttps();
		Variable.SETTING_USER_TOKEN = "token-xiaolin";
	}

	@After
	public void tearDown() {
		// Stopped after every test so that each test starts its own server.
		server.stop();
	}

	/** Opens the page as the settings page does and waits for the user and the platforms. */
	private ListView open() {
		Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
		// The page is reached through goBindPhone from a plain activity, so the intent carries
		// whatever extras that path adds.
		new UserSettingUtil(settings, Util.getFinalDb(), null, "user").goBindPhone(null);
		Intent intent = shadowOf(settings).getNextStartedActivity();
		BindTypeTwoActivity page = Robolectric.buildActivity(BindTypeTwoActivity.class, intent).setup().get();
		ListView list = TestSupport.find(page.getWindow().getDecorView(), ListView.class);
		// Four rows means the header plus three platforms. The header text 修改手机号 shows that the
		// user's data has arrived.
		TestSupport.await(() -> list.getAdapter().getCount() == 4 && TestSupport.text(list, "修改手机号") != null);
		return list;
	}

	private View row(ListView list, int position) {
		// Builds a fresh row from the adapter; clicks on it run the listeners the adapter
		// attached.
		return list.getAdapter().getView(position, null, list);
	}

	private String rowText(ListView list, int position) {
		View row = row(list, position);
		// Platform name and action text joined by a space, e.g. "微信 ＋绑定".
		return ((TextView) row.findViewById(R.id.bind_mobile_name)).getText() + " " + ((TextView) row.findViewById(R.id.bind_mobile_text)).getText();
	}

	private JSONArray binds() {
		// The binds array of the first user stored on the server. Changing it changes server state
		// directly.
		return server.list("users").getJSONObject(0).getJSONArray("binds");
	}

	private boolean bound(String type) {
		for (Object b : binds()) if (type.equals(((JSONObject) b).getString("type"))) return true;
		return false;
	}

	@Test
	public void headerAndPlatformsShowTheBindingsAndRowsOpenRegistration() {
		ListView list = open();
		View header = row(list, 0);
		// In the header, the unbound email shows ＋绑定 and the phone shows the bind_mobile icon.
		assertEquals("＋绑定", ((TextView) header.findViewById(R.id.bind_email_text)).getText().toString());
		assertEquals(R.drawable.bind_mobile, shadowOf(((android.widget.ImageView) header.findViewById(R.id.bind_mobile_img)).getDrawable()).getCreatedFromResId());
		// Only QQ is bound in the stored user, so only it shows a nickname and the unbind action.
		assertEquals("QQ(QQ用户1000001) 解除绑定", rowText(list, 1));
		assertEquals("新浪微博 ＋绑定", rowText(list, 2));
		assertEquals("微信 ＋绑定", rowText(list, 3));

		header.findViewById(R.id.bind_mobile_layout).performClick();
		Intent mobile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(BindTypeTwoActivity.class.getPackage().getName() + ".RegisterForNewActivity", mobile.getComponent().getClassName());
		// Phone opens registration with opration_type 9; email opens it with 5.
		assertEquals(9, mobile.getIntExtra("opration_type", 0));
		header.findViewById(R.id.bind_email_layout).performClick();
		assertEquals(5, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("opration_type", 0));
	}

	@Test
	public void bindingSinaAndWeixinReachesTheServerWithTheirTypes() {
		// With no binds at all, the QQ row shows ＋绑定 and the gray icon.
		binds().clear();
		ListView list = open();
		assertEquals("QQ ＋绑定", rowText(list, 1));
		assertEquals(R.drawable.bind_qq_gray, shadowOf(((android.widget.ImageView) row(list, 1).findViewById(R.id.bind_mobile_img)).getDrawable()).getCreatedFromResId());
		row(list, 2).performClick();
		// A tap on an unbound row runs that platform's login and binds it; the row then shows the
		// nickname and the unbind action.
		TestSupport.await(() -> rowText(list, 2).equals("新浪微博(微博小林) 解除绑定"));
		row(list, 3).performClick();
		TestSupport.await(() -> rowText(list, 3).equals("微信(微信小林) 解除绑定"));
		assertEquals(2, binds().size());
		// The server holds exactly the two new binds, typed sina and weixin.
		assertTrue(bound("sina") && bound("weixin"));
	}

	@Test
	public void unbindingAfterConfirmDropsItAndEndsTheSession() {
		ListView list = open();
		// Logs QQ in first, so there is a session for the unbind to end.
		new ThirdPlatUtil(Robolectric.buildActivity(Activity.class).get(), null).getQQData();
		TestSupport.await(() -> QQAuth.createInstance(null, null).isSessionValid());
		View qq = row(list, 1);
		qq.performClick();
		// On a bound row, the tap opens a confirmation instead of acting at once.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertTrue(TestSupport.text(dialog, "确定解除绑定？") != null);
		TestSupport.text(dialog, "确定").performClick();
		// After confirming, polls until the row reverts to ＋绑定 while keeping the plain name QQ.
		TestSupport.await(() -> ((TextView) qq.findViewById(R.id.bind_mobile_text)).getText().toString().equals("＋绑定"));
		assertEquals("QQ", ((TextView) qq.findViewById(R.id.bind_mobile_name)).getText().toString());
		assertFalse(bound("qq"));
		// Unbinding also ends the QQ session.
		assertFalse(QQAuth.createInstance(null, null).isSessionValid());
	}

	/**
	 * Collects the String events that bindOfWeixin posts on the default EventBus.
	 */
	public static class CodeReceiver {
		final List<String> codes = new ArrayList<String>();

		/**
		 * This EventBus version finds handlers by the onEvent name prefix; the MainThread form
		 * delivers them on the main thread.
		 */
		public void onEventMainThread(String code) {
			codes.add(code);
		}
	}

	@Test
	public void thirdPlatUtilCallsBackWithEachPlatformsAccount() {
		List<String> got = new ArrayList<String>();
		ThirdPlatUtil util = new ThirdPlatUtil(Robolectric.buildActivity(Activity.class).setup().get(), (name, avatar, user, openid, third) -> {
			// Callbacks may arrive on other threads, so additions are synchronized on the list.
			synchronized (got) {
				// Each result is recorded as type, nickname, openid, and whether the token and
				// avatar are empty.
				got.add(user.getType() + " " + name + " " + openid + " " + third.getAccess_token().isEmpty() + " " + avatar.isEmpty());
			}
		});
		util.getSinaData();
		TestSupport.await(() -> got.size() == 1);
		util.getQQData();
		TestSupport.await(() -> got.size() == 2);
		CodeReceiver receiver = new CodeReceiver();
		EventBus.getDefault().register(receiver);
		// WeChat takes two steps: bindOfWeixin posts a code on the bus, and getCode exchanges that
		// code for the account.
		util.bindOfWeixin();
		TestSupport.await(() -> receiver.codes.size() == 1);
		EventBus.getDefault().unregister(receiver);
		util.getCode(receiver.codes.get(0));
		TestSupport.await(() -> got.size() == 3);
		// The order is fixed because each callback is awaited before the next call.
		assertEquals("[sina 微博小林 1000001 false false, qq QQ用户1000001 QQ1000001 false false, weixin 微信小林 oWX1000001 false false]", got.toString());

		util.unBindQQ();
		// unBindQQ ends the session before returning, so no await is needed.
		assertFalse(QQAuth.createInstance(null, null).isSessionValid());
	}
}
