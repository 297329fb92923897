/*
 * Feeds a data list whose first batch is split into three parts. Items the mapping marks as
 * modules go to the card view, items it marks as slides go to the header carousel, and the
 * remaining items become list rows. Each new row's view class is picked from the item's cssid,
 * sign and module id, and getItemViewType repeats the same choice so recycled rows match their
 * item. Slide taps open the item's target through Go2Util and record it in browse history through
 * the FinalDb handle. listViewLayout is set only by getHeaderView or getSecondHeaderView, so one
 * of them must run before the first appendData reaches the header branch.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.BaseItemView;
import com.zenbefen.android.factory.views.ListViewHolder;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class TDataAdapterType3 extends DataListAdapter {

    /**
     * Returned by getViewTypeCount, so every value getItemViewType yields must stay between 0 and
     * 100.
     */
    private static int MAX_ITEM_COUNT = 101;
    private ViewDataMapping mapping;
    private Map<String, String> list_data;
    private Map<String, String> module_data;
    private Context mContext;
    /**
     * Holds only the last type computed by getItemViewType; nothing in this class reads it back.
     */
    private int item_Type = 1;
    private String shouldShowSlideTitle;
    /**
     * Only checked for being above zero: a value of 0 or less turns off slide and module
     * extraction in appendData.
     */
    private int headerPagerSize = 5;
    private int isVodTypeTwo = 0;// 1: vod slides open in VodDetailsTypeTwoPlayer

    /**
     * Passed to each new row view in initView and used to save browse history on slide taps.
     */
    private FinalDb fdb;

    public TDataAdapterType3(Context context, ItemViewCallBack itemViewCallBack, FinalDb fdb, int videoTypeTwo) {
        super(itemViewCallBack);
        this.mContext = context;
        this.fdb = fdb;
        this.isVodTypeTwo = videoTypeTwo;
    }


    public void setHeaderPagerSize(int headerPagerSize) {
        this.headerPagerSize = headerPagerSize;
    }

    public void setShouldShowSlideTitle(String shouldShowSlideTitle) {
        this.shouldShowSlideTitle = shouldShowSlideTitle;
    }

    public void setMapping(ViewDataMapping mapping) {
        this.mapping = mapping;
    }

    public void setModuleData(Map<String, String> module_data, Map<String, String> list_data) {
        this.module_data = module_data;
        this.list_data = list_data;
    }

    private DataListView listViewLayout;

    /**
     * Also caches the list view as a DataListView in listViewLayout, which appendData relies on.
     */
    public View getHeaderView() {
        listViewLayout = (DataListView) listView;
        return listViewLayout.getHeaderView();
    }

    public View getSecondHeaderView() {
        listViewLayout = (DataListView) listView;
        return listViewLayout.getSecondHeaderView();
    }

    /**
     * Hides the slide header after clearing so an empty list shows no stale carousel; the next
     * first batch makes it visible again if that batch has slides.
     */
    public void clearData() {
        super.clearData();
        View headerView = getHeaderView();
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
    }

    public void appendData(ArrayList _items) {
        // Runs only when the adapter holds no items yet, so later pages are appended whole.
        if (headerPagerSize > 0 && getCount() == 0) {
            final SlideImageView slideImageView = (SlideImageView) listViewLayout.getHeaderView();
            List moduleItems = null;
            int count = 0;
            final List headerItems = new ArrayList<>();
            List<String> titles = new ArrayList();
            for (int i = 0; i < _items.size(); i++) {
                // Modules take priority: an item that is both a module and a slide is counted only
                // as a module.
                if (mapping.isModule(_items.get(i))) {
                    if (moduleItems == null) {
                        moduleItems = new ArrayList();
                    }
                    moduleItems.add(_items.get(i));
                } else if (mapping.isSlide(_items.get(i))) {
                    headerItems.add(_items.get(i));
                    titles.add(mapping.getTitle(_items.get(i)));
                    count++;
                }
            }
            // With no slide items the header is hidden instead of showing an empty carousel.
            if (count == 0) {
                slideImageView.setVisibility(View.GONE);
            } else {
                slideImageView.setVisibility(View.VISIBLE);
                // Images load lazily through the callback, which receives the slide's index into
                // headerItems.
                slideImageView.setShowTitle(ConvertUtils.toBoolean(shouldShowSlideTitle)).setTitles(titles).setImages(count, new SlideImageView.LoadImageCallback() {
                    @Override
                    public void loadImage(int i, SlideImageViewItem slideItem) {
                        initImageView(headerItems, i, slideItem);
                    }
                }).show();
            }

            // drop the module and slide items from the head of the list
            ArrayList tempList = new ArrayList<>();
            // Copies first because clear empties the same list the sublist would read from.
            tempList.addAll(_items);
            _items.clear();
            // Skips as many leading entries as slides plus modules were found; for example, 20
            // items with 2 modules and 3 slides keep items 5 through 19.
            _items.addAll(tempList.subList(count + (moduleItems == null ? 0 : moduleItems.size()), tempList.size()));

            if (moduleItems != null && moduleItems.size() > 0) {
                // Module items go to the card view only when at least one was found.
                CardItemView cardItem = (CardItemView) listViewLayout.getCardView();
                cardItem.initData(moduleItems);
            }

        }

        // Runs for every batch: the second header is removed when getNewMsg returns false,
        // otherwise shown.
        if (getSecondHeaderView() != null) {
            if (!listViewLayout.getNewMsg()) {
                listViewLayout.removeSecondHeaderView();
            } else {
                getSecondHeaderView().setVisibility(View.VISIBLE);
            }
        }

        // Hands the parent only the trimmed list, so the skipped leading entries are not passed on
        // as rows.
        super.appendData(_items);
    }

    @Override
    public View getView(int position, View itemView, final ViewGroup parent) {
        ListViewHolder holder;
        // getViewByCssid may replace this cssid; the view's final cssid is set inside that method.
        String cssid = mapping.getCssid(items.get(position));
        itemView = (BaseItemView) itemView;
        // New views run their setup in a fixed order ending with setList and store the holder as
        // the tag; recycled views reuse the holder from their tag and only receive setData and
        // setPosition.
        if (itemView == null) {
            holder = new ListViewHolder();
            itemView = getViewByCssid(cssid, mapping.getModuleid(items.get(position)), mapping.getSign(items.get(position)), position);
            ((BaseItemView) itemView).initView(holder, itemView, fdb);
            ((BaseItemView) itemView).setModuleData(module_data, list_data);
            ((BaseItemView) itemView).setMapping(this.mapping);
            ((BaseItemView) itemView).setParams(isVodTypeTwo);
            ((BaseItemView) itemView).setImageSize();
            ((BaseItemView) itemView).resetView(holder, itemView);
            ((BaseItemView) itemView).setList((ArrayList) items);
            itemView.setTag(holder);
        } else {
            holder = (ListViewHolder) itemView.getTag();
        }
        ((BaseItemView) itemView).setData(holder, items.get(position));
        ((BaseItemView) itemView).setPosition(position);
        return itemView;
    }

    /**
     * Sign "tuji" cycles by position through ItemView21, 32 and 33 (position 7 gives 7 % 3 = 1, so
     * ItemView32). Otherwise cssid "23" gives ItemView23, module id "tuji" gives ItemView5, and
     * anything else gives ItemView9. The chosen cssid is stored on the view.
     */
    public BaseItemView getViewByCssid(String cssid, String module_id, String sign, int position) {
        BaseItemView itemView = null;
        if ("tuji".equals(sign)) {
            position = position % 3;
            switch (position) {
                case 0:
                    cssid = "21";
                    itemView = ItemView21.getInstance(mContext);
                    break;
                case 1:
                    cssid = "32";
                    itemView = ItemView32.getInstance(mContext);
                    break;
                case 2:
                    cssid = "33";
                    itemView = ItemView33.getInstance(mContext);
                    break;
            }
        } else if (TextUtils.equals("23", cssid)) {
            itemView = ItemView23.getInstance(mContext);
        } else if (TextUtils.equals("tuji", module_id)) {
            cssid = "5";
            itemView = ItemView5.getInstance(mContext);
        } else {
            cssid = "9";
            itemView = ItemView9.getInstance(mContext);
        }
        itemView.setCssid(cssid);
        return itemView;
    }

    /**
     * Must mirror getViewByCssid so the list recycles a view only for items of the same class; for
     * example, a plain item with cssid "23" yields 23, one with module id "tuji" yields 5, others
     * 9.
     */
    @Override
    public int getItemViewType(int position) {
        String cssid = mapping.getCssid(items.get(position));
        if ("tuji".equals(mapping.getSign(items.get(position)))) {
            position = position % 3;
            switch (position) {
                case 0:
                    cssid = "21";
                    break;
                case 1:
                    cssid = "32";
                    break;
                case 2:
                    cssid = "33";
                    break;
            }
        } else if (!TextUtils.equals("23", cssid)) {
            if (TextUtils.equals("tuji", mapping.getModuleid(items.get(position)))) {
                cssid = "5";
            } else {
                cssid = "9";
            }
        }
        // Converts the chosen cssid to an int, passing 1 as the default.
        item_Type = ConvertUtils.toInt(cssid, 1);
        return item_Type;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_ITEM_COUNT;
    }

    /**
     * Fills one carousel page for the slide at pos and wires its tap.
     */
    private void initImageView(final List headerItems, final int pos, SlideImageViewItem slideItem) {
        // The date and title overlay is filled only when the page has a suspend view; the date is
        // formatted as month and day.
        if (slideItem.getSlider_suspend_view() != null) {
            slideItem.getSuspend_date().setText(DataConvertUtil.formatTime(mapping.getTime(headerItems.get(pos)), "MM月dd日"));
            slideItem.getSuspend_title().setText(mapping.getTitle(headerItems.get(pos)));
        }

        ImageView imageView = slideItem.getImageView();
        ImageData data = mapping.getImg(headerItems.get(pos));
        if (data != null) {
            // Requests an image of Variable.WIDTH by 56 percent of it, truncated, so a width of
            // 1080 asks for 1080 by 604.
            String url = Util.getImageUrlByWidthHeight(data.url, Variable.WIDTH, (int) (Variable.WIDTH * 0.56));
            ImageLoaderUtil.loadingImg(mContext, url, imageView, ImageLoaderUtil.loading_400);
        } else {
            // Without image data the page shows the loading_400 placeholder.
            ThemeUtil.setImageResource(mContext, imageView, ImageLoaderUtil.loading_400);
        }
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item is looked up at tap time from the headerItems list captured for this
                // batch.
                Object item = headerItems.get(pos);
                Map<String, String> map = new HashMap<String, String>();
                // Vod items open the VodDetailsTypeTwoPlayer target with id and name only when
                // isVodTypeTwo is 1; every other case passes an empty target with id and title.
                if (isVodTypeTwo == 1 && TextUtils.equals("vod", mapping.getModuleid(item))) {
                    map.put("id", mapping.getId(item));
                    map.put("name", mapping.getTitle(item));
                    Go2Util.goTo(mContext, Go2Util.join(mapping.getModuleid(item), "VodDetailsTypeTwoPlayer", map), mapping.getOutlink(item), "", null);
                } else {
                    map.put("id", mapping.getId(item));
                    map.put("title", mapping.getTitle(item));
                    Go2Util.goTo(mContext, Go2Util.join(mapping.getModuleid(item), "", map), mapping.getOutlink(item), "", null);
                }
               // Runs after navigation in both branches.
               BrowseHistoryDBUtil.save(fdb,mapping.getId(item),mapping.getConent_fromid(item),mapping.getImg(item),mapping.getOutlink(item),mapping.getModuleid(item),mapping.getTitle(item));
            }
        });
    }


}
