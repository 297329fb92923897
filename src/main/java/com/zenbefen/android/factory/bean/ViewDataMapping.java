/*
 * Every getter falls back to "", null or false, so a subclass for one bean type overrides only the
 * fields that bean has, and the list can still ask any of them of every item.
 */
package com.zenbefen.android.factory.bean;

/**
 * Reads what a list row shows from an item of any bean type; lists override what their beans hold.
 */
public abstract class ViewDataMapping {
	public String getTitle(Object data) {
		return "";
	}

	/**
	 * Built on getImg, so a subclass that overrides getImg also gets the URL; a null image gives
	 * "".
	 */
	public String getImgUrl(Object data) {
		ImageData img = getImg(data);
		return img == null ? "" : img.url;
	}

	public ImageData getImg(Object data) {
		return null;
	}

	public String getOutlink(Object data) {
		return "";
	}

	public String getId(Object data) {
		return "";
	}

	public String getModuleid(Object data) {
		return "";
	}

	public String getSign(Object data) {
		return "";
	}

	public String getConent_fromid(Object data) {
		return "";
	}

	public String getCssid(Object data) {
		return "";
	}

	public String getBrief(Object data) {
		return "";
	}

	public String getTime(Object data) {
		return "";
	}

	/** An item of the list's header pager. */
	public boolean isSlide(Object data) {
		return false;
	}

	/** An item of the list's module card. */
	public boolean isModule(Object data) {
		return false;
	}
}
