/*
 * Turns on-disk sizes into readable text and checks whether a named asset can be opened.
 * getFileSize gets the byte total from the recursive sizeOf, then picks the largest binary unit
 * the total reaches. isAssetsExists works by actually opening the asset.
 */
package com.zenbefen.android.factory.util.file;

import com.zenbefen.android.factory.base.BaseApplication;

import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * Files and folders, and the app's assets.
 */
public class FileHelper {

	/** The size of a file or of all files under a folder, as "0Byte", "1.5KB", "2.25MB" or "1.1GB". */
	public static String getFileSize(File file) {
		long size = sizeOf(file);
		DecimalFormat df = new DecimalFormat("0.##");
		// Example: 1536 bytes is not below 1024 but is below 1048576, so 1536 / 1024.0 = 1.5 gives
		// "1.5KB". The "0.##" pattern drops trailing zeros and keeps at most two decimals.
		if (size < 1024) return size + "Byte";
		if (size < 1024 * 1024) return df.format(size / 1024.0) + "KB";
		if (size < 1024 * 1024 * 1024) return df.format(size / (1024.0 * 1024)) + "MB";
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	private static long sizeOf(File file) {
		// A null or missing file counts as zero, so callers get "0Byte" rather than an exception.
		if (file == null || !file.exists()) return 0;
		if (file.isFile()) return file.length();
		long size = 0;
		// listFiles returns null when the folder can't be listed, and that case counts as empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) size += sizeOf(child);
		}
		return size;
	}

	public static boolean isAssetsExists(String name) {
		try {
			// Opening the stream is the test, and it is closed at once. Any failure, such as an
			// unknown name, returns false.
			InputStream in = BaseApplication.getInstance().getAssets().open(name);
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
