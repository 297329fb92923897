package com.zenbefen.android.factory.util.file;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class StorageUtils {

	/** The app's storage folder, made if missing, ending with a separator. */
	public static String getPath(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) dir = context.getFilesDir();
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
