package com.zenbefen.android.factory.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

/**
 * The bar above a page: a back view and left views, a title in the middle and menus on the right.
 * A click on a view added with an id reaches the listener's onMenuClick(id, view); the back view
 * has the id -2.
 */
public class HogeActionBar extends RelativeLayout {

	public interface OnMenuClickListener {
		void onMenuClick(int mid, View v);
	}

	public static final int BACK_ID = -2;

	private OnMenuClickListener menuClickListener;
	private final LinearLayout leftLayout;
	private final LinearLayout rightLayout;
	private final LinearLayout titleLayout;
	private final TextView titleView;

	public HogeActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Util.toDip(45)));
		leftLayout = new LinearLayout(context);
		leftLayout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(leftLayout, lp);

		rightLayout = new LinearLayout(context);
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
		addMenu(mid, image, false);
	}

	public void addMenu(int mid, View view) {
		addMenu(mid, view, true);
	}

	/** padding: give the view room on both sides, as a text menu needs. */
	public void addMenu(int mid, View view, boolean padding) {
		if (padding) view.setPadding(Util.toDip(10), 0, Util.toDip(10), 0);
		view.setOnClickListener(menuClick(mid));
		rightLayout.addView(view, new LinearLayout.LayoutParams(padding ? LayoutParams.WRAP_CONTENT : Util.toDip(45), LayoutParams.MATCH_PARENT));
	}

	private OnClickListener menuClick(final int mid) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuClickListener != null) menuClickListener.onMenuClick(mid, v);
			}
		};
	}
}
