/*
 * Implemented by the host; BaseDataList.setDataLoadListener installs it on the lists.
 */
package com.zenbefen.android.factory.interfaces;

/**
 * Asked for a page of a list: isRefresh for the first page (pull-refresh), else the next page.
 */
public interface DataLoadListener {
	void onLoadMore(DataListView listView, boolean isRefresh);
}
