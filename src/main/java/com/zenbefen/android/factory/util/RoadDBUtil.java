/*
 * Stores road-module praises as RoadPraiseBean rows and gates actions on login. Lookups read every
 * row and filter in memory on all three keys; deletion removes each row a lookup returns, so
 * duplicates go too.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.RoadPraiseBean;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;

/**
 * The road module's praises kept on the device (one RoadPraiseBean per sign, report and user), and
 * the login that an action of a logged-out user waits for.
 */
public class RoadDBUtil {

	public interface OnSuccessResultListener {
		void success();
	}

	/** Runs the action now when logged in; else opens login and runs it once logged in. */
	public static void onSubmitAction(Context context, String sign, final OnSuccessResultListener listener) {
		// A non-empty Variable.SETTING_USER_TOKEN counts as logged in; nothing is checked with the
		// server.
		if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
			listener.success();
			return;
		}
		LoginUtil.getInstance(context).goLogin(sign, new ILoginListener() {
			@Override
			public void onLoginSuccess(Context context) {
				listener.success();
			}
		});
	}

	public static ArrayList<RoadPraiseBean> getPraiseDate(FinalDb fdb, String sign, String userId, String id) {
		ArrayList<RoadPraiseBean> list = new ArrayList<RoadPraiseBean>();
		for (RoadPraiseBean bean : fdb.findAll(RoadPraiseBean.class)) {
			// TextUtils.equals treats two nulls as equal, so a null argument matches rows whose
			// field is null.
			if (TextUtils.equals(sign, bean.getSign()) && TextUtils.equals(userId, bean.getUserId()) && TextUtils.equals(id, bean.getId())) {
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * Each call saves one more row, even for the same keys; the argument order here is id then
	 * userId, unlike the other two methods.
	 */
	public static void savePraiseDate(FinalDb fdb, String sign, String id, String userId) {
		RoadPraiseBean bean = new RoadPraiseBean();
		bean.setSign(sign);
		bean.setId(id);
		bean.setUserId(userId);
		fdb.save(bean);
	}

	public static void deletePraiseDate(FinalDb fdb, String sign, String userId, String id) {
		for (RoadPraiseBean bean : getPraiseDate(fdb, sign, userId, id)) {
			fdb.delete(bean);
		}
	}
}
