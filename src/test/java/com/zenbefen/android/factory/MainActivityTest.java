/*
 * Opens MainActivity against a local ContentServer started by TestSupport and checks the pager and
 * the tab bar that drives it. The helpers find the shown action bar, its tab buttons by title and
 * the texts a user can see. Content arrives asynchronously, so each test waits for the tab it
 * needs before asserting. tearDown stops whichever server the test left running.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.server.ContentServer;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The launcher and the information pagers. The start command of the README runs
 * launcherShowsTheMainModulesPagerUnderItsBar, which prints the first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ContentServer server;

	@After
	public void tearDown() {
		// server is null when the test has already stopped it.
		if (server != null) server.stop();
	}

	/** A module page as the app opens it: the route through Go2Util into MainActivity. */
	private MainActivity open(String sign, String m) {
		Application app = RuntimeEnvironment.getApplication();
		// The "m" parameter is added only when given; null leaves the route without parameters.
		Go2Util.goTo(app, Go2Util.join(sign, "", m == null ? null : Collections.singletonMap("m", m)), "", "", null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static RadioButton tab(View root, String title) {
		return (RadioButton) TestSupport.text(bar(root), title);
	}

	/** The launcher's bar: the one shown (a page in the pager keeps its own bar hidden). */
	private static HogeActionBar bar(View view) {
		// Searches depth-first and returns the first match that is shown.
		if (view instanceof HogeActionBar && view.isShown()) return (HogeActionBar) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			HogeActionBar found = bar(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	private static List<String> shown(View view) {
		List<String> out = new ArrayList<String>();
		for (TextView t : TestSupport.texts(view, new ArrayList<TextView>())) {
			// Hidden and empty texts are skipped, so the list holds what a user would read, in
			// view order.
			if (t.isShown() && t.getText().length() > 0) out.add(t.getText().toString());
		}
		return out;
	}

	@Test
	public void launcherShowsTheMainModulesPagerUnderItsBar() throws Exception {
		server = TestSupport.startServer();
		// Built with no intent, which is how the launcher starts.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		// The temperature text arrives apart from the tabs, so the wait covers both.
		TestSupport.await(() -> tab(root, "直播") != null && TestSupport.text(root, "12 \u2103") != null);
		HogeActionBar bar = bar(root);
		ViewPager pager = TestSupport.find(root, ViewPager.class);
		System.out.println("first screen, module " + ConfigureUtils.template_map.get("mainModule"));
		System.out.println("  action bar: " + String.join(" | ", shown(bar)));
		System.out.println("  page: " + String.join(" | ", shown(pager)));

		assertTrue(bar.isShown());
		assertEquals(Color.parseColor("#c00000"), ((ColorDrawable) bar.getBackground()).getColor());
		// The bar shows the three tab titles in page order, then the temperature.
		assertEquals(List.of("搜索", "摇电视", "直播", "12 \u2103"), shown(bar));
		assertTrue(tab(root, "搜索").isChecked());
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, root.findViewById(R.id.request_layout).getVisibility());
	}

	@Test
	public void tappingATabOrSwipingSwitchesPageAndCheckedTab() throws Exception {
		server = TestSupport.startServer();
		View root = open("news", null).getWindow().getDecorView();
		TestSupport.await(() -> tab(root, "直播") != null);
		ViewPager pager = TestSupport.find(root, ViewPager.class);

		tab(root, "直播").performClick();
		// Tabs map to pages in order, so the third tab opens page 2.
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tab(root, "直播").isChecked());
		// The checked tab takes the bar colour and the unchecked tabs turn white.
		assertEquals(Color.parseColor("#c00000"), tab(root, "直播").getCurrentTextColor());
		assertEquals(Color.WHITE, tab(root, "搜索").getCurrentTextColor());

		// Moving the pager without a tap must still move the check and the colours, so the tabs
		// follow the pager as well as the reverse.
		pager.setCurrentItem(1);
		assertTrue(tab(root, "摇电视").isChecked());
		assertFalse(tab(root, "直播").isChecked());
		assertEquals(Color.WHITE, tab(root, "直播").getCurrentTextColor());
	}

	@Test
	public void opensOnTheModuleGivenAsM() throws Exception {
		server = TestSupport.startServer();
		// m names the module to show first; shaketv is the second tab, page 1.
		View root = open("news", "shaketv").getWindow().getDecorView();
		TestSupport.await(() -> tab(root, "摇电视") != null);
		assertEquals(1, TestSupport.find(root, ViewPager.class).getCurrentItem());
		assertTrue(tab(root, "摇电视").isChecked());
	}

	@Test
	public void withTheServerDownTheCacheShowsElseTheFailureViewWhoseTapRetries() throws Exception {
		server = TestSupport.startServer();
		// Starting and then stopping the server gives a known but closed port, so the page's
		// request fails.
		int port = server.getPort();
		server.stop();
		View root = open("news", null).getWindow().getDecorView();
		View failure = root.findViewById(R.id.failure_layout);
		TestSupport.await(failure::isShown);
		assertNull(tab(root, "搜索"));

		// Restarting on the same port with the stub data makes the retry reach the address the app
		// already uses.
		server = ContentServer.start(new File("stubs/data.json"), port);
		failure.performClick();
		TestSupport.await(() -> tab(root, "直播") != null);
		assertFalse(root.findViewById(R.id.failure_layout).isShown());

		server.stop();
		// Nulled so that tearDown does not stop it a second time.
		server = null;
		// With no server running, a new page still gets its tabs and hides the failure view, so it
		// shows data kept from the earlier successful load.
		View again = open("news", null).getWindow().getDecorView();
		TestSupport.await(() -> tab(again, "直播") != null);
		assertFalse(again.findViewById(R.id.failure_layout).isShown());
	}

	@Test
	public void iconTabsCarryTheModulesIconsAndTheirColours() throws Exception {
		server = TestSupport.startServer();
		View root = open("info", null).getWindow().getDecorView();
		TestSupport.await(() -> tab(root, "直播") != null);
		RadioButton first = tab(root, "搜索");
		assertNotNull(first.getCompoundDrawables()[0]);
		// getTextSize is in pixels; dividing by the pixel size of one sp gives 16 sp.
		assertEquals(16, first.getTextSize() / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
				first.getResources().getDisplayMetrics()), 0.01);
		assertEquals(Color.WHITE, first.getCurrentTextColor());
		// These icon tabs are white when checked and #929292 when not, unlike the news module's
		// tabs.
		assertEquals(Color.parseColor("#929292"), tab(root, "直播").getCurrentTextColor());

		tab(root, "直播").performClick();
		assertEquals(2, TestSupport.find(root, ViewPager.class).getCurrentItem());
		assertTrue(tab(root, "直播").isChecked());
		assertEquals(Color.WHITE, tab(root, "直播").getCurrentTextColor());
		assertEquals(Color.parseColor("#929292"), first.getCurrentTextColor());
	}
}
