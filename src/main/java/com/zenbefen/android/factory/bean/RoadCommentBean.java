package com.zenbefen.android.factory.bean;

/**
 * A comment on a road report: a comment row like any other.
 */
public class RoadCommentBean extends CommentBean {
}
