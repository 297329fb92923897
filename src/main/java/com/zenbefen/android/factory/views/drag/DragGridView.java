/*
 * A plain GridView that carries one static int shared by all of its instances.
 */
package com.zenbefen.android.factory.views.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid whose items a DragBaseAdapter holds; lastpoition is the number of its items, which the
 * adapter keeps.
 */
public class DragGridView extends GridView {
	/**
	 * Static, so every grid reads and writes the same value.
	 */
	public static int lastpoition;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
