/*
 * Stacks a 40dp row of tabs over a 2dp line that holds one indicator view. The indicator has
 * weight 1 and the line's weight sum is the tab count, so it is one tab wide, and moving to tab n
 * translates it by n of its own widths. Taps go out through the page select listener, and the
 * pager calls updatePosition back, which marks the selected tab and moves the line.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.List;
import java.util.Map;

/**
 * A strip of tabs of equal width with a line under the selected one. A tap on a tab tells the
 * page select listener its index; updatePosition selects a tab and moves the line.
 */
public class TabLayout extends LinearLayout {

	/** Builds the view of the tab at position. */
	public interface InitTagCallback {
		View getView(int position, TabData bean);
	}

	/**
	 * State set used to take the selected colour from the tab text colour list for the indicator.
	 */
	private static final int[] SELECTED = { android.R.attr.state_selected };

	private final LinearLayout tagLayout;
	private final LinearLayout indicatorLayout;
	private final View indicator;
	private Map<String, String> module_data;
	private OnPageSelectListener pageSelectListener;
	private InitTagCallback initTagCallback;
	/**
	 * The selected tab, kept so that a relayout can put the indicator back under it.
	 */
	private int position;

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		tagLayout = new LinearLayout(context);
		addView(tagLayout, new LayoutParams(LayoutParams.MATCH_PARENT, Util.toDip(40)));
		indicatorLayout = new LinearLayout(context);
		indicator = new View(context);
		indicatorLayout.addView(indicator, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		addView(indicatorLayout, new LayoutParams(LayoutParams.MATCH_PARENT, Util.toDip(2)));
	}

	public void setModule_data(Map<String, String> module_data) {
		this.module_data = module_data;
	}

	public void setPageSelectListener(OnPageSelectListener pageSelectListener) {
		this.pageSelectListener = pageSelectListener;
	}

	public void setInitTagCallback(InitTagCallback initTagCallback) {
		this.initTagCallback = initTagCallback;
	}

	/** Builds the tabs in order (through the callback, else a title each) and selects the first. */
	public void setTags(List<TabData> tags) {
		tagLayout.removeAllViews();
		for (int i = 0; i < tags.size(); i++) {
			View view;
			if (initTagCallback != null) {
				// The callback's view is used as it is; only the fallback title gets colour,
				// centring and text.
				view = initTagCallback.getView(i, tags.get(i));
			} else {
				TextView title = Util.getNewTextView(getContext());
				title.setGravity(android.view.Gravity.CENTER);
				title.setTextColor(ConfigureUtils.getTabTextColor(module_data));
				title.setText(tags.get(i).getTitle());
				view = title;
			}
			// Copied into a final variable for the click listener, so each tab reports its own
			// index.
			final int index = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pageSelectListener != null) pageSelectListener.onPageSelect(index);
				}
			});
			tagLayout.addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Four tabs give a weight sum of 4, so the indicator takes a quarter of the width.
		// Math.max keeps the sum at 1 when there are no tabs.
		indicatorLayout.setWeightSum(Math.max(1, tags.size()));
		indicator.setBackgroundColor(ConfigureUtils.getTabTextColor(module_data).getColorForState(SELECTED, 0));
		// Before the first layout the indicator's width is 0, so onLayout moves it into place once
		// it has a size.
		updatePosition(0, false);
	}

	/** The selected tab. */
	public int getPostion() {
		return position;
	}

	public void updatePosition(int position, boolean animate) {
		this.position = position;
		for (int i = 0; i < tagLayout.getChildCount(); i++) {
			// The selected state lets each tab's colour list show its selected colour.
			tagLayout.getChildAt(i).setSelected(i == position);
		}
		if (animate) {
			// Moves by whole indicator widths: with a 270 px indicator, tab 2 is 540 px across,
			// reached over 200 ms.
			indicator.animate().translationX(position * indicator.getWidth()).setDuration(200);
		} else {
			indicator.setTranslationX(position * indicator.getWidth());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// When the size changes, the indicator's width changes too, so its offset is reset without
		// animation.
		if (changed) indicator.setTranslationX(position * indicator.getWidth());
	}
}
