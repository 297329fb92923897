/*
 * Each row is a CommentListNewItemLayout filled from the CommentBean at its position, along with
 * the module sign and the app database.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.CommentListNewItemLayout;

/**
 * The comments of one road report: a row each with the author's avatar and name, the time and the
 * text. contentId is the report's id.
 */
public class RoadLiveCommentAdapter extends DataListAdapter {
	private final Context mContext;
	private final String sign;

	public RoadLiveCommentAdapter(Context context, String sign, String contentId) {
		this.mContext = context;
		this.sign = sign;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is reused only when it is already a comment row; otherwise a new row
		// is built.
		CommentListNewItemLayout row = convertView instanceof CommentListNewItemLayout
				? (CommentListNewItemLayout) convertView : new CommentListNewItemLayout(mContext);
		row.setComment((CommentBean) items.get(position), Util.getFinalDb(), sign);
		// Called on every bind, so a reused row also has this view hidden.
		row.hideZanView();
		return row;
	}
}
