/*
 * Draws SearchResultBean rows from search_result_item, reusing recycled views. A tap opens the
 * result through Go2Util, using a link built from its module id, id and title together with its
 * outlink.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.SearchResultBean;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Search result rows: the picture, the title and the brief (or the time when there is none); a tap
 * opens the item through Go2Util.
 */
public class SearchResultAdapter extends DataListAdapter {
	private final Context mContext;

	public SearchResultAdapter(Context context, String sign, int color, Map<String, String> module_data) {
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_result_item, parent, false);
		}
		final SearchResultBean bean = (SearchResultBean) items.get(position);
		ImageView image = convertView.findViewById(R.id.search_item_img);
		// With no picture, the loader is given an empty url.
		ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic() == null ? "" : bean.getIndexpic().url, image, ImageLoaderUtil.loading_50);
		((TextView) convertView.findViewById(R.id.search_item_title)).setText(bean.getTitle());
		// An empty brief falls back to the publish time, formatted as "yyyy-MM-dd HH:mm".
		String brief = Util.isEmpty(bean.getBrief()) ? DataConvertUtil.formatTime(bean.getPublish_time(), "yyyy-MM-dd HH:mm") : bean.getBrief();
		((TextView) convertView.findViewById(R.id.search_item_brief)).setText(brief);
		// Bound on every call and tied to this row's bean, so a reused view opens its current
		// result.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", bean.getId());
				map.put("title", bean.getTitle());
				Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", map), bean.getOutlink(), "", null);
			}
		});
		return convertView;
	}
}
