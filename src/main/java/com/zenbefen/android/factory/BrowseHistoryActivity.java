/*
 * Shows the browse history stored in the local database and lets the user clear it. onCreate loads
 * every row through BrowseHistoryDBUtil into BrowerHistoryAdapter. The mapping tells the adapter
 * how to read the image, title, link, id and module from each BrowseHistoryBean. Pull refresh and
 * load-more are disabled because the list comes only from the local database. The action bar's
 * clear item opens a confirmation dialog that deletes the rows and shows the empty view.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.BrowerHistoryAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BrowseHistoryBean;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomDialog;

import java.util.ArrayList;

public class BrowseHistoryActivity extends BaseSimpleActivity {
	private final int MENU_CLEAR = 11;
	private ListViewLayout mListView;

	private BrowerHistoryAdapter adapter;

	/**
	 * The adapter reads each item's fields through this mapping instead of knowing
	 * BrowseHistoryBean directly.
	 */
	private ViewDataMapping mapping = new ViewDataMapping() {

		@Override
		public String getImgUrl(Object data) {
			BrowseHistoryBean bean = (BrowseHistoryBean) data;
			return bean.getImgUrl();
		}

		@Override
		public String getTitle(Object data) {
			BrowseHistoryBean bean = (BrowseHistoryBean) data;
			return bean.getTitle();
		}

		@Override
		public String getOutlink(Object data) {
			BrowseHistoryBean bean = (BrowseHistoryBean) data;
			return bean.getOutlink();
		}

		@Override
		public String getId(Object data) {
			// news, tuji and vod items use the bean's own id, and all other modules use
			// content_fromid. For example, a "vod" item returns getId(), while a module "article"
			// returns getContent_fromid().
			return (!"news".equals(getModuleid(data)) && !TextUtils.equals("tuji", getModuleid(data)) && !TextUtils.equals("vod", getModuleid(data))) ? ((BrowseHistoryBean) data).getContent_fromid() : ((BrowseHistoryBean) data).getId();
		}

		@Override
		public String getModuleid(Object data) {
			BrowseHistoryBean bean = (BrowseHistoryBean) data;
			return bean.getModule_id();
		}

		@Override
		public String getSign(Object data) {

			// Every item takes its sign from this screen's module_data, not from the bean.
			return module_data.get("sign");
		}

		@Override
		public String getConent_fromid(Object data) {
			return ((BrowseHistoryBean) data).getContent_fromid();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = new ListViewLayout(mContext, null);
		adapter = new BrowerHistoryAdapter(mContext, null, fdb, 0);
		mListView.setAdapter(adapter);
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		// The whole history is loaded at once, because paging is disabled above.
		ArrayList<BrowseHistoryBean> items = (ArrayList<BrowseHistoryBean>) BrowseHistoryDBUtil.getList(fdb);
		adapter.setMapping(mapping);
		adapter.appendData(items);
		mListView.showData(true);
		mListView.setEmptyImage(R.drawable.favor_nodata_2x);
		setContentView(mListView);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("浏览记录");
		TextView menuView = Util.getNewTextView(mContext);
		// Uses the module's navBarTitleColor, then the template's moduleNavTitleColor, then white.
		menuView.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff")));
		menuView.setText("清空");
		menuView.setGravity(Gravity.CENTER);
		actionBar.addMenu(MENU_CLEAR, menuView);
	}

	@Override
	public void onMenuClick(int mid, View v) {
		switch (mid) {
		case MENU_CLEAR:
			showDialog();
			break;

		default:
			// Other ids, such as back, are handled by the base activity.
			super.onMenuClick(mid, v);
			break;
		}
	}

	private void showDialog() {
		CustomDialog dialog = new CustomDialog(mContext);
		dialog.setTitle("确定清空浏览记录?");
		dialog.addButton("取消", null);
		dialog.addButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The database is cleared first, then the adapter is emptied and redrawn, and the
				// empty image set in onCreate is shown.
				BrowseHistoryDBUtil.clear(fdb);
				adapter.clearData();
				adapter.notifyDataSetChanged();
				mListView.showEmpty();
			}

		});
		dialog.show();
	}
}
