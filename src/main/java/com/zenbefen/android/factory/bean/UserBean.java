/*
 * Holds one user as the server sends it, all strings except bindPlats, and also serves as a
 * sign-in platform, where mark and name carry the platform. It is Serializable, and so is
 * BindPlatBean, so a whole user with its bound platforms can be serialized.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user as the server sends it (or a sign-in platform: mark and name); the logged-in one is kept as
 * the single row of its table.
 */
public class UserBean implements Serializable {
	/**
	 * Held fixed so serialized users stay readable; raise it only when a field change breaks
	 * reading old copies.
	 */
	private static final long serialVersionUID = 1L;
	private String member_id;
	private String nick_name;
	/**
	 * The session token as text, kept with the user so it is saved and restored along with the
	 * rest.
	 */
	private String access_token;
	private String avatar;
	private String mobile;
	private String type;
	private String email;
	/**
	 * is_exist_password, is_bind_mobile and is_bind_email are flags held as strings and compared
	 * as text, not as booleans.
	 */
	private String is_exist_password;
	/**
	 * copywriting_credit and credit1 are numbers held as text; parse them before adding to them.
	 */
	private String copywriting_credit;
	private String credit1;
	private String is_bind_mobile;
	private String is_bind_email;
	/**
	 * mark and name are filled when the bean describes a sign-in platform rather than a user.
	 */
	private String mark;
	private String name;
	/**
	 * sina_name and sina_avatar_url are kept apart from nick_name and avatar, so both sets of
	 * values can be present at once.
	 */
	private String sina_name;
	private String sina_avatar_url;
	/**
	 * null until set. Serializing the user serializes this list too, so it only works if the List
	 * implementation assigned here is itself Serializable, as ArrayList is.
	 */
	private List<BindPlatBean> bindPlats;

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

	public String getIs_bind_mobile() {
		return is_bind_mobile;
	}

	public void setIs_bind_mobile(String is_bind_mobile) {
		this.is_bind_mobile = is_bind_mobile;
	}

	public String getIs_bind_email() {
		return is_bind_email;
	}

	public void setIs_bind_email(String is_bind_email) {
		this.is_bind_email = is_bind_email;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSina_name() {
		return sina_name;
	}

	public void setSina_name(String sina_name) {
		this.sina_name = sina_name;
	}

	public String getSina_avatar_url() {
		return sina_avatar_url;
	}

	public void setSina_avatar_url(String sina_avatar_url) {
		this.sina_avatar_url = sina_avatar_url;
	}

	public List<BindPlatBean> getBindPlats() {
		return bindPlats;
	}

	public void setBindPlats(List<BindPlatBean> bindPlats) {
		this.bindPlats = bindPlats;
	}
}
