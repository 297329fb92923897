package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.adapter.DataListAdapter;

/**
 * A list that pages through a DataListAdapter.
 */
public interface DataListView {
	DataListAdapter getAdapter();

	void setPullLoadEnable(boolean enable);

	void showData(boolean isRefresh);

	/** The time of the latest refresh, in milliseconds as text. */
	void setRefreshTime(String time);
}
