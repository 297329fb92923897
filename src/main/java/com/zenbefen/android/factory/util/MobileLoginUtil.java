/*
 * Wraps the account endpoints of api_map. Every call goes through send, which builds the URL with
 * the token through ConfigureUtils.getUrl and posts it through this activity's DataRequestUtil.
 * Replies are checked with ValidateHelper.isHogeValidData before the listener sees them. The two
 * read calls then parse the text, while bind and unbind hand over the raw reply. Listeners run on
 * the main thread and must not be null.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in user's account on the server: the user with the platforms bound to it, the
 * platforms that can be bound, and binding and unbinding one.
 */
public class MobileLoginUtil {
	private final Activity mActivity;
	private final DataRequestUtil mDataRequestUtil;

	public interface IMobileLogin {
		void callBack(Object obj);
	}

	private MobileLoginUtil(Activity activity) {
		mActivity = activity;
		// The request helper is the one this activity shares, so a cancel on it also drops these
		// replies.
		mDataRequestUtil = DataRequestUtil.getInstance(activity);
	}

	public static MobileLoginUtil getInstance(Activity activity) {
		// Each call makes a new instance; nothing is kept between calls.
		return new MobileLoginUtil(activity);
	}

	/** The platforms, as an ArrayList of UserBean (mark and name), or null. */
	public void getLoginPlat(final IMobileLogin listener) {
		send("userInfo/loginplat", null, new IMobileLogin() {
			@Override
			public void callBack(Object response) {
				// A null response means failure; any other reply has passed validation, so only
				// parsing can still fail.
				listener.callBack(response == null ? null : JsonUtil.getJsonList((String) response, UserBean.class));
			}
		}, true);
	}

	/** The logged-in user with is_bind_mobile, is_bind_email and bindPlats, or null. */
	public void getUserInfo(final IMobileLogin listener) {
		send("userInfo/m_detail", null, new IMobileLogin() {
			@Override
			public void callBack(Object response) {
				List<UserBean> list = response == null ? null : UserJsonUtil.getSettingList((String) response);
				// The reply holds a list; only its first user is passed on, and an empty list
				// counts as no user.
				listener.callBack(list == null || list.isEmpty() ? null : list.get(0));
			}
		}, true);
	}

	/** Binds the platform account uid of type to the user; the listener hears of success only. */
	public void onBindAction(String uid, String type, String avatar, String name, IMobileLogin listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("platform_id", uid);
		params.put("type", type);
		params.put("avatar", avatar);
		params.put("third_name", name);
		// orNull is false: an invalid reply does not call the listener, and a network error only
		// shows the toast.
		send("userInfo/m_bind", params, listener, false);
	}

	/** Unbinds a platform from the user; the listener hears of success only. */
	public void onUnbindAction(String mark, String platform_id, IMobileLogin listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", mark);
		params.put("platform_id", platform_id);
		send("userInfo/m_unbind", params, listener, false);
	}

	/** An outlined, rounded background in color. */
	public void setStrokeBg(TextView view, int color) {
		GradientDrawable bg = new GradientDrawable();
		// toDip turns the 4 dp radius and the 1 dp stroke into pixels for this screen.
		bg.setCornerRadius(Util.toDip(4));
		bg.setStroke(Util.toDip(1), color);
		view.setBackground(bg);
	}

	/** GET (params null) or POST; a valid reply goes to the listener, else an error toast and, when orNull, null. */
	private void send(String key, Map<String, Object> params, final IMobileLogin listener, final boolean orNull) {
		String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, key);
		// post with null params sends a GET, since DataRequestUtil.fetch posts only when params is
		// not null.
		mDataRequestUtil.post(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isHogeValidData(mActivity, response)) {
					listener.callBack(response);
				} else if (orNull) {
					listener.callBack(null);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// The error text from DataRequestUtil, such as "HTTP 500", is what the toast is
				// given.
				ValidateHelper.showFailureError(mActivity, error);
				if (orNull) listener.callBack(null);
			}
		}, params);
	}
}
