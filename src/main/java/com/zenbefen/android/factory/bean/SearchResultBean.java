/*
 * Holds one search hit: id and module_id name the item and its module, and outlink gives its link.
 * title, brief, publish_time and indexpic are what a list row can show. Text stays exactly as the
 * server sends it, publish_time included, so it is parsed or formatted where it is shown.
 */
package com.zenbefen.android.factory.bean;

/**
 * One search result: an item of a module, with its title, brief, time and picture.
 */
public class SearchResultBean {
	private String id;
	private String title;
	private String brief;
	private String publish_time;
	private String module_id;
	private String outlink;
	/**
	 * null until set; check it before loading the picture.
	 */
	private ImageData indexpic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}

	public ImageData getIndexpic() {
		return indexpic;
	}

	public void setIndexpic(ImageData indexpic) {
		this.indexpic = indexpic;
	}
}
