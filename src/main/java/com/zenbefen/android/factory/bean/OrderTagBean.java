/*
 * Names one order status; the name is fixed when the object is built and has no setter.
 */
package com.zenbefen.android.factory.bean;

/**
 * An order status that my orders shows a page of, by its name.
 */
public class OrderTagBean {
	private String name;

	public OrderTagBean(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
