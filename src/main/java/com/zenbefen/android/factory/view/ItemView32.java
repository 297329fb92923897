/*
 * A small-layout row style with a 150x100 dp picture, a 3:2 box converted by Util.toDip.
 * getInstance makes a new row on every call.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.BaseItemView;

/**
 * Row style 32, second of the picture sets' three: a large picture beside the title.
 */
public class ItemView32 extends BaseItemView {

    public ItemView32(Context context) {
        super(context, R.layout.item_view_small, Util.toDip(150), Util.toDip(100));
    }

    public static BaseItemView getInstance(Context context) {
        return new ItemView32(context);
    }
}
