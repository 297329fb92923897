/*
 * Groups the search filters into two lists of SearchFliterBean: entries in type use bundle_id and
 * entries in time use day. Either list is null until set.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;

/**
 * The search filters: the types and the periods.
 */
public class SearchFliterBaseBean {
	private ArrayList<SearchFliterBean> type;
	private ArrayList<SearchFliterBean> time;

	public ArrayList<SearchFliterBean> getType() {
		return type;
	}

	public void setType(ArrayList<SearchFliterBean> type) {
		this.type = type;
	}

	public ArrayList<SearchFliterBean> getTime() {
		return time;
	}

	public void setTime(ArrayList<SearchFliterBean> time) {
		this.time = time;
	}
}
