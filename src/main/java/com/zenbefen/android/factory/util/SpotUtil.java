/*
 * Thin wrappers for the live topic pages over ImageLoaderUtil and DataConvertUtil.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * Helpers of the live topic pages.
 */
public class SpotUtil {
	/** Shows the placeholder (none when 0), then the picture at the size w x h. */
	public static void loadImage(Context context, ImageData data, ImageView imageView, int w, int h, int placeholder) {
		// Without image data the loader gets "" as its URL; otherwise the URL asks the image host
		// for the w x h size.
		String url = data == null ? "" : Util.getImageUrlByWidthHeight(data.url, w, h);
		ImageLoaderUtil.loadingImg(context, url, imageView, placeholder, w, h);
	}

	/** A create_time (seconds, milliseconds or "yyyy-MM-dd HH:mm:ss") as "yyyy-MM-dd HH:mm". */
	public static String getStrTime(String createTime) {
		return DataConvertUtil.formatTime(createTime, "yyyy-MM-dd HH:mm");
	}
}
