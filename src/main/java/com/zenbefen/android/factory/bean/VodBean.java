/*
 * Plain holder of four strings. Being Serializable, it can go into Intent extras. AudioService
 * also keeps one as JSON under "vod_bean" and looks one up by id in "vod_content".
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** One audio of a list: id, title, cover URL and audio URL. */
public class VodBean implements Serializable {
	private String id;
	private String title;
	private String icon;
	private String video;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
