/*
 * Shows search results for one keyword in a paged list, with type and time filter bars and an
 * optional subscribe button. Filter options are read first from a database copy of the
 * "search_type" response and then requested from the network. Building the filter bars selects the
 * first type and first time as the defaults, then triggers one refresh. onLoadMore builds the
 * "search_list" URL from bundle_id, time, keyword and offset, and uses that URL as the cache key.
 * A subscription is a TagBean row matched by keyword, and toggling it sends a broadcast whose
 * action ends in subscribeSign.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.SearchResultAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SearchFliterBaseBean;
import com.zenbefen.android.factory.bean.SearchFliterBean;
import com.zenbefen.android.factory.bean.SearchResultBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.SearchParseJson;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 处于搜索item跳转到的关键结果页面
 *
 */
public class SearchResultFragment extends BaseSimpleFragment implements DataLoadListener{
	@InjectByName
	private LinearLayout search_result_time_layout;
	@InjectByName
	private CheckedTextView search_result_filter_tv;
	@InjectByName
	private LinearLayout search_result_fliter_layout;
	@InjectByName
	private RadioGroup search_result_type_rg,search_result_time_rg;
	/**
	 * Fade animations played when showFilter opens or closes the time filter panel.
	 */
	private Animation anim_fade_in, anim_fade_out;
	/**
	 * columnCheckColor colours the selected filter button, and columnDefultColor is handed to the
	 * adapter. Both fall back to "#c76114" when their attribute is missing.
	 */
	private int columnCheckColor,columnDefultColor;
	@InjectByName
	private ListViewLayout listView;
	private SearchResultAdapter adapter;
	/**
	 * Page-size threshold: a page with at least this many results turns pull-to-load-more on.
	 */
	public final static int DETAULT_COUNT = 20;
	private RelativeLayout.LayoutParams listlayoutpar;
	private RadioGroup.LayoutParams fliterpar;
	/**
	 * Bottom margin of the list, in the units stored under "menuHeight"; it stays 0 when that
	 * entry is absent or not an integer.
	 */
	private int menuHight = 0;
	private SearchFliterBaseBean mSearchFliterBaseBean;
	/**
	 * bundle_id and time hold the current filter selections sent in every search URL. They stay
	 * empty until a filter bar is built or clicked.
	 */
	private String bundle_id = "";
	private String time = "";
	@InjectByName
	private RelativeLayout search_dy_bootom;
	@InjectByName
	private TextView search_dy;
	private String keyword;
	/**
	 * Read from "attrs/canSubscribe" with a default of "0"; it decides whether a valid result
	 * shows the subscribe bar.
	 */
	private boolean canSubscribe;
	/**
	 * Suffix appended after a dot to the broadcast action sent when a subscription changes.
	 */
	private String subscribeSign;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		// The view is inflated and injected only once, then reused when the fragment builds its
		// view again.
		if (mContentView == null) {
			mContentView = inflater.inflate(R.layout.search_result_layout, null);
			actionBar.setVisibility(View.GONE);
			Injection.init(this, mContentView);
		}
		// A reused view may still be attached to its old container, and Android rejects adding a
		// view that already has a parent.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		columnCheckColor = ConfigureUtils.getMultiColor(module_data, "attrs/columnFontColor", "#c76114");
		columnDefultColor = ConfigureUtils.getMultiColor(module_data, "attrs/columnCheckedBackgroundColor", "#c76114");
		initListView();
		setListener();
		// Starts the chain that loads the filters, builds the bars and then the first result page.
		getFliterDataFromDB();
		canSubscribe= ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data,"attrs/canSubscribe" ,"0" ));

		subscribeSign =  ConfigureUtils.getMultiValue(ConfigureUtils.template_map,"subscribeSign" ,"" );
		return mContentView;
	}

	private void initListView() {
		try {
			// Integer.valueOf throws on a missing or non-numeric entry; the empty catch keeps
			// menuHight at 0.
			menuHight = Integer.valueOf(ConfigureUtils.template_map.get("menuHeight"));
		} catch (Exception e) {
		}
		listView.setListLoadCall(this);
		listlayoutpar = (RelativeLayout.LayoutParams) listView.getLayoutParams();
		// A 10dp top margin, plus a bottom margin that keeps the list clear of the menu.
		listlayoutpar.setMargins(0, Util.toDip(10), 0, menuHight);
		listView.setLayoutParams(listlayoutpar);
		anim_fade_in = AnimationUtils.loadAnimation(mContext, R.anim.anim_fade_in);
		anim_fade_out = AnimationUtils.loadAnimation(mContext, R.anim.anim_fade_out);
		fliterpar = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		adapter = new SearchResultAdapter(mContext, sign, columnDefultColor, module_data);
		listView.setAdapter(adapter);
		listView.setEmptyText("无相关数据");
		listView.setEmptyTextColor("#999999");
		listView.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
		// The loading layout is shown and the failure layout hidden until a request answers.
		listView.getmRequestLayout().setVisibility(View.VISIBLE);
		listView.getmFailureLayout().setVisibility(View.GONE);
	}
	/**
	 * Sets the subscribe label and repaints its rounded background, so both states look the same
	 * apart from the text.
	 */
	private void setTextView(String breife){
		search_dy.setText(breife);
		search_dy.setBackgroundDrawable(getGradientDrawable());
	}
	/**
	 * 关键字查询条件，单引号已转义
	 */
	private String keywordWhere() {
		// Doubling single quotes keeps the keyword inside the SQL literal: it's becomes
		// keyword='it''s'. A null keyword concatenates to keyword='null'.
		return "keyword='" + (keyword == null ? null : keyword.replace("'", "''")) + "'";
	}
	public GradientDrawable getGradientDrawable() {
		// The eight radii are x/y pairs for the four corners, so every corner gets the same 15dp
		// radius.
		int corner= Util.toDip(15);
		GradientDrawable gdBG = new GradientDrawable();
		gdBG.setShape(GradientDrawable.RECTANGLE);
		gdBG.setColor(ConfigureUtils.getMultiColor(module_data,"attrs/button_backgroundcolor","#ffffff"));
		gdBG.setCornerRadii(new float[] { corner, corner, corner, corner,corner, corner, corner, corner });
		// The 1px stroke uses the fill colour, so the border matches the background.
		gdBG.setStroke(1, ConfigureUtils.getMultiColor(module_data,"attrs/button_backgroundcolor","#ffffff"));
		return gdBG;
	}
	private void setListener() {
		/*
		 * 下拉按钮设置监听
		 */
		search_result_filter_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click flips the checked state, the text colour (grey or blue) and the time
				// panel's visibility together.
				if (search_result_filter_tv.isChecked()) {
					search_result_filter_tv.setChecked(false);
					search_result_filter_tv.setTextColor(Color.parseColor("#999999"));
					showFilter(false); // 隐藏筛选数据
				} else {
					search_result_filter_tv.setChecked(true);
					search_result_filter_tv.setTextColor(Color.parseColor("#448aff"));
					showFilter(true); // 显示筛选数据
				}
			}
		});
		/**
		 * 类型
		 */
		search_result_type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Buttons built by setFliterLayout carry their SearchFliterBean as a tag. Picking
				// one stores its bundle_id and reloads from offset 0. The loop then recolours
				// every button so only the checked one uses columnCheckColor.
				RadioButton checkedButton = group.findViewById(checkedId);
				if (checkedButton.getTag() != null) {
					SearchFliterBean bean = (SearchFliterBean) checkedButton.getTag();
					bundle_id = bean.getBundle_id();
					onLoadMore(listView, true);
				}
				int j = group.getChildCount();
				for (int i = 0; i < j; i++) {
					RadioButton bt = (RadioButton) group.getChildAt(i);
					if (bt == checkedButton) {
						bt.setTextColor(columnCheckColor);
					} else {
						bt.setTextColor(Color.parseColor("#000000"));
					}
				}
			}
		});
		/** 时间 */
		search_result_time_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The time filter works like the type group, but it stores the bean's day in time
				// before reloading.
				RadioButton checkedButton = group.findViewById(checkedId);
				if (checkedButton.getTag() != null) {
					SearchFliterBean bean = (SearchFliterBean) checkedButton.getTag();
					time = bean.getDay();
					onLoadMore(listView, true);
				}
				int j = group.getChildCount();
				for (int i = 0; i < j; i++) {
					RadioButton bt = (RadioButton) group.getChildAt(i);
					if (bt == checkedButton) {
						bt.setTextColor(columnCheckColor);
					} else {
						bt.setTextColor(Color.parseColor("#000000"));
					}
				}
			}
		});
		/**
		 * 订阅
		 */
		search_dy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A matching TagBean row means the keyword is already subscribed. That row is
				// deleted and sent in the broadcast under "TagBean". Otherwise a new row with
				// is_dy and isKeyWord set to "1" is saved. The label changes first, before the
				// database write in both branches.
				List<TagBean> list =fdb.findAllByWhere(TagBean.class,keywordWhere());
				if(list!=null && list.size()!=0){
					setTextView("+ 订阅");
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putParcelable("TagBean",list.get(0));

					intent.putExtras(mBundle);
					fdb.deleteByWhere(TagBean.class, keywordWhere());
					// Listeners registered for this action with the same subscribeSign suffix are
					// told to refresh their columns.
					intent.setAction(Constants.REFRESH_MIXTYPETWO_COLUMN+"."+subscribeSign);
					mContext.sendBroadcast(intent);
					return ;
				}
				TagBean bean=new TagBean();
				setTextView("取消订阅");
				bean.setName(keyword);
				bean.setIs_dy("1");
				bean.setKeyword(keyword);
				bean.setIsKeyWord("1");
				fdb.save(bean);
				mContext.sendBroadcast(new Intent(Constants.REFRESH_MIXTYPETWO_COLUMN+"."+subscribeSign));

			}
		});
	}

	/**
	 * 访问本地filter类型
	 */
	private void getFliterDataFromDB() {
		// Parsing the cached filter JSON gives the network error path something to fall back on. A
		// parse failure is printed and leaves mSearchFliterBaseBean unset.
		final String url = ConfigureUtils.getUrl(api_data, "search_type");
		DBListBean bean = Util.find(fdb, DBListBean.class, url);
		if (bean != null) {
			try {
				mSearchFliterBaseBean = SearchParseJson.getFliterList(bean.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The network request runs whether or not a cached copy was found.
		getFliterDataFromNet();
	}

	private void getFliterDataFromNet() {
		final String url = ConfigureUtils.getUrl(api_data, "search_type");
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// A non-empty response is cached under the same URL, parsed, and drawn, replacing
				// the cached filters. An empty one hides the filter bar.
				if (!Util.isEmpty(response)) {
					Util.setVisibility(search_result_fliter_layout, View.VISIBLE);
					Util.save(fdb, DBListBean.class, response, url);
					mSearchFliterBaseBean = SearchParseJson.getFliterList(response);
					setFliterLayout();
				} else {
					Util.setVisibility(search_result_fliter_layout, View.GONE);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// When the request fails, cached filters are drawn if there are any. Otherwise the
				// failure layout is shown, and tapping it retries both the filters and the result
				// list.
				if (mSearchFliterBaseBean != null) {
					setFliterLayout();
				} else {
					listView.getmRequestLayout().setVisibility(View.GONE);
					listView.getmFailureLayout().setVisibility(View.VISIBLE);
					listView.getmFailureLayout().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							listView.getmRequestLayout().setVisibility(View.VISIBLE);
							listView.getmFailureLayout().setVisibility(View.GONE);
							getFliterDataFromNet();
							onLoadMore(listView, true);
						}
					});
				}
			}
		});
	}

	/**
	 * 设置时间和类型
	 */
	protected void setFliterLayout() {
		// Clears any failure display, then hides the filter bar when no filter data exists.
		listView.getmFailureLayout().setVisibility(View.GONE);
		if (mSearchFliterBaseBean == null ) {
			Util.setVisibility(search_result_fliter_layout, View.GONE);
		}  else {
			Util.setVisibility(search_result_fliter_layout, View.VISIBLE);
			// A later load replaces the buttons of an earlier one rather than adding to them.
			search_result_type_rg.removeAllViews();
			search_result_time_rg.removeAllViews();
			ArrayList<SearchFliterBean> typelist = mSearchFliterBaseBean.getType();
			ArrayList<SearchFliterBean> timelist = mSearchFliterBaseBean.getTime();
			if (typelist != null && typelist.size() > 0) {
				int j = typelist.size();
				for (int i = 0; i < j; i++) {
					SearchFliterBean bean = typelist.get(i);
					RadioButton fliterbt = new RadioButton(mContext);
					fliterbt.setTag(bean);
					fliterbt.setText(bean.getTitle());
					// The first button gets the checked colour and a right padding. Its bundle_id
					// becomes the filter sent with the next load.
					if (i == 0) {
						fliterbt.setTextColor(columnCheckColor);
						fliterbt.setPadding(Util.toDip(10), 0, Util.toDip(10), 0);
						bundle_id = bean.getBundle_id();
					} else {
						fliterbt.setTextColor(Color.parseColor("#000000"));
						fliterbt.setPadding(Util.toDip(10), 0, 0, 0);
					}
					// Labels are 13sp and the transparent button drawable hides the radio circle,
					// so the buttons look like text tabs.
					fliterbt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					fliterbt.setButtonDrawable(R.drawable.transparence);
					fliterbt.setLayoutParams(fliterpar);
					// Inserting at index i keeps the server order.
					search_result_type_rg.addView(fliterbt, i);
				}
			}
			if (timelist != null && timelist.size() > 0) {
				int j = timelist.size();
				for (int i = 0; i < j; i++) {
					SearchFliterBean bean = timelist.get(i);
					RadioButton fliterbt = new RadioButton(mContext);
					fliterbt.setTag(bean);
					fliterbt.setText(bean.getTitle());
					// As with types, the first time option is coloured as selected and its day
					// becomes the current time filter.
					if (i == 0) {
						fliterbt.setTextColor(columnCheckColor);
						fliterbt.setPadding(Util.toDip(10), 0, Util.toDip(10), 0);
						time = bean.getDay();
					} else {
						fliterbt.setTextColor(Color.parseColor("#000000"));
						fliterbt.setPadding(Util.toDip(10), 0, 0, 0);
					}
					fliterbt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					fliterbt.setButtonDrawable(R.drawable.transparence);
					fliterbt.setLayoutParams(fliterpar);
					search_result_time_rg.addView(fliterbt, i);
				}
			}
			// Exactly one refresh runs after both bars are rebuilt, using the defaults picked
			// above.
			onLoadMore(listView,true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 设置搜索关键字
	 *
	 * @param requestString
	 *            搜索关键字
	 */
	public void startSearch(String requestString) {
		// Only stores the keyword; nothing loads here. Later URL builds and subscription lookups
		// read this field.
		this.keyword=requestString;
	}

	/**
	 * 是否显示时间筛选条件
	 *
	 * @param show
	 */
	private void showFilter(boolean show) {
		if (show) {
			Util.setVisibility(search_result_time_layout, View.VISIBLE);
			search_result_time_layout.startAnimation(anim_fade_in);
		} else {
			Util.setVisibility(search_result_time_layout, View.GONE);
			search_result_time_layout.startAnimation(anim_fade_out);
		}
		// Setting the same layout params again makes the list lay itself out again after the panel
		// above it changes size.
		listView.setLayoutParams(listlayoutpar);
	}



	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		// A refresh starts at offset 0. Loading more starts at the number of items already shown:
		// with 40 items the next request uses offset=40.
		final DataListAdapter adapter = xListLayout.getAdapter();

		int offset = 0;
		if (!isRefresh) {
			offset = adapter.getCount();
		}
		// column_id is always sent empty. The full URL, including offset, is also the database
		// cache key.
		final String url = ConfigureUtils.getUrl(api_data, "search_list") + "&bundle_id=" + bundle_id + "&column_id=" + "&time="+time
				+ "&search_text=" + Util.encode(String.valueOf(keyword)) + "&offset=" + offset;
		// The cached first page is shown only when a refresh finds the list empty, so the first
		// screen appears before the network answers.
		if (isRefresh && adapter.getCount() == 0) {
			DBListBean bean = Util.find(fdb, DBListBean.class, url);
			if (bean != null) {
				adapter.clearData();
				ArrayList<SearchResultBean> resultDataList = SearchParseJson.getNewsResultBeanList(bean.getData());
				xListLayout.setRefreshTime(bean.getSave_time());
				adapter.appendData(resultDataList);
			}
		}
		mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// The finally block calls showData(true) on every path, including the early
				// returns for invalid data and for exceptions.
				try {
				try {
					// An invalid response clears the list on refresh and returns before anything
					// is cached.
					boolean result = ValidateHelper.isValidData(mActivity, response, false);
					if (!result) {
						if (isRefresh) {
							adapter.clearData();
						}
						return ;
					}
					if (isRefresh) {
						// Only refreshes save the response, so only offset-0 pages are ever found
						// in the cache.
						Util.save(fdb, DBListBean.class, response, url);
					}
					/**
					 * 是否有订阅
					 */
					if(canSubscribe){

						// The subscribe bar appears after a valid response, and its label follows
						// whether a TagBean row exists for the keyword.
						search_dy_bootom.setVisibility(View.VISIBLE);
						List<TagBean> list =fdb.findAllByWhere(TagBean.class,keywordWhere());
						if(list==null || list.size()==0){
							setTextView("+ 订阅");
						} else {
							setTextView("取消订阅");
						}
					}
					ArrayList<SearchResultBean> resultDataList = SearchParseJson.getNewsResultBeanList(response);
					// No results: a refresh empties the list, while a load-more keeps existing
					// items and shows a "no more data" toast.
					if (resultDataList == null || resultDataList.size() == 0) {
						if (isRefresh) {
							adapter.clearData();
						}
						if (!isRefresh) {
							CustomToast.showToast(mContext, "没有更多数据", 0);
						}
					} else {
						if (isRefresh) {
							adapter.clearData();
							xListLayout.updateRefreshTime();
						}
						adapter.appendData(resultDataList);
					}

					// Full pages keep load-more on: 20 results enable it, 19 or none disable it.
					xListLayout.setPullLoadEnable(resultDataList != null && resultDataList.size() >= DETAULT_COUNT);
				} catch (Exception e) {
					e.printStackTrace();
					return ;
				}}finally {
					xListLayout.showData(true);
				}
			}
		}, new DataRequestUtil.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {

				// A failed search swaps the loading layout for the failure layout of the field
				// listView, not of xListLayout.
				listView.getmRequestLayout().setVisibility(View.GONE);
				listView.getmFailureLayout().setVisibility(View.VISIBLE);
			}
		});

	}
}
