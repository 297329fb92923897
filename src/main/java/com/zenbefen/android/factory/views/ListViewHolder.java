/*
 * Holds a list row's picture and three text views, so an adapter need not look them up again on
 * each bind.
 */
package com.zenbefen.android.factory.views;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a list row, found once when the row is made.
 */
public class ListViewHolder {
	public ImageView index_pic;
	public TextView title;
	public TextView brief;
	public TextView time;
}
