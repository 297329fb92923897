/*
 * Stores and looks up comment praises as SupportBean rows in FinalDb; the lookup reads every row
 * and compares sign, comment id and user id in memory.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.SupportBean;

import net.tsz.afinal.db.FinalDb;

/**
 * The comments the user praised, kept on the device (one SupportBean per sign, comment and user).
 */
public class SupportUtil {

	/**
	 * Saves a row on every call, even when an equal one exists; isSupported stays true either way.
	 */
	public static void saveSupportDate(FinalDb fdb, String sign, String id, String userId) {
		SupportBean bean = new SupportBean();
		bean.setSign(sign);
		bean.setId(id);
		bean.setUserId(userId);
		fdb.save(bean);
	}

	/** Whether the user praised the comment. */
	public static boolean isSupported(FinalDb fdb, String sign, String id, String userId) {
		for (SupportBean bean : fdb.findAll(SupportBean.class)) {
			if (TextUtils.equals(sign, bean.getSign()) && TextUtils.equals(id, bean.getId()) && TextUtils.equals(userId, bean.getUserId())) {
				return true;
			}
		}
		return false;
	}
}
