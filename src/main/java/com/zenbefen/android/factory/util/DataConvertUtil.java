/*
 * Formats and compares times with SimpleDateFormat. A new formatter is built on each call, with
 * the CHINA locale, so the output does not follow the device's language. The device's default time
 * zone applies throughout. formatTime tries a number first and falls back to the FORMAT_DATA_TIME
 * pattern.
 */
package com.zenbefen.android.factory.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as text.
 */
public class DataConvertUtil {
	public static final String FORMAT_DATA_TIME = "yyyy-MM-dd HH:mm:ss";

	/** A time in milliseconds in the pattern. */
	public static String getRefrshTime(long ms, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ms));
	}

	/** A time in the pattern inFmt, written in the pattern outFmt; the time itself if it doesn't parse. */
	public static String getRefrshTime(String time, String inFmt, String outFmt) {
		try {
			return new SimpleDateFormat(outFmt, Locale.CHINA).format(new SimpleDateFormat(inFmt, Locale.CHINA).parse(time));
		} catch (Exception e) {
			return time;
		}
	}

	/**
	 * A time, given in seconds or milliseconds since 1970 or as "yyyy-MM-dd HH:mm:ss", in the
	 * pattern; "" when it is none of these.
	 */
	public static String formatTime(String time, String pattern) {
		if (Util.isEmpty(time)) return "";
		try {
			long value = Long.parseLong(time.trim());
			// Values below 100000000000 are taken as seconds and scaled to milliseconds:
			// 1500000000 becomes 1500000000000, while a 13-digit millisecond value passes
			// unchanged.
			return getRefrshTime(value < 100000000000L ? value * 1000 : value, pattern);
		} catch (NumberFormatException e) {
			try {
				// Text that is not a whole number must match FORMAT_DATA_TIME. parse reads from
				// the start of the text and ignores anything after a match.
				return new SimpleDateFormat(pattern, Locale.CHINA).format(new SimpleDateFormat(FORMAT_DATA_TIME, Locale.CHINA).parse(time));
			} catch (ParseException e2) {
				return "";
			}
		}
	}

	public static String getNowTime(String pattern) {
		return getRefrshTime(System.currentTimeMillis(), pattern);
	}

	/** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
	public static String getAudioTime(long seconds) {
		// 3725 seconds give h 1, m 2, s 5, so "1:02:05"; 125 seconds give "02:05".
		long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
		return h > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s) : String.format(Locale.CHINA, "%02d:%02d", m, s);
	}

	/** Whether the time first is before the time second, both in the pattern. */
	public static boolean compareTime(String first, String second, String pattern) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
			// Equal times give false. A time that fails to parse, or a null, also gives false.
			return format.parse(first).before(format.parse(second));
		} catch (Exception e) {
			return false;
		}
	}
}
