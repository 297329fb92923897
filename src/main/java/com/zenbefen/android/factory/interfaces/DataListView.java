/*
 * A DataLoadListener is handed the DataListView whose page it must load and answers on that view
 * with showData or showFailure. The pager, the new-message bar and the card all sit above the
 * rows.
 */
package com.zenbefen.android.factory.interfaces;

import android.view.View;

import com.zenbefen.android.factory.adapter.DataListAdapter;

/**
 * A list that pages through a DataListAdapter.
 */
public interface DataListView {
	DataListAdapter getAdapter();

	void setPullLoadEnable(boolean enable);

	void showData(boolean isRefresh);

	void showFailure();

	void updateRefreshTime();

	/** The time of the latest refresh, in milliseconds as text. */
	void setRefreshTime(String time);

	/** The slide pager over the rows. */
	View getHeaderView();

	/** The bar under the pager that tells of new messages, or null. */
	View getSecondHeaderView();

	boolean getNewMsg();

	void removeSecondHeaderView();

	/** The module card over the rows. */
	View getCardView();
}
