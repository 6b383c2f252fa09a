package com.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.MaApplication;

/**
 * 配置存储: the account, server address and switches kept in the app's preferences.
 * The server address and port have no default: a run or a test points them at its server.
 */
public class SharedPreferencesUtil {
	/**
	 * Changing this name loses every value stored so far.
	 */
	public static final String	PREFS_NAME	= "MaConfig";

	private static SharedPreferences getPrefs() {
		// The platform caches each preferences file, so looking it up on every call stays cheap.
		return MaApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getAccount() {
		return getPrefs().getString("Account", "");
	}

	public static String getPassword() {
		return getPrefs().getString("Password", "");
	}

	public static String getCtrlDevId() {
		return getPrefs().getString("CtrlDevId", "");
	}

	public static int getCtrlChannels() {
		return getPrefs().getInt("CtrlChannels", 0);
	}

	public static String getRegAddress() {
		return getPrefs().getString("RegAddress", "");
	}

	public static int getRegPort() {
		// 0 here means no port has been stored.
		return getPrefs().getInt("RegPort", 0);
	}

	/**
	 * The stored user's right codes, comma separated.
	 */
	public static String getJurisdiction() {
		return getPrefs().getString("Jurisdiction", "");
	}

	/**
	 * The device's function string: each character's bits switch on functions (one-key alarm,
	 * PoE, ...).
	 */
	public static String getFuncInfo() {
		return getPrefs().getString("FuncInfo", "");
	}

	public static String getDeviceUuid() {
		return getPrefs().getString("DeviceUuid", "");
	}

	public static void saveDeviceUuid(String strUuid) {
		// apply writes in the background; a read right after still sees the new value from memory.
		getPrefs().edit().putString("DeviceUuid", strUuid).apply();
	}

	public static String getPushIp() {
		return getPrefs().getString("PushIp", "");
	}

	public static int getPushPort() {
		return getPrefs().getInt("PushPort", 0);
	}

	/**
	 * 推送开关: on unless the user turned it off.
	 */
	public static boolean isPushSwitch() {
		return getPrefs().getBoolean("PushSwitch", true);
	}

	/**
	 * 报警弹窗: 0 video screen or dialog, 2 a tip, other values nothing.
	 */
	public static int getPopupType() {
		return getPrefs().getInt("PopupType", 0);
	}

	/**
	 * The main mark of the stored user (sent as ReqMark), 0 when none.
	 */
	public static int getMarkMain() {
		return getPrefs().getInt("MarkMain", 0);
	}

	/**
	 * The server's version as it reported it at login, 0 when unknown.
	 */
	public static int getServerVersion() {
		return getPrefs().getInt("ServerVersion", 0);
	}

	public static String getUserAlias() {
		return getPrefs().getString("UserAlias", "");

	}

	public static int getUserType() {
		return getPrefs().getInt("UserType", 0);
	}

	public static boolean isAutoLogin() {
		// Off until it is stored as true.
		return getPrefs().getBoolean("AutoLogin", false);
	}

	public static String getPushTokenFcm() {
		return getPrefs().getString("PushTokenFcm", "");
	}

	public static void savePushTokenFcm(String strToken) {
		// Storing "" clears the token; getPushNum then gives PUSH_NONE unless a Huawei token
		// applies.
		getPrefs().edit().putString("PushTokenFcm", strToken).apply();
	}

	public static String getHuaweiPushToken() {
		return getPrefs().getString("HuaweiPushToken", "");
	}

	public static void saveHuaweiPushToken(String strToken) {
		// Storing "" makes getPushNum fall back to FCM even on a Huawei device.
		getPrefs().edit().putString("HuaweiPushToken", strToken).apply();
	}
}
