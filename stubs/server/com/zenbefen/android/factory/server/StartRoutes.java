/*
 * The server stand-in's paths for the start (part of the stand-in, see ContentServer): the modules
 * of the information pagers ("app_head") and the weather ("weather"), from the data file's
 * "app_head" and "weather".
 */
package com.zenbefen.android.factory.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class StartRoutes {

	static void register(final ContentServer s) {
		// the modules in their "order", each with what the app reads of it
		s.route("app_head", req -> {
			JSONArray rows = new JSONArray();
			rows.addAll(s.list("app_head"));
			rows.sort((a, b) -> ((JSONObject) a).getIntValue("order") - ((JSONObject) b).getIntValue("order"));
			JSONArray out = new JSONArray();
			for (Object row : rows) {
				JSONObject m = (JSONObject) row;
				JSONObject o = new JSONObject();
				o.put("id", m.getString("id"));
				o.put("module_id", m.getString("module_id"));
				o.put("title", m.getString("title"));
				o.put("icon", url(s, m.getString("icon")));
				o.put("outlink", m.getString("outlink") == null ? "" : m.getString("outlink"));
				out.add(o);
			}
			return out;
		});
		// the days from today on: today's temperature, each day's range and icon
		s.route("weather", req -> {
			JSONObject weather = s.data.getJSONObject("weather");
			if (weather == null) return ContentServer.error("404", "no weather");
			JSONArray days = weather.getJSONArray("days");
			JSONArray out = new JSONArray();
			for (int i = 0; i < days.size(); i++) {
				JSONObject day = days.getJSONObject(i);
				JSONObject o = new JSONObject();
				o.put("city", weather.getString("city"));
				o.put("date", day.getString("date"));
				o.put("cur_temp", i == 0 ? weather.getString("now") : "");
				o.put("temp_range", day.getIntValue("low") + "~" + day.getIntValue("high") + "\u2103");
				JSONArray icons = new JSONArray();
				icons.add(url(s, day.getString("icon")));
				o.put("image_url_list", icons);
				out.add(o);
			}
			return out;
		});
	}

	/** A path on this server as a full address. */
	private static String url(ContentServer s, String path) {
		if (path == null || path.isEmpty() || path.startsWith("http")) return path == null ? "" : path;
		return s.getHost() + path;
	}
}
