package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.adapter.DataListAdapter;

/**
 * A list that pages through a DataListAdapter.
 */
public interface DataListView {
	DataListAdapter getAdapter();

	void setPullLoadEnable(boolean enable);

	void showData(boolean isRefresh);

	/** The time of the rows shown (milliseconds as text). */
	void setRefreshTime(String time);

	/** The rows shown were just loaded. */
	void updateRefreshTime();
}
