/*
 * Holds the image cache folder name that ImageLoaderUtil appends to Util.getPath() when reading,
 * writing and clearing cached pictures.
 */
package com.zenbefen.android.factory.util.ui.glide;

/**
 * The image cache's folder name, under Util.getPath().
 */
public class GlideConfiguration {
	public static final String CACHEDIR = "image_cache";
}
