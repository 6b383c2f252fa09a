package com;

import android.app.Application;
import android.content.Context;

import com.util.SharedPreferencesUtil;

/**
 * 应用入口: holds the application context and the account and device the screens share.
 */
public class MaApplication extends Application {
	private static Context	s_context;

	@Override
	public void onCreate() {
		super.onCreate();
		s_context = getApplicationContext();
	}

	public static Context getContext() {
		return s_context;
	}

	public static String getAppPackageName() {
		return s_context.getPackageName();
	}

	/**
	 * The account stored at login.
	 */
	public static String getAccount() {
		return SharedPreferencesUtil.getAccount();
	}

	/**
	 * The device being controlled and its channel count.
	 */
	public static String getCtrlDevId() {
		return SharedPreferencesUtil.getCtrlDevId();
	}

	public static int getCtrlChannels() {
		return SharedPreferencesUtil.getCtrlChannels();
	}
}
