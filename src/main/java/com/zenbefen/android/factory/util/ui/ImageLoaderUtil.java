/*
 * Loads pictures from URLs into ImageViews without blocking the UI. The placeholder is set at
 * once, a pool thread reads the cached bytes or fetches them, and the main-thread handler sets the
 * bitmap. The view's R.id.image_url tag holds the URL it last asked for, so a recycled view shows
 * only that picture. Every public overload ends in the nine-argument loadingImg, and load and
 * clearImageCache share the cache folder.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.glide.GlideConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the placeholder, then the picture at the URL, loaded off the main thread and kept in the
 * image cache folder (Util.getPath() + GlideConfiguration.CACHEDIR).
 */
public class ImageLoaderUtil {
	/**
	 * The default placeholders. They are not final, so reassigning them changes every later call
	 * that uses them.
	 */
	public static int loading_50 = R.drawable.default_logo_50;
	public static int loading_400 = R.drawable.default_logo_400;

	/**
	 * Two workers cap how many loads run at once; further requests wait in the pool's queue in
	 * order.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
	/**
	 * Bound to the main looper, so the results touch views and listeners on the UI thread.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	public static void loadingImg(Context context, String url, ImageView imageView, int placeholder) {
		// Width and height of zero go on to the main overload, which does not read them.
		loadingImg(context, url, imageView, placeholder, 0, 0);
	}

	/** Told whether the picture came. */
	public interface LoadingImageListener {
		void onLoadFailed();

		<T> void onResourceReady(T resource);
	}

	public static void loadingImg(Context context, String url, ImageView imageView, int width, int height) {
		// Uses the small loading_50 placeholder.
		loadingImg(context, url, imageView, loading_50, width, height);
	}

	public static void loadingImg(Context context, final String url, final ImageView imageView, int placeholder, int width, int height) {
		loadingImg(context, url, imageView, placeholder, null, false, false, width, height);
	}

	/**
	 * As above, telling listener (on the main thread) whether the picture came. The two flags are
	 * the callers' and change nothing here.
	 */
	public static void loadingImg(Context context, final String url, final ImageView imageView, int placeholder,
			final LoadingImageListener listener, boolean flag1, boolean flag2, int width, int height) {
		if (imageView == null) return;
		// A placeholder of 0 leaves whatever picture the view already shows.
		if (placeholder != 0) imageView.setImageResource(placeholder);
		// The tag is set before the empty-URL return, so a pending load for an older URL no longer
		// matches and won't overwrite the view.
		imageView.setTag(R.id.image_url, url);
		// A null or empty URL reports failure right away, on the caller's thread.
		if (TextUtils.isEmpty(url)) {
			if (listener != null) listener.onLoadFailed();
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread and may read the disk or use the network.
				final Bitmap bitmap = load(url);
				HANDLER.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null) {
							// On failure the view keeps its placeholder.
							if (listener != null) listener.onLoadFailed();
							return;
						}
						// Example: a recycled row asks for A, then for B; if A arrives later, the
						// tag is B, so A is not shown. The listener still gets onResourceReady
						// either way.
						if (url.equals(imageView.getTag(R.id.image_url))) imageView.setImageBitmap(bitmap);
						if (listener != null) listener.onResourceReady(bitmap);
					}
				});
			}
		});
	}

	/**
	 * Same as loadingImg with the loading_400 placeholder; nothing else differs here.
	 */
	public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int width, int height) {
		loadingImg(context, url, imageView, loading_400, width, height);
	}

	public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int placeholder, int width, int height) {
		loadingImg(context, url, imageView, placeholder, width, height);
	}

	private static File getCacheDir() {
		return new File(Util.getPath() + GlideConfiguration.CACHEDIR);
	}

	/** Empties the image cache folder. */
	public static void clearImageCache(Context context) {
		// Only the direct children are deleted; load writes a flat folder, so that covers its
		// files. listFiles gives null when the folder is missing.
		File[] files = getCacheDir().listFiles();
		if (files == null) return;
		for (File file : files) file.delete();
	}

	private static Bitmap load(String url) {
		// The file name is the hex of the URL's hash, so the same URL always maps to the same file
		// and a second request reads from disk.
		File cached = new File(getCacheDir(), Integer.toHexString(url.hashCode()));
		// A cached file is used whatever its age, with no refetch.
		if (cached.exists()) return BitmapFactory.decodeFile(cached.getAbsolutePath());
		try {
			// Any exception while fetching, decoding or writing returns null, which ends in
			// onLoadFailed.
			byte[] data = DataRequestUtil.fetch(url, null);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Only bytes that decode to a bitmap are stored, so a response that isn't a picture
			// never enters the cache.
			if (bitmap != null) {
				cached.getParentFile().mkdirs();
				OutputStream file = new FileOutputStream(cached);
				file.write(data);
				file.close();
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
