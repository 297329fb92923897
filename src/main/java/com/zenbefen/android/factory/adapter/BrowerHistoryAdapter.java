/*
 * Shows stored history records as rows, reading every field through a ViewDataMapping. setMapping
 * must be called before the list draws, since getView reads the mapping for every row. A row tap
 * builds a link from the record's module id, id and title, and hands it to Go2Util.goTo together
 * with the record's outlink.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import net.tsz.afinal.db.FinalDb;

import java.util.HashMap;
import java.util.Map;

/**
 * Browse history rows: the mapping's image and title; a tap opens the item through Go2Util.
 */
public class BrowerHistoryAdapter extends DataListAdapter {
	private final Context mContext;
	private final FinalDb fdb;
	private ViewDataMapping mapping;

	public BrowerHistoryAdapter(Context context, ItemViewCallBack itemViewCallBack, FinalDb fdb, int type) {
		super(itemViewCallBack);
		this.mContext = context;
		this.fdb = fdb;
	}

	public void setMapping(ViewDataMapping mapping) {
		this.mapping = mapping;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused; their image, title and click listener are all reset below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.browse_history_item, parent, false);
		}
		final Object item = items.get(position);
		ImageView image = convertView.findViewById(R.id.history_item_img);
		ImageLoaderUtil.loadingImg(mContext, mapping.getImgUrl(item), image, ImageLoaderUtil.loading_50);
		((TextView) convertView.findViewById(R.id.history_item_title)).setText(mapping.getTitle(item));
		// Set on every bind, so a recycled row opens the record now at its position, not the one
		// it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", mapping.getId(item));
				map.put("title", mapping.getTitle(item));
				Go2Util.goTo(mContext, Go2Util.join(mapping.getModuleid(item), "", map), mapping.getOutlink(item), "", null);
			}
		});
		return convertView;
	}
}
