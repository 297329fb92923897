/*
 * Inflates a layout holding a TabLayout and a ViewPager and keeps the two in step. The tab strip's
 * listener turns the pager, and a page change selects its tab with animation. setViews sets the
 * pages, and the tabs are set through getTagLayout. The inflated layout must contain views with
 * the ids tag_layout and pager.
 */
package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pages of views side by side under a strip of tabs: a tap on a tab turns to its page, and turning
 * a page selects its tab. The module's attrs/isShowColumn ("1") says whether the strip shows.
 */
public class SimplePagerView extends RelativeLayout implements ViewPager.OnPageChangeListener {
	protected Context mContext;
	protected Map<String, String> module_data;
	protected HogeActionBar actionBar;
	protected boolean isShowColumn;
	/** How far below the top the pages' lists start, in px. */
	protected int listTopMargin;
	protected TabLayout tabLayout;
	protected List<View> views;
	/**
	 * Created during construction, so it posts to the thread that built the view.
	 */
	protected Handler handler = new Handler();
	private ViewPager pager;

	public SimplePagerView(Context context, int layoutId, Map<String, String> module_data, HogeActionBar actionBar) {
		super(context);
		this.module_data = module_data;
		this.actionBar = actionBar;
		init(context, layoutId);
	}

	public SimplePagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// When built from XML no module data is set, so tabLayout gets a null module map.
		init(context, R.layout.default_tag_pager_layout);
	}

	private void init(Context context, int layoutId) {
		mContext = context;
		// Only the string "1" turns the column strip on; when the value is missing it defaults to
		// "0".
		isShowColumn = "1".equals(ConfigureUtils.getMultiValue(module_data, "attrs/isShowColumn", "0"));
		LayoutInflater.from(context).inflate(layoutId, this, true);
		tabLayout = findViewById(R.id.tag_layout);
		tabLayout.setModule_data(module_data);
		pager = findViewById(R.id.pager);
		// Page changes come back to onPageSelected, which selects the matching tab.
		pager.setOnPageChangeListener(this);
		tabLayout.setPageSelectListener(new OnPageSelectListener() {
			@Override
			public void onPageSelect(int position) {
				// A tap on a tab turns the pager, and the pager's page change then selects that
				// tab.
				pager.setCurrentItem(position);
			}
		});
	}

	/** The pages, in the tabs' order. */
	public void setViews(List<View> views) {
		// Copies the list, so later changes to the caller's list do not reach the pager.
		this.views = new ArrayList<View>(views);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return SimplePagerView.this.views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = SimplePagerView.this.views.get(position);
				// addView throws if the view still has a parent, so the view is detached from any
				// old parent first.
				if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public TabLayout getTagLayout() {
		return tabLayout;
	}

	@Override
	public void onPageSelected(int position) {
		// The true argument animates the indicator to the new tab.
		tabLayout.updatePosition(position, true);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
