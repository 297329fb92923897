/*
 * Stores one like with the string id as the row key. Because id joins sign, spot_id and user_id,
 * the same user liking the same item in the same module always gives the same key.
 */
package com.zenbefen.android.factory.bean;

/**
 * A like kept on the device (FinalDb): the user user_id liked the live topic or post spot_id of the
 * module sign. id joins the three and is the row key.
 */
public class SpotPraiseBean {
	private String id;
	private String sign;
	private String spot_id;
	private String user_id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSpot_id() {
		return spot_id;
	}

	public void setSpot_id(String spot_id) {
		this.spot_id = spot_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
