package com.zenbefen.android.factory.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * The user centre's paths: the daily check-in, the avatar upload and the menu rows. Users come from
 * the data file's "users" (found by access_token), credits from its "credits", rows from "rmenu".
 */
class UserRoutes {

	static void register(final ContentServer s) {
		final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
		s.route("userInfo/m_membersign", req -> {
			JSONObject user = user(s, req);
			if (user == null) return ContentServer.error("no_login", "请先登录");
			String today = LocalDate.now().toString();
			if (today.equals(user.getString("sign_date"))) return ContentServer.error("signed", "今天已经签到过了");
			int credit = s.data.getJSONObject("credits").getIntValue("checkin");
			user.put("sign_date", today);
			user.put("credit1", String.valueOf(user.getIntValue("credit1") + credit));
			JSONObject reply = new JSONObject();
			reply.put("status", "1");
			reply.put("copywriting_credit", String.valueOf(credit));
			reply.put("credit1", user.getString("credit1"));
			return reply;
		});
		s.route("userInfo/m_update_avatar", req -> {
			JSONObject user = user(s, req);
			if (user == null) return ContentServer.error("no_login", "请先登录");
			byte[] avatar = req.files.get("avatar");
			if (avatar == null || avatar.length == 0) return ContentServer.error("no_avatar", "没有收到头像");
			String id = user.getString("member_id");
			int credit = avatars.containsKey(id) ? 0 : s.data.getJSONObject("credits").getIntValue("avatar");
			avatars.put(id, avatar);
			user.put("avatar", s.getHost() + "avatar/" + id + "_" + avatar.length + ".jpg");
			if (credit > 0) user.put("credit1", String.valueOf(user.getIntValue("credit1") + credit));
			JSONObject reply = (JSONObject) user.clone();
			reply.remove("sign_date");
			reply.put("copywriting_credit", String.valueOf(credit));
			JSONArray list = new JSONArray();
			list.add(reply);
			return list;
		});
		s.route("userInfo/rmenu", req -> s.list("rmenu"));
	}

	/** The user of the request's token, or null. */
	static JSONObject user(ContentServer s, ContentServer.Request req) {
		for (Object o : s.list("users")) {
			JSONObject user = (JSONObject) o;
			if (!req.token().isEmpty() && req.token().equals(user.getString("access_token"))) return user;
		}
		return null;
	}
}
