/*
 * Fills the module fields in onCreate from the "sign" argument, leaving the bar and the content to
 * HogeActionBarFragment. After initBaseViews finds the loading and failure views, showContentView
 * and showLoadingFailureContainer switch between them. A tap on the failure view calls reload,
 * which asks getContentView for a new content view and puts it where the old one was.
 */
package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBarFragment;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.widget.CustomToast;

import net.tsz.afinal.db.FinalDb;

import java.util.HashMap;
import java.util.Map;

/**
 * A module's page under its action bar: the module of the "sign" argument, its api, the database,
 * and the loading and failure views of the content (ids request_layout and failure_layout, as
 * layout/loading_failure_layout holds them). A tap on the failure view loads the content again.
 */
public class BaseSimpleFragment extends HogeActionBarFragment {
	protected View mContentView;
	protected Map<String, String> module_data;
	protected Map<String, String> api_data;
	protected FinalDb fdb;
	protected DataRequestUtil mDataRequestUtil;
	private View mRequestLayout;
	private View mFailureLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Without arguments, sign keeps the value the superclass gave it.
			sign = getArguments().getString("sign");
		}
		module_data = ConfigureUtils.getModuleData(sign);
		// An unknown module yields an empty map, so module_data.get never meets null.
		if (module_data == null) module_data = new HashMap<String, String>();
		api_data = ConfigureUtils.toMap(module_data.get("api"));
		fdb = Util.getFinalDb();
		mDataRequestUtil = DataRequestUtil.getInstance(mContext);
	}

	/** Finds the loading and failure views in the content. */
	protected void initBaseViews(View view) {
		mRequestLayout = view.findViewById(R.id.request_layout);
		mFailureLayout = view.findViewById(R.id.failure_layout);
		// A layout without a failure view simply gets no retry tap.
		if (mFailureLayout != null) {
			mFailureLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reload();
				}
			});
		}
	}

	/** Hides the loading and failure views and shows view, fading it in when anim is set. */
	protected void showContentView(boolean anim, View view) {
		Util.setVisibility(mRequestLayout, View.GONE);
		Util.setVisibility(mFailureLayout, View.GONE);
		show(anim, view);
	}

	/** Shows the failure view in place of the loading view. */
	protected void showLoadingFailureContainer(boolean anim, View view) {
		Util.setVisibility(mRequestLayout, View.GONE);
		show(anim, mFailureLayout);
	}

	private void show(boolean anim, View view) {
		// Either view may be missing from the layout; then nothing is shown.
		if (view == null) return;
		view.setVisibility(View.VISIBLE);
		if (anim) {
			// Fades from transparent to opaque over 300 ms.
			AlphaAnimation fade = new AlphaAnimation(0, 1);
			fade.setDuration(300);
			view.startAnimation(fade);
		}
	}

	/** Builds the content again in place of the old one, which loads its data again. */
	protected void reload() {
		View old = mContentView;
		// The old view's index and params are taken before it is removed, so the new view lands in
		// the same slot with the same size.
		int index = rootLayout.indexOfChild(old);
		ViewGroup.LayoutParams lp = old.getLayoutParams();
		rootLayout.removeView(old);
		rootLayout.addView(getContentView(mLayoutInflater), index, lp);
	}

	public void showToast(String text, int type) {
		CustomToast.showToast(mContext, text, type);
	}

	public void showToast(int resId, int type) {
		CustomToast.showToast(mContext, resId, type);
	}

	/** A swipe from left to right; a page that acts on it overrides this. */
	public void left2Right() {
	}
}
