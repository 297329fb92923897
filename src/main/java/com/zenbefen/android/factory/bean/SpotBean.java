/*
 * One shape serves a live topic, its posts and its comments, so each use fills only what it needs
 * and any field may be null. Server fields are public and have getters. picsUrlList and shareMap
 * are private with setters because they are filled after parsing.
 */
package com.zenbefen.android.factory.bean;

import java.util.ArrayList;
import java.util.Map;

/**
 * A live topic ("tuwenol"), one of its posts or one of its comments, as the server sends them. A
 * post's media are its material items and picList its pictures; picsUrlList (their addresses) and
 * shareMap (what a share of the topic carries) are filled by SpotJsonUtil.
 */
public class SpotBean {
	public String id;
	public String title;
	public String brief;
	public String content;
	public String create_time;
	public String user_id;
	public String username;
	public ImageData avatar;
	/**
	 * is_reporter is a flag held as text and compared as a string.
	 */
	public String is_reporter;
	/**
	 * total, clickCount, commentCount and dingCount are numbers held as text, for example "12";
	 * parse them before doing arithmetic.
	 */
	public String total;
	public String clickCount;
	public String commentCount;
	/**
	 * dingCount is the only count with a setter, so a caller can change the like count in place;
	 * for example, after a like it can write "13" over "12".
	 */
	public String dingCount;
	/**
	 * status_text and status_colour go with status and give its label and colour as strings.
	 */
	public String status;
	public String status_text;
	public String status_colour;
	public String tuwenol_manage;
	public String topic_prefix;
	public ImageData indexPic;
	public String content_url;
	public String share_url;
	/**
	 * material and picList are null until filled; check them before iterating.
	 */
	public ArrayList<ImageData> material;
	public ArrayList<ImageData> picList;
	private ArrayList<String> picsUrlList;
	private Map<String, String> shareMap;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getBrief() {
		return brief;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUsername() {
		return username;
	}

	public ImageData getAvatar() {
		return avatar;
	}

	public String getIs_reporter() {
		return is_reporter;
	}

	public String getTotal() {
		return total;
	}

	public String getClickCount() {
		return clickCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getDingCount() {
		return dingCount;
	}

	public String getStatus() {
		return status;
	}

	public String getStatus_text() {
		return status_text;
	}

	public String getStatus_colour() {
		return status_colour;
	}

	public String getTuwenol_manage() {
		return tuwenol_manage;
	}

	public String getTopic_prefix() {
		return topic_prefix;
	}

	public ImageData getIndexPic() {
		return indexPic;
	}

	public String getContent_url() {
		return content_url;
	}

	public String getShare_url() {
		return share_url;
	}

	public ArrayList<ImageData> getMaterial() {
		return material;
	}

	public ArrayList<ImageData> getPicList() {
		return picList;
	}

	public void setDingCount(String dingCount) {
		this.dingCount = dingCount;
	}

	public ArrayList<String> getPicsUrlList() {
		return picsUrlList;
	}

	public void setPicsUrlList(ArrayList<String> picsUrlList) {
		this.picsUrlList = picsUrlList;
	}

	public Map<String, String> getShareMap() {
		return shareMap;
	}

	public void setShareMap(Map<String, String> shareMap) {
		this.shareMap = shareMap;
	}
}
