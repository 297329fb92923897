/*
 * Turns server replies into UserBean objects: a list through JsonUtil, or one bean filled from two
 * fields of a Weibo user object.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * Users in the server's replies.
 */
public class UserJsonUtil {

	/** The users of a list reply. */
	public static List<UserBean> getSettingList(String json) {
		return JsonUtil.getJsonList(json, UserBean.class);
	}

	/** A Weibo account (users/show): its screen name and large avatar as sina_name and sina_avatar_url. */
	public static UserBean getSettingBean(String json) throws Exception {
		// org.json throws on text that is not a JSON object, and the exception goes to the caller.
		JSONObject obj = new JSONObject(json);
		UserBean bean = new UserBean();
		bean.setSina_name(JsonUtil.parseJsonBykey(obj, "screen_name"));
		bean.setSina_avatar_url(JsonUtil.parseJsonBykey(obj, "avatar_large"));
		return bean;
	}
}
