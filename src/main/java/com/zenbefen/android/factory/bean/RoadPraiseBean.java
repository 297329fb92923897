/*
 * Stores one praise as three strings plus _id, which has no accessor and is 0 unless set
 * otherwise. A match uses sign, id and userId together, since id alone names only the report.
 */
package com.zenbefen.android.factory.bean;

/**
 * A praise the user gave a road report (FinalDb): the module's sign, the report's id and the user.
 */
public class RoadPraiseBean {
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
