package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.List;

/**
 * Users in the server's replies.
 */
public class UserJsonUtil {

	/** The users of a list reply. */
	public static List<UserBean> getSettingList(String json) {
		return JsonUtil.getJsonList(json, UserBean.class);
	}
}
