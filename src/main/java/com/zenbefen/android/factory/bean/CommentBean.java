/*
 * Holds one comment with the ids that place it (app and module unique ids, contentID, cmid), its
 * author's name and avatar, its time, text and useful count. Every field is a plain string except
 * avatar. RoadCommentBean inherits all of it unchanged.
 */
package com.zenbefen.android.factory.bean;

/**
 * A comment on a piece of content (content_id in app_uniqueid/mod_uniqueid): its author, time,
 * text and how many found it useful.
 */
public class CommentBean {
	private String id;
	private String app_uniqueid;
	private String mod_uniqueid;
	private String contentID;
	private String cmid;
	private String user_name;
	/**
	 * The avatar is a whole ImageData rather than a URL string, so a reader takes the address from
	 * it; it is null until set.
	 */
	private ImageData avatar;
	private String create_time;
	private String content;
	/**
	 * useful is a count held as text, for example "3"; parse it before adding to it.
	 */
	private String useful;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApp_uniqueid() {
		return app_uniqueid;
	}

	public void setApp_uniqueid(String app_uniqueid) {
		this.app_uniqueid = app_uniqueid;
	}

	public String getMod_uniqueid() {
		return mod_uniqueid;
	}

	public void setMod_uniqueid(String mod_uniqueid) {
		this.mod_uniqueid = mod_uniqueid;
	}

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getCmid() {
		return cmid;
	}

	public void setCmid(String cmid) {
		this.cmid = cmid;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public ImageData getAvatar() {
		return avatar;
	}

	public void setAvatar(ImageData avatar) {
		this.avatar = avatar;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUseful() {
		return useful;
	}

	public void setUseful(String useful) {
		this.useful = useful;
	}
}
