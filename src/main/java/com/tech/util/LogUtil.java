/*
 * Writes debug and error messages to the Android log under one fixed tag.
 */
package com.tech.util;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {
	private static final String	TAG	= "sdviguardhome";

	public static void d(String strMsg) {
		Log.d(TAG, strMsg);
	}

	public static void e(String strMsg) {
		Log.e(TAG, strMsg);
	}
}
