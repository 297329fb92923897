/*
 * setDimensions calls requestLayout so the next measure pass uses the new size.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView whose size can be set: setDimensions(w, h) with both above 0 forces that size; 0, 0
 * gives back the video's own size.
 */
public class MyVideoView extends VideoView {
	private int forcedWidth, forcedHeight;

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDimensions(int width, int height) {
		forcedWidth = width;
		forcedHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A forced size ignores the parent's measure specs entirely; if only one side is above 0,
		// VideoView's own measuring is used.
		if (forcedWidth > 0 && forcedHeight > 0) {
			setMeasuredDimension(forcedWidth, forcedHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
