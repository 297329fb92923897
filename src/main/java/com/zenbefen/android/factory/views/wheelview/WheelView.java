/*
 * Draws five rows of adapter text centred across the view and turns the current index by whole-row
 * vertical drags. The current row is black with the label appended, and its neighbours are grey.
 * setCurrentItem is the one place the index is normalised, and both the drag handler and callers
 * go through it, so it does nothing until an adapter is set. The text size drives both the row
 * height and the measured height.
 */
package com.zenbefen.android.factory.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel of an adapter's items: the current item in the middle with the label after it, its
 * neighbours above and below. A vertical drag turns the wheel an item for each item height moved
 * (up for the next items); a cyclic wheel goes round past its ends, another stops there.
 */
public class WheelView extends View {
	/**
	 * The current row plus two above and two below, because VISIBLE_ITEMS / 2 is 2. It also fixes
	 * the preferred height at five rows.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int DEFAULT_TEXT_SIZE = 24;

	/** The items' text size in pixels. */
	public int TEXT_SIZE;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private NumericWheelAdapter adapter;
	private String label;
	private int currentItem;
	private boolean cyclic;
	/**
	 * The Y of the last point already turned into whole rows. It keeps the leftover fraction so
	 * that slow drags still add up.
	 */
	private float lastY;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public NumericWheelAdapter getAdapter() {
		return adapter;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Moves to the item: round the wheel when cyclic, else no further than the ends. */
	public void setCurrentItem(int index) {
		// With no adapter or no items there is nothing to move to, so the index stays as it was.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) return;
		// Cyclic wheels wrap with a double modulo so negative indexes work: with count 12, index
		// -1 gives ((-1 % 12) + 12) % 12 = 11. Other wheels clamp, so 15 becomes 11 and -3 becomes
		// 0.
		currentItem = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
		invalidate();
	}

	private int textSize() {
		// A TEXT_SIZE of zero or less falls back to the default of 24 px.
		return TEXT_SIZE > 0 ? TEXT_SIZE : DEFAULT_TEXT_SIZE;
	}

	private int itemHeight() {
		// Each row is twice the text size: 24 px text gives 48 px rows and a preferred height of
		// 240 px.
		return textSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) return;
		paint.setTextSize(textSize());
		paint.setTextAlign(Paint.Align.CENTER);
		int count = adapter.getItemsCount();
		// The vertical centre is pushed down by a third of the text size because drawText takes a
		// baseline, so the glyphs sit roughly centred.
		float middle = getHeight() / 2f + textSize() / 3f;
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			// On a non-cyclic wheel, indexes past the ends stay out of range, getItem returns null
			// and the row is left blank.
			if (cyclic && count > 0) index = ((index % count) + count) % count;
			String text = adapter.getItem(index);
			if (text == null) continue;
			if (i == 0 && label != null) text += label;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, getWidth() / 2f, middle + i * itemHeight(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Claiming the down event is what brings the later move and up events to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// An upward drag gives a positive difference. The cast truncates toward zero, so a 70
			// px drag with 48 px rows turns one item and leaves 22 px for the next event.
			int items = (int) ((lastY - event.getY()) / itemHeight());
			if (items != 0) {
				// lastY moves only by the rows used, not to the touch point, so the remainder
				// still counts.
				lastY -= items * itemHeight();
				setCurrentItem(currentItem + items);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
