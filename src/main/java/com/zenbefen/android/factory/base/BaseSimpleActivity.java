/*
 * Base of every module page. onCreate reads "sign" from the extras, looks up the module's data and
 * api, and builds a vertical root with the action bar on top. The setContentView overrides keep
 * that bar and place the page's content below it. Bar taps arrive at onMenuClick, and a horizontal
 * fling seen in dispatchTouchEvent calls left2Right or right2Left; both back paths end in goBack.
 * Subclasses must call super.onCreate before setting content, because the root is built there.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.widget.CustomToast;

import net.tsz.afinal.db.FinalDb;

import java.util.HashMap;
import java.util.Map;

/**
 * A module page: the module of the start intent's "sign", its api, the database, and an action
 * bar above the content whose menu clicks come to onMenuClick.
 */
public class BaseSimpleActivity extends FragmentActivity implements HogeActionBar.OnMenuClickListener {
	protected Context mContext;
	protected Activity mActivity;
	protected LayoutInflater mLayoutInflater;
	protected Bundle bundle;
	protected String sign;
	protected Map<String, String> module_data;
	protected Map<String, String> api_data;
	protected FinalDb fdb;
	protected DataRequestUtil mDataRequestUtil;
	protected HogeActionBar actionBar;
	/** The loading and the failure views of the content, found by initBaseViews. */
	protected View mRequestLayout;
	protected View mLoadingFailureLayout;
	private boolean swipeBackEnable = true;
	private LinearLayout rootLayout;
	private GestureDetector swipeDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;
		mLayoutInflater = LayoutInflater.from(this);
		// With no extras an empty Bundle is used, so subclasses can read bundle without a null
		// check.
		bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		sign = bundle.getString("sign");
		module_data = ConfigureUtils.getModuleData(sign);
		// A sign with no module leaves an empty map, so module_data.get here and in subclasses
		// never meets null.
		if (module_data == null) module_data = new HashMap<String, String>();
		api_data = ConfigureUtils.toMap(module_data.get("api"));
		fdb = Util.getFinalDb();
		mDataRequestUtil = DataRequestUtil.getInstance(this);

		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		actionBar = new HogeActionBar(this, null);
		actionBar.setMenuClickListener(this);
		rootLayout.addView(actionBar);
		// The super form is needed here, because the override below would add rootLayout into
		// itself.
		super.setContentView(rootLayout);
		initActionBar();
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated against rootLayout so the layout's root attributes are read for a LinearLayout,
		// then placed by the View form below.
		setContentView(mLayoutInflater.inflate(layoutResID, rootLayout, false));
	}

	@Override
	public void setContentView(View view) {
		// Index 0 is the action bar; everything after it is old content, so a second call replaces
		// the content rather than stacking it.
		while (rootLayout.getChildCount() > 1) {
			rootLayout.removeViewAt(1);
		}
		// A height of 0 with weight 1 gives the content all the height the bar leaves.
		rootLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** The bar in the module's colours, with its name and a back button. */
	protected void initActionBar() {
		// Each colour comes from the module's attrs value, else the template's value, else the
		// literal default.
		actionBar.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground",
				ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "navBarBackground", "#c00000")));
		actionBar.setTitleColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor",
				ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "moduleNavTitleColor", "#ffffff")));
		actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "name", ""));
		actionBar.setBackView(R.drawable.nav_back_selector);
	}

	protected void initBaseViews() {
		mRequestLayout = findViewById(R.id.request_layout);
		mLoadingFailureLayout = findViewById(R.id.failure_layout);
	}

	/** Turns the swipe back (left2Right) on or off. */
	public void setSwipeBackEnable(boolean enable) {
		swipeBackEnable = enable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Built on the first touch and kept for later touches.
		if (swipeDetector == null) {
			swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					if (e1 == null) return false;
					float dx = e2.getX() - e1.getX();
					// A fling is ignored if it is shorter than Util.toDip(80) or too steep. For
					// example, dx 300 with dy 160 is ignored, because 300 < 320.
					if (Math.abs(dx) < Util.toDip(80) || Math.abs(dx) < 2 * Math.abs(e2.getY() - e1.getY())) return false;
					if (dx > 0) {
						// Turning swipe back off blocks only this direction; right2Left still
						// runs.
						if (swipeBackEnable) left2Right();
					} else {
						right2Left();
					}
					return true;
				}
			});
		}
		swipeDetector.onTouchEvent(ev);
		// The detector only watches; every event still goes on to the views as usual.
		return super.dispatchTouchEvent(ev);
	}

	/** A swipe from left to right: back. */
	protected void left2Right() {
		goBack();
	}

	/** A swipe from right to left. */
	protected void right2Left() {
	}

	public void showToast(String text, int type) {
		CustomToast.showToast(this, text, type);
	}

	/** Back, as the page closes after its item is gone. */
	public void goBackFI_SR() {
		goBack();
	}

	@Override
	public void onMenuClick(int mid, View v) {
		// Only the back id is handled here; a subclass overrides this for its own menus.
		if (mid == HogeActionBar.BACK_ID) {
			goBack();
		}
	}

	public void goBack() {
		finish();
	}
}
