/*
 * Shows a short toast from a string resource or a text, using the application context so that no
 * activity is needed.
 */
package com.tech.util;

import android.widget.Toast;

import com.MaApplication;

/**
 * 提示信息
 */
public class ToastUtil {
	public static void showTips(int s32ResId) {
		showTips(MaApplication.getContext().getString(s32ResId));
	}

	public static void showTips(String strTips) {
		Toast.makeText(MaApplication.getContext(), strTips, Toast.LENGTH_SHORT).show();
	}
}
