/*
 * Delivers JPush broadcasts as the system would and checks what the app's receiver does with each.
 * push resolves the intent against the manifest, requires exactly one receiver, builds it by class
 * name and calls onReceive directly. The tests then read the receiver's log tag and the activities
 * it started.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Delivers the push as the system does: to each receiver that the manifest registers for it. */
	private void push(String action, String key, Object value) throws Exception {
		// Sets both the package and a category equal to the package name, so only this app's
		// filters that accept that category resolve.
		Intent intent = new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName());
		// The notification id is an int and the other extras are strings, so the extra's type
		// follows the value given.
		if (value instanceof Integer) intent.putExtra(key, (Integer) value);
		else intent.putExtra(key, (String) value);
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Each action must reach exactly one receiver, so a second registration or a missing
		// filter fails here.
		assertEquals(1, receivers.size());
		// Each delivery gets a fresh receiver built through a public no-argument constructor.
		for (ResolveInfo info : receivers) {
			((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
		}
	}

	@Test
	public void registrationMessageAndNotificationAreLogged() throws Exception {
		push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg-1");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "hello");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_NOTIFICATION_ID, 5);
		List<String> logged = new ArrayList<String>();
		// Reads the receiver's log lines back from Robolectric's ShadowLog.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Wuxi_jpush")) logged.add(item.msg);
		assertTrue(logged.contains("接收Registration Id : reg-1"));
		assertTrue(logged.contains("接收到推送下来的自定义消息: hello"));
		assertTrue(logged.contains("接收到推送下来的通知的ID: 5"));
	}

	@Test
	public void aTappedNotificationOpensTheItemOrTheWebPage() throws Exception {
		// The key of the EXTRA_EXTRA JSON picks the destination and its value becomes the id.
		// "tuwenol" opens SpotDetailsActivity with sign tuwenol and id 88.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"tuwenol\":\"88\"}");
		Intent item = shadowOf(app).getNextStartedActivity();
		assertEquals(SpotDetailsActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("tuwenol", item.getStringExtra("sign"));
		assertEquals("88", item.getStringExtra("id"));
		// The receiver starts the activity from a non-activity context, which Android allows only
		// with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((item.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"road\":\"1\"}");
		assertEquals(RoadLiveDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// A "web" key opens WebActivity with the value passed unchanged as the url, query string
		// included.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"web\":\"http://news.example/a?b=1\"}");
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.WebActivity", web.getComponent().getClassName());
		assertEquals("http://news.example/a?b=1", web.getStringExtra("url"));
	}
}
