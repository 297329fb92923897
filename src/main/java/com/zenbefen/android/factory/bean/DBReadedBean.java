/*
 * Marks one item as read by its dataId; _id has no accessor and is 0 unless set otherwise.
 */
package com.zenbefen.android.factory.bean;

/**
 * A read item (FinalDb): dataId is the item's id; _id is the row key.
 */
public class DBReadedBean {
	private int _id;
	private String dataId;

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
}
