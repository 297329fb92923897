/*
 * A small-layout row style with a 120x90 dp picture (a 4:3 box, converted by Util.toDip).
 * getInstance makes a new row on every call.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.BaseItemView;

/**
 * Row style 23: a larger picture beside the title, brief and time.
 */
public class ItemView23 extends BaseItemView {

    public ItemView23(Context context) {
        super(context, R.layout.item_view_small, Util.toDip(120), Util.toDip(90));
    }

    public static BaseItemView getInstance(Context context) {
        return new ItemView23(context);
    }
}
