/*
 * Stores one SpotPraiseBean row per like, keyed by the composite id sign/id/userId, so a lookup is
 * one findById.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.SpotPraiseBean;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;

/**
 * The likes given on this device, by module sign, topic or post id and user.
 */
public class SpotPraiseDataUtil {
	/** The like of user userId on id in sign: one row, or none. */
	public static ArrayList<SpotPraiseBean> getSupportDate(FinalDb fdb, String sign, String id, String userId) {
		ArrayList<SpotPraiseBean> list = new ArrayList<SpotPraiseBean>();
		SpotPraiseBean bean = fdb.findById(key(sign, id, userId), SpotPraiseBean.class);
		if (bean != null) list.add(bean);
		return list;
	}

	public static void saveSupportDate(FinalDb fdb, String sign, String id, String userId) {
		// Returning early on an existing row keeps the key unique, so liking twice stores one row.
		if (!getSupportDate(fdb, sign, id, userId).isEmpty()) return;
		SpotPraiseBean bean = new SpotPraiseBean();
		bean.setId(key(sign, id, userId));
		bean.setSign(sign);
		bean.setSpot_id(id);
		bean.setUser_id(userId);
		fdb.save(bean);
	}

	private static String key(String sign, String id, String userId) {
		// For example sign "spot", id "12" and user "7" give "spot/12/7"; a null part becomes the
		// text "null".
		return sign + "/" + id + "/" + userId;
	}
}
