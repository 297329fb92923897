package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A user as the server sends it; the logged-in one is kept as the single row of its table.
 */
public class UserBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String member_id;
	private String nick_name;
	private String access_token;
	private String avatar;
	private String mobile;
	private String type;
	private String email;
	private String is_exist_password;
	private String copywriting_credit;
	private String credit1;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIs_exist_password() {
		return is_exist_password;
	}

	public void setIs_exist_password(String is_exist_password) {
		this.is_exist_password = is_exist_password;
	}

	public String getCopywriting_credit() {
		return copywriting_credit;
	}

	public void setCopywriting_credit(String copywriting_credit) {
		this.copywriting_credit = copywriting_credit;
	}

	public String getCredit1() {
		return credit1;
	}

	public void setCredit1(String credit1) {
		this.credit1 = credit1;
	}
}
