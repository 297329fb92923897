package com.zenbefen.android.factory.bean;

/**
 * A column tag row (FinalDb).
 */
public class TagBean {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
