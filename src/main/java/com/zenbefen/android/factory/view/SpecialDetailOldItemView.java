/*
 * A small-layout row style with a 90x68 dp picture, close to 4:3, converted by Util.toDip.
 * getInstance makes a new row on every call.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.BaseItemView;

/**
 * A special topic's row: a small picture beside the title, brief and time.
 */
public class SpecialDetailOldItemView extends BaseItemView {

    public SpecialDetailOldItemView(Context context) {
        super(context, R.layout.item_view_small, Util.toDip(90), Util.toDip(68));
    }

    public static BaseItemView getInstance(Context context) {
        return new SpecialDetailOldItemView(context);
    }
}
