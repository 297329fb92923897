/*
 * A small-layout row style with a 100x75 dp picture (4:3), converted by Util.toDip. getInstance
 * makes a new row on every call.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.BaseItemView;

/**
 * Row style 9, the plain news row: a small picture beside the title, brief and time.
 */
public class ItemView9 extends BaseItemView {

    public ItemView9(Context context) {
        super(context, R.layout.item_view_small, Util.toDip(100), Util.toDip(75));
    }

    public static BaseItemView getInstance(Context context) {
        return new ItemView9(context);
    }
}
