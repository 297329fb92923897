/*
 * Stacks a list, a centred empty view and a centred spinner in one RelativeLayout, and switches
 * which of them shows as a load begins and ends. Loads go through the DataLoadListener: onRefresh
 * and firstLoad ask for the first page, and loadMore asks for the next. The listener must end each
 * load with showData, showEmpty or showFailure, which clear the loading flag. While that flag is
 * set, refresh and load-more requests are dropped, so at most one of those is out at a time;
 * firstLoad starts without checking the flag.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.view.CardItemView;
import com.zenbefen.android.factory.views.slide.SlideImageView;

/**
 * A list of a DataListAdapter's rows with an empty view, a loading view and a failure view. With
 * pull-refresh on, a refresh asks the listener for the first page; with load-more on, reaching the
 * end of the list (or tapping the footer) asks it for the next page.
 */
public class ListViewLayout extends RelativeLayout implements DataListView {
	private final XListView listView;
	private final LinearLayout emptyLayout;
	private final ImageView emptyImage;
	private final TextView emptyText;
	private final ProgressBar requestLayout;
	private final TextView footerView;
	private final TextView failureView;
	private DataListAdapter adapter;
	private DataLoadListener listLoadCall;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	/**
	 * Set when a page is asked for and cleared by showData, showEmpty or showFailure. While it is
	 * true, onRefresh and loadMore do nothing.
	 */
	private boolean loading;
	/**
	 * Made on first call by getHeaderView, and cardView by getCardView, so each one is added to
	 * the list only once.
	 */
	private View headerView;
	private View cardView;
	/** Which page of a pager this list is, whether it shows local data, and its tab. */
	private int index;
	private boolean local;
	private TabData tabData;

	/** The list itself, whose load-more is the layout's. */
	public class XListView extends ListView {
		public XListView(Context context) {
			super(context);
		}

		/** Room above and below the rows, in dp. */
		public void init(int top, int bottom) {
			// Only the top and bottom padding change; the left and right padding keep their
			// current values.
			setPadding(getPaddingLeft(), Util.toDip(top), getPaddingRight(), Util.toDip(bottom));
		}

		public void setPullLoadEnable(boolean enable) {
			// Forwards to the layout, so the load-more flag and the footer's visibility are kept
			// in one place.
			ListViewLayout.this.setPullLoadEnable(enable);
		}
	}

	public ListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new XListView(context);
		listView.setCacheColorHint(Color.TRANSPARENT);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		footerView = new TextView(context);
		footerView.setText("加载更多");
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, Util.toDip(12), 0, Util.toDip(12));
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the footer asks for the next page, just as scrolling to the end does.
				loadMore();
			}
		});
		// Passing false for isSelectable keeps the footer out of the list's item clicks, so only
		// its own click listener fires.
		listView.addFooterView(footerView, null, false);
		failureView = new TextView(context);
		failureView.setText("加载失败，点击重试");
		failureView.setGravity(Gravity.CENTER);
		failureView.setPadding(0, Util.toDip(30), 0, Util.toDip(30));
		failureView.setVisibility(GONE);
		// This second footer sits below the load-more footer because it is added after it. It
		// stays hidden until showFailure.
		listView.addFooterView(failureView, null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Fires when the last position, footers included in total, is on screen and the
				// adapter has rows. For example, first 10 + visible 5 >= total 15 triggers a load.
				// onScroll runs often while scrolling, so the loading flag in loadMore keeps it
				// from asking twice. With no rows nothing loads here, and the first page is left
				// to firstLoad or onRefresh.
				if (visible > 0 && first + visible >= total && adapter != null && adapter.getCount() > 0) {
					loadMore();
				}
			}
		});

		emptyLayout = new LinearLayout(context);
		emptyLayout.setOrientation(LinearLayout.VERTICAL);
		emptyLayout.setGravity(Gravity.CENTER);
		emptyImage = new ImageView(context);
		emptyLayout.addView(emptyImage);
		emptyText = new TextView(context);
		emptyText.setGravity(Gravity.CENTER);
		emptyLayout.addView(emptyText);
		emptyLayout.setVisibility(GONE);
		addView(emptyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		requestLayout = new ProgressBar(context);
		requestLayout.setVisibility(GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(requestLayout, lp);
	}

	/** A list topMargin px below the top, with bottom dp of room under its rows. */
	public ListViewLayout(Context context, AttributeSet attrs, int topMargin, int bottom) {
		this(context, attrs);
		// topMargin is used as top padding in px as given, while bottom is turned from dp by init.
		setPadding(0, topMargin, 0, 0);
		listView.init(0, bottom);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public void setTabData(TabData tabData) {
		this.tabData = tabData;
	}

	/** The tab whose rows a loader is to fetch for this list. */
	public TabData getTabData() {
		return tabData;
	}

	public void setAdapter(DataListAdapter adapter) {
		this.adapter = adapter;
		// Gives the adapter this layout before the list binds the adapter.
		adapter.listView = this;
		listView.setAdapter(adapter);
	}

	@Override
	public DataListAdapter getAdapter() {
		return adapter;
	}

	public XListView getListView() {
		return listView;
	}

	/** A view above the rows that scrolls with them and stays when there are none. */
	public void setHeaderView(View header) {
		// Added as not selectable, so taps on it do not reach the item listener.
		listView.addHeaderView(header, null, false);
	}

	public void setListLoadCall(DataLoadListener listLoadCall) {
		this.listLoadCall = listLoadCall;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	@Override
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Load-more is both the flag and the footer: turning it off hides the footer and stops
		// scroll and tap loads.
		footerView.setVisibility(enable ? VISIBLE : GONE);
	}

	/** The pull-refresh: asks for the first page. */
	public void onRefresh() {
		if (pullRefreshEnable && listLoadCall != null && !loading) {
			loading = true;
			// The true argument asks for a refresh, that is, the first page.
			listLoadCall.onLoadMore(this, true);
		}
	}

	/** The first load: shows the loading view and asks for the first page. */
	public void firstLoad() {
		// The spinner stays visible until showData, showEmpty or showFailure hides it.
		requestLayout.setVisibility(VISIBLE);
		emptyLayout.setVisibility(GONE);
		if (listLoadCall != null) {
			// This does not check loading, so a first load starts even if another load is already
			// out.
			loading = true;
			listLoadCall.onLoadMore(this, true);
		}
	}

	private void loadMore() {
		if (pullLoadEnable && listLoadCall != null && !loading) {
			loading = true;
			listLoadCall.onLoadMore(this, false);
		}
	}

	/** Ends a load: shows the rows, or the empty view when there are none. */
	@Override
	public void showData(boolean isRefresh) {
		loading = false;
		requestLayout.setVisibility(GONE);
		failureView.setVisibility(GONE);
		// Redraws the rows first; their count then decides between the empty view and the list.
		adapter.notifyDataSetChanged();
		if (adapter.getCount() == 0) {
			showEmpty();
		} else {
			// Puts the footer text back, because showEmpty may have replaced it with the empty
			// text.
			footerView.setText("加载更多");
			footerView.setVisibility(pullLoadEnable ? VISIBLE : GONE);
			emptyLayout.setVisibility(GONE);
			listView.setVisibility(VISIBLE);
		}
	}

	/** No rows: the empty view, or with a header the empty text under it. */
	public void showEmpty() {
		loading = false;
		requestLayout.setVisibility(GONE);
		// With any header (the slide pager, the card, or one from setHeaderView), hiding the list
		// would also hide the header. In that case the empty text goes into the footer and the
		// list stays visible.
		if (listView.getHeaderViewsCount() > 0) {
			footerView.setText(emptyText.getText());
			footerView.setVisibility(VISIBLE);
			listView.setVisibility(VISIBLE);
			return;
		}
		listView.setVisibility(GONE);
		emptyLayout.setVisibility(VISIBLE);
	}

	/** A failed load: the failure view under the rows (and any header), which a caller may make a retry. */
	@Override
	public void showFailure() {
		loading = false;
		requestLayout.setVisibility(GONE);
		emptyLayout.setVisibility(GONE);
		// Hides the load-more footer so that only the failure footer shows under the rows.
		footerView.setVisibility(GONE);
		failureView.setVisibility(VISIBLE);
		listView.setVisibility(VISIBLE);
	}

	public View getmFailureLayout() {
		return failureView;
	}

	public View getmRequestLayout() {
		return requestLayout;
	}

	/** This list has no pull header to show the time in. */
	@Override
	public void setRefreshTime(String time) {
	}

	@Override
	public void updateRefreshTime() {
	}

	/** The slide pager over the rows, added on first use. */
	@Override
	public View getHeaderView() {
		if (headerView == null) {
			// Built once and added as a header with default settings; later calls return the same
			// pager.
			headerView = new SlideImageView(getContext());
			listView.addHeaderView(headerView);
		}
		return headerView;
	}

	/** No list here has a new-messages bar: nothing sets one. */
	@Override
	public View getSecondHeaderView() {
		return null;
	}

	@Override
	public boolean getNewMsg() {
		return false;
	}

	@Override
	public void removeSecondHeaderView() {
	}

	/** The module card over the rows, added on first use. */
	@Override
	public View getCardView() {
		if (cardView == null) {
			cardView = new CardItemView(getContext());
			// Built and added like the slide pager, so a list with both has the header added first
			// on top.
			listView.addHeaderView(cardView);
		}
		return cardView;
	}

	public View getEmptyLayout() {
		return emptyLayout;
	}

	public void setEmptyImage(int res) {
		emptyImage.setImageResource(res);
	}

	public void setEmptyHeadImage(int res) {
		setEmptyImage(res);
	}

	public void setEmptyText(String text) {
		emptyText.setText(text);
	}

	public void setEmptyTextColor(String color) {
		// Color.parseColor throws IllegalArgumentException on a string it cannot read, such as one
		// without a leading #.
		emptyText.setTextColor(Color.parseColor(color));
	}
}
