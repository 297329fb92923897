/*
 * Drives module pages of MainActivity under Robolectric and checks the action bar they carry: nav
 * items read from the module's _navbarStyleSet, back and right buttons chosen by the module's
 * attrs, hiding through HIDE_ACTIONBAR, where the progress bar sits, and the weather readout
 * fetched from the API host. Each test puts what it needs into the shared static ConfigureUtils
 * maps, opens a page through open(), clicks a view and reads the next started activity through
 * started(). tearDown stops any ContentServer a test started and clears the user token, so the
 * next test starts logged out.
 */
package com.zenbefen.android.factory.actionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.MainActivity;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.TestSupport;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.server.ContentServer;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The action bar of module pages, opened through Go2Util into MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HogeActionBarFragmentTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by tests that need a live server and null otherwise, which tearDown checks before
	 * stopping it.
	 */
	private ContentServer server;

	@After
	public void tearDown() {
		if (server != null) server.stop();
		// The right-button test sets a token; clearing it here keeps later tests logged out.
		Variable.SETTING_USER_TOKEN = "";
	}

	/**
	 * Go2Util.goTo only records a start intent on the application; this takes that intent from the
	 * shadow and builds MainActivity with it, running setup so the page is created, started and
	 * resumed before it is returned.
	 */
	private MainActivity open(String sign, Bundle bundle) {
		Go2Util.goTo(app, Go2Util.join(sign, "", null), "", "", bundle);
		return Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/** A port that nothing listens on (until a server is started there). */
	private int freePort() throws Exception {
		// Starts a server only to get a port the system handed out, then stops it; the port stays
		// readable after stop, so a later ContentServer.start can bind the same number, as the
		// weather test does.
		ContentServer s = TestSupport.startServer();
		s.stop();
		return s.getPort();
	}

	private String started() {
		// Throws NullPointerException if nothing was started, which fails the calling test.
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The short class name has a leading dot for classes inside the package, which is
		// stripped; e.g. ".BrowseHistoryActivity" with sign "news" gives "BrowseHistoryActivity
		// news".
		return intent.getComponent().getShortClassName().replaceFirst("^\\.", "") + " " + intent.getStringExtra("sign");
	}

	/** The first image view under root showing the drawable res. */
	private static ImageView icon(View root, int res) {
		// Depth-first search: the root matches when its drawable was created from res, read
		// through the Robolectric shadow; otherwise children are searched in order and the first
		// match wins. A view with no drawable never matches.
		if (root instanceof ImageView && ((ImageView) root).getDrawable() != null
				&& shadowOf(((ImageView) root).getDrawable()).getCreatedFromResId() == res) {
			return (ImageView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ImageView found = icon(((ViewGroup) root).getChildAt(i), res);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Left edge in window coordinates, used only to compare the order of nav items.
	 */
	private static int x(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		return at[0];
	}

	@Test
	public void navItemsShowLeftCentreAndRightAndOpenTheirOutlinks() throws Exception {
		// Points the API at a port nothing listens on, so no server reply takes part in this test.
		ConfigureUtils.config_map.put("api_host", "http://127.0.0.1:" + freePort() + "/");
		// One item in each of left, center and right; the first two outLinks are sign#Page routes,
		// the third a web address.
		ConfigureUtils.getModuleData("info").put("_navbarStyleSet", "{\"left\":[{\"titleName\":\"左\",\"outLink\":\"news#BrowseHistory\"}],"
				+ "\"center\":[{\"titleName\":\"中\",\"outLink\":\"news#Search\"}],\"right\":[{\"titleName\":\"右\",\"outLink\":\"https://example.com/r\"}]}");
		View bar = TestSupport.find(open("info", null).getWindow().getDecorView(), HogeActionBar.class);
		TextView left = TestSupport.text(bar, "左");
		TextView centre = TestSupport.text(bar, "中");
		TextView right = TestSupport.text(bar, "右");
		assertTrue(x(left) < x(centre) && x(centre) < x(right));

		left.performClick();
		// "news#BrowseHistory" is expected to open BrowseHistoryActivity with sign "news".
		assertEquals("BrowseHistoryActivity news", started());
		centre.performClick();
		assertEquals("SearchActivity news", started());
		right.performClick();
		// A web outLink is expected to open WebActivity with the address in its url extra.
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.WebActivity", web.getComponent().getClassName());
		assertEquals("https://example.com/r", web.getStringExtra("url"));
	}

	@Test
	public void backGoesToTheLeftActionElseHome() {
		// navigate_left_action gives the back button a route to follow.
		ConfigureUtils.getModuleData("info").put("attrs", "{\"navigate_left_action\":\"news#BrowseHistory\"}");
		MainActivity page = open("info", null);
		page.findViewById(HogeActionBar.BACK_ID).performClick();
		assertEquals("BrowseHistoryActivity news", started());

		// With tabar_navi set and no left action, back is expected to replace main_content with
		// the home module's fragment, whose sign here is "news".
		ConfigureUtils.getModuleData("info").put("attrs", "{\"tabar_navi\":\"1\"}");
		page = open("info", null);
		page.findViewById(HogeActionBar.BACK_ID).performClick();
		// The replacement is a fragment transaction, so it is run before the fragment is looked
		// up.
		page.getSupportFragmentManager().executePendingTransactions();
		assertEquals("news", page.getSupportFragmentManager().findFragmentById(R.id.main_content).getArguments().getString("sign"));
	}

	@Test
	public void rightButtonRoutesChecksInAfterLoginOrOpensTheUserCentre() throws Exception {
		server = TestSupport.startServer();
		ConfigureUtils.getModuleData("info").put("attrs", "{\"navigate_right_action\":\"news#BrowseHistory\"}");
		// The right button is found by the drawable it shows, since the test has no id for it.
		icon(open("info", null).getWindow().getDecorView(), R.drawable.navbar_icon_rightsetting).performClick();
		assertEquals("BrowseHistoryActivity news", started());

		// goSign while logged out is expected to open LoginActivity first; after loginSuccess the
		// held check-in runs against the server and its success toast is awaited.
		ConfigureUtils.getModuleData("info").put("attrs", "{\"navigate_right_action\":\"goSign\"}");
		MainActivity page = open("info", null);
		icon(page.getWindow().getDecorView(), R.drawable.navbar_icon_rightsetting).performClick();
		assertEquals("LoginActivity info", started());
		// Set as a real login would before loginSuccess resumes the held check-in.
		Variable.SETTING_USER_TOKEN = "token-xiaolin";
		LoginUtil.getInstance(page).loginSuccess(page);
		TestSupport.await(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));

		// With no right action the button shows navbar_icon_info_selector and opens
		// UserCenterActivity.
		ConfigureUtils.getModuleData("info").put("attrs", "{}");
		icon(open("info", null).getWindow().getDecorView(), R.drawable.navbar_icon_info_selector).performClick();
		assertEquals("UserCenterActivity info", started());
	}

	@Test
	public void hideActionbarHidesTheBarAndAProgressBarSitsBelowAShownOne() {
		Bundle hide = new Bundle();
		// The flag is read as the string "1" from the bundle that open passes on to the page.
		hide.putString("HIDE_ACTIONBAR", "1");
		HogeActionBar bar = TestSupport.find(open("info", hide).getWindow().getDecorView(), HogeActionBar.class);
		assertEquals(View.GONE, bar.getVisibility());

		MainActivity page = open("info", null);
		HogeActionBarFragment fragment = (HogeActionBarFragment) page.getSupportFragmentManager().findFragmentById(R.id.main_content);
		assertEquals(View.VISIBLE, TestSupport.find(page.getWindow().getDecorView(), HogeActionBar.class).getVisibility());
		// Expected to append a ProgressBar as rootLayout's last child, laid out BELOW the view
		// with the fragment's ACTIONBAR_ID.
		fragment.initActionBarProgressBar();
		ProgressBar progress = (ProgressBar) fragment.rootLayout.getChildAt(fragment.rootLayout.getChildCount() - 1);
		assertEquals(fragment.ACTIONBAR_ID, ((RelativeLayout.LayoutParams) progress.getLayoutParams()).getRules()[RelativeLayout.BELOW]);
	}

	@Test
	public void aPageWithoutContentShowsItsBarAlone() {
		MainActivity page = open("info", null);
		// A bare fragment with no arguments replaces the opened page's one, so its rootLayout
		// holds the bar and nothing else.
		HogeActionBarFragment bare = new HogeActionBarFragment();
		page.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, bare).commit();
		page.getSupportFragmentManager().executePendingTransactions();
		assertEquals(1, bare.rootLayout.getChildCount());
		assertTrue(bare.rootLayout.getChildAt(0) instanceof HogeActionBar);
	}

	@Test
	public void aTapBeforeTheWeatherLoadedFetchesItAndAfterOpensTheWeatherPage() throws Exception {
		int port = freePort();
		ConfigureUtils.config_map.put("api_host", "http://127.0.0.1:" + port + "/");
		// No server listens yet, so the weather request fails, the failure layout shows and the
		// weather text stays empty.
		View root = open("news", null).getWindow().getDecorView();
		TextView info = (TextView) root.findViewById(R.id.weather_info);
		TestSupport.await(() -> root.findViewById(R.id.failure_layout).isShown());
		assertEquals("", info.getText().toString());

		// Binds the port the page already uses, so the next request reaches data.json.
		server = ContentServer.start(new File("stubs/data.json"), port);
		((View) info.getParent()).performClick();
		TestSupport.await(() -> "12 \u2103".equals(info.getText().toString()));
		assertEquals(server.getHost() + "icons/weather_sunny.png", root.findViewById(R.id.weather_icon).getTag(R.id.image_url));
		((View) info.getParent()).performClick();
		assertEquals("WeatherActivity news", started());
	}

	@Test
	public void withoutTodaysTemperatureTheRangeShowsAndFromTheCacheWhenTheServerIsDown() throws Exception {
		server = TestSupport.startServer();
		// Without "now" only the day's range is left, shown as "8~15℃".
		server.data.getJSONObject("weather").remove("now");
		View root = open("news", null).getWindow().getDecorView();
		TestSupport.await(() -> "8~15\u2103".equals(((TextView) root.findViewById(R.id.weather_info)).getText().toString()));

		// With the server gone, a second page must show the same range and an icon from what the
		// first load cached.
		server.stop();
		server = null;
		View again = open("news", null).getWindow().getDecorView();
		TestSupport.await(() -> "8~15\u2103".equals(((TextView) again.findViewById(R.id.weather_info)).getText().toString()));
		assertNotNull(again.findViewById(R.id.weather_icon).getTag(R.id.image_url));
	}
}
