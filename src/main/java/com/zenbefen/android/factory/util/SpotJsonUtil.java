/*
 * Parses the rows with JsonUtil, then derives two fields on each row that the pages read: a flat
 * list of picture URLs and a share map.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The live topic server's replies: a topic, its posts and its comments all come as a JSON array of
 * SpotBean objects.
 */
public class SpotJsonUtil {
	/** The rows of a reply, with each one's picture addresses and share map; empty for no array. */
	public static ArrayList<SpotBean> getSpotDetailList(String json) {
		ArrayList<SpotBean> list = JsonUtil.getJsonList(json, SpotBean.class);
		for (SpotBean bean : list) {
			if (bean == null) continue;
			ArrayList<String> urls = new ArrayList<String>();
			if (bean.picList != null) {
				for (ImageData pic : bean.picList) {
					// A null picture still adds "", so the URL list keeps the same positions as
					// picList.
					urls.add(pic == null ? "" : pic.url);
				}
			}
			bean.setPicsUrlList(urls);
			Map<String, String> share = new HashMap<String, String>();
			// content_url falls back to share_url when it is null or empty; pic_url is the index
			// picture's url, or "" without one.
			share.put("content_url", TextUtils.isEmpty(bean.content_url) ? bean.share_url : bean.content_url);
			share.put("pic_url", bean.indexPic == null ? "" : bean.indexPic.url);
			bean.setShareMap(share);
		}
		return list;
	}
}
