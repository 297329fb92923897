package com.zenbefen.android.factory.server;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The sign-in platforms' web replies that the app reads (served over https, see
 * ContentServer.startHttps): Weibo's users/show, WeChat's code exchange and user info. Accounts come
 * from the data file's "weibo_users" and "weixin_users" (the first is the one signed in on this
 * device), the WeChat app's id and secret from "weixin_app".
 */
class SignInRoutes {

	static void register(final ContentServer s) {
		final Set<String> usedCodes = new HashSet<String>();
		final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
		s.route("2/users/show.json", req -> {
			// Any non-empty token passes here, unlike Weibo, which rejects a token it did not
			// issue.
			if (req.token().isEmpty()) return weiboError(21332, "invalid_access_token");
			for (Object o : s.list("weibo_users")) {
				if (req.get("uid").equals(((JSONObject) o).getString("id"))) return o;
			}
			return weiboError(20003, "User does not exists!");
		});
		s.route("sns/oauth2/access_token", req -> {
			JSONObject app = s.data.getJSONObject("weixin_app");
			if (!app.getString("appid").equals(req.get("appid")) || !app.getString("secret").equals(req.get("secret"))) {
				return wxError(40125, "invalid appsecret");
			}
			if (req.get("code").isEmpty()) return wxError(40029, "invalid code");
			if (!usedCodes.add(req.get("code"))) return wxError(40163, "code been used");
			// Every code gives the first account here, unlike WeChat, where the code names the
			// user who authorised it.
			JSONObject account = s.list("weixin_users").getJSONObject(0);
			String token = "wxtoken-" + UUID.randomUUID();
			// Tokens here never expire, though the reply gives expires_in 7200 seconds as WeChat
			// does.
			tokens.put(token, account);
			JSONObject reply = new JSONObject();
			reply.put("access_token", token);
			reply.put("expires_in", 7200);
			reply.put("refresh_token", "wxrefresh-" + UUID.randomUUID());
			reply.put("openid", account.getString("openid"));
			reply.put("scope", "snsapi_userinfo");
			reply.put("unionid", account.getString("unionid"));
			return reply;
		});
		s.route("sns/userinfo", req -> {
			JSONObject account = tokens.get(req.token());
			if (account == null || !account.getString("openid").equals(req.get("openid"))) return wxError(40001, "invalid credential");
			return account;
		});
	}

	private static JSONObject weiboError(int code, String text) {
		JSONObject o = new JSONObject();
		o.put("error_code", code);
		o.put("error", text);
		return o;
	}

	private static JSONObject wxError(int code, String text) {
		JSONObject o = new JSONObject();
		o.put("errcode", code);
		o.put("errmsg", text);
		return o;
	}
}
