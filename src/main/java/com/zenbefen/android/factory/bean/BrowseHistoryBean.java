/*
 * Holds one browse-history row: the int _id identifies the stored row, while the String id names
 * the item that was browsed. All values are kept exactly as given.
 */
package com.zenbefen.android.factory.bean;

/**
 * A browse history row (FinalDb): _id is the row key, id the item's own id.
 */
public class BrowseHistoryBean {
	/**
	 * Row key as an int; Java sets it to 0 until a value is given.
	 */
	private int _id;
	private String id;
	private String content_fromid;
	private String imgUrl;
	/**
	 * outlink and module_id are kept side by side, so a reader has both the item's link and the
	 * module it belongs to.
	 */
	private String outlink;
	private String module_id;
	private String title;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent_fromid() {
		return content_fromid;
	}

	public void setContent_fromid(String content_fromid) {
		this.content_fromid = content_fromid;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
