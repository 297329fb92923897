/*
 * A big-layout row style whose picture spans WIDTH at 0.56 of it; at 480 px the height is (int)
 * 268.8 = 268. getInstance makes a new row on every call.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.BaseItemView;

/**
 * Row style 21, first of the picture sets' three: a wide picture under the title.
 */
public class ItemView21 extends BaseItemView {

    public ItemView21(Context context) {
        super(context, R.layout.item_view_big, Variable.WIDTH, (int) (Variable.WIDTH * 0.56));
    }

    public static BaseItemView getInstance(Context context) {
        return new ItemView21(context);
    }
}
