package com.zenbefen.android.factory.bean;

/**
 * A reason that a comment can be reported for; a comment row is handed the list of them.
 */
public class ReasonBean {
}
