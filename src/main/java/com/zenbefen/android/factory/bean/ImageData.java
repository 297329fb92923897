package com.zenbefen.android.factory.bean;

import java.io.Serializable;

public class ImageData implements Serializable {
	public String url;
	public int width;
	public int height;

	public String getUrl() {
		return url;
	}
}
