/*
 * Describes a picture or media item through public fields that have getters but no setters, so
 * code fills them by assigning the fields directly. Being Serializable, it can travel inside other
 * serialized beans.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A picture, or a media item of a post: title tells the kind ("video", "audio"), content is the
 * media's address and duration its length in milliseconds.
 */
public class ImageData implements Serializable {
	public String url;
	public int width;
	public int height;
	public String title;
	public String content;
	/**
	 * Milliseconds as text: "90000" is 90 s, that is 1 min 30 s. Parse it before use.
	 */
	public String duration;

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDuration() {
		return duration;
	}
}
