/*
 * The content server stand-in's search paths: search_type (the type and time filters of the data
 * file's "search_type") and search_list (the data file's "search_items" whose title or brief holds
 * search_text, of type bundle_id and published within time days, paged by offset and count).
 */
package com.zenbefen.android.factory.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

class SearchRoutes {

	static void register(final ContentServer s) {
		s.route("search_type", req -> {
			JSONObject filters = s.data.getJSONObject("search_type");
			return filters == null ? new JSONObject() : filters;
		});
		s.route("search_list", req -> {
			String text = req.get("search_text");
			String type = req.get("bundle_id");
			int days = req.getInt("time", 0);
			long since = System.currentTimeMillis() - days * 86400000L;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			JSONArray rows = new JSONArray();
			for (Object o : s.list("search_items")) {
				JSONObject row = (JSONObject) o;
				if (!row.getString("title").contains(text) && !row.getString("brief").contains(text)) continue;
				if (!type.isEmpty() && !type.equals(row.getString("bundle_id"))) continue;
				if (days > 0 && format.parse(row.getString("publish_time")).getTime() < since) continue;
				rows.add(row);
			}
			JSONObject reply = new JSONObject();
			reply.put("list", ContentServer.page(rows, req, 20));
			return reply;
		});
	}
}
