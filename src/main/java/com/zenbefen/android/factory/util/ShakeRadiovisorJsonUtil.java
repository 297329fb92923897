/*
 * Parses the prize order reply of the shake TV module.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.ShakeRadiovisorBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

public class ShakeRadiovisorJsonUtil {
	/** A prize order (my_record_detail), or null when the reply is no order. */
	public static ShakeRadiovisorBean getRecordDetail(String response) {
		try {
			ShakeRadiovisorBean bean = JsonUtil.getJsonBean(response, ShakeRadiovisorBean.class);
			// A bean whose id is empty or the text "null" counts as no order, so callers only test
			// for null.
			return bean == null || Util.isEmpty(bean.getId()) ? null : bean;
		} catch (Exception e) {
			return null;
		}
	}
}
