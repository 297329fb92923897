/*
 * Subclasses inflate with mLayoutInflater. It is taken from the activity in onCreate, which runs
 * before onCreateView, and is null before then.
 */
package com.zenbefen.android.factory.ui.theme.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

/**
 * The base of the app's fragments: the inflater of the host activity, ready before onCreateView.
 */
public class ThemeBaseFragment extends Fragment {
	protected LayoutInflater mLayoutInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLayoutInflater = LayoutInflater.from(getActivity());
	}
}
