package com.zenbefen.android.factory.bean;

/**
 * A read-cache row (FinalDb), keyed by its URL.
 */
public class ReadArticleListBean extends DBListBean {
}
