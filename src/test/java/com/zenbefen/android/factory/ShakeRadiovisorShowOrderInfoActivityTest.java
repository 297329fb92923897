/*
 * Tests the order-info page reached through the "shaketv" route: the order details, a QR code of
 * the order's url, the edit menu, the back button and an order that does not exist.
 * ShakeRadiovisorFragment.activity_map is a static map through which these pages find each other;
 * the tests read and write it, and tearDown clears it so no entry outlives its test.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.server.ContentServer;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShakeRadiovisorShowOrderInfoActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ContentServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
		ShakeRadiovisorFragment.activity_map.clear();
	}

	private ShakeRadiovisorShowOrderInfoActivity open(String id) {
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		Go2Util.goTo(app, Go2Util.join("shaketv", "ShakeRadiovisorShowOrderInfo", null), "", "", bundle);
		// Routes through Go2Util and builds the activity from the intent it recorded, running
		// setup's full lifecycle.
		return Robolectric.buildActivity(ShakeRadiovisorShowOrderInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	/**
	 * Depth-first search for the ImageView whose drawable came from shakeradiovisor_edit; it
	 * returns the first match, or null.
	 */
	private static ImageView editMenu(View view) {
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
				&& shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.shakeradiovisor_edit) return (ImageView) view;
		// The instanceof check in the loop condition ends the loop at once for views that are not
		// groups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ImageView found = editMenu(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void showsTheOrderAndTheQrCodeOfItsUrlAndEditsIt() throws Exception {
		ShakeRadiovisorShowOrderInfoActivity activity = open("5");
		View scroll = activity.findViewById(R.id.detail_scroll);
		// The scroll view becomes visible only after the order has loaded.
		TestSupport.await(() -> scroll.getVisibility() == View.VISIBLE);
		assertEquals("张三", ((TextView) activity.findViewById(R.id.name_tv)).getText().toString());
		assertEquals("13800000000", ((TextView) activity.findViewById(R.id.tel_tv)).getText().toString());
		assertEquals("南京市玄武区中山路1号", ((TextView) activity.findViewById(R.id.address_tv)).getText().toString());
		Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.image_iv)).getDrawable()).getBitmap();
		// The QR bitmap is a third of Variable.WIDTH wide.
		assertEquals(Variable.WIDTH / 3, qr.getWidth());
		// The ARGB pixels go into an RGBLuminanceSource, and QRCodeReader decodes the code back to
		// the prize url ending in order id 5.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		assertEquals("http://127.0.0.1/prize/5", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

		editMenu(TestSupport.find(activity.getWindow().getDecorView(), HogeActionBar.class)).performClick();
		Intent edit = shadowOf(app).getNextStartedActivity();
		assertEquals("com.zenbefen.android.factory.ShakeRadiovisorEditOrderActivity", edit.getComponent().getClassName());
		assertEquals("5", edit.getStringExtra("id"));
		// Showing the order has registered this activity under "ShowOrderInfoActivity", and the
		// edit page is opened with the same id.
		assertSame(activity, ShakeRadiovisorFragment.activity_map.get("ShowOrderInfoActivity"));
	}

	@Test
	public void backAlsoFinishesAnEditPageLeftBehind() {
		ShakeRadiovisorShowOrderInfoActivity activity = open("5");
		// A plain Activity is filed under "EditOrderActivity", and the back button must finish it
		// together with this page.
		Activity editPage = Robolectric.buildActivity(Activity.class).setup().get();
		ShakeRadiovisorFragment.activity_map.put("EditOrderActivity", editPage);
		TestSupport.find(activity.getWindow().getDecorView(), HogeActionBar.class).findViewById(HogeActionBar.BACK_ID).performClick();
		assertTrue(editPage.isFinishing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anUnknownOrderToastsTheServersTextAndShowsNoDetails() {
		ShakeRadiovisorShowOrderInfoActivity activity = open("404");
		// A hidden request layout marks the end of the load; the server's message is toasted and
		// the details stay hidden.
		TestSupport.await(() -> activity.findViewById(R.id.request_layout).getVisibility() == View.GONE);
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.detail_scroll).getVisibility());
	}
}
