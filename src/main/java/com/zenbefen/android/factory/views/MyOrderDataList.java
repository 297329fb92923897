/*
 * A tabbed pager of order lists in which each tab gets its own ListViewLayout page backed by a
 * GroupBuyMyOrderAdapter built from that tab's tag name. When column tabs are shown, setTabs must
 * supply the tab list before show(). Without column tabs, show() makes a single tab of its own and
 * hides the tab bar. show() reuses pages already built at the same index and creates pages only
 * for extra tabs. Selecting a page starts that page's first load after a short delay.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.GroupBuyMyOrderAdapter;
import com.zenbefen.android.factory.bean.OrderTagBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.css.ThemeStyle;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

/**
 * @ClassName: MyOrderDataList
 * @Description: 我的订单列表
 */
public class MyOrderDataList extends SimplePagerView implements BaseDataList {

    /**
     * Refers only to the adapter created for the last new page in show(); each page keeps its own
     * adapter after that.
     */
    private GroupBuyMyOrderAdapter adapter;
    /**
     * Given only to pages created in show(), so it must be set before the first show(); pages
     * already built keep the listener they got.
     */
    private DataLoadListener dataLoadListener;
    private List<TabData> tabs;
    private Context mContext;
    private Map<String, String> module_data;
    private Handler flashHandler;

    public MyOrderDataList(Context mContext, boolean isShowColumn, Map<String, String> module_data,
                           HogeActionBar actionBar, Handler flashHandler) {
        super(mContext, R.layout.default_tag_pager_layout, module_data, actionBar);
        this.mContext = mContext;
        this.isShowColumn = isShowColumn;
        this.module_data = module_data;
        this.flashHandler = flashHandler;
        // With the tab bar showing, lists start 45 dip (via Util.toDip) lower so the tab bar does
        // not cover them.
        if (isShowColumn) {
            listTopMargin = Util.toDip(45);
        }

    }

    @Override
    public void setHeaderPagerSize(int headerPagerSize) {
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public void show(boolean isLocal) {

        if (isShowColumn) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            // Replaces any tab list given through setTabs with one fixed tab whose tag name is
            // "全部" and whose key is "NO".
            tabs = new ArrayList<TabData>();
            tabs.add(new TabData("NO", new OrderTagBean("全部")));
            tabLayout.setVisibility(View.GONE);
        }
        // The page list inherited from SimplePagerView is still null before the first show().
        if (views == null) {
            views = new ArrayList<View>();
        }
        List<View> newViews = new ArrayList<View>();
        for (int i = 0; i < tabs.size(); i++) {
            ListViewLayout listView;
            // Pages are reused by index. For example, a first show() with 3 tabs builds pages 0–2.
            // A second show() with 4 tabs reuses those and builds page 3, while one with 2 tabs
            // keeps pages 0–1 and leaves the rest out of newViews.
            if (i >= views.size()) {
                listView = new ListViewLayout(getContext(), null, listTopMargin, 20);
                OrderTagBean bean = (OrderTagBean) tabs.get(i).getTag();
                listView.setListLoadCall(dataLoadListener);
                // The adapter gets the tab's tag name, so each page's orders depend on its own
                // tab.
                adapter = new GroupBuyMyOrderAdapter(mContext, module_data, bean.getName(), flashHandler);
                listView.setAdapter(adapter);
                listView.setEmptyText("无相关数据");
                listView.setEmptyTextColor("#999999");
                listView.setEmptyHeadImage(R.drawable.default_null_icon);
                // Loading more by pulling is turned off for every new page.
                listView.getListView().setPullLoadEnable(false);
            } else {
                listView = (ListViewLayout) views.get(i);
            }
            // Index, local flag and tab data are set again on reused pages too, so they match the
            // current tab list.
            listView.setIndex(i);
            listView.setLocal(isLocal);
            listView.setTabData(tabs.get(i));
            newViews.add(listView);
        }
        setViews(newViews);
        tabLayout.setTags(tabs);
    }

    @Override
    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void setShowHeader(boolean isShowHeader) {

    }

    @Override
    public boolean isNonLeftView() {
        // True only when the tag layout is at its first position.
        return getTagLayout().getPostion() == 0 ? true : false;
    }

    @Override
    public void reinit() {

    }

    @Override
    public void destory() {

    }

    /**
     * Index i must be within the pages built by show(); before show() the page list may be null.
     */
    public ListViewLayout getSubView(int i) {
        return (ListViewLayout) views.get(i);
    }

    @Override
    public ThemeStyle getThemeStyle() {
        return null;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public View getCurrentListViewLayout() {
        return null;
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        // After 500 ms, firstLoad runs on the page at the selected position, looked up in the page
        // list at that moment.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ((ListViewLayout) views.get(position)).firstLoad();
            }
        }, 500);
    }

    @Override
    public void setListAdapterType(int type) {

    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {

    }

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }
}
