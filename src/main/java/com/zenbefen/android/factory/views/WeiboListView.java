/*
 * Builds a ListViewLayout whose rows are JSON objects from the module's weibo_list URL, and acts
 * as that list's loader. loadDataFromDB shows the first page saved under its URL and then starts a
 * server load. Every refresh that returns valid data replaces the saved copy. Pages are fetched by
 * offset, which is the number of rows already held, and load-more stays on only while a page comes
 * back full.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.Map;

/**
 * One Weibo feed of the module (the tag listId): its rows from the module's weibo_list path, 20 a
 * page, the first page kept in the database.
 */
public class WeiboListView implements DataLoadListener {
	private static final int PAGE = 20;
	private final Context mContext;
	private final FinalDb fdb;
	private final String listId;
	private final Map<String, String> api_data;
	private final ListViewLayout listView;

	public WeiboListView(Map<String, String> module_data, Context context, FinalDb fdb, AdapterView.OnItemClickListener listener, String listId, int topMargin) {
		this.mContext = context;
		this.fdb = fdb;
		this.listId = listId;
		// module_data may be null, in which case toMap is given null in place of the "api" entry.
		this.api_data = ConfigureUtils.toMap(module_data == null ? null : module_data.get("api"));
		listView = new ListViewLayout(context, null, topMargin, 0);
		listView.setAdapter(new DataListAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				JSONObject weibo = (JSONObject) items.get(position);
				TextView row = Util.getNewTextView(mContext);
				row.setSingleLine(false);
				row.setPadding(Util.toDip(12), Util.toDip(10), Util.toDip(12), Util.toDip(10));
				// Each row is a multi-line text view showing the user name and the text, joined by
				// a full-width colon.
				row.setText(weibo.getString("user_name") + "：" + weibo.getString("text"));
				return row;
			}
		});
		listView.setListLoadCall(this);
		listView.getListView().setOnItemClickListener(listener);
	}

	public View getView() {
		return listView;
	}

	private String url(int offset) {
		// The offset and count page the feed, so a third page is offset 40 with count 20. url(0)
		// is also the database key for the first page.
		return ConfigureUtils.getUrl(api_data, "weibo_list") + "&id=" + listId + "&offset=" + offset + "&count=" + PAGE;
	}

	/** Shows the cached first page, then asks the server for it. */
	public void loadDataFromDB() {
		// url(0) is the same key that onLoadMore saves refreshes under, so this finds the last
		// first page fetched.
		DBListBean cache = Util.find(fdb, DBListBean.class, url(0));
		if (cache != null) {
			show(cache.getData(), true);
			listView.showData(true);
		}
		// Runs even when the cache was found, so the cached copy is then replaced by the server's
		// page.
		listView.firstLoad();
	}

	private void show(String data, boolean isRefresh) {
		ArrayList<JSONObject> rows = JsonUtil.getJsonList(data, JSONObject.class);
		// A refresh clears the old rows before appending; load-more only appends.
		if (isRefresh) listView.getAdapter().clearData();
		listView.getAdapter().appendData(rows);
		// A page shorter than PAGE means the feed has ended: 13 rows turn load-more off, and 20
		// rows keep it on.
		listView.setPullLoadEnable(rows.size() >= PAGE);
	}

	@Override
	public void onLoadMore(final DataListView list, final boolean isRefresh) {
		// Load-more asks from the current row count; with 40 rows held, the offset is 40.
		final String url = url(isRefresh ? 0 : list.getAdapter().getCount());
		DataRequestUtil.getInstance(mContext).request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				if (ValidateHelper.isValidData(mContext, response, false)) {
					// Only first pages are saved, under url(0), so the database holds a single
					// page for each list.
					if (isRefresh) Util.save(fdb, DBListBean.class, response, url);
					show(response, isRefresh);
				}
				// Called even when the data is not valid, so the spinner and the loading flag are
				// cleared either way.
				list.showData(isRefresh);
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				list.showFailure();
			}
		});
	}
}
