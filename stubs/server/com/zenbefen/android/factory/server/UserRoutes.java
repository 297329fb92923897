package com.zenbefen.android.factory.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * The user centre's paths: the daily check-in, the avatar upload, the menu rows, the user with the
 * platforms bound to it, the bindable platforms, binding and unbinding. Users come from the data
 * file's "users" (found by access_token, their bindings in "binds"), credits from its "credits",
 * rows from "rmenu", platforms from "login_plats".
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
		s.route("userInfo/loginplat", req -> s.list("login_plats"));
		s.route("userInfo/m_detail", req -> {
			JSONObject user = user(s, req);
			return user == null ? ContentServer.error("no_login", "请先登录") : detail(user);
		});
		s.route("userInfo/m_bind", req -> {
			JSONObject user = user(s, req);
			if (user == null) return ContentServer.error("no_login", "请先登录");
			if (req.get("type").isEmpty() || req.get("platform_id").isEmpty()) return ContentServer.error("no_platform", "缺少绑定的账号");
			for (Object o : s.list("users")) {
				for (Object b : binds((JSONObject) o)) {
					JSONObject bind = (JSONObject) b;
					if (req.get("type").equals(bind.getString("type")) && (o == user || req.get("platform_id").equals(bind.getString("platform_id")))) {
						return ContentServer.error("bound", "该账号已绑定");
					}
				}
			}
			JSONObject bind = new JSONObject();
			bind.put("type", req.get("type"));
			bind.put("platform_id", req.get("platform_id"));
			bind.put("third_name", req.get("third_name"));
			bind.put("avatar", req.get("avatar"));
			bind.put("nick_name", user.getString("nick_name"));
			binds(user).add(bind);
			return detail(user);
		});
		s.route("userInfo/m_unbind", req -> {
			JSONObject user = user(s, req);
			if (user == null) return ContentServer.error("no_login", "请先登录");
			boolean removed = binds(user).removeIf(b -> req.get("type").equals(((JSONObject) b).getString("type"))
					&& req.get("platform_id").equals(((JSONObject) b).getString("platform_id")));
			return removed ? detail(user) : ContentServer.error("not_bound", "没有绑定该账号");
		});
	}

	private static JSONArray binds(JSONObject user) {
		if (user.getJSONArray("binds") == null) user.put("binds", new JSONArray());
		return user.getJSONArray("binds");
	}

	/** The user as a list of one, with what is bound to it. */
	private static JSONArray detail(JSONObject user) {
		JSONObject reply = (JSONObject) user.clone();
		reply.remove("sign_date");
		reply.remove("binds");
		reply.put("is_bind_mobile", isEmpty(user.getString("mobile")) ? "0" : "1");
		reply.put("is_bind_email", isEmpty(user.getString("email")) ? "0" : "1");
		reply.put("bindPlats", binds(user));
		JSONArray list = new JSONArray();
		list.add(reply);
		return list;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** The user of the request's token, or null. */
	static JSONObject user(ContentServer s, ContentServer.Request req) {
		return ContentServer.find(s.list("users"), "access_token", req.token());
	}
}
