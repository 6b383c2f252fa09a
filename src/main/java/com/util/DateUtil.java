package com.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具
 */
public class DateUtil {
	private static final String	FORMAT	= "yyyy-MM-dd HH:mm:ss";

	/**
	 * "yyyy-MM-dd HH:mm:ss" in UTC to the same form in local time; other text is returned as it is.
	 */
	public static String utc2Local(String strUtc) {
		// Formatters are made per call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat utcFormat = new SimpleDateFormat(FORMAT, Locale.US);
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			SimpleDateFormat localFormat = new SimpleDateFormat(FORMAT, Locale.US);
			localFormat.setTimeZone(TimeZone.getDefault());
			// 12:00:00 UTC shows as 20:00:00 at UTC+8. Text after the seconds is ignored by parse.
			return localFormat.format(utcFormat.parse(strUtc));
		} catch (ParseException | NullPointerException e) {
			return strUtc;
		}
	}
}
