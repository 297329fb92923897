/*
 * Parses search replies with fastjson and JsonUtil, turning any parse failure into null for the
 * filters or an empty list for results, so callers never handle an exception.
 */
package com.zenbefen.android.factory.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.bean.SearchFliterBaseBean;
import com.zenbefen.android.factory.bean.SearchResultBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

/**
 * The search replies: the filters ({"type": [...], "time": [...]}) and a page of results
 * ({"list": [...]}).
 */
public class SearchParseJson {

	/** The filters, or null when the reply holds none. */
	public static SearchFliterBaseBean getFliterList(String json) {
		try {
			return JsonUtil.getJsonBean(json, SearchFliterBaseBean.class);
		} catch (Exception e) {
			return null;
		}
	}

	/** The page's rows, empty when the reply holds none. */
	public static ArrayList<SearchResultBean> getNewsResultBeanList(String json) {
		try {
			JSONObject obj = JSON.parseObject(json);
			// The "list" value is taken out as text and parsed a second time into SearchResultBean
			// rows; any exception along the way gives the empty list.
			return JsonUtil.getJsonList(obj.getString("list"), SearchResultBean.class);
		} catch (Exception e) {
			return new ArrayList<SearchResultBean>();
		}
	}
}
