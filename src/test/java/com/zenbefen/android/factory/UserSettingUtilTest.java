/*
 * Robolectric tests drive UserSettingUtil against a real FinalDb, a SharedPreferenceService and a
 * local ContentServer, and check what the settings screen shows, stores and starts. setUp builds a
 * fresh SettingsPage for every test and resets the login-first template flag and the static user
 * token. This matters because Variable and ConfigureUtils.template_map are static and outlive a
 * single test. Started activities are read back in start order with next(). Text views added over
 * the window are caught by overlays(), which must be installed before the call that adds them.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.BrowseHistoryBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.server.ContentServer;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.UserSettingUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.ui.glide.GlideConfiguration;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UserSettingUtilTest {
	/** The settings page: an activity that is also the home screen. */
	public static class SettingsPage extends Activity implements HomeEvent {
		/**
		 * Counts toHome calls; the logout test expects exactly one after loginSuccess runs on this
		 * page.
		 */
		int homes;

		@Override
		public void toHome() {
			homes++;
		}

		@Override
		public void rightClick() {
		}
	}

	private final FinalDb fdb = Util.getFinalDb();
	private final Application app = RuntimeEnvironment.getApplication();
	private ContentServer server;
	private SettingsPage page;
	private SharedPreferenceService sp;
	private UserSettingUtil util;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// "0" turns off login-first for most tests; the logout test switches it to "1" to reach
		// the login-page branch.
		ConfigureUtils.template_map.put("startAppLoginFirst", "0");
		// An empty token means logged out, so calls such as goCheckIn and goJiFenCenter start
		// LoginActivity instead of doing their work.
		Variable.SETTING_USER_TOKEN = "";
		page = Robolectric.buildActivity(SettingsPage.class).setup().get();
		sp = new SharedPreferenceService(page);
		// The "user" tag comes back as the "sign" extra on every LoginActivity intent this util
		// starts.
		util = new UserSettingUtil(page, fdb, sp, "user");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Saves a user with member id "1" and a fixed token through saveUserInfo, the same path the
	 * app uses after login, so later checks read it from the database.
	 */
	private void login() {
		UserBean user = new UserBean();
		user.setMember_id("1");
		user.setAccess_token("token-xiaolin");
		user.setNick_name("小林");
		user.setType("qq");
		UserSettingUtil.saveUserInfo(fdb, user);
	}

	/** The texts that views added over the page show (the credit animation removes its own). */
	private List<String> overlays() {
		// The listener only records additions, never removals, so the list keeps texts that the
		// credit animation has already taken off the screen.
		List<String> shown = new ArrayList<String>();
		((ViewGroup) page.getWindow().getDecorView()).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			@Override
			public void onChildViewAdded(View parent, View child) {
				if (child instanceof TextView) shown.add(((TextView) child).getText().toString());
			}

			@Override
			public void onChildViewRemoved(View parent, View child) {
			}
		});
		return shown;
	}

	private Intent next() {
		// Robolectric removes each intent as it returns it, so every call consumes one started
		// activity and the calls must follow the start order.
		return shadowOf(app).getNextStartedActivity();
	}

	private String pageOf(Intent intent) {
		// Strips the app package so assertions compare short class names; a class outside that
		// package keeps its full name, as the feedback check shows.
		return intent.getComponent().getClassName().replace("com.zenbefen.android.factory.", "");
	}

	@Test
	public void switchesShowAndKeepTheirValues() {
		// A stored "1" for the style key makes the night switch start checked; unchecking it must
		// write "0" back to the same row.
		Util.save(fdb, DBDetailBean.class, "1", "myStyleUrl");
		Util.save(fdb, DBDetailBean.class, "2", "myFontUrl");
		CheckBox night = new CheckBox(page);
		util.setNewsDetailNeight(night);
		assertTrue(night.isChecked());
		night.setChecked(false);
		assertEquals("0", Util.find(fdb, DBDetailBean.class, "myStyleUrl").getData());

		// The group is built from the three font ids the util looks up; a stored "2" selects
		// font_big_rb, and checking the small button stores "0".
		RadioGroup fonts = new RadioGroup(page);
		for (int id : new int[] { R.id.font_small_rb, R.id.font_normal_rb, R.id.font_big_rb }) {
			RadioButton b = new RadioButton(page);
			b.setId(id);
			fonts.addView(b);
		}
		util.setNewsDetailFont(fonts);
		assertEquals(R.id.font_big_rb, fonts.getCheckedRadioButtonId());
		fonts.check(R.id.font_small_rb);
		assertEquals("0", Util.find(fdb, DBDetailBean.class, "myFontUrl").getData());

		CheckBox noPic = new CheckBox(page);
		// setNoWifiNoPic flips the current flag, so the checkbox and the stored preference must
		// both hold the negation of the value read here.
		boolean before = Variable.NO_WIFI_NO_PIC;
		util.setNoWifiNoPic(noPic);
		assertEquals(!before, noPic.isChecked());
		assertEquals(!before, sp.get("No_Wifi_No_Pic", before));

		CheckBox push = new CheckBox(page);
		boolean pushBefore = Variable.IS_RECEIVE_NOTIFY;
		util.setPushSwitcher2(push);
		assertEquals(!pushBefore, push.isChecked());
		// Re-running application start-up reloads the flags from storage; seeing the flipped
		// values afterwards shows they were persisted, not only held in memory.
		app.onCreate();
		assertEquals(!pushBefore, Variable.IS_RECEIVE_NOTIFY);
		assertEquals(!before, Variable.NO_WIFI_NO_PIC);
	}

	@Test
	public void savedUserIsTheOnlyRowAndComesBackAtStart() {
		// Saving the same user twice still leaves one row, so saveUserInfo replaces the stored
		// user rather than adding another.
		login();
		login();
		assertEquals(1, fdb.findAll(UserBean.class).size());
		// Clearing the token before onCreate makes the restored token and name come only from the
		// saved row.
		Variable.SETTING_USER_TOKEN = "";
		app.onCreate();
		assertEquals("token-xiaolin", Variable.SETTING_USER_TOKEN);
		assertEquals("小林", Variable.SETTING_USER_NAME);
	}

	@Test
	public void avatarFromCameraShowsSavesAndUploads() throws Exception {
		login();
		app.getApplicationInfo().targetSdkVersion = 34;
		// Installed before the upload so that the "+10" credit text added on success is recorded.
		List<String> shown = overlays();
		util.goSelectUserAvatar();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the chooser is the gallery, which asks for any image through GET_CONTENT.
		shadowOf(dialog).clickOnItem(1);
		Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		util.goSelectUserAvatar();
		// Item 0 is the camera; its EXTRA_OUTPUT file URI must point at getAvatarPath so the
		// picture lands where goHandelAvatarFile reads it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals(util.getAvatarPath(), out.getPath());

		// Stands in for the camera by writing a 64x64 PNG to the avatar path, since a camera
		// result carries no data intent (null below).
		Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		FileOutputStream file = new FileOutputStream(util.getAvatarPath());
		picture.compress(Bitmap.CompressFormat.PNG, 100, file);
		file.close();
		ImageView head = new ImageView(page);
		AtomicInteger uploaded = new AtomicInteger();
		// Request code 12 with null data is the camera branch. The image view must get a drawable
		// at once, while the upload callback runs later, hence the await.
		util.goHandelAvatarFile(head, 12, Activity.RESULT_OK, null, uploaded::incrementAndGet, true);
		assertNotNull(head.getDrawable());
		TestSupport.await(() -> uploaded.get() == 1);
		// The uploaded URL contains the member id "1" saved by login(), and the same URL is
		// written back to the only user row.
		assertTrue(Variable.SETTING_USER_AVATAR.contains("avatar/1_"));
		assertEquals(Variable.SETTING_USER_AVATAR, fdb.findAll(UserBean.class).get(0).getAvatar());
		assertEquals(List.of("+10"), shown);
	}

	@Test
	public void avatarUploadErrorToastsTheServersText() throws Exception {
		// With this token the server answers with an error whose text the util shows as a toast.
		Variable.SETTING_USER_TOKEN = "expired";
		File picture = new File(app.getCacheDir(), "p.jpg");
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picture));
		Intent result = new Intent().setData(Uri.fromFile(picture));
		AtomicInteger uploaded = new AtomicInteger();
		// Request code 23 with a file URI is the gallery branch; the picked file's own path
		// becomes the avatar path, and nothing is uploaded until uploadPhoto is called.
		util.goHandelAvatarFile(new ImageView(page), 23, Activity.RESULT_OK, result, uploaded::incrementAndGet, false);
		assertEquals(picture.getPath(), util.getAvatarPath());
		// On a server error the toast shows the server's text and the success callback never runs,
		// so the count stays 0.
		util.uploadPhoto(uploaded::incrementAndGet, false);
		TestSupport.await(() -> "no_login".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, uploaded.get());
	}

	@Test
	public void checkInOncePerDayWithCredit() {
		// Logged out, check-in only starts LoginActivity, so a null label and callback are never
		// touched on this branch.
		util.goCheckIn(0, null, null);
		Intent login = next();
		assertEquals("LoginActivity", pageOf(login));
		assertEquals("user", login.getStringExtra("sign"));

		login();
		List<String> shown = overlays();
		TextView label = new TextView(page);
		AtomicInteger done = new AtomicInteger();
		// A successful check-in sets the label text, adds a "+5" overlay and calls the callback
		// once.
		util.goCheckIn(0, label, done::incrementAndGet);
		TestSupport.await(() -> done.get() == 1);
		assertEquals("已签到", label.getText().toString());
		assertEquals(List.of("+5"), shown);

		// A second check-in on the same day, even from a new instance, fails with a toast and does
		// not call the callback, so the count stays at 1.
		new UserSettingUtil(page, fdb, sp, "user").goCheckIn(0, null, done::incrementAndGet);
		TestSupport.await(() -> "签到失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, done.get());
	}

	@Test
	public void cacheSizeAndClear() throws Exception {
		// Writes 2048 bytes into the image cache folder; getCacheSize reports it as "2KB" only
		// after the main looper has run the posted result.
		File dir = new File(Util.getPath() + GlideConfiguration.CACHEDIR);
		dir.mkdirs();
		new FileOutputStream(new File(dir, "a")).write(new byte[2048]);
		TextView size = new TextView(page);
		util.getCacheSize(size);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2KB", size.getText().toString());

		// Without mounted external storage, clearCacheSize only shows the no-sdcard toast and
		// deletes nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		util.clearCacheSize(size);
		assertEquals(app.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With storage mounted, a clear also removes browse history and detail rows, empties the
		// cache folder and sets the label to "0Byte".
		BrowseHistoryDBUtil.save(fdb, "1", "c1", "", "", "news", "first");
		Util.save(fdb, DBDetailBean.class, "1", "myStyleUrl");
		util.clearCacheSize(size);
		TestSupport.await(() -> "0Byte".equals(size.getText().toString()));
		assertTrue(fdb.findAll(BrowseHistoryBean.class).isEmpty());
		assertTrue(fdb.findAll(DBDetailBean.class).isEmpty());
		assertEquals(0, dir.listFiles().length);
	}

	@Test
	public void logoutAfterConfirmClearsTheUserAndOpensLoginForTheModule() {
		login();
		// Login-first "1" makes logout open LoginActivity for this module after clearing the user.
		ConfigureUtils.template_map.put("startAppLoginFirst", "1");
		AtomicInteger after = new AtomicInteger();
		util.goLoginOut(after::incrementAndGet);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(TestSupport.text(dialog.getWindow().getDecorView(), "是否退出登录?"));
		// Nothing is cleared until the positive button is pressed; idling the looper then runs the
		// work it posts.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fdb.findAll(UserBean.class).isEmpty());
		assertEquals("", Variable.SETTING_USER_TOKEN);
		assertEquals("", Variable.SETTING_USER_TYPE);
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, after.get());
		Intent login = next();
		assertEquals("LoginActivity", pageOf(login));
		assertEquals("user", login.getStringExtra("sign"));
		// loginSuccess on a page that implements HomeEvent must call toHome once.
		LoginUtil.getInstance(page).loginSuccess(page);
		assertEquals(1, page.homes);
	}

	@Test
	public void menuRowsFromCacheThenServerOpenTheirOutlinks() {
		LinearLayout frame = new LinearLayout(page);
		LinearLayout menu = new LinearLayout(page);
		// The menu gets layout params from its parent because the util sets their height from the
		// row count.
		frame.addView(menu, new LinearLayout.LayoutParams(-1, -2));
		util.getMenuFrameWebContentData(menu, R.layout.mine_web_item, 48);
		TestSupport.await(() -> menu.getChildCount() == 2);
		assertNotNull(TestSupport.text(menu, "积分规则"));
		// Each row takes dip2px(48) + 1 px, so two rows from the server give a height of 2 *
		// (dip2px(48) + 1).
		assertEquals(2 * (Util.dip2px(48) + 1), menu.getLayoutParams().height);
		menu.getChildAt(0).performClick();
		Intent web = next();
		assertEquals("WebActivity", pageOf(web));
		assertEquals("https://www.example.com/credits.html", web.getStringExtra("url"));
		menu.getChildAt(1).performClick();
		// The second row carries id "3" in its intent rather than a web url.
		assertEquals("3", next().getStringExtra("id"));

		// With the server stopped and the cached list overwritten by "[]", the next load finds no
		// rows anywhere and hides the menu.
		server.stop();
		DBListBean cached = fdb.findAll(DBListBean.class).get(0);
		Util.save(fdb, DBListBean.class, "[]", cached.getId());
		util.getMenuFrameWebContentData(menu, R.layout.mine_web_item, 48);
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void pageLinksOpenTheirPagesWithTheirBundles() {
		UserBean user = new UserBean();
		// This credit value comes back later as the JIFEN extra for the points page.
		user.setCredit1("120");
		util.goUpdateInfoForFlagShip(user, "nick");
		Intent edit = next();
		assertEquals("UpdateInfoForFlagShipActivity", pageOf(edit));
		assertEquals("nick", edit.getStringExtra("type"));

		util.goBindPhone(user);
		assertEquals("BindTypeTwoActivity", pageOf(next()));
		// An empty login type chooses MobileCheckActivity marked as a bind. The map is static, so
		// the type is put back to "login2.0" for the calls and tests that follow.
		ConfigureUtils.template_map.put("userLoginType", "");
		util.goBindPhone(user);
		Intent check = next();
		assertEquals("MobileCheckActivity", pageOf(check));
		assertTrue(check.getBooleanExtra(MobileCheckActivity.IS_FROM_BIND, false));
		ConfigureUtils.template_map.put("userLoginType", "login2.0");

		// With no AD_IMG in preferences the launch-image link only shows the no-ad toast; once one
		// is stored it opens TodayImgActivity.
		util.goLaunchimage();
		assertEquals(app.getString(R.string.no_ad), ShadowToast.getTextOfLatestToast());
		page.getSharedPreferences(SharedPreferenceService.NAME, 0).edit().putString("AD_IMG", "ad.jpg").commit();
		util.goLaunchimage();
		assertEquals("TodayImgActivity", pageOf(next()));
		// The points page needs a logged-in user; before login() it opens LoginActivity instead.
		util.goJiFenCenter(user);
		assertEquals("LoginActivity", pageOf(next()));
		login();
		util.goJiFenCenter(user);
		assertEquals("120", next().getCharSequenceExtra("JIFEN").toString());

		util.goDuiHuan();
		assertEquals("积分商城", next().getStringExtra("title"));
		util.goRecommendbyShare();
		Intent share = next();
		assertEquals("ShareActivity", pageOf(share));
		assertEquals("资讯、直播和生活服务都在这里", share.getStringExtra("content"));
		util.goAboutUsForUserLevel();
		assertEquals("2", next().getStringExtra("ABOUT_TYPE"));
		util.goScoreAction();
		assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
		util.goFeedbackAgent();
		assertEquals("com.umeng.fb.ConversationActivity", next().getComponent().getClassName());
		util.goRecommendPersonActivity();
		assertEquals("RecommendPersonActivity", pageOf(next()));

		TextView version = new TextView(page);
		// The version label is built from the app name and version, and tapping it starts an SMS
		// intent whose body holds the version.
		util.getVersion(version);
		assertEquals("Factory Android版 V 1.0", version.getText().toString());
		version.performClick();
		assertTrue(next().getStringExtra("sms_body").contains("Android版1.0"));

		AtomicInteger sex = new AtomicInteger();
		// Choosing item 1 passes 1 to the callback, which stores 1 + 10 = 11, so the value is
		// shown to have arrived.
		util.goSelectUserSex(value -> sex.set((Integer) value + 10));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(11, sex.get());
	}
}
