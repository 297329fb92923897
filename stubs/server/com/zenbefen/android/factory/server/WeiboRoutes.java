package com.zenbefen.android.factory.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;

/**
 * The Weibo module's feeds ("weibo" in the data file): the posts of one tag (id), newest first.
 */
class WeiboRoutes {

	static void register(final ContentServer s) {
		s.route("weibo_list", req -> {
			JSONArray rows = new JSONArray();
			for (Object o : s.list("weibo")) {
				if (req.get("id").equals(((JSONObject) o).getString("tag_id"))) rows.add(o);
			}
			rows.sort(Comparator.comparingLong((Object o) -> ((JSONObject) o).getLongValue("create_time")).reversed());
			return ContentServer.page(rows, req, 20);
		});
	}
}
