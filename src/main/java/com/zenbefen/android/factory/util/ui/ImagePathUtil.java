/*
 * Resolves a picked picture's Uri to a file path. A file Uri gives its path directly, and any
 * other Uri is queried through the content resolver for the media store's DATA column.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a picked picture's Uri.
 */
public class ImagePathUtil {

	/** The path of a file Uri, or the media store's data column of a content Uri; null when unknown. */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
		Cursor cursor = null;
		try {
			// A null or empty cursor leads to null. The finally block closes the cursor even when
			// a value is returned.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return null;
	}
}
