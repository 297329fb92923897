/*
 * Binds special-topic list rows whose view class is chosen per item. In "SpecialDetail" mode,
 * items whose module id is "tuji" use ItemView5 and all others use SpecialDetailOldItemView. In
 * any other mode, the item's cssid picks an ItemView class by reflection, with ItemView5 or
 * ItemView9 as the fallback. getItemViewType follows the same rules, so a recycled view handed
 * back to getView is of the class the item needs. setMapping, and setModuleData if module styling
 * is wanted, must run before the list draws.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.ReflectUtil;
import com.zenbefen.android.factory.view.ItemView5;
import com.zenbefen.android.factory.view.ItemView9;
import com.zenbefen.android.factory.view.SpecialDetailOldItemView;
import com.zenbefen.android.factory.views.BaseItemView;
import com.zenbefen.android.factory.views.ListViewHolder;

import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class SpecialDetailListAdapter extends DataListAdapter {

    private int item_Type = 1;
    private static int MAX_ITEM_COUNT = 101;
    private Context mContext;
    private Map<String, String> list_data;
    private FinalDb fdb;
    private Map<String, String> module_data;
    private String specialType = "SpecialDetail";
    private ViewDataMapping mapping;

    public SpecialDetailListAdapter(Context mContext, ItemViewCallBack itemViewCallBack, FinalDb fdb, String specialType) {
        super(itemViewCallBack);
        this.mContext = mContext;
        this.fdb = fdb;
        this.specialType = specialType;
    }

    public void setMapping(ViewDataMapping mapping) {
        this.mapping = mapping;
    }


    public void setModuleData(Map<String, String> module_data) {
        this.module_data = module_data;
        // The "_listStyleSet" entry is parsed into a second map that each new row receives along
        // with the module data. Null module data leaves both maps null.
        list_data = (module_data!=null)?ConfigureUtils.toMap(module_data.get("_listStyleSet")):null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //view 复用
        ListViewHolder holder = null;
        BaseItemView itemView = (BaseItemView) convertView;

        // The cssid is read on every bind but is used only when a new row is created.
        String cssid = mapping.getCssid(items.get(position));
        if (convertView == null) {
            holder = new ListViewHolder();
            itemView = getViewByCssid(cssid, mapping.getModuleid(items.get(position)));
            itemView.initView(holder, itemView, fdb);
            itemView.setModuleData(module_data,
                    list_data);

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
        if( TextUtils.equals(specialType,"SpecialDetail") ){
            if( TextUtils.equals("tuji", module_id) ){
                itemView = ItemView5.getInstance(this.mContext);
            }else{
                itemView = SpecialDetailOldItemView.getInstance(this.mContext);
            }
        }else{
            // The reflective lookup falls back when it gives null. For example, cssid "12" tries
            // ItemView12; if that yields nothing, module "tuji" gets ItemView5 with cssid "5", and
            // any other module gets ItemView9 with cssid "9".
            if (!TextUtils.isEmpty(cssid)) {
                itemView = (BaseItemView) ReflectUtil.invokeByConstructor("com.zenbefen.android.factory.view.ItemView" + cssid, new Class[]{Context.class}, new Object[]{this.mContext}, "getInstance", new Class[]{Context.class}, new Object[]{this.mContext});
            }
            if (itemView == null) {
                if (TextUtils.equals("tuji", module_id)) {
                    cssid = "5";
                    itemView = ItemView5.getInstance(this.mContext);
                } else {
                    cssid = "9";
                    itemView = ItemView9.getInstance(this.mContext);
                }
            }
            // Only this branch records the cssid on the view; the "SpecialDetail" branch does not
            // call setCssid.
            itemView.setCssid(cssid);
        }
        return itemView;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        //因为部分模块直接从接口cssid=100，所以重复样式多一层判断。
        // In "SpecialDetail" mode the row's view follows its module id alone, as in getViewByCssid.
        String cssid = mapping.getCssid(items.get(position));
        // For example, cssid "12" gives type 12, while "100" or an empty value gives 5 for module
        // "tuji" and 9 otherwise. SpecialDetailOldItemView rows share type 9.
        if (TextUtils.isEmpty(cssid) || TextUtils.equals("100", cssid) || TextUtils.equals(specialType, "SpecialDetail")) {
            if (TextUtils.equals("tuji", mapping.getModuleid(items.get(position)))) {
                cssid = "5";
            } else {
                cssid = "9";
            }
        }
        // A non-numeric cssid becomes type 1 through the default of ConvertUtils.toInt. Returned
        // types must stay below MAX_ITEM_COUNT, which is 101.
        this.item_Type = ConvertUtils.toInt(cssid, 1);
        return this.item_Type;
    }
}
