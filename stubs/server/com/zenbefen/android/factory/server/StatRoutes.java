/*
 * Stand-in for the statistics service at stat.cloud.example (stubs/hosts points the name at this
 * machine; run the content server on port 80 to serve it): player_stat.php keeps each event posted
 * to it, and a request without an event reads them back.
 */
package com.zenbefen.android.factory.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

class StatRoutes {
	static void register(ContentServer s) {
		s.route("player_stat.php", req -> {
			JSONArray events = s.list("player_stat");
			if (!req.params.containsKey("event")) return events;
			events.add(new JSONObject(new HashMap<String, Object>(req.params)));
			JSONObject reply = new JSONObject();
			reply.put("count", events.size());
			return reply;
		});
	}
}
