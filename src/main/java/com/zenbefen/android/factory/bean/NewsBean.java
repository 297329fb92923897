/*
 * Holds one news item as the news lists receive it, plus two booleans: slide for items in the
 * header pager and read for items already opened. img holds a single ImageData and child_datas a
 * list of them.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * A news item as the news lists give it; slide marks an item of the header pager, read one that
 * has been opened.
 */
public class NewsBean {
	/**
	 * id is text, so comparing two items means string equality, not numeric equality.
	 */
	private String id;
	private String title;
	private String brief;
	private String module_id;
	private String outlink;
	/**
	 * publish_time stays in the form the server sends it; nothing here parses or formats it.
	 */
	private String publish_time;
	private String publish_user;
	private String source;
	/**
	 * cssid and content_fromid are kept as given and returned unchanged.
	 */
	private String cssid;
	private String content_fromid;
	private String sub_title;
	private String column_name;
	private String keywords;
	/**
	 * null until set, so check it before loading a picture.
	 */
	private ImageData img;
	/**
	 * null until set; an item with no child media may hold null instead of an empty list.
	 */
	private List<ImageData> child_datas;
	/**
	 * Both booleans start false, so an item counts as not in the pager and unread until a setter
	 * changes them.
	 */
	private boolean slide;
	private boolean read;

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

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public void setPublish_user(String publish_user) {
		this.publish_user = publish_user;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCssid() {
		return cssid;
	}

	public void setCssid(String cssid) {
		this.cssid = cssid;
	}

	public String getContent_fromid() {
		return content_fromid;
	}

	public void setContent_fromid(String content_fromid) {
		this.content_fromid = content_fromid;
	}

	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public ImageData getImg() {
		return img;
	}

	public void setImg(ImageData img) {
		this.img = img;
	}

	public List<ImageData> getChild_datas() {
		return child_datas;
	}

	public void setChild_datas(List<ImageData> child_datas) {
		this.child_datas = child_datas;
	}

	public boolean isSlide() {
		return slide;
	}

	public void setSlide(boolean slide) {
		this.slide = slide;
	}

	/**
	 * Returns only the stored flag; nothing here looks up whether the item was opened.
	 */
	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
