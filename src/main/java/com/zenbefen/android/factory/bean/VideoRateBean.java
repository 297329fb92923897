/*
 * Plain holder of three strings filled through its setters; nothing is checked, so each getter
 * returns null until its setter has run.
 */
package com.zenbefen.android.factory.bean;

/** One stream quality of a video: its label, its key and its stream URL. */
public class VideoRateBean {
	private String name;
	private String stream_name;
	private String m3u8;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStream_name() {
		return stream_name;
	}

	public void setStream_name(String stream_name) {
		this.stream_name = stream_name;
	}

	public String getM3u8() {
		return m3u8;
	}

	public void setM3u8(String m3u8) {
		this.m3u8 = m3u8;
	}
}
