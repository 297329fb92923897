/*
 * Builds a reusable fragment base that stacks an optional content view and a HogeActionBar inside
 * one cached RelativeLayout, styling the bar from the module configuration found under the "sign"
 * argument. onCreateView builds the tree once and then calls initActionBar. initActionBar either
 * hides the bar or picks the JSON nav-bar style path (initNewActionBar) or the attribute-based
 * path (initOldActionBar), then applies the shared colours, alpha and status-bar tint. Clicks on
 * the bar come back through onMenuClick, which dispatches on the menu id given when each item was
 * added. The weather item loads asynchronously, and weatherIsLoad decides whether a tap retries
 * the load or opens the weather page.
 */
package com.zenbefen.android.factory.actionbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.NavBarBean;
import com.zenbefen.android.factory.bean.WeatherBean;
import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.ui.theme.base.ThemeBaseFragment;
import com.zenbefen.android.factory.ui.views.SystemBarTintManager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ReflectResourceUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.WeatherProcessor;
import com.zenbefen.android.factory.util.file.FileHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses plug in their page through getContentView and isBelowActionBar. They must call
 * initActionBarProgressBar and findViewById only after onCreateView has created rootLayout and
 * actionBar.
 */
public class HogeActionBarFragment extends ThemeBaseFragment implements HogeActionBar.OnMenuClickListener {

    /**
     * Used as the bar's view id so the content view and the progress bar can be laid out BELOW it
     * in the RelativeLayout.
     */
    protected final int ACTIONBAR_ID = 1;
    /**
     * Menu id for the right-hand info, settings or custom-icon item. onMenuClick matches it in its
     * MENU_INFO case.
     */
    protected final int MENU_INFO = 1;
    /**
     * Menu id passed with the weather view to addLeftView. onMenuClick uses it to retry the
     * weather load or open the weather page.
     */
    public static final int WEATHER_ICON_MID = 10042;
    /**
     * Formatted with the module "id", e.g. id "12" gives "navbar_left_icon_12.png", which is then
     * looked up among the app assets.
     */
    protected final String NAV_BAR_LEFT_ICON = "navbar_left_icon_%s.png";
    /**
     * Same scheme as the left icon, used by addRightMenu.
     */
    protected final String NAV_BAR_RIGHT_ICON = "navbar_right_icon_%s.png";

    protected Context mContext;
    protected Activity mActivity;
    protected HogeActionBar actionBar;
    /**
     * Set from the "sign" argument in onCreateView and used as the key for every module-config
     * lookup. It stays null when the fragment has no arguments.
     */
    protected String sign = null;
    /**
     * Read once when the instance is created. onMenuClick compares it with sign to decide between
     * the user-centre page and HomeEvent.rightClick.
     */
    private String mainModule = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "mainModule", "");


    /**
     * Created lazily and reused, and cleared before each refill, so center items from an earlier
     * call are not duplicated.
     */
    private LinearLayout titlelayout;                                // titlelayout存在的话放在中间
    /**
     * Computed in initActionBar. It is true only when the template flag is on and the module sign
     * is not "weather".
     */
    private boolean globalShouldShowNavLogo;                        // 全局是否显示栏目logo


    //LOGO+天气
    private TextView weather_info;
    private ImageView weather_icon;
    /**
     * Becomes true only after the weather handler has handled a success message. While it is
     * false, getWeatherInfo may start a new request and a tap on the weather view retries.
     */
    private boolean weatherIsLoad = false;

    /**
     * Result of Util.initBarForLollipop. It stays null when the bar is hidden, when there are no
     * arguments, or when initActionBar returns early.
     */
    protected SystemBarTintManager tintManager = null;

    /**
     * Kept across onCreateView calls so the view tree and bar styling are built only once per
     * fragment instance.
     */
    protected RelativeLayout rootLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields hold the same host activity; mContext is cast to HomeEvent in onMenuClick.
        mContext = getActivity();
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Re-read on every onCreateView call, even when rootLayout is reused.
        if (getArguments() != null) {
            sign = getArguments().getString("sign");
        }

        //如果rootLayout已经加载过，防止父布局的FragmentLayout 刷新
        if (rootLayout == null) {
            rootLayout = new RelativeLayout(mContext);
            rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            // Built with no XML attributes. This fragment receives its menu clicks, and the fixed
            // id lets siblings position relative to it.
            actionBar = new HogeActionBar(mContext, null);
            actionBar.setMenuClickListener(this);
            actionBar.setId(ACTIONBAR_ID);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // True unless HIDE_ACTIONBAR is exactly "1". When it is false the content fills the
            // root from the top, with the bar drawn over it.
            if (isBelowActionBar()) {
                //默认被二级页面在ActionBar之下
                lp.addRule(RelativeLayout.BELOW, ACTIONBAR_ID);
            }

            // The content is added before the action bar so the bar is drawn above it when the
            // content is not placed below the bar. A page without content shows the bar alone.
            View contentView = getContentView(mLayoutInflater);
            if (contentView != null) {
                rootLayout.addView(contentView, lp);
            }
            // Added last so that, inside the RelativeLayout, the bar draws over any content that
            // overlaps it.
            rootLayout.addView(actionBar);

            // Runs only on the first build. A recreated view reuses the bar exactly as it was
            // styled the first time.
            initActionBar();
        }

        //内嵌Fragment时，布局可能已经添加到父布局，先从父布局移除
        ViewGroup vg = (ViewGroup) rootLayout.getParent();
        // Android throws IllegalStateException if a view that already has a parent is added to
        // another container. Detaching here lets the cached root be returned again.
        if (vg != null) {
            vg.removeView(rootLayout);
        }

        return rootLayout;
    }

    /**
     * 创建actionBar下方的进度条
     */
    protected void initActionBarProgressBar() {
        // This must be called only after onCreateView has built actionBar and rootLayout. The bar is
        // added only if the progress bar already has RelativeLayout params.
        ProgressBar progressBar = actionBar.initActionBarProgressBar();
        // The cast assumes HogeActionBar gave the progress bar RelativeLayout params, because it
        // is placed in rootLayout below the bar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.addRule(RelativeLayout.BELOW, ACTIONBAR_ID);
            progressBar.setLayoutParams(layoutParams);
            rootLayout.addView(progressBar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Float views are refreshed each time the page resumes.
        Util.showFloatView(sign, HogeActionBarFragment.this);
        Util.showFloatView2(sign, HogeActionBarFragment.this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Fragment show/hide transactions do not call onResume, so visibility changes repeat the
        // float-view refresh here.
        Util.showFloatView(sign, HogeActionBarFragment.this);
        Util.showFloatView2(sign, HogeActionBarFragment.this);
    }

    //这个方法是绘制actionBar的  自定义fragment需要覆盖这个方法来自定义是否要显示actionBar
    protected void initActionBar() {
        // With no arguments the whole block is skipped. The bar then stays visible, unstyled, and
        // without back or menu items.
        if (getArguments() != null) {
            String hide_actionBar = getArguments().getString("HIDE_ACTIONBAR");
            if (ConvertUtils.toBoolean(hide_actionBar)) {
                // GONE removes the bar from layout. Its other styling is skipped, and tintManager
                // stays null.
                actionBar.setVisibility(View.GONE);
            } else {
                Map<String, String> module_data = ConfigureUtils.getModuleData(sign);
                // In the drawerRight UI the bar is hidden but keeps its space (INVISIBLE), and
                // styling stops, unless the module is absent from mAppMap and is a "more" module.
                if (ConfigureUtils.getMainUI() == MainUI.drawerRight) {
                    Map<String, String> map = ConfigureUtils.mAppMap.get(sign);
                    if (map != null || !ConfigureUtils.isMoreModule(sign)) {
                        actionBar.setVisibility(View.INVISIBLE);
                        return;
                    }
                }
                String navbarStyleSet = ConfigureUtils.getMultiValue(module_data, "_navbarStyleSet", "");

                String globalShouldShowNavLogoStr = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "globalShouldShowNavLogo", "0");
                globalShouldShowNavLogo = ConvertUtils.toBoolean(globalShouldShowNavLogoStr) && !TextUtils.equals("weather", sign);

                NavBarBean navbean = null;
                // An empty or unparsable "_navbarStyleSet" leaves navbean null and falls back to
                // the old attribute-driven layout.
                if (!TextUtils.isEmpty(navbarStyleSet)) {
                    try {
                        navbean = JsonUtil.getJsonBean(navbarStyleSet, NavBarBean.class);
                    } catch (Exception e) {
                        // 解析失败时使用旧样式
                    }
                }
                if (navbean == null) {
                    initOldActionBar(module_data);
                } else {
                    initNewActionBar(module_data, navbean);
                }
                // Defaults to #333333 when the module sets no divider colour.
                actionBar.setDividerColor(ConfigureUtils.getMultiColor(module_data, "attrs/dividerColor", "#333333"));

                // A module-level background colour wins; otherwise the template's main colour is
                // used.
                if (TextUtils.isEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/navBarBackground", ""))) {
                    actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(
                            ConfigureUtils.template_map, "navBarBackground", ""));//主模板色
                } else {
                    actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
                            "attrs/navBarBackground", ""));
                }

                // Must run after setBackgroundColor, because it changes the alpha of the
                // background drawable that call installed. For example, navBgAlpha "0.5" gives
                // (int)(255 × 0.5) = 127; a missing or non-numeric value gives 255.
                String navbarAlpha = ConfigureUtils.getSingleValue(ConfigureUtils.template_map, "navBgAlpha", "1");
                float navAlpha = ConvertUtils.toFloat(navbarAlpha, 1.0f);
                actionBar.getBackground().setAlpha((int) (255 * navAlpha));

                // 自定义字体颜色
                actionBar.setTitleColor(
                        ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor",
                                ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff")));

                //设置顶部沉浸
                tintManager = Util.initBarForLollipop(mActivity, 0, rootLayout, sign);
            }
        }
    }

    /**
     * 加载新的actionBar布局形式
     *
     * @param module_data
     * @param navbean
     */
    private void initNewActionBar(Map<String, String> module_data, NavBarBean navbean) {
        // First id for configured items. It advances by one per added item across the left, right
        // and center groups; for example, two left items take 11100 and 11101, and right items
        // then start at 11102.
        int mid = 11100;

        switch (ConfigureUtils.getMainUI()) {
            case tabbed:
                // In tabbed mode the weather view takes the left slot when both the module flag
                // and the app-wide weather switch are on. Otherwise nested or "more" modules get a
                // back button, and other modules get their configured left items.
                if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showWeather", ""), false)
                        && ConfigureUtils.isHasWeather()) {
                    addWeatherView(module_data);
                } else {
                    if (module_data == null || ConfigureUtils.isMoreModule(sign) ||
                            ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/tabar_navi", "0"))) {//嵌套的子模块和更多模块返回按钮
                        actionBar.setBackView(R.drawable.nav_back_selector);//设置返回按钮
                    } else {
                        if (navbean.getLeft() != null && navbean.getLeft().size() > 0) {
                            mid = addView2ActionBar(mid, 0, navbean.getLeft());
                        }
                    }
                }
                break;
            case drawer2:
            case drawerList:
                // Second-level drawer pages get a back button. Top-level ones get the module-list
                // icon and then any configured left items.
                if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(
                        module_data, "attrs/moduleIsLevel2", ""))) {
                    actionBar.setBackView(R.drawable.nav_back_selector);//设置返回按钮
                } else {
                    //设置模块列表
                    actionBar.setBackView(R.drawable.navbar_icon_modules_selector);
                    if (navbean.getLeft() != null && navbean.getLeft().size() > 0) {
                        mid = addView2ActionBar(mid, 0, navbean.getLeft());
                    }
                }

                break;
            default:
                break;
        }
        // Right items are added for every main-UI type, after the left side.
        if (navbean.getRight() != null && navbean.getRight().size() > 0) {
            mid = addView2ActionBar(mid, 2, navbean.getRight());
        }
        //菜单显示对应的左右navi
        switch (ConfigureUtils.getMainUI()) {
            case tabbed:
                // The info menu is added in tabbed mode only when a user centre exists and the
                // page is neither a "more" module nor a nested tab page.
                if (ConfigureUtils.isHasUserCenter() && !ConfigureUtils.isMoreModule(sign) &&
                        !ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/tabar_navi", "0"))) {
                    actionBar.addMenu(MENU_INFO, R.drawable.navbar_icon_info_selector);
                }
                break;
            case drawer2:
            case drawerList:
                // In drawer modes the info menu appears on top-level pages whenever a user centre
                // exists.
                if (ConfigureUtils.isHasUserCenter()
                        && !ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/moduleIsLevel2", ""))) {
                    actionBar.addMenu(MENU_INFO, R.drawable.navbar_icon_info_selector);
                }
                break;
            default:
                break;
        }
        // Center items replace the bar's title view with titlelayout. The returned id is dropped
        // because no group follows.
        if (navbean.getCenter() != null && navbean.getCenter().size() > 0) {
            if (titlelayout == null) {
                titlelayout = new LinearLayout(mContext);
                titlelayout.setGravity(Gravity.CENTER_VERTICAL);
                titlelayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            titlelayout.removeAllViews();
            addView2ActionBar(mid, 1, navbean.getCenter());
        }
    }

    // 样式 0：左 1：中 2：右
    // style: 0为左边，1为中间，2为右边
    // menuid对应被绑定事件的view
    // 返回下一个id
    private int addView2ActionBar(int mid, int style, ArrayList<NavBarBean.NavBarItemBean> list) {
        // Items with neither title nor image are skipped and use no id. An image name takes
        // precedence over a title.
        for (NavBarBean.NavBarItemBean b : list) {
            if (TextUtils.isEmpty(b.getTitleName()) && TextUtils.isEmpty(b.getImageName())) {
                continue;
            }
            // Null when the item has no outLink, in which case the view gets no click action here.
            View.OnClickListener mOnClickListener = getOnClickListener(b.getOutLink());
            View view;
            if (!TextUtils.isEmpty(b.getImageName())) {
                view = addImage2ActionBar(b);
            } else {
                view = addText2ActionBar(b);
            }
            // A style other than 0, 1 or 2 builds the view but never attaches it, though the id
            // still advances.
            switch (style) {
                case 0:
                    actionBar.addLeftView(mid, view, false, mOnClickListener);
                    break;
                case 1:
                    view.setOnClickListener(mOnClickListener);
                    // Relies on initNewActionBar having created titlelayout before any style-1
                    // call.
                    titlelayout.addView(view);
                    break;
                case 2:
                    actionBar.addMenu(mid, view, true, mOnClickListener);
                    break;
            }
            mid = mid + 1;
        }
        if (style == 1) {
            // Called even if every center item was skipped, which leaves an empty title area.
            actionBar.setTitleView(titlelayout, false);
        }
        return mid;
    }

    private View.OnClickListener getOnClickListener(final String outLink) {
        View.OnClickListener mOnClickListener = null;
        // Each link gets its own listener. The link is opened through Go2Util with no module sign.
        if (!TextUtils.isEmpty(outLink)) {
            mOnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Go2Util.goTo(mContext, "", outLink, "", null);
                }
            };
        }
        return mOnClickListener;
    }

    private View addImage2ActionBar(NavBarBean.NavBarItemBean b) {
        ImageView imageview = new ImageView(mContext);
        View result = imageview;
        int imageid = 0;
        try {
            // The drawable is found by name through reflection. A lookup failure and a result of 0
            // both fall back to a text view.
            imageid = ReflectResourceUtil.getDrawableId(mContext, b.getImageName());
        } catch (Exception e) {
            // 找不到图片资源时改用文字
        }
        if (imageid == 0) {
            result = addText2ActionBar(b);
        } else {
            // Height is toDip(45) × scale, and width additionally × ratio. For example, ratio "2"
            // and scale "0.8" give width toDip(45) × 1.6 and height toDip(45) × 0.8. Non-numeric
            // values count as 1.
            float scale = ConvertUtils.toFloat(b.getImageScale(), 1.0f);
            imageview.setImageResource(imageid);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            // The ratio multiplies the width, so a value above 1 gives an image wider than it is
            // high.
            float ratio = ConvertUtils.toFloat(b.getImageHeightAsWidthRatio(), 1.0f);//图片宽高比 例如：40/40   h/w
            // Left and right padding default to 5, are converted with toDip, and are applied as
            // margins.
            int leftPadding = ConvertUtils.toInt(b.getLeftPadding(), 5);
            int rightPadding = ConvertUtils.toInt(b.getRightPadding(), 5);
            LinearLayout.LayoutParams imagepar = new LinearLayout.LayoutParams((int) (Util.toDip(45) * ratio * scale), (int) (Util.toDip(45) * scale));
            imagepar.setMargins(Util.toDip(leftPadding), 0, Util.toDip(rightPadding), 0);
            imageview.setLayoutParams(imagepar);
        }
        return result;
    }

    private View addText2ActionBar(NavBarBean.NavBarItemBean b) {
        TextView textview = Util.getNewTextView(mContext);
        ThemeUtil.setTextFont(mContext, textview);
        textview.setText(b.getTitleName());
        // setTextSize(float) is interpreted in sp. A missing or non-numeric size gives 18.
        int fontsize = ConvertUtils.toInt(b.getTitleSize(), 18);// 默认值
        textview.setTextSize(fontsize);
        textview.setSingleLine();

        int textcolor = 0;
        try {
            // A null or malformed colour throws and leaves 0. A colour that parses to 0, such as
            // "#00000000", also counts as unset.
            textcolor = Color.parseColor(b.getTitleColor());
        } catch (Exception e) {
        }

        textview.setGravity(Gravity.CENTER_VERTICAL);
        if (textcolor == 0) {
            // Any colour still at 0 falls back to opaque black.
            textcolor = Color.BLACK;
        }
        textview.setTextColor(textcolor);
        int leftPadding = ConvertUtils.toInt(b.getLeftPadding(), 5);
        int rightPadding = ConvertUtils.toInt(b.getRightPadding(), 5);
        LinearLayout.LayoutParams textpar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, Util.toDip(45));
        textpar.setMargins(Util.toDip(leftPadding), 0, Util.toDip(rightPadding), 0);
        textview.setLayoutParams(textpar);
        return textview;
    }

    /**
     * 加载老的actionbar的样式
     *
     * @param module_data
     */
    private void initOldActionBar(Map<String, String> module_data) {

        //设置actionBar左侧导航按钮
        switch (ConfigureUtils.getMainUI()) {
            // Same weather and back-button choice as the new-style path. The left item, however,
            // comes from navigate_left_action rather than the JSON list.
            case tabbed:
                if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showWeather", ""), false)
                        && ConfigureUtils.isHasWeather()) {
                    addWeatherView(module_data);
                } else {
                    if (module_data == null || ConfigureUtils.isMoreModule(sign) ||
                            ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/tabar_navi", "0"))) {//嵌套的子模块和更多模块返回按钮
                        actionBar.setBackView(R.drawable.nav_back_selector);//设置返回按钮
                    } else {
                        // A configured left action gets its asset or default icon. Otherwise the
                        // left slot stays empty.
                        if (!TextUtils.isEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/navigate_left_action", ""))) {
                            //模块管理中配置的左侧nav
                            addLeftMenu(module_data);
                        }
                    }
                }
                break;
            case drawer2:
            case drawerList:
                if (ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(
                        module_data, "attrs/moduleIsLevel2", ""))) {
                    actionBar.setBackView(R.drawable.nav_back_selector);//设置返回按钮
                } else {
                    //设置模块列表
                    actionBar.setBackView(R.drawable.navbar_icon_modules_selector);
                }

                break;
            default:
                break;
        }

        //菜单显示对应的左右navi
        switch (ConfigureUtils.getMainUI()) {
            case tabbed:
                // A configured right action takes precedence over the info menu in tabbed mode.
                if (!TextUtils.isEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/navigate_right_action", ""))) {
                    //模块管理中配置的右侧nav
                    addRightMenu(module_data);
                } else {
                    if (ConfigureUtils.isHasUserCenter() && !ConfigureUtils.isMoreModule(sign) &&
                            !ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/tabar_navi", "0"))) {
                        actionBar.addMenu(MENU_INFO, R.drawable.navbar_icon_info_selector);//"个人信息"
                    }
                }

                break;
            case drawer2:
            case drawerList:
                // On top-level drawer pages the right slot is always filled: a custom icon, the
                // info icon, or the settings icon. All of them use MENU_INFO, so onMenuClick
                // handles them the same way.
                if (!ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/moduleIsLevel2", ""))) {
                    if (!TextUtils.isEmpty(ConfigureUtils.getMultiValue(module_data, "attrs/navigate_right_action", ""))) {
                        //模块管理中配置的右侧nav
                        addRightMenu(module_data);
                    } else {
                        if (ConfigureUtils.isHasUserCenter()) {
                            actionBar.addMenu(MENU_INFO, R.drawable.navbar_icon_info_selector);
                        } else {
                            actionBar.addMenu(MENU_INFO, R.drawable.navbar_icon_settingselector);
                        }
                    }
                }
                break;
            default:
                break;
        }

        // The title is hidden for "drop" column style or when a logo shows, unless forceShowTitle
        // is set. For example, columnStyle "drop" with forceShowTitle "1" still shows the title.
        String drop = ConfigureUtils.getMultiValue(module_data, "attrs/columnStyle", "");
        boolean is_drop = "drop".equals(drop);
        boolean isShowNavLogo = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/shouldShowNavLogo", "0"))
                || globalShouldShowNavLogo;
        //drop样式或显示logo时不显示标题，除非强制显示标题
        if ((!is_drop && !isShowNavLogo) || ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/forceShowTitle", "0"))) {
            String title = ConfigureUtils.getMultiValue(module_data, "attrs/navBarTitle", "");
            // Falls back to the module's "name" entry when navBarTitle is empty, and to "" when
            // there is no module data.
            actionBar.setTitle(ConvertUtils.outFirstNotEmpty(title, module_data != null ? module_data.get("name") : ""));
        }

        if (globalShouldShowNavLogo || ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/shouldShowNavLogo", "0"))) {
            // A non-numeric value counts as "4". The logo is 40 dp high and 40 dp times
            // this value wide, so the default "4" gives 160 dp.
            float navigate_magin_percent = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "navigate_magin_percent", "4"), 4);

            // "right" or "left" adds the matching parent alignment and gravity. Any other value
            // keeps centred gravity with only CENTER_IN_PARENT.
            String navigate_magin_side = ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "navigate_magin_left", "left");
            int gravity = Gravity.CENTER;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (Util.toDip(40) * navigate_magin_percent), Util.toDip(40));
            // CENTER_IN_PARENT is always set, and the side alignment below is added on top of it.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            if ("right".equals(navigate_magin_side)) {
                gravity = Gravity.RIGHT;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else if ("left".equals(navigate_magin_side)) {
                gravity = Gravity.LEFT;
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }

            ImageView img = new ImageView(mContext);
            img.setLayoutParams(params);
            ThemeUtil.setImageResource(mContext, img, R.drawable.daohanglogo);

            // The logo replaces any text title set above.
            actionBar.setTitleView(img);
            actionBar.setTitleGravity(gravity);
        }

        /**
         * 如果设置了 navBarTitlePosition 居中 离左侧 离右侧 样式 更新标题显示位置 0（居中） 1（离左） 2（离右）
         */
        int titlePosition = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "navBarTitlePosition", 0);
        // Runs after the logo block, so a position of 1 or 2 overrides the logo's gravity. Values
        // other than 0, 1 and 2 are ignored.
        switch (titlePosition) {
            case 0:
                //默认值不用设置了
                break;
            case 1:
                actionBar.setTitleGravity(Gravity.LEFT);
                break;
            case 2:
                actionBar.setTitleGravity(Gravity.RIGHT);
                break;
        }

        // The title logo is added only when the module names an image. It is passed to the bar as
        // a name.
        String navigate_image_left = ConfigureUtils.getMultiValue(module_data, "attrs/navigate_image_left", "");
        //标题旁的logo
        if (!TextUtils.isEmpty(navigate_image_left)) {
            actionBar.addTitleLogo(navigate_image_left);
        }
    }

    private void addWeatherView(Map<String, String> data) {
        // Inflated without a parent, so it gets explicit params below. Its icon and text fields
        // must be assigned before getWeatherInfo checks them.
        View weatherLayout = LayoutInflater.from(mContext).inflate(R.layout.nav_weather_layout, null);
        weather_icon = weatherLayout.findViewById(R.id.weather_icon);
        weather_info = weatherLayout.findViewById(R.id.weather_info);

        // Same colour fallback chain as the bar title.
        int titleColor = ConfigureUtils.getMultiColor(data, "attrs/navBarTitleColor", ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff"));
        weather_info.setTextColor(titleColor);
        RelativeLayout.LayoutParams weatherpar = new RelativeLayout.LayoutParams(
                Util.toDip(45), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Left margin of 5 converted with dip2px; the width is toDip(45).
        weatherpar.leftMargin = Util.dip2px(5.0f);
        weatherLayout.setLayoutParams(weatherpar);
        getWeatherInfo(data);

        actionBar.addLeftView(WEATHER_ICON_MID, weatherLayout, false);
    }

    private void getWeatherInfo(Map<String, String> data) {
        // A request starts only when both views exist, both weather switches are on, and no
        // earlier load has succeeded.
        if (weather_icon != null && weather_info != null &&
                ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(data, "attrs/showWeather", ""), false) &&
                ConfigureUtils.isHasWeather() && !weatherIsLoad) {
            WeatherProcessor processor = new WeatherProcessor();
            // The no-argument Handler binds to the calling thread's Looper. It runs on the main
            // thread here because it is called from view creation and click handling.
            processor.getWeather(Util.getFinalDb(), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    List<WeatherBean> data_list;
                    switch (msg.what) {
                        // Codes 1 and 3 carry the result list. A null payload keeps the state
                        // unloaded, while an empty list still marks it as loaded.
                        case 1:
                        case 3:
                            if (msg.obj == null) {
                                weatherIsLoad = false;
                                return;
                            }
                            data_list = (List<WeatherBean>) msg.obj;
                            if (data_list != null && data_list.size() > 0) {
                                WeatherBean bean = data_list.get(0);
                                // The current temperature is preferred. For example, "21" shows
                                // "21 ℃", and an empty value shows the temperature range instead.
                                if (TextUtils.isEmpty(bean.getCur_temp())) {
                                    weather_info.setText(bean.getTemp_range());
                                } else {
                                    weather_info.setText(bean.getCur_temp() + " \u2103");
                                }
                                if (bean.getImage_url_list() != null && bean.getImage_url_list().size() > 0) {
                                    // Only the first image URL is used, with icon_weather as the
                                    // placeholder.
                                    ImageLoaderUtil.loadingImg(mContext,
                                            bean.getImage_url_list().get(0), weather_icon, R.drawable.icon_weather);
                                }
                            }
                            weatherIsLoad = true;
                            break;
                        case 2:
                            // Code 2 resets the state so the next tap retries. Other codes are
                            // ignored.
                            weatherIsLoad = false;
                            break;
                    }
                }
            });
        }
    }

    //左侧NAVI菜单
    private void addLeftMenu(Map<String, String> module_data) {
        String filename = String.format(NAV_BAR_LEFT_ICON, ConfigureUtils.getMultiValue(module_data, "id", ""));
        // A module-specific asset icon replaces the default left icon when one exists.
        if (FileHelper.isAssetsExists(filename)) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(Util.toDip(40), Util.toDip(40)));
            ThemeUtil.setAssetsDrawable(mContext, imageView, filename, 0);

            actionBar.setBackView(imageView);
        } else {
            actionBar.setBackView(R.drawable.navbar_icon_leftsetting);
        }
    }

    //右侧NAVI菜单
    private void addRightMenu(Map<String, String> module_data) {
        String filename = String.format(NAV_BAR_RIGHT_ICON, ConfigureUtils.getMultiValue(module_data, "id", ""));
        if (FileHelper.isAssetsExists(filename)) {
            ImageView menuView = new ImageView(mContext);
            menuView.setLayoutParams(new RelativeLayout.LayoutParams(Util.toDip(40), Util.toDip(40)));
            ThemeUtil.setAssetsDrawable(mContext, menuView, filename, 0);
            // Whichever icon is chosen uses MENU_INFO, so onMenuClick handles the click.
            actionBar.addMenu(MENU_INFO, menuView);
        } else {
            actionBar.addMenu(MENU_INFO, R.drawable.navbar_icon_rightsetting);
        }
    }


    //如果需要添加content就重写这个方法就好了
    //默认没有内容
    protected View getContentView(LayoutInflater inflater) {
        // Null means the root holds only the bar. onCreateView passes the inherited
        // mLayoutInflater, not its own inflater argument.
        return null;
    }

    //默认被二级页面在 @ActionBar_ID 之下 子类重了改为false
    protected boolean isBelowActionBar() {
        // Defaults to placing content below the bar. Subclasses override it to overlay the bar.
        boolean isLevel2 = true;
        if (getArguments() != null) {
            String hide_actionBar = getArguments().getString("HIDE_ACTIONBAR");
            if (TextUtils.equals("1", hide_actionBar)) {
                isLevel2 = false;
            }
        }
        return isLevel2;
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // Module data is re-read on every click, so the configured actions reflect the current
        // config.
        Map<String, String> data = ConfigureUtils.getModuleData(sign);
        String navigate_left_action = ConfigureUtils.getMultiValue(data, "attrs/navigate_left_action", "");    // 左 navi
        String navigate_right_action = ConfigureUtils.getMultiValue(data, "attrs/navigate_right_action", "");  // 右 navi
        switch (mid) {
            case HogeActionBar.BACK_ID: //左返回按钮
                if (!TextUtils.isEmpty(navigate_left_action)) {
                    // Back uses the configured left action if there is one. Otherwise the host
                    // activity must implement HomeEvent, or the cast throws.
                    Go2Util.goTo(mContext, Go2Util.join(sign, "", null), navigate_left_action, "", null);
                } else {
                    ((HomeEvent) mContext).toHome();
                }
                break;
            case MENU_INFO:
                if (!TextUtils.isEmpty(navigate_right_action)) {
                    // The special value "goSign" starts check-in directly instead of navigating.
                    if ("goSign".equals(navigate_right_action)) {//如果是签到直接进入签到
                        ConfigureUtils.checkInBase(mContext, sign);
                    } else {
                        Go2Util.goTo(mContext, Go2Util.join(sign, "", null), navigate_right_action, "", null);
                    }
                } else {
                    // In drawerList mode, pages other than the main module open the user centre.
                    // Everything else is delegated to the host's rightClick.
                    if (ConfigureUtils.getMainUI() == MainUI.drawerList && !mainModule.equals(sign)) {
                        Go2Util.goUserCenterActivity(mContext, sign);
                    } else {
                        ((HomeEvent) mContext).rightClick();
                    }
                }

                break;
            case WEATHER_ICON_MID:
                // An unloaded weather view retries the request. Once loaded, a tap opens the
                // weather page under this module's sign.
                if (!weatherIsLoad) {
                    getWeatherInfo(data);
                } else {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "Weather", null), "", "", null);
                }
                break;
        }
    }

    /**
     * 在根布局中查找view
     *
     * @param id
     * @return
     */
    protected View findViewById(int id) {
        // This is valid only after onCreateView has built rootLayout.
        return rootLayout.findViewById(id);
    }
}
