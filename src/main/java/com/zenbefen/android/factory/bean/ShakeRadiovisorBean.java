/*
 * One shape serves two replies. A shake TV programme uses title, brief, msg and indexpic. A prize
 * order adds receive_user_name, phone, address and qucodeurl for the recipient and the QR code.
 * Fields that a reply does not use stay null.
 */
package com.zenbefen.android.factory.bean;

/**
 * A shake TV programme entry, or a prize order (my_record_detail): who receives it, where, and
 * the QR code's text.
 */
public class ShakeRadiovisorBean {
	private String id;
	private String title;
	private String brief;
	/**
	 * msg is a separate text from brief, returned as given.
	 */
	private String msg;
	private ImageData indexpic;
	private String receive_user_name;
	/**
	 * Kept as text, so leading zeros and a plus sign are not lost.
	 */
	private String phone;
	private String address;
	private String qucodeurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setIndexpic(ImageData indexpic) {
		this.indexpic = indexpic;
	}

	public String getReceive_user_name() {
		return receive_user_name;
	}

	public void setReceive_user_name(String receive_user_name) {
		this.receive_user_name = receive_user_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getQucodeurl() {
		return qucodeurl;
	}

	public void setQucodeurl(String qucodeurl) {
		this.qucodeurl = qucodeurl;
	}
}
