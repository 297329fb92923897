package com.zenbefen.android.factory.bean;

/**
 * A column tag row (FinalDb).
 */
public class TagBean {
	private String id;
}
