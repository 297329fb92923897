package com.zenbefen.android.factory.utils.share;

/**
 * Texts for the share page.
 */
public class ShareUtils {

	/** The text to share: the content trimmed, "" when there is none. */
	public static String getShareContent(String content) {
		return content == null ? "" : content.trim();
	}
}
