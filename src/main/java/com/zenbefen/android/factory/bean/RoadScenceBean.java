/*
 * Holds one road report with avatar and indexpic as ImageData and the praisers as a list of
 * UserInfo, each carrying only a name. praise_num is a separate string, so nothing here makes it
 * match the list's size.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * A road report ("scence"), as the server's scence_detail path sends it: its author, text, place,
 * picture, link and the names of those who praised it.
 */
public class RoadScenceBean {
	private String id;
	private String user_name;
	private ImageData avatar;
	/**
	 * The creation time stays text in the form the server sends it.
	 */
	private String create_time;
	private String content;
	private String address;
	private ImageData indexpic;
	/**
	 * content_url is the report's link, kept apart from its text in content.
	 */
	private String content_url;
	/**
	 * A count held as text, for example "5"; parse it before doing arithmetic on it.
	 */
	private String praise_num;
	/**
	 * null until set, so check for both null and an empty list before showing names.
	 */
	private List<UserInfo> userinfo;

	/** One who praised the report. */
	public static class UserInfo {
		/**
		 * Only the name is kept for each praiser.
		 */
		private String user_name;

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ImageData getIndexpic() {
		return indexpic;
	}

	public void setIndexpic(ImageData indexpic) {
		this.indexpic = indexpic;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public String getPraise_num() {
		return praise_num;
	}

	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}

	public List<UserInfo> getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(List<UserInfo> userinfo) {
		this.userinfo = userinfo;
	}
}
