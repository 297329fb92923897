/*
 * Shows modules as pager pages, with icon-and-text radio-button tabs centered in the action bar.
 * getContentView reads the requested module id and the two tab colors, wires the pager listener
 * and requests the module list. A valid response is cached. On error, the cached copy is used if
 * one exists, and otherwise the failure container is shown. Each load rebuilds the fragments and
 * refills the shared btn_list. A tab click or a swipe ends in changeState, which recolors every
 * tab, so no record of the previous tab is needed.
 */
package com.zenbefen.android.factory;

import android.graphics.drawable.StateListDrawable;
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
import com.zenbefen.android.factory.ui.theme.listener.IDynamicNewView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

public class InformationTypeTwoFragment extends BaseSimpleFragment {

    private ViewPager mViewPager;
    private InformationPagerAdapter adapter;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private int index = 0;
    /**
     * Text color of unselected tabs, from the module's attrs/button_backgroundcolor, with a
     * default of #929292.
     */
    private int buttonBgColor;
    /**
     * Text color of the selected tab, from the template's moduleNavTitleColor, with a default of
     * white.
     */
    private int titleColor;
    /**
     * Cleared and refilled on each load rather than replaced, so tab i matches pager page i of the
     * latest list.
     */
    private ArrayList<RadioButton> btn_list = new ArrayList<>();

    private String module_id;


    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.info_layout, null);

        module_id = getArguments().getString("m");
        buttonBgColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#929292");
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

    private void initViews() {
        mViewPager = mContentView.findViewById(R.id.view_pager);
    }

    private void getAppModuleData() {
        final String url = ConfigureUtils.getUrl(api_data, "app_head");
        // Read before the request, so the error callback can show the last saved response for this
        // URL.
        final DBListBean bean = Util.find(fdb, DBListBean.class, url);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        // Only a response that passes validation is cached and shown. An invalid
                        // one leaves the view as it was.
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
     * Checks the tab at index, then walks every tab. The selected tab gets titleColor and all
     * others get buttonBgColor. With three tabs and index 1, tabs 0 and 2 get buttonBgColor and
     * tab 1 gets titleColor. A second call for the same index gives the same result, so the call
     * from onPageSelected changes nothing more.
     */
    private void changeState(int index) {
        btn_list.get(index).setChecked(true);
        for (int i = 0; i < btn_list.size(); i++) {
            if (i == index) {
                btn_list.get(i).setTextColor(titleColor);
            } else {
                btn_list.get(i).setTextColor(buttonBgColor);
            }
        }
    }

    /**
     * An unparsable or empty list returns before anything is cleared, so the current pages and
     * tabs stay.
     */
    private void adapterModuleData(String response) {
        List<ModuleBean> list = JsonUtil.parseModule(response);
        if (list == null || list.size() == 0) {
            return;
        }
        fragmentList.clear();
        index = 0;
        int l = list.size();
        for (int i = 0; i < l; i++) {
            ModuleBean bean = list.get(i);
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            // The last matching module wins; without a match the first page opens.
            if (TextUtils.equals(module_id, bean.getModule_id())) {
                index = i;
            }
            bundle.putString("sign", bean.getModule_id());
            bundle.putString("HIDE_ACTIONBAR", "1");
            bundle.putString("outLink", bean.getOutlink());
            fragment = ConfigureUtils.getFragment(bundle);
            fragmentList.add(fragment);
        }
        // Tabs must exist before changeState below, which indexes btn_list.
        setActionBarTab(list);
        // The adapter is created only once, on the activity's fragment manager. Later loads pass
        // it the refilled list.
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
        // Highlights the tab directly, since setCurrentItem reports only through onPageSelected.
        changeState(index);
        mViewPager.setCurrentItem(index);
    }

    /**
     * Builds one icon-and-text radio button per module inside wx_style_tab and installs it as the
     * action bar's title view. Each button keeps its position as a string tag, which the click
     * handler reads back.
     */
    private void setActionBarTab(List<ModuleBean> list) {
        btn_list.clear();
        View view = LayoutInflater.from(mContext).inflate(R.layout.wx_style_tab, null);
        final RadioGroup group = view.findViewById(R.id.tab_radio_group);
        group.setGravity(Gravity.CENTER);
        // The bar is Variable.WIDTH*470/750 pixels wide, using integer division. A WIDTH of 1080
        // gives 676.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                Variable.WIDTH*470/750, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(lp);
        // All buttons share this one params object: full size, centered, weight 1 for an even
        // split, and 5 dip on the left and right.
        RadioGroup.LayoutParams rad_lp = new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rad_lp.gravity = Gravity.CENTER;
        rad_lp.weight = 1;
        rad_lp.setMargins(Util.toDip(5), 0, Util.toDip(5), 0);
        for (int index = 0; index < list.size(); index++) {
            ModuleBean bean = list.get(index);
            RadioButton btn = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.wx_style_radiobtn, null);
            btn.setLayoutParams(rad_lp);
            btn.setText(bean.getTitle());
            // 16 is in sp, the default unit of setTextSize(float).
            btn.setTextSize(16);
            btn.setTextColor(buttonBgColor);
            btn.setTag(index + "");
            // Icons are keyed by getId(), not by the module id used for pages. The asset names are
            // "module_<id>_press" and "module_<id>".
            String module_Id = bean.getId();
            StateListDrawable drawable = ThemeUtil.getSelecorDrawableByAssets("module_" + module_Id + "_press", "module_" + module_Id);
            btn.setCompoundDrawables(drawable, null, null, null);
            Util.setCompoundDrawables(btn, Util.toDip(17), Util.toDip(17),
                    0);

            // When the hosting context implements IDynamicNewView, the whole tab view is
            // registered under "tabselector" with this button's id and a loading image. This
            // happens once per button, each time with the same view.
            if (mContext instanceof IDynamicNewView) {
                ((IDynamicNewView) mContext)
                        .dynamicAddView(view, "tabselector", module_Id, ImageLoaderUtil.loading_50);
            }
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(ConvertUtils.toInt(v.getTag().toString()));
                }
            });
            group.addView(btn);
            btn_list.add(btn);
        }
        actionBar.setTitleView(view);
    }
}
