package com.zenbefen.android.factory.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

/**
 * The road reports ("road_scences" in the data file), their praises, and comments on any content
 * ("comments"): detail, praise and un-praise by the logged-in user ("users", by access_token), a
 * content's comments newest first and their count, and votes that a comment was useful.
 */
class RoadRoutes {

	static void register(final ContentServer s) {
		s.route("scence_detail", req -> {
			JSONObject scence = ContentServer.find(s.list("road_scences"), "id", req.get("id"));
			return scence == null ? ContentServer.error("404", "no road report " + req.get("id")) : scence;
		});
		s.route("scence_praise_create", req -> {
			JSONObject user = UserRoutes.user(s, req);
			if (user == null) return ContentServer.error("401", "not logged in");
			JSONObject scence = ContentServer.find(s.list("road_scences"), "id", req.get("id"));
			if (scence == null) return ContentServer.error("404", "no road report " + req.get("id"));
			JSONArray praisers = scence.getJSONArray("userinfo");
			if (praisers == null) {
				praisers = new JSONArray();
				scence.put("userinfo", praisers);
			}
			String name = user.getString("nick_name");
			int at = -1;
			for (int i = 0; i < praisers.size(); i++) {
				if (name.equals(praisers.getJSONObject(i).getString("user_name"))) at = i;
			}
			if ("add".equals(req.get("op")) && at < 0) {
				JSONObject praiser = new JSONObject();
				praiser.put("user_name", name);
				praisers.add(0, praiser);
				scence.put("praise_num", scence.getIntValue("praise_num") + 1);
			} else if ("del".equals(req.get("op")) && at >= 0) {
				praisers.remove(at);
				scence.put("praise_num", scence.getIntValue("praise_num") - 1);
			} else {
				return ContentServer.error("400", "cannot " + req.get("op") + " this praise");
			}
			return scence;
		});
		s.route("road_comment", req -> {
			JSONArray rows = comments(s, req.get("app_uniqueid"), req.get("mod_uniqueid"), req.get("cid"));
			rows.sort(Comparator.comparingLong((Object o) -> ((JSONObject) o).getLongValue("create_time")).reversed());
			return ContentServer.page(rows, req, 10);
		});
		s.route("comment_count", req -> {
			JSONObject count = new JSONObject();
			count.put("count", comments(s, req.get("app_uniqueid"), req.get("mod_uniqueid"), req.get("cid")).size());
			return count;
		});
		s.route("comment_vote", req -> {
			JSONObject comment = ContentServer.find(s.list("comments"), "id", req.get("id"));
			if (comment == null) return ContentServer.error("404", "no comment " + req.get("id"));
			comment.put("useful", comment.getIntValue("useful") + 1);
			return comment;
		});
	}

	private static JSONArray comments(ContentServer s, String app, String mod, String contentId) {
		JSONArray rows = new JSONArray();
		for (Object o : s.list("comments")) {
			JSONObject c = (JSONObject) o;
			if (app.equals(c.getString("app_uniqueid")) && mod.equals(c.getString("mod_uniqueid")) && contentId.equals(c.getString("content_id"))) rows.add(c);
		}
		return rows;
	}
}
