package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.BrowseHistoryBean;
import com.zenbefen.android.factory.bean.ImageData;

import java.util.List;

import net.tsz.afinal.db.FinalDb;

public class BrowseHistoryDBUtil {
	/**
	 * Newest first by _id, so the last element is the oldest row.
	 */
	public static List<BrowseHistoryBean> getList(FinalDb fdb) {
		return fdb.findAllByWhere(
				BrowseHistoryBean.class, null, "_id", "desc");
	}

	public static void save(FinalDb fdb, String id, String content_fromId, ImageData data, String outLink, String module_id, String title) {
		String imgUrl = "";
		// A null image stores an empty URL.
		if (data != null) imgUrl = data.url;
		
		save(fdb, id, content_fromId, imgUrl, outLink, module_id, title);
	}

	public static void save(FinalDb fdb, String id, String content_fromId, String url, String outLink, String module_id, String title) {
		BrowseHistoryBean bean = new BrowseHistoryBean();
		bean.setId(id);
		bean.setContent_fromid(content_fromId);
		bean.setImgUrl(url);
		bean.setOutlink(outLink);
		bean.setModule_id(module_id);
		bean.setTitle(title);
		save(fdb, bean);
	}

	public static void save(FinalDb fdb, BrowseHistoryBean bean) {
		List<BrowseHistoryBean> list = getList(fdb);
		// At 100 or more rows, the oldest row (last in descending _id order) is removed, but only
		// one row per save, and none when the id is there already (that row is replaced below).
		if (list != null && list.size() >= 100 && getListById(fdb, bean.getId()).isEmpty()) {
			// 只保存100条数据
			fdb.deleteById(BrowseHistoryBean.class,
					list.get(list.size() - 1).get_id());
		}

		// Removes an earlier entry with the same id, so a repeat view replaces it instead of
		// adding a duplicate.
		fdb.deleteByWhere(BrowseHistoryBean.class, "id='" + escapeSql(bean.getId()) + "'");
		fdb.save(bean);
	}

	public static List<BrowseHistoryBean> getListById(FinalDb fdb, String id) {
		return fdb.findAllByWhere(
				BrowseHistoryBean.class, "id='" + escapeSql(id) + "'");
	}

	public static void clear(FinalDb fdb) {
		fdb.deleteByWhere(BrowseHistoryBean.class, null);
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
