/*
 * Holds a ViewPager of SlideImageViewItem pages, sized to sit as a list header. The setters store
 * the title setting, the titles, the page count and the callback, and all of them must be called
 * before show(). show() makes every page at once, sets their titles, lets the callback fill each
 * page, and then sets the adapter, so every page stays in memory.
 */
package com.zenbefen.android.factory.views.slide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * The slide pager over a list, as wide as the screen and 0.56 of that high: one page per slide.
 * show() makes the pages, with their titles when they are shown, and has the caller fill each.
 */
public class SlideImageView extends FrameLayout {

	/** Fills page position: its picture, date and title. */
	public interface LoadImageCallback {
		void loadImage(int position, SlideImageViewItem item);
	}

	private final ViewPager pager;
	private boolean showTitle;
	/**
	 * Empty by default, so without setTitles the pages get no title text.
	 */
	private List<String> titles = new ArrayList<String>();
	private int count;
	private LoadImageCallback callback;

	public SlideImageView(Context context) {
		super(context);
		// Uses AbsListView params because the view is added as a list header. The height is 0.56
		// of Variable.WIDTH, so 1080 gives 604.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (Variable.WIDTH * 0.56)));
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public SlideImageView setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
		return this;
	}

	public SlideImageView setTitles(List<String> titles) {
		this.titles = titles;
		return this;
	}

	public SlideImageView setImages(int count, LoadImageCallback callback) {
		this.count = count;
		this.callback = callback;
		return this;
	}

	public void show() {
		final List<SlideImageViewItem> pages = new ArrayList<SlideImageViewItem>();
		for (int i = 0; i < count; i++) {
			SlideImageViewItem item = new SlideImageViewItem(getContext(), showTitle);
			// Titles past the end of the list are skipped, so 5 pages with 3 titles leave the last
			// two without title text.
			if (showTitle && i < titles.size()) {
				item.getSuspend_title().setText(titles.get(i));
			}
			// The callback must be set through setImages whenever count is above zero.
			callback.loadImage(i, item);
			pages.add(item);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The pages made in show() are added and removed as the pager scrolls, and the
				// same objects come back each time.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
