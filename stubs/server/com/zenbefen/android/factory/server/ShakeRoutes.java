/*
 * Shake TV paths of the content server stand-in, from the data file's "shake_tv" programmes (each
 * with its activity's id, pass code, title and the stored fingerprint of its sound) and
 * "shake_records" (prize orders). The path "hash" is the recognition service's: the server run on
 * port 9013, where the app's voice-recognition.example points (stubs/hosts), answers it;
 * "activity_live" recognises a posted fingerprint the same way.
 */
package com.zenbefen.android.factory.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ShakeRoutes {
	/** A posted fingerprint within this distance (sum of the bands' differences) is that programme's. */
	static final double NEAR = 0.5;

	static void register(final ContentServer s) {
		s.route("activity", req -> activity(ContentServer.find(s.list("shake_tv"), "password", req.get("password")), "通关密码错误"));
		// A posted fingerprint (the page's re-initialised recogniser posts here) is recognised as on "hash".
		s.route("activity_live", req -> req.params.containsKey("fingerprint") ? recognise(s.list("shake_tv"), req.get("fingerprint").split(","))
				: activity(ContentServer.find(s.list("shake_tv"), "live_id", req.get("live_id")), "该节目暂无互动"));
		s.route("my_record_detail", req -> {
			JSONObject record = ContentServer.find(s.list("shake_records"), "id", req.get("id"));
			return record == null ? ContentServer.error("404", "订单不存在") : record;
		});
		s.route("hash", req -> recognise(s.list("shake_tv"), req.get("fingerprint").split(",")));
	}

	/** The activity with its title and pass code under sort_detail, or the error. */
	private static JSONObject activity(JSONObject programme, String errorText) {
		if (programme == null) return ContentServer.error("0", errorText);
		JSONObject reply = new JSONObject();
		reply.put("id", programme.getString("id"));
		if (programme.containsKey("co_request_probality")) reply.put("co_request_probality", programme.getString("co_request_probality"));
		JSONObject detail = new JSONObject();
		detail.put("title", programme.getString("title"));
		detail.put("co_attend_password", programme.getString("password"));
		reply.put("sort_detail", detail);
		return reply;
	}

	/** The stream_name of the programme whose fingerprint is nearest, when near enough; else nothing. */
	private static JSONObject recognise(JSONArray programmes, String[] posted) {
		JSONObject reply = new JSONObject();
		double best = NEAR;
		for (int i = 0; i < programmes.size(); i++) {
			JSONArray stored = programmes.getJSONObject(i).getJSONArray("fingerprint");
			if (stored == null || stored.size() != posted.length) continue;
			double distance = 0;
			for (int b = 0; b < posted.length; b++) distance += Math.abs(Double.parseDouble(posted[b]) - stored.getDoubleValue(b));
			if (distance < best) {
				best = distance;
				reply.put("stream_name", programmes.getJSONObject(i).getString("live_id"));
			}
		}
		return reply;
	}
}
