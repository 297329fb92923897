/*
 * Builds a horizontal row of equal-width cells from NewsBean items, each cell an icon over a
 * title. initData removes the old cells first, so a reused card shows only the latest items. A tap
 * goes to Go2Util.goTo with the item's module id, outlink and title.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.List;

/**
 * The module card over a news list: one cell per module item, its picture over its title. A tap
 * opens the item's outlink, else its module.
 */
public class CardItemView extends LinearLayout {

    public CardItemView(Context context) {
        super(context);
        // AbsListView layout params let the card be placed directly as a row of a list view.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        setPadding(0, Util.toDip(8), 0, Util.toDip(8));
    }

    public void initData(List items) {
        removeAllViews();
        // Every item must be a NewsBean, or the cast throws ClassCastException.
        for (Object item : items) {
            final NewsBean bean = (NewsBean) item;
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            // An item without a picture passes "", which shows the placeholder and starts no load.
            ImageLoaderUtil.loadingImg(getContext(), bean.getImg() == null ? "" : bean.getImg().url, icon, ImageLoaderUtil.loading_50);
            cell.addView(icon, new LayoutParams(Util.toDip(40), Util.toDip(40)));
            TextView title = Util.getNewTextView(getContext());
            title.setTextSize(13);
            title.setText(bean.getTitle());
            cell.addView(title);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bean is final, so each listener keeps its own item.
                    Go2Util.goTo(getContext(), Go2Util.join(bean.getModule_id(), "", null), bean.getOutlink(), bean.getTitle(), null);
                }
            });
            // Width 0 with weight 1 splits the width equally; four items each get a quarter.
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
