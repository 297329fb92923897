/*
 * A big-layout row style, WIDTH wide and WIDTH * 3 / 4 high; at the default 480 px that is 360.
 * getInstance makes a new row on every call.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.BaseItemView;

/**
 * Row style 5, a picture set: the title over a picture as wide as the screen.
 */
public class ItemView5 extends BaseItemView {

    public ItemView5(Context context) {
        super(context, R.layout.item_view_big, Variable.WIDTH, Variable.WIDTH * 3 / 4);
    }

    public static BaseItemView getInstance(Context context) {
        return new ItemView5(context);
    }
}
