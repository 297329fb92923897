package com.zenbefen.android.factory.bean;

/**
 * A tab: its title and its index in the strip.
 */
public class TabData {
	private String title;
	private int index;

	public TabData(String title, int index) {
		this.title = title;
		this.index = index;
	}

	public String getTitle() {
		return title;
	}
}
