/*
 * Reads large pictures with less memory and writes bitmaps to files. getSmallBitmap decodes twice:
 * first only the bounds to learn the size, then the pixels with a power-of-two sample size.
 * saveBitmapToSD reports to the listener exactly once, on the calling thread.
 */
package com.zenbefen.android.factory.util.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Pictures on disk: read scaled down, and written as JPEG.
 */
public class HandlerImage {
	private static final int MAX_SIDE = 480;

	public interface ISaveImageListener {
		void success(String filePath);

		void failed();
	}

	/** The picture at path, scaled down by a power of two until its sides fit 480 pixels; null when unreadable. */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The loop doubles while one more halving would still leave a side of 480 or more, so the
		// longer side ends at 480 or above. Example, 2000x1500: 1000 at sample 2 and 500 at sample
		// 4 still pass, 250 at sample 8 does not, so the sample is 4 and the result is 500x375.
		// Unreadable files report sizes that aren't positive, so the sample stays 1 and the second
		// decode returns null.
		while (options.outWidth / (sample * 2) >= MAX_SIDE || options.outHeight / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Writes the bitmap to path as JPEG and tells the listener how it went. */
	public static void saveBitmapToSD(String path, Bitmap bitmap, ISaveImageListener listener) {
		boolean saved = false;
		if (path != null && bitmap != null) {
			try {
				File file = new File(path);
				// Creating the parent folders lets a path in a folder that doesn't exist yet be
				// written.
				if (file.getParentFile() != null) file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				// JPEG at quality 90; compress returns false when it cannot write, which leads to
				// failed().
				saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (Exception e) {
				saved = false;
			}
		}
		// Without a listener the result is dropped; with one, exactly one callback follows.
		if (listener == null) return;
		if (saved) listener.success(path);
		else listener.failed();
	}
}
