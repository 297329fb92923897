package com.zenbefen.android.factory.util.file;

import com.zenbefen.android.factory.base.BaseApplication;

import java.io.InputStream;

/**
 * Files of the app.
 */
public class FileHelper {

	public static boolean isAssetsExists(String name) {
		try {
			InputStream in = BaseApplication.getInstance().getAssets().open(name);
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
