package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void launcherShowsTheMainModulesPagerUnderItsBar() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		TestSupport.await(() -> TestSupport.text(root, "摇电视") != null);
		// The bar that holds the module tabs; each page under it has a bar of its own.
		View tab = TestSupport.text(root, "搜索");
		while (!(tab instanceof HogeActionBar)) tab = (View) tab.getParent();
		HogeActionBar bar = (HogeActionBar) tab;
		assertTrue(bar.isShown());
		assertEquals(Color.parseColor("#c00000"), ((ColorDrawable) bar.getBackground()).getColor());
		RadioButton first = (RadioButton) TestSupport.text(bar, "搜索");
		assertNotNull(first);
		assertTrue(first.isChecked());
		assertNotNull(TestSupport.text(bar, "直播"));
		ViewPager pager = TestSupport.find(root, ViewPager.class);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, root.findViewById(R.id.request_layout).getVisibility());
	}
}
