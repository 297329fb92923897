/*
 * Holds one ad entry as three strings filled through its setters; nothing is checked or converted,
 * so time stays text and the reader must parse it and pick seconds or milliseconds itself.
 */
package com.zenbefen.android.factory.bean;

/** One video ad: its type ("image"), its material URL and its time (seconds under 1000, else ms). */
public class AdBean {
	private String type;
	private String material;
	private String time;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
