/*
 * A single callback that is passed the position of the chosen tab.
 */
package com.zenbefen.android.factory.ui.views.interfaces;

/**
 * Told which tab of a strip was chosen.
 */
public interface OnPageSelectListener {
	void onPageSelect(int position);
}
