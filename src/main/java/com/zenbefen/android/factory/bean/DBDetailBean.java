/*
 * Caches one detail reply as text: id holds the request URL, data the reply and save_time when it
 * was stored. Two read-cache subclasses reuse these fields.
 */
package com.zenbefen.android.factory.bean;

/**
 * A cached detail reply (FinalDb), keyed by its URL.
 */
public class DBDetailBean {
	private String id;
	private String data;
	private String save_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getSave_time() {
		return save_time;
	}

	public void setSave_time(String save_time) {
		this.save_time = save_time;
	}
}
