/*
 * Holds one tab built with either an index or a tag. The field that the chosen constructor leaves
 * out stays 0 or null.
 */
package com.zenbefen.android.factory.bean;

/**
 * A tab: its title and its index in the strip, or the thing it shows (a tag).
 */
public class TabData {
	private String title;
	private int index;
	private Object tag;

	public TabData(String title, int index) {
		this.title = title;
		this.index = index;
	}

	public TabData(String title, Object tag) {
		this.title = title;
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public String getTitle() {
		return title;
	}
}
