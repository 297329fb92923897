/*
 * Backs a user settings screen by keeping display preferences in the FinalDb, opening in-app
 * routes through Go2Util, and running the avatar, check-in, logout and side-menu flows. Every
 * in-app route is prefixed with sign. avatarPath is the shared state that links the avatar steps:
 * goSelectUserAvatar or goHandelAvatarFile sets it, HandlerImage saves the bitmap there, and
 * uploadPhoto sends that file. The host activity must forward its onActivityResult arguments to
 * goHandelAvatarFile for the request codes to match. Session data lives in the static Variable
 * fields, which saveUserInfo fills and goLoginOut blanks.
 */
package com.zenbefen.android.factory.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.MobileCheckActivity;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.CheckInBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.util.file.StorageUtils;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.HandlerImage;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ImagePathUtil;
import com.zenbefen.android.factory.util.ui.glide.GlideConfiguration;
import com.zenbefen.android.factory.utils.AccessTokenKeeper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.videocache.MyLog;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.factory.widget.MMProgress;
import com.tencent.connect.auth.QQAuth;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONObject;

/**
 * The avatar flows cast mContext to Activity to call startActivityForResult, so those methods need
 * an Activity context rather than an application context.
 */
public class UserSettingUtil {
	private ProgressDialog mDialog;
	/**
	 * Module prefix passed to Go2Util.join for each route; the constructor replaces a null or
	 * empty value with "user".
	 */
	private String sign;
	private Context mContext;
	/**
	 * Held as a field so the finally block in goHandelAvatarFile can close it; only the pre-KitKat
	 * gallery branch assigns it.
	 */
	private Cursor cursor;
	/**
	 * Local file path of the chosen or captured avatar; getAvatarPath returns it and uploadPhoto
	 * posts the file behind it.
	 */
	private String avatarPath;
	/**
	 * The activity result comes back with one of these two codes, and goHandelAvatarFile switches
	 * on them to tell a camera result from a gallery result.
	 */
	private final static int IMAGE_CAPTURE_CODE = 12;
	private final static int IMAGE_CODE = 23;
	/**
	 * Set to false when a check-in request starts, and set back to true first thing in both
	 * response callbacks, so taps while a request is in flight take the already-checked-in branch.
	 */
	private boolean userCanCheckIn = true;// 用于避免重复发起签到
	private DataRequestUtil mDataRequestUtil;
 	/**
 	 * Chooses between ImagePathUtil and a direct MediaStore query when turning a gallery content
 	 * Uri into a file path.
 	 */
 	private final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	private FinalDb fdb;
 	private SharedPreferenceService mSharedPreferenceService;

	public UserSettingUtil(Context context, FinalDb fdb, SharedPreferenceService mSharedPreferenceService, String sign) {
 		this.sign = TextUtils.isEmpty(sign) ? "user" : sign;
		this.fdb = fdb;
		this.mContext = context;
 		this.mSharedPreferenceService = mSharedPreferenceService;
		// The request helper is the shared instance obtained for this context, not one owned by
		// this object.
		mDataRequestUtil = DataRequestUtil.getInstance(context);
	}

	/*************************** 个人设置相关的，包含在登陆状态的、消息推送等 *************************************************************/
	public void setNewsDetailNeight(CheckBox setting_neight) {
		boolean isNeight = false;// 默认是日间模式
		// A missing row or data that ConvertUtils cannot read as a boolean leaves the default
		// false, so the box starts unchecked.
		DBDetailBean bean = Util.find(fdb, DBDetailBean.class, "myStyleUrl");
		if (bean != null) {
			isNeight = ConvertUtils.toBoolean(bean.getData(), false);
		}
		// Checked before the listener is attached, so setting the initial state does not write
		// back to the database.
		setting_neight.setChecked(isNeight);
		setting_neight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Saved as "1" or "0" under the same key that is read above.
				String s = isChecked ? "1" : "0";
				Util.save(fdb, DBDetailBean.class, s, "myStyleUrl");
			}
		});
	}

	/**
	 * Lets a caller apply the stored font size itself; it receives the raw stored string, which is
	 * null when nothing has been saved yet.
	 */
	public interface ISetFont {
		void setFont(String fontSize);
	}

	public void setNewsDetailFont(RadioGroup font_rpg) {
		setNewsDetailFont(font_rpg, null);
	}

	public void setNewsDetailFont(RadioGroup fontRadioGroup, ISetFont listener) {
		String fontsize = null;

		DBDetailBean bean = Util.find(fdb, DBDetailBean.class, "myFontUrl");
		if (bean != null) {
			fontsize = bean.getData();
		}
		int rb_id;
		// Maps the stored code to a radio button: "0" is small, "2" is big, and anything else,
		// including null, is normal. For example a stored "1" or an empty table both select
		// font_normal_rb.
		if (TextUtils.equals("0", fontsize)) {
			rb_id = R.id.font_small_rb;
		} else if (TextUtils.equals("2", fontsize)) {
			rb_id = R.id.font_big_rb;
		} else {
			rb_id = R.id.font_normal_rb;
		}

		// With a listener the group is not checked here and only the listener gets the value;
		// without one the computed button is checked.
		if (listener != null) {
			listener.setFont(fontsize);
		} else {
			fontRadioGroup.check(rb_id);
		}

		// Attached after the initial check so that restoring the saved state does not re-save it;
		// each later selection writes "0", "1" or "2" under myFontUrl, and other ids are ignored.
		fontRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.font_small_rb) {
					Util.save(fdb, DBDetailBean.class, "0", "myFontUrl");
				}
				if (checkedId == R.id.font_normal_rb) {
					Util.save(fdb, DBDetailBean.class, "1", "myFontUrl");
				}
				if (checkedId == R.id.font_big_rb) {
					Util.save(fdb, DBDetailBean.class, "2", "myFontUrl");
				}
			}
		});
	}


	/****************************************************************************************/
	public static void saveUserInfo(final FinalDb fdb, UserBean bean) {
		// The session fields are updated even when fdb is null. With a database, every stored
		// UserBean row is deleted before the save, so at most one user stays stored.
		Variable.SETTING_USER_NAME = bean.getNick_name();
		Variable.SETTING_USER_TOKEN = bean.getAccess_token();
		Variable.SETTING_USER_ID = bean.getMember_id();
		Variable.SETTING_USER_AVATAR = bean.getAvatar();
		Variable.SETTING_USER_MOBILE = bean.getMobile();
		Variable.SETTING_USER_TYPE = bean.getType();
		Variable.SETTING_USER_EMAIL = bean.getEmail();
		Variable.IS_EXIST_PASSWORD = bean.getIs_exist_password();
		if (fdb != null) {
			fdb.deleteByWhere(UserBean.class, null);
			fdb.save(bean);
		}
	}
	public void goSelectUserAvatar() {
		// Offers two choices: index 0 opens the camera, index 1 opens an image picker; each result
		// comes back through the host activity.
		MMAlert.showAlert(mContext, "修改头像", new String[] { "打开相机拍照", "从相册中选择" }, null, new MMAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				Intent intent;
				switch (whichButton) {
				case 0:
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The file name is built from the current time as yyyyMMdd_HHmmss plus .jpg.
					// The path is set before the camera starts because the capture result carries
					// no path, and the IMAGE_CAPTURE_CODE branch reads it from this field.
					avatarPath = StorageUtils.getPath(BaseApplication.getInstance()) + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
					// EXTRA_OUTPUT tells the camera app to write the full-size photo to this file
					// instead of returning a thumbnail.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(avatarPath)));
					((Activity) mContext).startActivityForResult(intent, IMAGE_CAPTURE_CODE);
					break;
				case 1:
					intent = new Intent();
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					((Activity) mContext).startActivityForResult(intent, IMAGE_CODE);
					break;
				}
			}
		});
	}

	/**
	 * Does nothing unless resultCode is RESULT_OK. Each branch tries to produce a downscaled
	 * bitmap, shows it when one exists, saves it to avatarPath, and uploads only after the save
	 * succeeds and only when autoUpload is true.
	 */
	public void goHandelAvatarFile(ImageView mHeadImg, int requestCode, int resultCode, Intent data, final UploadUserAvatarListener uploadUserAvatarListener, final boolean autoUpload) {
		Bitmap bitmap = null;
		ContentResolver cr = mContext.getContentResolver();
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				case IMAGE_CODE:
					if(data != null){
						if(data.getData() != null){
							try {
								Uri uri = data.getData();
								String[] filePath = { MediaStore.Images.Media.DATA };
								if (data.getData() != null && data.getData().toString().startsWith("file:///")) {
									avatarPath = data.getData().getPath();
								} else {
									// KitKat及以上使用自定义的方法进行文件路径的获取
									if (mIsKitKat) {
										avatarPath = ImagePathUtil.getPath(mContext, uri);
									} else {
										// Before KitKat the path is read from the DATA column of
										// the first row of the query.
										cursor = cr.query(uri, filePath, null, null, null);
										cursor.moveToFirst();
										avatarPath = cursor.getString(cursor.getColumnIndex(filePath[0]));
									}
								}
								// Any exception while resolving or decoding is swallowed, which
								// leaves bitmap null so the preview keeps its old image.
								bitmap = HandlerImage.getSmallBitmap(avatarPath);
							} catch (Exception e) {

							}finally {
								if(cursor != null){
									cursor.close();
								}
							}
						}else{
							// With no data Uri, the bitmap stored in the extras under "data" is
							// used; avatarPath keeps whatever value it had before.
							Bundle extras = data.getExtras();
							bitmap = (Bitmap) extras.get("data");
						}
					}
					break;
				case IMAGE_CAPTURE_CODE:
					// Camera case: decodes the file that the camera wrote to the path chosen in
					// goSelectUserAvatar.
					bitmap = HandlerImage.getSmallBitmap(avatarPath);
					break;
			}
			if (bitmap != null) {
				mHeadImg.setImageBitmap(bitmap);
			}
			// uploadPhoto runs from the success callback, so it reads the file after the save has
			// finished; a failed save uploads nothing.
			HandlerImage.saveBitmapToSD(avatarPath, bitmap, new HandlerImage.ISaveImageListener() {
				@Override
				public void success(String filePath) {
					if(autoUpload)
						uploadPhoto(uploadUserAvatarListener, autoUpload);
				}

				@Override
				public void failed() {
				}
			});
		}
	}

	/**
	 * Callers that pass autoUpload false can read this path and call uploadPhoto later themselves.
	 */
	public String getAvatarPath() {
		return avatarPath;
	}

	/**
	 * This method and the next three differ only in the route name; each passes the edit type and
	 * the user bean in the bundle.
	 */
	public void goUpdateInfo(UserBean bean, String type) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putSerializable("bean", bean);
		Go2Util.goTo(mContext, Go2Util.join(sign, "UpdateInfo", null), "", "",
				bundle);
	}

	public void goUpdateInfo2(UserBean bean, String type) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putSerializable("bean", bean);
		Go2Util.goTo(mContext, Go2Util.join(sign, "UpdateInfoForWX", null), "",
				"", bundle);
	}

	public void goUpdateInfoTypeTwo(UserBean bean, String type) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putSerializable("bean", bean);
		Go2Util.goTo(mContext, Go2Util.join(sign, "UpdateInfoTypeTwo", null),
				"", "", bundle);
	}

	public void goUpdateInfoForFlagShip(UserBean bean, String type) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putSerializable("bean", bean);
		Go2Util.goTo(mContext,
				Go2Util.join(sign, "UpdateInfoForFlagShip", null), "", "",
				bundle);
	}

	public void goDuiHuan() {
		// The same configured URL is sent both as the goTo link and in the bundle under "url".
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/creditsshopurl");
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putSerializable("title", "积分商城");
		Go2Util.goTo(mContext, Go2Util.join(sign, "Web", null),
				url, "", bundle);			//积分商城
	}

	public void goBindPhone(UserBean setbean) {
		String userLoginType = ConfigureUtils.getMultiValue(
				ConfigureUtils.template_map, "userLoginType", "");
		// When the template's userLoginType is "login2.0", the bind route opens with no bundle.
		// Otherwise the mobile check screen opens with the bean and IS_FROM_BIND set to true.
		if (TextUtils.equals("login2.0", userLoginType)) {
			Go2Util.goTo(mContext, Go2Util.join(sign, "BindTypeTwo", null), "",
					"", null);
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("telBean", setbean);
			bundle.putBoolean(MobileCheckActivity.IS_FROM_BIND, true);
			Go2Util.goTo(mContext, Go2Util.join(sign, "MobileCheck", null), "",
					"", bundle);
		}
	}

	public void goSelectUserSex(final UserSettingListener listener) {
		// The listener gets the chosen index boxed as an Object: 0 for the first option, 1 for the
		// second.
		MMAlert.showAlert(mContext, "选择性别", new String[] { "男", "女" }, null, new MMAlert.OnAlertSelectId() {

			@Override
			public void onClick(int whichButton) {
				if (listener != null) {
					listener.callBack(whichButton);
				}
			}
		});
	}

	public void goEWM() {
		Go2Util.gotoEWM(mContext);
	}

	public void goInvite() {
		Go2Util.goTo(mContext, Go2Util.join(sign, "InvitePerson", null), "", "", null);		//邀请好友
	}

	public void goLaunchimage() {
		// Does nothing when the feature is off. The image screen opens only when an AD_IMG value
		// is cached in shared preferences; otherwise a toast is shown.
		if (ConfigureUtils.isHasMeiTu()) {
			String cache_image = mSharedPreferenceService.get("AD_IMG", "");
			if (!TextUtils.isEmpty(cache_image)) {
				Go2Util.goTo(mContext, Go2Util.join(sign, "TodayImg", null), "", "", null);			//启动图
			} else {
				showToast(R.string.no_ad, Toast.LENGTH_SHORT);		//广告
			}
		}
	}

	public void goJiFenCenter(UserBean setbean) {
		// Either feature flag enables this. Without a token the login screen opens; with one, the
		// bean's credit value is passed under JIFEN.
		if (ConfigureUtils.isHasJiFen() || ConfigureUtils.isHasGlod()) {
			if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
				Go2Util.goLoginActivity(mContext, sign);
			} else {
				Bundle bundle = new Bundle();
				bundle.putCharSequence("JIFEN", setbean.getCredit1());
				Go2Util.goTo(mContext, Go2Util.join(sign, "JiFenCenter", null),
						"", "", bundle);
			}
		}
	}

	public void goMessageCenter() {
		// Opens the route only when the message feature is on and does nothing otherwise.
		if (ConfigureUtils.isHasMessage()) {
			Go2Util.goTo(mContext, Go2Util.join(sign, "Message", null), "", "",
					null);
		}
	}

	public void goFavoriteActivity() {
		Go2Util.goTo(mContext, Go2Util.join(sign, "Favorite", null), "", "",
				null);
	}

	public void goMyCacheActivity() {				//我的离线
		Go2Util.goTo(mContext, Go2Util.join(sign, "MyCache", null), "", "", null);
	}

	public void goBrowerHistoryActivity() {
		Go2Util.goTo(mContext, Go2Util.join(sign, "BrowseHistory", null), "",
				"", null);
	}

	public void setNoWifiNoPic(CheckBox setting_nowifi) {
		// Flips the global flag instead of reading the checkbox, saves it under No_Wifi_No_Pic,
		// then sets the box to the new value, so two calls bring back the original state.
		Variable.NO_WIFI_NO_PIC = !Variable.NO_WIFI_NO_PIC;
		mSharedPreferenceService.put("No_Wifi_No_Pic", Variable.NO_WIFI_NO_PIC);
		setting_nowifi.setChecked(Variable.NO_WIFI_NO_PIC);
	}

	public void setPushSwitcher2(CheckBox setting_push) {
		// PushUtil.setPushType runs first, and then the checkbox mirrors
		// Variable.IS_RECEIVE_NOTIFY.
		PushUtil.setPushType(mContext);
		if (Variable.IS_RECEIVE_NOTIFY) {
			setting_push.setChecked(true);
		} else {
			setting_push.setChecked(false);
		}
	}

	public void goAboutUs() {
		Bundle bundle = new Bundle();
		// This method and goAboutUsForUserLevel open the same About route and differ only in the
		// ABOUT_TYPE value, "0" here and "2" there.
		bundle.putString("ABOUT_TYPE", "0");
		Go2Util.goTo(mContext, Go2Util.join(sign, "About", null), "", "", bundle);
	}

	public void goAboutUsForUserLevel() {
		Bundle bundle = new Bundle();
		bundle.putString("ABOUT_TYPE", "2");
		Go2Util.goTo(mContext, Go2Util.join(sign, "About", null), "", "", bundle);
	}

	public void goCheckUpdate() {
		// The toast is shown before the update check starts.
		showToast(R.string.umeng_update_check_update, Toast.LENGTH_SHORT);
		UmengUtil.goCheckUpdate(mContext);
	}

	public void goScoreAction() {
		try {
			Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void goGuide() {
		Go2Util.goTo(mContext, Go2Util.join(sign, "Guide", null), "", "", null);
	}

	public void goRecommendPersonActivity() {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
				"baseset/recommendUserLink");
		// A configured recommendUserLink is opened directly with no login check. Only when it is
		// empty does the token decide between the login screen and the built-in route.
		if (!TextUtils.isEmpty(url)) {
			Go2Util.goTo(mContext, "", url, "", null);		//页面模块的跳转
		} else {
			if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
				Go2Util.goLoginActivity(mContext, sign);
			} else {
				Go2Util.goTo(mContext, Go2Util.join(sign, "RecommendPerson", null),
						"", "", null);
			}
		}
	}

	public void goRecommendbyShare() {
		// Title and body come from configuration, with empty strings as defaults; the link is
		// always Variable.SHARE_URL_DEFAULT.
		String title = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "baseset/recommend_words", "");
		String content = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "baseset/recommend_words_brief", "");
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("content", content);
		bundle.putString("content_url", Variable.SHARE_URL_DEFAULT);
		bundle.putString("module", sign);

		Go2Util.goShareActivity(mContext, sign, bundle,
				JsonUtil.getShareMap(null));			//系统分享
	}

	public void goRecommendbyMessage() {
		// The one configured title fills both title and content for the message share.
		String title = ConfigureUtils.getMultiValue(ConfigureUtils.api_map, "baseset/recommend_words", "");
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("content", title);
		bundle.putString("content_url", Variable.SHARE_URL_DEFAULT);
		bundle.putString("module", sign);
		Go2Util.goShareActivity(mContext, sign, bundle,	JsonUtil.getShareMap(null));
	}

	public void goFeedbackAgent() {
		UmengUtil.goFeedbackAgent(mContext);
	}

	public void getTechnicalSupport(TextView setting_support_name) {
		setting_support_name.setText(ConfigureUtils.getMultiValue(ConfigureUtils.baseset_map, "technical_support", ""));
	}

	public void getVersion(TextView setting_version_name) {
		// Hidden when the version feature is off. Otherwise the label shows app_name and the
		// version name, and a tap opens an SMS draft with the version and the device token.
		if (!ConfigureUtils.isHasVersion()) {
			Util.setVisibility(setting_version_name, View.GONE);
		} else {
			Util.setVisibility(setting_version_name, View.VISIBLE);
			final String app_name = ConfigureUtils.config_map.get("app_name");
			setting_version_name.setText(app_name + " Android版 V " + Util.getVersionName(mContext));
			setting_version_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StringBuilder sb = new StringBuilder();
					sb.append("我正在使用" + app_name + "Android版").append(Util.getVersionName(mContext)).append(",设备编号：<").append(Util.getDeviceToken(mContext)).append(">；渠道：<").append(">,需要得到帮助。");
					try {
						// Any exception from starting the SMS activity is swallowed, so the tap
						// then does nothing.
						onSettingMessageAction(sb.toString());
					} catch (Exception e) {

					}
				}
			});
		}
	}

	public void clearCacheSize(TextView setting_clear_cache_size) {
		// Without storage only a toast is shown; a null TextView skips the clearing completely.
		if (!Util.hasStorage()) {
			showToast(R.string.no_sdcard, Toast.LENGTH_SHORT);
		} else {
			if (setting_clear_cache_size != null) {
				new ClearTask(setting_clear_cache_size).execute();  //清除缓存
			}
		}
	}

	/**
	 * Deletes the read-state tables and then the image cache off the main thread. The label is set
	 * to 0Byte afterwards even if deleteReadData threw, because that exception is caught here.
	 */
	private class ClearTask extends AsyncTask<Void, Void, Void> {
		private TextView textview;

		public ClearTask(TextView textview) {
			this.textview = textview;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				deleteReadData();
			} catch (Exception e) {
			}
			ImageLoaderUtil.clearImageCache(mContext);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			textview.setText("0Byte");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showToast("正在清除",Toast.LENGTH_SHORT);
		}
	}

	public void getCacheSize(final TextView textview){
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, normally the main thread. The size is read after one second on that same
		// thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The size shown is that of the cache folder under Util.getPath named by
				// GlideConfiguration.CACHEDIR.
				final String cache_path = Util.getPath() + GlideConfiguration.CACHEDIR + "/";
				textview.setText(FileHelper.getFileSize(new File(cache_path)));		//缓存容量
			}
		}, 1000);
	}

	public interface LoginOutExtraActionListener {
		void loginOutExtraAction();
	}

	public void goLoginOut(final LoginOutExtraActionListener mLoginOutExtraActionListener) {
		// Runs only after the user confirms. It deletes the stored user, resets the message
		// preferences, ends the session that matches the login type, logs out an optional SDK
		// through reflection, and then blanks the session globals.
		MMAlert.showAlert(mContext, null, "是否退出登录?", "提示", null,
				null, new MMAlert.OnDialogClick() {
					@Override
					public void onOkListener(String content) {
						fdb.deleteByWhere(UserBean.class, null);		//准备退出
						mSharedPreferenceService.put("MSGNUM", 0);
						// 消息是否有新内容
						mSharedPreferenceService.put("MSGCHECKED", true);
						mSharedPreferenceService.put("ISFIRSTIN", true);
						mSharedPreferenceService.put("READALL", true);
						// The login type has to be checked before SETTING_USER_TYPE is blanked
						// further down, otherwise no branch would match.
						if (!TextUtils.isEmpty(Variable.SETTING_USER_TYPE)
								&& "sina".equals(Variable.SETTING_USER_TYPE)) {
							AccessTokenKeeper.clear(mContext);
						} else if (!TextUtils.isEmpty(Variable.SETTING_USER_TYPE)
								&& "tencent".equals(Variable.SETTING_USER_TYPE)) {
							com.tencent.weibo.sdk.android.api.util.Util.clearSharePersistent(mContext);
						} else if (TextUtils.equals("qq",
								Variable.SETTING_USER_TYPE)) {
							// The auth session is logged out only if the instance exists and still
							// holds a valid session.
							QQAuth mQQAuth = QQAuth.createInstance(
									Variable.TENCENT_ZONE_APP_ID, mContext);
							if (mQQAuth != null && mQQAuth.isSessionValid()) {
								mQQAuth.logout(mContext);
							}
						}
						try {
							// Loaded by name so that the call is skipped quietly when that class
							// is not in the build; any exception is ignored.
							Class<?> clazz = Class.forName("com.youzan.sdk.YouzanSDK");
							Method method = clazz.getMethod("userLogout", Context.class);
							method.invoke(null, mContext);
						}catch (Exception e){

						}
						Variable.SETTING_USER_NAME = "";
						Variable.SETTING_USER_TOKEN = "";
						Variable.SETTING_USER_ID = "";
						Variable.SETTING_USER_MOBILE = "";
						Variable.SETTING_USER_AVATAR = "";
						Variable.SETTING_USER_TYPE = "";
						Variable.IS_EXIST_PASSWORD = "";
						showToast("退出成功", CustomToast.SUCCESS);
						// When startAppLoginFirst is "1", the login flow opens right after logout;
						// in either case the extra action runs last.
						String value = ConfigureUtils.getMultiValue(
								ConfigureUtils.template_map, "startAppLoginFirst",
								"");
						Variable.user_name = "";
						Variable.pwd = "";
						if (TextUtils.equals("1", value)) {
							goLogin();		//需要主动登陆
						}
						if (mLoginOutExtraActionListener != null) {
							mLoginOutExtraActionListener.loginOutExtraAction();
						}
					}
					@Override
					public void onClickPreListener(EditText et) {
					}
					@Override
					public void onCancelListener(EditText et) {
					}
				},true);
	}
	public void goLogin() {
		// On success, the context handed to the callback is sent home if it implements HomeEvent;
		// a cancel does nothing.
		LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {

			@Override
			public void onLoginSuccess(Context mContext) {
				if (mContext instanceof HomeEvent) {
					MyLog.d("toHome");
					((HomeEvent)mContext).toHome();
				}
			}

			@Override
			public void onLoginCancel(Context mContext) {
			}
		});
	}
	@SuppressLint("NewApi")
	public void goCheckIn(int isSign, final TextView user_center_checkin_tv, final CheckInActionListener mCheckInActionListener) {
		// Without a token the login screen opens. Only isSign 0 with no request pending starts a
		// check-in; any other isSign, or a pending request, shows the already-checked-in toast and
		// greys the label.
		if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			Go2Util.goLoginActivity(mContext, sign);
		} else {
			if (isSign == 0 && userCanCheckIn) {	//禁止重复调起签到
				checkInBase(user_center_checkin_tv,mCheckInActionListener);
			} else {
				showToast(R.string.checkin_already, 100);
				if(user_center_checkin_tv!=null){
					user_center_checkin_tv.setText("已签到");
					user_center_checkin_tv.setAlpha(0.3f);
					user_center_checkin_tv.setTextColor(Color.parseColor("#ffffff"));		//设置签到状态
				}
			}
		}
	}

	public interface CheckInActionListener {
		void checkInAction();
	}

	/**
	 * 清理本地保存的已读缓存信息   已读缓存
	 */
	private void deleteReadData() throws Exception {
		// Each table class is looked up by simple name through Go2Util and ReflectUtil. All
		// lookups happen before any delete, so an exception during a lookup leaves every table
		// untouched.
		Class<? extends Activity> DBDetailBeanClazz = (Class<? extends Activity>) ReflectUtil
				.getClass(Go2Util.getClassName("DBDetailBean"));		//反射机制
		Class<? extends Activity> ReadArticleDetailBeanClazz = (Class<? extends Activity>) ReflectUtil
				.getClass(Go2Util.getClassName("ReadArticleDetailBean"));
		Class<? extends Activity> ReadArticleListBeanClazz = (Class<? extends Activity>) ReflectUtil
				.getClass(Go2Util.getClassName("ReadArticleListBean"));
		Class<? extends Activity> ReadMagazineBeanClazz = (Class<? extends Activity>) ReflectUtil
				.getClass(Go2Util.getClassName("ReadMagazineBean"));
		Class<? extends Activity> DBReadedBeanClazz = (Class<? extends Activity>) ReflectUtil
				.getClass(Go2Util.getClassName("DBReadedBean"));
		Class<? extends Activity> TagBeanClazz = (Class<? extends Activity>) ReflectUtil
				.getClass(Go2Util.getClassName("TagBean"));
		Class<? extends Activity> BrowseHistoryClazz = (Class<? extends Activity>) ReflectUtil
				.getClass(Go2Util.getClassName("BrowseHistoryBean"));
		// Passing null as the where clause removes every row of each table.
		fdb.deleteByWhere(DBDetailBeanClazz, null);
		fdb.deleteByWhere(ReadArticleDetailBeanClazz, null);
		fdb.deleteByWhere(ReadArticleListBeanClazz, null);
		fdb.deleteByWhere(ReadMagazineBeanClazz, null);
		fdb.deleteByWhere(DBReadedBeanClazz, null);
		fdb.deleteByWhere(TagBeanClazz, null);
		fdb.deleteByWhere(BrowseHistoryClazz, null);

	}

	/************* 关于本地短信发送 *************************************************/
	private void onSettingMessageAction(int msgId) { // smgId对应消息内容的id
		// Opens an SMS compose screen with the body filled in, chosen by the MMS-SMS MIME type
		// rather than by a recipient Uri.
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.putExtra("sms_body", mContext.getString(msgId));
		it.setType("vnd.android-dir/mms-sms");
		mContext.startActivity(it);
	}

	private void onSettingMessageAction(String msg) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.putExtra("sms_body", msg);
		it.setType("vnd.android-dir/mms-sms");
		mContext.startActivity(it);
	}

	/****************************** 提示框模块 *********************************************/
	private void showToast(String content, int type) {
		// The second argument is passed on as the CustomToast type; the shown duration is always
		// Toast.LENGTH_SHORT.
		CustomToast.showToast(mContext, content, Toast.LENGTH_SHORT, type);
	}

	private void showToast(int contentId, int type) {
		CustomToast.showToast(mContext, contentId, Toast.LENGTH_SHORT, type);
	}

	private void checkInBase(final TextView user_center_checkin_tv, final CheckInActionListener mCheckInActionListener) {
		// Clears userCanCheckIn before sending the request so that goCheckIn turns away repeat
		// taps.
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_membersign");
 		userCanCheckIn = false;
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

					@SuppressLint("NewApi")
					@Override
					public void successResponse(String response) {
						userCanCheckIn = true;
						// Success needs the response to pass ValidateHelper and parse into a bean
						// whose status is "1". The score animation then shows, the label greys
						// out, and the listener fires; any other outcome shows the failure toast.
						if (ValidateHelper.isHogeValidData(mContext, response,
								"签到失败！")) {
							try {
								CheckInBean bean = JsonUtil
										.getCheckInBean(response);
 								if (bean != null && "1".equals(bean.getStatus())) {
 									ShareCallBack.showScoreAnimofCenterText(mContext,
													bean.getCopywriting_credit(), "", 0,
													true);
									if(user_center_checkin_tv!=null){
										user_center_checkin_tv.setText("已签到");
										user_center_checkin_tv.setAlpha(0.3f);
										user_center_checkin_tv.setTextColor(Color.parseColor("#ffffff"));
									}
									if(mCheckInActionListener != null){
										mCheckInActionListener.checkInAction();
									}
								} else {

									showToast("签到失败！", Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast("签到失败！", Toast.LENGTH_SHORT);
							}
						}
					}
				}, new DataRequestUtil.ErrorResponseListener() {

					@Override
					public void errorResponse(String error) {
						userCanCheckIn = true;
						// The first toast tells a missing connection apart from a failed request;
						// a generic failure toast always follows it.
						if (!Util.isConnected()) {
							showToast(mContext.getResources().getString(
									R.string.no_connection), Toast.LENGTH_SHORT);
						} else {
							showToast(mContext.getResources().getString(
									R.string.error_connection),
									Toast.LENGTH_SHORT);
						}
						showToast("签到失败！", CustomToast.FAILURE);
					}
				});
	}

	/******************************** 头像上传 ***************************************************/
	public void uploadPhoto(final UploadUserAvatarListener uploadUserAvatarListener, final boolean autoUpload) {
		// Does nothing when no avatar path is set, and only shows a toast when offline. The
		// request sends the token and the avatar File in the params map.
		if (!TextUtils.isEmpty(avatarPath)) {
			if (!Util.isConnected()) {
				showToast(R.string.no_connection, 100);
			} else {
				// The progress dialog is shown only for automatic uploads, and both callbacks
				// cancel it if it exists.
				if(autoUpload)
					mDialog = MMProgress.showProgressDlg(mContext, null,R.string.user_upload_avatar, false, true, null);
				try {
					HashMap<String, Object> params = new HashMap<>();
					params.put("access_token", Variable.SETTING_USER_TOKEN);
					params.put("avatar", new File(avatarPath));

					String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,"userInfo/m_update_avatar");
					mDataRequestUtil.post(url,new DataRequestUtil.SuccessResponseListener() {
 						@Override
						public void successResponse(String response) {
							if (mDialog != null)
								mDialog.cancel();
							if (TextUtils.isEmpty(response)) {
								showToast("头像上传失败", CustomToast.FAILURE);
							} else {
								try {
									// A body that contains both ErrorCode and ErrorText is treated
									// as an error: the ErrorCode value is shown if present,
									// otherwise ErrorText, otherwise a generic message.
									if (response.contains("ErrorCode")
											&& response.contains("ErrorText")) {
										JSONObject obj = new JSONObject(response);
										if (!TextUtils.isEmpty(BaseJsonUtil
												.parseJsonBykey(obj, "ErrorCode"))) {
											showToast(
													BaseJsonUtil.parseJsonBykey(
															obj, "ErrorCode"),
													CustomToast.FAILURE);
										} else if (!TextUtils
												.isEmpty(BaseJsonUtil
														.parseJsonBykey(obj,
																"ErrorText"))) {
											showToast(
													BaseJsonUtil.parseJsonBykey(
															obj, "ErrorText"),
													CustomToast.FAILURE);
										} else {
											showToast("头像上传失败", CustomToast.FAILURE);
										}
									} else {
										// Otherwise the first parsed user replaces the stored user
										// and the session globals. An empty list throws here, and
										// the catch below then skips the listener.
										UserBean bean = UserJsonUtil
												.getSettingList(response).get(0);
										if (bean != null) {
											saveUserInfo(fdb, bean);
											// 上传头像成功之后送金币
											if (!TextUtils.isEmpty(
													bean.getCopywriting_credit())
													&& !"false".equals(bean
															.getCopywriting_credit())
													&& !"0".equals(bean
															.getCopywriting_credit())) {
												// The score animation is shown only when
												// copywriting_credit is non-empty and is neither
												// "false" nor "0".
												ShareCallBack.showScoreAnimofCenterText(
														mContext,
														bean.getCopywriting_credit(),
														"", 0, true);
											}
										}
										// The listener fires even when the first bean is null, as
										// long as parsing did not throw.
										if (uploadUserAvatarListener != null) {
											uploadUserAvatarListener
													.uploadUserAvatar();
 										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}, new DataRequestUtil.ErrorResponseListener() {

						@Override
						public void errorResponse(String error) {
							if (mDialog != null)
								mDialog.cancel();
							showToast("头像上传失败", CustomToast.FAILURE);
						}
					}, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public interface UploadUserAvatarListener {		//头像修改成功的回调接口
		void uploadUserAvatar();
	}

	public interface UserSettingListener {
		void callBack(Object value);
	}

	/************************
	 * 以下是菜单网页内容的获取
	 *****************************************************************/
	public void getMenuFrameWebContentData(final LinearLayout info_web_layout, final int layoutId, final int itemHight) {
		// Renders the cached menu right away, then requests fresh data; a network success
		// overwrites the cache and renders the menu again.
		getMenuFrameWebContentDataFromDB(info_web_layout,layoutId, itemHight);
		getMenuFrameWebContentDataFromNet(info_web_layout, layoutId, itemHight);
	}

	private void getMenuFrameWebContentDataFromDB(final LinearLayout info_web_layout, final int layoutId, final int itemHight) {
		// Built the same way as in the network method, so the cache key here equals the URL that
		// the network success saves under.
		Map<String, String> map = new HashMap<>();
		map.put("version_code",	String.valueOf(Util.getVersionCode(mContext)));
		map.put("version", Util.getVersionName(mContext));
		map.put("debug", Util.getDebug());
		final String menuUrl = ConfigureUtils.getUrl(
				ConfigureUtils.api_map, "userInfo/rmenu", map);
		DBListBean bean = Util.find(fdb, DBListBean.class,menuUrl);
		// With no cached row nothing is rendered here, and the layout stays as it is until the
		// network response arrives.
		if (bean != null && bean.getData() != null) {
			List<ModuleBean> list = JsonUtil.parseModule(bean.getData());
			adapterMenuFrameWebContent(info_web_layout, layoutId, list, itemHight);
		}
	}

	private void getMenuFrameWebContentDataFromNet(final LinearLayout info_web_layout, final int layoutId, final int itemHight) {
		Map<String, String> map = new HashMap<>();
		map.put("version_code",
				String.valueOf(Util.getVersionCode(mContext)));
		map.put("version", Util.getVersionName(mContext));
		map.put("debug", Util.getDebug());
		final String menuUrl = ConfigureUtils.getUrl(
				ConfigureUtils.api_map, "userInfo/rmenu", map);
		// No error listener is passed, so a failed request leaves whatever the cache rendered.
		mDataRequestUtil.request(menuUrl, new DataRequestUtil.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						// The response is saved before the context check, so the cache is updated
						// even when rendering is skipped.
						Util.save(fdb, DBListBean.class, response,
								menuUrl);
						if (mContext == null) {
							return;
						}
						List<ModuleBean> list = JsonUtil.parseModule(response);
						adapterMenuFrameWebContent(info_web_layout, layoutId,
								list, itemHight);
					}
				}, null);
	}

	private void adapterMenuFrameWebContent(LinearLayout info_web_layout,int layoutId, List<ModuleBean> list,int itemHight) {
		// A null or empty list hides the container; otherwise all children are replaced with one
		// row per module.
		if (list != null && list.size() != 0) {
			final LinearLayout.LayoutParams menuFrameRightWebItemParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					Util.dip2px(itemHight) + 1);
			info_web_layout.removeAllViews();
			info_web_layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < list.size(); i++) {

				// The title and icon views are optional in the row layout; a missing one is
				// skipped.
				View webContentItem = LayoutInflater.from(mContext).inflate(layoutId,null);
				final ImageView img = webContentItem.findViewById(R.id.mine_web_item_iv);
				TextView tv = webContentItem.findViewById(R.id.mine_web_item_name);
 				final ModuleBean bean = list.get(i);
				if(tv != null)
					tv.setText(bean.getTitle());

				if(img != null)
					ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getIcon(), img, R.drawable.icon_heart2x, 0,0);

				webContentItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap routes using the module id with an empty page name, and passes the
						// module's outlink as the link.
						Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", null),
								bean.getOutlink(), "", null);
					}
				});

				info_web_layout.addView(webContentItem,menuFrameRightWebItemParams);
			}
			//改变高度的方式
			final LinearLayout.LayoutParams mLp = (LinearLayout.LayoutParams) info_web_layout.getLayoutParams();
			// The container height is set to the row count times the row height. For example, if
			// dip2px(itemHight) is 100, three items give 3 × 101 = 303 px.
			mLp.height = (Util.dip2px(itemHight) + 1) * list.size();		//item的高度
			info_web_layout.setLayoutParams(mLp);
		} else {
			info_web_layout.setVisibility(View.GONE);
		}
	}

}
