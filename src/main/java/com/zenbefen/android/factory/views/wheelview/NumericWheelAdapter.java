/*
 * Maps positions 0 to max - min onto the decimal text of the numbers min to max, so position 0
 * reads min and the last position reads max.
 */
package com.zenbefen.android.factory.views.wheelview;

/**
 * The numbers min to max, one item each, for a WheelView.
 */
public class NumericWheelAdapter {
	private final int min;
	private final int max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getItemsCount() {
		// The range is inclusive: min 1 and max 12 give 12 items.
		return max - min + 1;
	}

	/** The item's text, or null past the ends. */
	public String getItem(int index) {
		return index >= 0 && index < getItemsCount() ? String.valueOf(min + index) : null;
	}
}
