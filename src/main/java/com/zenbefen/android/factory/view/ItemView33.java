/*
 * A big-layout row style, WIDTH wide and WIDTH * 2 / 5 high in integer arithmetic; at 480 px that
 * is 192. getInstance makes a new row on every call.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.BaseItemView;

/**
 * Row style 33, third of the picture sets' three: a low, wide picture under the title.
 */
public class ItemView33 extends BaseItemView {

    public ItemView33(Context context) {
        super(context, R.layout.item_view_big, Variable.WIDTH, Variable.WIDTH * 2 / 5);
    }

    public static BaseItemView getInstance(Context context) {
        return new ItemView33(context);
    }
}
