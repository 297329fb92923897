/*
 * One static helper that sizes an ImageView to a picture's proportions and starts its load through
 * ImageLoaderUtil.
 */
package com.zenbefen.android.factory.constants;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * The road module's pictures.
 */
public class RoadApi {

	/**
	 * Shows a picture at width, its height kept in the picture's proportions (a square when they
	 * are unknown), and loads it. sign and isList name the module and the kind of page; a picture
	 * is shown the same way on each.
	 */
	public static void setImgView(ImageData img, int width, Context context, String sign, ImageView imageView, boolean isList) {
		if (img == null || imageView == null || Util.isEmpty(img.getUrl())) return;
		// Integer arithmetic: width 720 for a 1280×720 picture gives 720*720/1280 = 405. A zero or
		// negative side falls back to height = width.
		int height = img.width > 0 && img.height > 0 ? width * img.height / img.width : width;
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		// With no layout params the view keeps its size, but the loader is still given width and
		// height.
		if (lp != null) {
			lp.width = width;
			lp.height = height;
			imageView.setLayoutParams(lp);
		}
		imageView.setVisibility(ImageView.VISIBLE);
		ImageLoaderUtil.loadingImg(context, img.getUrl(), imageView, ImageLoaderUtil.loading_400, width, height);
	}
}
