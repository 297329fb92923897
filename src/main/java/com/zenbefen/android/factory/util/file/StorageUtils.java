/*
 * Gives the folder for saved pictures, preferring the app's external files folder and falling back
 * to internal files when getExternalFilesDir returns null.
 */
package com.zenbefen.android.factory.util.file;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its pictures.
 */
public class StorageUtils {

	/** The pictures folder, made when missing, with a trailing "/". */
	public static String getPath(Context context) {
		File root = context.getExternalFilesDir(null);
		File dir = new File(root == null ? context.getFilesDir() : root, "images");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
