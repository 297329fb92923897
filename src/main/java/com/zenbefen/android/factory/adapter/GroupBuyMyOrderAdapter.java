/*
 * Each row is a Map with "title", "price" and "status" keys, drawn as a two-line vertical row
 * built in code. The status passed to the constructor stands in for any order that has no status
 * of its own.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

import java.util.Map;

/**
 * The user's group-buy orders of one status (status): a row each with the order's title, and its
 * price and status (the page's status when the order names none). The host's loader appends the
 * orders.
 */
public class GroupBuyMyOrderAdapter extends DataListAdapter {
	private final Context mContext;
	private final String status;

	public GroupBuyMyOrderAdapter(Context context, Map<String, String> module_data, String status, Handler flashHandler) {
		this.mContext = context;
		this.status = status;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<?, ?> order = (Map<?, ?>) items.get(position);
		// A new row is built on every call; convertView is not reused.
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(Util.toDip(12), Util.toDip(10), Util.toDip(12), Util.toDip(10));
		TextView title = Util.getNewTextView(mContext);
		title.setText(String.valueOf(order.get("title")));
		row.addView(title);
		TextView info = Util.getNewTextView(mContext);
		// Grey second line holding the price and the status.
		info.setTextColor(Color.parseColor("#999999"));
		Object orderStatus = order.get("status");
		// With price 12, no status on the order and the page status "paid", this shows "¥12
		// paid".
		info.setText("¥" + order.get("price") + "  " + (orderStatus == null ? status : orderStatus));
		row.addView(info);
		return row;
	}
}
