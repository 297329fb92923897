/*
 * Records one praised comment as three strings plus _id, which has no accessor and is 0 unless set
 * otherwise. sign, id and userId together tell which comment, in which module, the user praised.
 */
package com.zenbefen.android.factory.bean;

/**
 * A comment the user praised (FinalDb): the module's sign, the comment's id and the user.
 */
public class SupportBean {
	private int _id;
	private String sign;
	private String id;
	private String userId;

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
