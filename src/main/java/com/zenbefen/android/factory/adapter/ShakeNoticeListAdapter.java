/*
 * Shows a list in which every row uses the item view class for cssid "9", created by reflection
 * and recycled through a ListViewHolder kept in its tag. setMapping must be called before the list
 * draws, because getView and getItemViewType read each item's module id through the mapping.
 * Module data is passed as null to every new row.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.views.BaseItemView;
import com.zenbefen.android.factory.views.ListViewHolder;

import net.tsz.afinal.db.FinalDb;

public class ShakeNoticeListAdapter extends DataListAdapter {

    private int item_Type = 1;
    private static int MAX_ITEM_COUNT = 101;
    private Context mContext;
    private FinalDb fdb;
    private ViewDataMapping mapping;

    public ShakeNoticeListAdapter(Context mContext, ItemViewCallBack itemViewCallBack, FinalDb fdb, int item_type) {
        super(itemViewCallBack);
        this.mContext = mContext;
        this.fdb = fdb;
    }

    public void setMapping(ViewDataMapping mapping) {
        this.mapping = mapping;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //view 复用
        ListViewHolder holder = null;
        BaseItemView itemView = (BaseItemView) convertView;
        // The style id is fixed, so every row gets the same view class.
        String cssid = "9";
        if (convertView == null) {
            holder = new ListViewHolder();
            // A new row is created, initialised, sized and reset only once. Later binds only call
            // setData and setPosition.
            itemView = getViewByCssid(cssid, mapping.getModuleid(items.get(position)));
            itemView.initView(holder, itemView, fdb);
            itemView.setModuleData(null,
                    null);

            itemView.setMapping(mapping);
            //初始化设置图片的尺寸
            itemView.setImageSize();
            itemView.resetView(holder, itemView);

            //设置自定义tag
            itemView.setTag(holder);
        } else {
            holder = (ListViewHolder) itemView.getTag();
        }
        itemView.setData(holder, items.get(position));
        itemView.setPosition(position);
        return itemView;
    }


    public BaseItemView getViewByCssid(String cssid, String module_id) {
        BaseItemView itemView = null;
        if (!TextUtils.isEmpty(cssid)) {
            // Loads "com.zenbefen.android.factory.view.ItemView" + cssid and calls its static
            // getInstance(Context).
            itemView = (BaseItemView) ReflectUtil.invokeByConstructor("com.zenbefen.android.factory.view.ItemView" + cssid, new Class[]{Context.class}, new Object[]{this.mContext}, "getInstance", new Class[]{Context.class}, new Object[]{this.mContext});
        }
        // The cssid is recorded on the view built from it.
        itemView.setCssid(cssid);
        return itemView;
    }

    @Override
    public int getViewTypeCount() {
        // A count of 101 lets any cssid from 0 to 100 be returned as a view type.
        return MAX_ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        //因为部分模块直接从接口cssid=100，所以重复样式多一层判断。
        String cssid = "9";
        // With cssid fixed at "9", the branch for an empty value or "100" is not taken. Every
        // position therefore reports type 9, matching the single view class that getView creates.
        if (TextUtils.isEmpty(cssid) || TextUtils.equals("100", cssid)) {
            if (TextUtils.equals("tuji", mapping.getModuleid(items.get(position)))) {
                cssid = "5";
            } else {
                cssid = "9";
            }
        }
        this.item_Type = ConvertUtils.toInt(cssid, 1);
        return this.item_Type;
    }
}
