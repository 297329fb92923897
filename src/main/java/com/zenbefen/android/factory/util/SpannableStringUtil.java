/*
 * Builds a grey label with a ForegroundColorSpan that covers the whole text.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Styled texts.
 */
public class SpannableStringUtil {

	/** What a post without a title shows: "无主题" in grey. */
	public static CharSequence showNoTheme(Context context) {
		SpannableString text = new SpannableString("无主题");
		// The span runs from 0 to the text's length; EXCLUSIVE_EXCLUSIVE keeps text inserted at
		// either end out of the grey.
		text.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return text;
	}
}
