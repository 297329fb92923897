/*
 * Records one viewed post for one user as plain strings. savetime is milliseconds held as text, so
 * ordering by it as a string works only while every value has the same number of digits.
 */
package com.zenbefen.android.factory.bean;

/**
 * A post the user looked at in the community, hotshot or event module (FinalDb): its title, forum,
 * the time it was seen (ms) and the post's id.
 */
public class BrowsingRecordBean {
	/**
	 * _id has no accessor in this class; unless set otherwise it stays 0.
	 */
	private int _id;
	private String userId;
	private String module_id;
	private String postId;
	private String title;
	private String forum_title;
	private String savetime;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getForum_title() {
		return forum_title;
	}

	public void setForum_title(String forum_title) {
		this.forum_title = forum_title;
	}

	public String getSavetime() {
		return savetime;
	}

	public void setSavetime(String savetime) {
		this.savetime = savetime;
	}
}
