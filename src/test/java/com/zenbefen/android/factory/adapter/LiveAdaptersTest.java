/*
 * Checks two adapters of the shaketv module by calling getView directly:
 * LiveInteractiveProgramTypeTwoAdapter's programme rows and LiveTypeFourVodAdapter's rows that
 * pair two VOD items. Rows are built from JSON through JsonUtil, almost always with a null
 * convertView so each call inflates fresh views; the shared ListView only serves as the parent.
 * Programme dates come from day(), relative to the current clock, so past and future rows stay so
 * whenever the test runs.
 */
package com.zenbefen.android.factory.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.bean.LiveVodBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LiveAdaptersTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ListView listView = new ListView(app);

	private static String day(int offset) {
		// 86400000 ms is one day, and the L suffix keeps offset * 86400000L in long arithmetic;
		// e.g. offset -1 gives yesterday's date.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	private TextView text(View row, int id) {
		return (TextView) row.findViewById(id);
	}

	@Test
	public void programmeRowsGreyPastAndHiddenAndMarkLiveAndSelected() {
		// Yesterday's programme, a hidden one for tomorrow with display "0", a live one for
		// tomorrow with zhi_play "1" and a non-live one for tomorrow with zhi_play "0"; keys are
		// unquoted and strings single-quoted, which JsonUtil must accept.
		String json = "[{stime:'08:00',theme:'past',dates:'" + day(-1) + "',start_time:'08:00:00',display:'1',zhi_play:'1'},"
				+ "{stime:'09:00',theme:'hidden',dates:'" + day(1) + "',start_time:'09:00:00',display:'0'},"
				+ "{stime:'10:00',theme:'live',dates:'" + day(1) + "',start_time:'10:00:00',display:'1',zhi_play:'1'},"
				+ "{stime:'11:00',theme:'next',dates:'" + day(1) + "',start_time:'11:00:00',display:'1',zhi_play:'0'}]";
		LiveInteractiveProgramTypeTwoAdapter adapter = new LiveInteractiveProgramTypeTwoAdapter(app, ConfigureUtils.getModuleData("shaketv"),
				JsonUtil.getJsonList(json, LiveProgramBean.class));
		listView.setAdapter(adapter);
		// The colour expected for the live row's mark and for the selected row's time.
		int button = Color.parseColor("#ff6600");

		// The past row and the hidden row are both expected grey, 0xffcccccc, with their mark
		// INVISIBLE.
		for (int i = 0; i < 2; i++) {
			View row = adapter.getView(i, null, listView);
			assertEquals(0xffcccccc, text(row, R.id.item_name).getCurrentTextColor());
			assertEquals(View.INVISIBLE, text(row, R.id.item_mark).getVisibility());
		}
		View live = adapter.getView(2, null, listView);
		assertEquals("10:00", text(live, R.id.item_time).getText().toString());
		assertEquals("直播中", text(live, R.id.item_mark).getText().toString());
		assertEquals(button, text(live, R.id.item_mark).getCurrentTextColor());
		assertEquals(0xff333333, text(live, R.id.item_name).getCurrentTextColor());

		// Selecting row 3 marks it "正在播放" while row 2 keeps "直播中"; selecting the past row 0 still
		// shows no mark.
		adapter.setSelectedItem(3);
		View next = adapter.getView(3, null, listView);
		assertEquals("正在播放", text(next, R.id.item_mark).getText().toString());
		assertEquals(button, text(next, R.id.item_time).getCurrentTextColor());
		assertEquals("直播中", text(adapter.getView(2, null, listView), R.id.item_mark).getText().toString());
		adapter.setSelectedItem(0);
		assertEquals(View.INVISIBLE, text(adapter.getView(0, null, listView), R.id.item_mark).getVisibility());
	}

	@Test
	public void vodRowsShowTwoProgrammesAndATapOpensItsDetails() {
		// content_update_time is Unix seconds; e.g. 1700000000 becomes 1700000000000 ms for the
		// expected "更新至" date.
		ArrayList<LiveVodBean> vods = JsonUtil.getJsonList("[{id:'7',name:'午间新闻',icon:'',content_update_time:'1700000000'},"
				+ "{id:'8',name:'晚间新闻',icon:'',content_update_time:'1700086400'},{id:'9',name:'体育',icon:'',content_update_time:'1700172800'}]", LiveVodBean.class);
		LiveTypeFourVodAdapter adapter = new LiveTypeFourVodAdapter(app, ConfigureUtils.getModuleData("shaketv"));
		// Each appended element is one row's list: row 0 holds items 0 and 1, row 1 only item 2.
		adapter.appendData(new ArrayList<Object>(Arrays.asList(vods.subList(0, 2), vods.subList(2, 3))));
		listView.setAdapter(adapter);

		View row = adapter.getView(0, null, listView);
		assertEquals("晚间新闻", text(row, R.id.live_list_item4_audio_name2).getText().toString());
		assertEquals("更新至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(1700000000000L)),
				text(row, R.id.live_list_item4_audio_biref1).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.live_list_item4_audio_layout2).getVisibility());
		ShadowSystemClock.advanceBy(Duration.ofHours(1)); // past any earlier test's click, which the listener keeps
		row.findViewById(R.id.live_list_item4_audio_layout2).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Tapping the second slot opens that item's details with its id "8" and the module's sign.
		assertEquals("com.zenbefen.android.factory.VodAudioListDetailsActivity", intent.getComponent().getClassName());
		assertEquals("8", intent.getStringExtra("id"));
		assertEquals("shaketv", intent.getStringExtra("sign"));

		// Row 0 is passed as convertView and reused: name1 shows the single item and the empty
		// second slot turns INVISIBLE.
		View last = adapter.getView(1, row, listView);
		assertEquals("体育", text(last, R.id.live_list_item4_audio_name1).getText().toString());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.live_list_item4_audio_layout2).getVisibility());
	}
}
