/*
 * Looks up the display name of an alarm event code. CODES and NAMES are parallel arrays: the
 * string resource at an index names the code at the same index, so both arrays must change
 * together.
 */
package com.util;

import com.MaApplication;
import com.sdviguardhome.R;

/**
 * 报警工具: the name of an alarm event code (Contact ID: 1 new event, 3 restore, then the event).
 */
public class AlarmUtil {
	private static final String[]	CODES	= {"1100", "1101", "1110", "1113", "1120", "1121", "1131", "1132", "1133", "1134",
			"1137", "1151", "1154", "1901", "1401", "3401", "3441", "1601", "1602"};
	private static final int[]		NAMES	= {R.string.alarm_code_1100, R.string.alarm_code_1101, R.string.alarm_code_1110,
			R.string.alarm_code_1113, R.string.alarm_code_1120, R.string.alarm_code_1121, R.string.alarm_code_1131,
			R.string.alarm_code_1132, R.string.alarm_code_1133, R.string.alarm_code_1134, R.string.alarm_code_1137,
			R.string.alarm_code_1151, R.string.alarm_code_1154, R.string.alarm_code_1901, R.string.alarm_code_1401,
			R.string.alarm_code_3401, R.string.alarm_code_3441, R.string.alarm_code_1601, R.string.alarm_code_1602};

	/**
	 * "" for an unknown code.
	 */
	public static String getAlarmString(String strCode) {
		// A linear scan for an exact match on the whole code; a null code, an unlisted code or one
		// with extra spaces falls through to "".
		for (int i = 0; i < CODES.length; i++) {
			if (CODES[i].equals(strCode)) {
				return MaApplication.getContext().getString(NAMES[i]);
			}
		}
		return "";
	}
}
