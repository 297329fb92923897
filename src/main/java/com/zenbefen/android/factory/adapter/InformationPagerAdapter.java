/*
 * Serves one fragment per position from a list that setList can swap, refreshing the pager after
 * each swap.
 */
package com.zenbefen.android.factory.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a pager, one fragment each.
 */
public class InformationPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public InformationPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	/** Swaps the pages. */
	public void setList(List<Fragment> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives 0 pages, so getItem is never asked for one.
		return list == null ? 0 : list.size();
	}
}
