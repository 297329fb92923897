/*
 * Strips HTML markup from share content, returning "" for null and trimming the whitespace left at
 * either end.
 */
package com.zenbefen.android.factory.utils.share;

import android.text.Html;

/**
 * Text for the share page.
 */
public class ShareUtils {
	/** The content as plain text, without its markup. */
	public static String getShareContent(String content) {
		if (content == null) return "";
		return Html.fromHtml(content).toString().trim();
	}
}
