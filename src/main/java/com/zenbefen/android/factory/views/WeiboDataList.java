/*
 * A tabbed pager with one WeiboListView per tab, each built from its tag's id and sharing
 * WeiboFragment.listener. The constructor places the tab bar 45 dip from the top and pushes lists
 * further down when column tabs are shown. setMapping must supply the FinalDb before show(), which
 * rebuilds every page each time it is called. Only the first page loads from the database in
 * show(); other pages load when selected, through the static WeiboFragment.position.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.WeiboFragment;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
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
 * @Description: 微博数据列表
 */
public class WeiboDataList extends SimplePagerView implements BaseDataList {

    private List<TabData> tabs;
    private FinalDb fdb;

    /**
     * Parallel to the pages: entry i is the list view behind page i. It is cleared and refilled by
     * each show(), and left empty when the fallback page is used.
     */
    public List<WeiboListView> weiboViews = new ArrayList<>();

    public WeiboDataList(Context context, int tagPagerLayoutId, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context, tagPagerLayoutId, module_data, actionBar);
        this.actionBar = actionBar;

        // The tab bar sits 45 dip below the top, under the action bar area.
        listTopMargin = Util.toDip(45);
        RelativeLayout.LayoutParams lpTab = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        lpTab.topMargin = listTopMargin;
        tabLayout.setLayoutParams(lpTab);

        // With column tabs shown, lists start a further 35 dip down, 80 dip in all, below both the
        // header and the tab bar.
        if (isShowColumn)
            listTopMargin += Util.toDip(35);
    }

    @Override
    public void setHeaderPagerSize(int headerPagerSize) {
    }

    public WeiboDataList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTabs(List<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {
        this.fdb = fdb;
    }

    @Override
    public void show(boolean isLocal) {
        if (isShowColumn) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            // Without column tabs the list is empty, so the loop builds nothing and the fallback
            // page below is used.
            tabs = new ArrayList<TabData>();
            tabLayout.setVisibility(View.GONE);
        }

        // Every show() builds new list views; none from an earlier call are reused.
        weiboViews.clear();

        List<View> newViews = new ArrayList<View>();
        TabData bean;
        WeiboListView weiboListView;
        for (int i = 0, l = tabs.size(); i < l; i++) {
            bean = tabs.get(i);
            String id = ((TagBean) bean.getTag()).getId();
            weiboListView = new WeiboListView(module_data, mContext, fdb, WeiboFragment.listener, id, listTopMargin);
            weiboViews.add(weiboListView);
            newViews.add(weiboListView.getView());
        }

        if (null == weiboViews || weiboViews.size() == 0) {
            // The fallback page uses id "1" and is not added to weiboViews.
            weiboListView = new WeiboListView(module_data, mContext, fdb, WeiboFragment.listener, "1", listTopMargin);
            newViews.add(weiboListView.getView());
        } else {
            weiboListView = weiboViews.get(0);
        }
        // Only the first page, or the fallback, loads from the database now; the rest load on
        // selection.
        weiboListView.loadDataFromDB();
        // At this point newViews holds at least one view, from the loop or from the fallback.
        if (null != newViews && newViews.size() > 0) {
            setViews(newViews);
        }
        // Tags are set only when there are tabs, so the tab bar keeps its old tags when column
        // tabs are off.
        if (null != tabs && tabs.size() > 0) {
            tabLayout.setTags(tabs);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setShowHeader(boolean isShowHeader) {
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The runnable reads the static position when it runs, not the argument. After quick
        // swipes to pages 1 then 2 within 300 ms, both runs load page 2.
        WeiboFragment.position = position;

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                WeiboListView weiboListView = weiboViews.get(WeiboFragment.position);
                weiboListView.loadDataFromDB();
            }
        }, 300);
    }

    @Override
    public void setListAdapterType(int type) {
    }

    @Override
    public boolean isNonLeftView() {
        return getTagLayout().getPostion() == 0 ? true : false;
    }

    @Override
    public void reinit() {
    }

    @Override
    public void destory() {
    }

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
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
    }
}
