package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.adapter.DataListAdapter;

/**
 * A list that pages through a DataListAdapter.
 */
public interface DataListView {
	DataListAdapter getAdapter();

	void setPullLoadEnable(boolean enable);

	void showData(boolean isRefresh);

	void showFailure();

	void setRefreshTime(String time);

	void updateRefreshTime();
}
