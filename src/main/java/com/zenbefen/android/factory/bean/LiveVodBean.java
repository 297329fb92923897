/*
 * Holds one VOD programme as strings. content_update_time counts seconds, so multiply it by 1000
 * before using it as a Java millisecond time; for example "60" becomes 60000.
 */
package com.zenbefen.android.factory.bean;

/**
 * A VOD programme: its icon and the time (seconds) of its last update.
 */
public class LiveVodBean {
	private String id;
	private String name;
	private String icon;
	private String content_update_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContent_update_time() {
		return content_update_time;
	}

	public void setContent_update_time(String content_update_time) {
		this.content_update_time = content_update_time;
	}
}
