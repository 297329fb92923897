/*
 * Carries one bound platform as four plain strings, with no checks on any of them.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A platform bound to the user: its type (mark), the platform's id and the names there.
 */
public class BindPlatBean implements Serializable {
	/**
	 * Held fixed so Java serialization keeps treating stored copies as compatible; raise it only
	 * when a field change makes old copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The platform's mark as text; it sits in a Serializable UserBean's bindPlats list, which is
	 * why this class is Serializable too.
	 */
	private String type;
	private String platform_id;
	private String third_name;
	private String nick_name;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPlatform_id() {
		return platform_id;
	}

	public void setPlatform_id(String platform_id) {
		this.platform_id = platform_id;
	}

	public String getThird_name() {
		return third_name;
	}

	public void setThird_name(String third_name) {
		this.third_name = third_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
}
