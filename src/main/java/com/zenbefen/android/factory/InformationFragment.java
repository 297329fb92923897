/*
 * Shows a set of modules as swipeable pages, with a row of radio-button tabs placed in the action
 * bar. getContentView reads the requested module id, resolves the colors, wires the pager listener
 * and starts the load. Each load builds the page fragments and rebuilds the tabs. A tab click
 * moves the pager, and each page selection runs changeState, so btn_list and lastPosition keep the
 * highlighted tab in step with the pager. A failed request falls back to the last cached response
 * for the same URL.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.InformationPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ShapeUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends BaseSimpleFragment {
    private ViewPager mViewPager;
    private InformationPagerAdapter adapter;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private ArrayList<RadioButton> btn_list;
    private int navBarBackground;
    private int titleColor;
    /**
     * This is the page opened after a load. It is 0 when no module matches "m".
     */
    private int index = 0;
    /**
     * The tab that the last changeState call highlighted, or -1 when none is. changeState uses it
     * to skip repeat calls and to reset the previous tab.
     */
    private int lastPosition = -1;

    private String module_id;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.info_layout, null);

        module_id = getArguments().getString("m");
        // The module's own attrs/navBarBackground wins. The template's navBarBackground, and then
        // white, are only defaults.
        navBarBackground = ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "navBarBackground", "#ffffff"));
        titleColor = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff");
        // initViews must come before setListener, which uses mViewPager. Both must come before the
        // load, whose callbacks fill the pager.
        initBaseViews(mContentView);
        initViews();
        setListener();
        getAppModuleData();
        return mContentView;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("");
    }

    @Override
    public void left2Right() {

    }

    private void initViews() {
        mViewPager = mContentView.findViewById(R.id.view_pager);
    }

    private void getAppModuleData() {
        final String url = ConfigureUtils.getUrl(api_data, "app_head");
        // The cached copy is read once, before the request. The error callback shows it when the
        // network fails.
        final DBListBean bean = Util.find(fdb, DBListBean.class, url);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        if (ValidateHelper.isValidData(mContext, response)) {
                            Util.save(fdb, DBListBean.class, response, url);
                            showContentView(false, mContentView);
                            adapterModuleData(response);
                        }
                    }
                },
                new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        if (bean != null) {
                            adapterModuleData(bean.getData());
                            showContentView(false, mContentView);
                        } else {
                            showLoadingFailureContainer(false, mContentView);
                        }
                    }
                });
    }

    private void setListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeState(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Highlights tab index and restores the previous tab. setActionBarTab resets lastPosition to
     * -1, so the first call after a rebuild always runs, while a repeat call for the tab already
     * highlighted changes nothing. index must lie within btn_list.
     */
    private void changeState(int index) {
        if (lastPosition != index) {
            btn_list.get(index).setChecked(true);
            // The selected tab uses the bar background color for its text, in place of the normal
            // titleColor.
            btn_list.get(index).setTextColor(navBarBackground);
            // Selecting tab 0 gives it the two-argument shape. Selecting any other tab puts back
            // tab 0's 5,5,0,0 shape from setActionBarTab.
            if (index == 0) {
                btn_list.get(index).setBackgroundDrawable(ShapeUtil.getDrawable(navBarBackground, titleColor));
            } else {
                btn_list.get(0).setBackgroundDrawable(ShapeUtil.getDrawable(navBarBackground, titleColor, 5, 5, 0, 0));
            }
            if (lastPosition != -1) {
                btn_list.get(lastPosition).setChecked(false);
                btn_list.get(lastPosition).setTextColor(titleColor);
            }
        }
        lastPosition = index;
    }

    /**
     * Parses the module list and rebuilds the pages and tabs. An unparsable or empty list returns
     * before anything is cleared, so the current pages stay.
     */
    private void adapterModuleData(String response) {
        List<ModuleBean> list = JsonUtil.parseModule(response);
        if (list == null || list.size() == 0) {
            return;
        }
        // fragmentList is the same object that is passed to the adapter, so it is refilled in
        // place.
        fragmentList.clear();
        index = 0;
        int l = list.size();
        for (int i = 0; i < l; i++) {
            ModuleBean bean = list.get(i);
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            if (TextUtils.equals(module_id, bean.getModule_id())) {
                index = i;
            }
            bundle.putString("sign", bean.getModule_id());
            bundle.putString("HIDE_ACTIONBAR", "1");
            bundle.putString("outLink", bean.getOutlink());
            // ConfigureUtils picks each page's fragment from the module id (as "sign") and its
            // outLink.
            fragment = ConfigureUtils.getFragment(bundle);
            fragmentList.add(fragment);
        }
        setActionBarTab(list);
        // The adapter is created only once, on the activity's fragment manager, and later loads
        // reuse it.
        if (adapter == null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            adapter = new InformationPagerAdapter(fm, fragmentList);
            mViewPager.setAdapter(adapter);
        } else {
            adapter.setList(fragmentList);
            // A content view built again (reload) holds a new ViewPager without the adapter.
            if (mViewPager.getAdapter() != adapter) {
                mViewPager.setAdapter(adapter);
            }
        }
        // The tab is highlighted directly. If setCurrentItem then reports the same page through
        // onPageSelected, changeState ignores it because lastPosition already equals index.
        changeState(index);
        mViewPager.setCurrentItem(index);
    }

    /**
     * Builds one radio button per module inside wx_style_tab and installs it as the action bar's
     * title view. Each button keeps its position as a string tag, which the click handler reads
     * back.
     */
    public void setActionBarTab(List<ModuleBean> list) {
        btn_list = new ArrayList<RadioButton>();
        // None of the new tabs is highlighted yet.
        lastPosition = -1;
        View view = LayoutInflater.from(mContext).inflate(R.layout.wx_style_tab, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(lp);
        RadioGroup group = view.findViewById(R.id.tab_radio_group);
        group.setGravity(Gravity.CENTER);
        for (int index = 0; index < list.size(); index++) {
            final RadioButton btn = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.wx_style_radiobtn, null);
            btn.setText(list.get(index).getTitle());
            btn.setTextColor(titleColor);
            btn.setTag(index + "");
            RadioGroup.LayoutParams rad_lp = new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // Every tab after the first gets a -1 dip left margin, so it overlaps its left
            // neighbour by one dip. All tabs get 7 dip above and below.
            if (index != 0) {
                rad_lp.setMargins(Util.toDip(-1), Util.toDip(7), 0, Util.toDip(7));
            } else {
                rad_lp.setMargins(0, Util.toDip(7), 0, Util.toDip(7));
            }
            rad_lp.gravity = Gravity.CENTER;
            rad_lp.weight = 1;
            btn.setLayoutParams(rad_lp);
            // The four trailing numbers depend on position. With three modules, tabs 0, 1 and 2
            // get 5,5,0,0, then 0,0,0,0, then 0,0,5,5. A lone tab counts as the first and gets
            // 5,5,0,0.
            if (index == 0) {
                btn.setBackgroundDrawable(ShapeUtil.getDrawable(navBarBackground, titleColor, 5, 5, 0, 0));
            } else if (index == list.size() - 1) {
                btn.setBackgroundDrawable(ShapeUtil.getDrawable(navBarBackground, titleColor, 0, 0, 5, 5));
            } else {
                btn.setBackgroundDrawable(ShapeUtil.getDrawable(navBarBackground, titleColor, 0, 0, 0, 0));
            }
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Moving the pager to another page fires onPageSelected, which updates the
                    // tabs.
                    mViewPager.setCurrentItem(ConvertUtils.toInt(v.getTag().toString()));
                }
            });
            group.addView(btn);
            btn_list.add(btn);
        }
        actionBar.setTitleView(view);
    }
}
