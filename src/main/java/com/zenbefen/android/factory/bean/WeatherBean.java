/*
 * Holds the values as given, with no parsing: temperatures stay text.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * A day's weather: the current temperature, the day's range and its icons.
 */
public class WeatherBean {
	private String cur_temp;
	private String temp_range;
	private List<String> image_url_list;

	public String getCur_temp() {
		return cur_temp;
	}

	public void setCur_temp(String cur_temp) {
		this.cur_temp = cur_temp;
	}

	public String getTemp_range() {
		return temp_range;
	}

	public void setTemp_range(String temp_range) {
		this.temp_range = temp_range;
	}

	/**
	 * Returns the very list that was set, not a copy, so it may be null and changes to it change
	 * the bean's own.
	 */
	public List<String> getImage_url_list() {
		return image_url_list;
	}

	public void setImage_url_list(List<String> image_url_list) {
		this.image_url_list = image_url_list;
	}
}
