/*
 * The content server stand-in's live topic ("tuwenol") paths, on the data file's "tuwenol" object:
 * members (user by access_token, "manage" "1" for a manager, "favs" the followed topic ids), topics,
 * threads (a topic's posts) and comments. Likes, follows, audits and deletes change that data, so
 * later reads see them. A reader sees a topic's passed posts (status "1"); a manager sees them all.
 */
package com.zenbefen.android.factory.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class SpotRoutes {
	static final int PAGE = 5;

	static void register(ContentServer s) {
		s.route("tuwenol_detail", req -> {
			JSONObject topic = find(s, "topics", req.get("id"));
			if (topic == null) return ContentServer.error("404", "直播不存在");
			topic.put("clickCount", String.valueOf(topic.getIntValue("clickCount") + 1));
			JSONObject row = withStatus(topic);
			row.put("total", String.valueOf(threads(s, req, topic.getString("id")).size()));
			row.put("tuwenol_manage", isManager(s, req) ? "1" : "0");
			return array(row);
		});
		s.route("tuwenol_thread", req -> {
			List<JSONObject> rows = threads(s, req, req.get("topic_id"));
			rows.sort(Comparator.comparingLong(r -> r.getLongValue("create_time")));
			if (!"asc".equals(req.get("order_by"))) Collections.reverse(rows);
			JSONArray out = new JSONArray();
			for (JSONObject row : rows) {
				JSONObject view = withStatus(row);
				int comments = 0;
				for (Object c : data(s).getJSONArray("comments")) {
					if (row.getString("id").equals(((JSONObject) c).getString("thread_id"))) comments++;
				}
				view.put("commentCount", String.valueOf(comments));
				out.add(view);
			}
			return ContentServer.page(out, req, PAGE);
		});
		s.route("tuwenol_comment", req -> {
			List<JSONObject> rows = newer(data(s).getJSONArray("comments"), req);
			rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("create_time")).reversed());
			return ContentServer.page(new JSONArray(new ArrayList<Object>(rows)), req, PAGE);
		});
		s.route("tuwenol_interact", req -> {
			if (member(s, req) == null) return ContentServer.error("401", "请先登录");
			String threadId = req.get("thread_id");
			JSONObject item = threadId.isEmpty() ? find(s, "topics", req.get("topic_id")) : find(s, "threads", threadId);
			if (item == null) return ContentServer.error("404", "内容不存在");
			item.put("dingCount", String.valueOf(item.getIntValue("dingCount") + 1));
			JSONObject reply = new JSONObject();
			reply.put("id", item.getString("id"));
			reply.put("dingCount", item.getString("dingCount"));
			return array(reply);
		});
		s.route("tuwenol_check_fav", req -> array(fav(member(s, req), req.get("topic_id"))));
		s.route("tuwenol_forward", req -> {
			JSONObject member = member(s, req);
			if (member == null) return ContentServer.error("401", "请先登录");
			if (find(s, "topics", req.get("topic_id")) == null) return ContentServer.error("404", "直播不存在");
			JSONArray favs = member.getJSONArray("favs");
			favs.remove(req.get("topic_id"));
			if ("focus".equals(req.get("op"))) favs.add(req.get("topic_id"));
			return array(fav(member, req.get("topic_id")));
		});
		s.route("tuwenol_thread_audit", req -> {
			if (!isManager(s, req)) return ContentServer.error("403", "没有管理权限");
			JSONObject item = find(s, "threads", req.get("id"));
			if (item == null) item = find(s, "topics", req.get("id"));
			if (item == null) return ContentServer.error("404", "内容不存在");
			if (!"1".equals(req.get("status")) && !"2".equals(req.get("status"))) return ContentServer.error("400", "状态错误");
			item.put("status", req.get("status"));
			return array(withStatus(item));
		});
		s.route("tuwenol_delete", req -> {
			if (!isManager(s, req)) return ContentServer.error("403", "没有管理权限");
			JSONObject item = find(s, "1".equals(req.get("type")) ? "topics" : "threads", req.get("id"));
			if (item == null) return ContentServer.error("404", "内容不存在");
			data(s).getJSONArray("1".equals(req.get("type")) ? "topics" : "threads").remove(item);
			JSONObject reply = new JSONObject();
			reply.put("id", item.getString("id"));
			return array(reply);
		});
	}

	private static JSONObject data(ContentServer s) {
		return s.data.getJSONObject("tuwenol");
	}

	private static JSONObject find(ContentServer s, String key, String id) {
		return ContentServer.find(data(s).getJSONArray(key), "id", id);
	}

	private static JSONObject member(ContentServer s, ContentServer.Request req) {
		return ContentServer.find(data(s).getJSONArray("members"), "access_token", req.token());
	}

	private static boolean isManager(ContentServer s, ContentServer.Request req) {
		JSONObject member = member(s, req);
		return member != null && "1".equals(member.getString("manage"));
	}

	/** The topic's posts that the user may see, newer than create_time when it is given. */
	private static List<JSONObject> threads(ContentServer s, ContentServer.Request req, String topicId) {
		boolean manager = isManager(s, req);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : newer(data(s).getJSONArray("threads"), req)) {
			if (row.getString("topic_id").equals(topicId) && (manager || "1".equals(row.getString("status")))) rows.add(row);
		}
		return rows;
	}

	/** The rows of the request's topic_id (when given) newer than its create_time (when given). */
	private static List<JSONObject> newer(JSONArray all, ContentServer.Request req) {
		long since = req.get("create_time").isEmpty() ? Long.MIN_VALUE : Long.parseLong(req.get("create_time"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : all) {
			JSONObject row = (JSONObject) o;
			if (!req.get("topic_id").isEmpty() && !req.get("topic_id").equals(row.getString("topic_id"))) continue;
			if (row.getLongValue("create_time") > since) rows.add(row);
		}
		return rows;
	}

	/** A copy of a topic or post with its status written out for managers. */
	private static JSONObject withStatus(JSONObject item) {
		JSONObject view = (JSONObject) item.clone();
		String status = item.getString("status");
		view.put("status_text", "1".equals(status) ? "已通过" : "2".equals(status) ? "已打回" : "待审核");
		view.put("status_colour", "1".equals(status) ? "#4caf50" : "2".equals(status) ? "#f44336" : "#ff9800");
		return view;
	}

	private static JSONObject fav(JSONObject member, String topicId) {
		JSONObject reply = new JSONObject();
		reply.put("fav", member != null && member.getJSONArray("favs").contains(topicId) ? "1" : "0");
		return reply;
	}

	private static JSONArray array(JSONObject row) {
		JSONArray out = new JSONArray();
		out.add(row);
		return out;
	}
}
