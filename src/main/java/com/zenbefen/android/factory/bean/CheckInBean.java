/*
 * Holds a check-in reply as two unparsed strings; success means status equals "1", so any other
 * value, null included, is not a success.
 */
package com.zenbefen.android.factory.bean;

/**
 * A check-in's answer: status "1" on success, and the credit it earned.
 */
public class CheckInBean {
	private String status;
	private String copywriting_credit;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCopywriting_credit() {
		return copywriting_credit;
	}

	public void setCopywriting_credit(String copywriting_credit) {
		this.copywriting_credit = copywriting_credit;
	}
}
