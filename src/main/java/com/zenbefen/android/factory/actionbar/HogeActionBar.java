/*
 * Builds the bar in code as three LinearLayouts inside a RelativeLayout: left views pinned left,
 * menus pinned right, and the title centred. Every tappable view gets its listener from menuClick,
 * which looks up menuClickListener at tap time, so the listener may be set before or after views
 * are added. The back view always sits first among the left views and is found again by its id, so
 * setting a new one replaces the old one.
 */
package com.zenbefen.android.factory.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * The bar above a page: a back view and left views, a title in the middle and menus on the right.
 * A click on a view added with an id reaches the listener's onMenuClick(id, view); the back view
 * has the id -2.
 */
public class HogeActionBar extends RelativeLayout {

	public interface OnMenuClickListener {
		void onMenuClick(int mid, View v);
	}

	/**
	 * The fixed id of the back view, and also the mid reported when it is tapped.
	 */
	public static final int BACK_ID = -2;

	private OnMenuClickListener menuClickListener;
	private final LinearLayout leftLayout;
	private final LinearLayout rightLayout;
	private final LinearLayout titleLayout;
	private final TextView titleView;
	private View customTitleView;
	private View divider;

	public HogeActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Util.toDip(45) high, the same size as the back image slot and the image-menu slots.
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.toDip(45)));
		leftLayout = new LinearLayout(context);
		// A generated id lets setTitleGravity place the title after this group with RIGHT_OF.
		leftLayout.setId(View.generateViewId());
		leftLayout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(leftLayout, lp);

		rightLayout = new LinearLayout(context);
		// Likewise used by setTitleGravity's LEFT_OF.
		rightLayout.setId(View.generateViewId());
		rightLayout.setGravity(Gravity.CENTER_VERTICAL);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(rightLayout, lp);

		titleLayout = new LinearLayout(context);
		titleLayout.setGravity(Gravity.CENTER);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(titleLayout, lp);
		titleView = new TextView(context);
		titleView.setTextSize(18);
		titleView.setSingleLine();
		titleLayout.addView(titleView);
	}

	public void setMenuClickListener(OnMenuClickListener listener) {
		this.menuClickListener = listener;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public TextView getTitleView() {
		return titleView;
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	/**
	 * A view in place of the title: it keeps its own RelativeLayout params if it has them, else it
	 * is centred. hideTitle hides the title text.
	 */
	public void setTitleView(View view, boolean hideTitle) {
		// Only the previous custom view is removed; the built-in title stays, shown or hidden by
		// hideTitle.
		if (customTitleView != null) removeView(customTitleView);
		customTitleView = view;
		titleView.setVisibility(hideTitle ? GONE : VISIBLE);
		// Params made for another parent type are replaced with centred RelativeLayout params.
		if (!(view.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lp.addRule(CENTER_IN_PARENT);
			view.setLayoutParams(lp);
		}
		// below the left and right views, so that they stay on top and take their taps
		addView(view, 0);
	}

	/**
	 * The one-argument form hides the title text.
	 */
	public void setTitleView(View view) {
		setTitleView(view, true);
	}

	/** Gravity.LEFT puts the title after the left views, Gravity.RIGHT before the menus. */
	public void setTitleGravity(int gravity) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// Only the exact constants match, so Gravity.START or Gravity.CENTER fall through to the
		// centred case.
		if (gravity == Gravity.LEFT) {
			lp.addRule(RIGHT_OF, leftLayout.getId());
		} else if (gravity == Gravity.RIGHT) {
			lp.addRule(LEFT_OF, rightLayout.getId());
		} else {
			lp.addRule(CENTER_IN_PARENT);
		}
		titleLayout.setLayoutParams(lp);
	}

	/** A logo from a URL before the title text. */
	public void addTitleLogo(String url) {
		ImageView logo = new ImageView(getContext());
		ImageLoaderUtil.loadingImg(getContext(), url, logo, 0);
		// Index 0 puts the logo before the text; a second call puts the newer logo first.
		titleLayout.addView(logo, 0, new LinearLayout.LayoutParams(Util.toDip(30), Util.toDip(30)));
	}

	/** A line along the bottom of the bar. */
	public void setDividerColor(int color) {
		// The line is made on the first call only; later calls just recolour it.
		if (divider == null) {
			divider = new View(getContext());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			lp.addRule(ALIGN_PARENT_BOTTOM);
			addView(divider, lp);
		}
		divider.setBackgroundColor(color);
	}

	/** A thin progress bar for its host to place below the bar. */
	public ProgressBar initActionBarProgressBar() {
		// Not added to the bar; the caller attaches the returned view.
		ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.toDip(3)));
		return progressBar;
	}

	/** A view of the caller's in place of the back button; a tap on it reports -2. */
	public void setBackView(View view) {
		// The old back view is found by BACK_ID so it can be replaced rather than stacked.
		View old = leftLayout.findViewById(BACK_ID);
		if (old != null) leftLayout.removeView(old);
		view.setId(BACK_ID);
		view.setOnClickListener(menuClick(BACK_ID));
		// Index 0 keeps the back view to the left of views added by addLeftView.
		leftLayout.addView(view, 0);
	}

	public void addLeftView(int mid, View view, boolean padding) {
		addLeftView(mid, view, padding, null);
	}

	/** A view after the back button; a tap goes to listener, or without one reports mid. */
	public void addLeftView(int mid, View view, boolean padding, OnClickListener listener) {
		// 10 on each side, the same padding addMenu gives padded menus.
		if (padding) view.setPadding(Util.toDip(10), 0, Util.toDip(10), 0);
		view.setOnClickListener(listener != null ? listener : menuClick(mid));
		leftLayout.addView(view);
	}

	public void setBackView(int res) {
		View old = leftLayout.findViewById(BACK_ID);
		if (old != null) leftLayout.removeView(old);
		ImageView back = new ImageView(getContext());
		back.setImageResource(res);
		back.setId(BACK_ID);
		back.setOnClickListener(menuClick(BACK_ID));
		leftLayout.addView(back, 0, new LinearLayout.LayoutParams(Util.toDip(45), Util.toDip(45)));
	}

	public void addMenu(int mid, int res) {
		ImageView image = new ImageView(getContext());
		image.setImageResource(res);
		// No padding, so the image gets a fixed slot Util.toDip(45) wide.
		addMenu(mid, image, false);
	}

	public void addMenu(int mid, View view) {
		// Padded, so the view is as wide as its content.
		addMenu(mid, view, true);
	}

	/** padding: give the view room on both sides, as a text menu needs. */
	public void addMenu(int mid, View view, boolean padding) {
		addMenu(mid, view, padding, null);
	}

	/** A tap goes to listener, or without one reports mid. */
	public void addMenu(int mid, View view, boolean padding, OnClickListener listener) {
		if (padding) view.setPadding(Util.toDip(10), 0, Util.toDip(10), 0);
		view.setOnClickListener(listener != null ? listener : menuClick(mid));
		// A view that already carries LinearLayout params keeps its own size.
		if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			rightLayout.addView(view);
		} else {
			// Padded views wrap their width, while unpadded ones get a slot 45 wide; both are as
			// tall as the bar.
			rightLayout.addView(view, new LinearLayout.LayoutParams(padding ? LayoutParams.WRAP_CONTENT : Util.toDip(45), LayoutParams.MATCH_PARENT));
		}
	}

	private OnClickListener menuClick(final int mid) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at tap time, so a listener set later still receives taps; with no listener
				// the tap is dropped.
				if (menuClickListener != null) menuClickListener.onMenuClick(mid, v);
			}
		};
	}
}
