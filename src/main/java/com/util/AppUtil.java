package com.util;

import android.os.Build;

import com.MaApplication;

import java.util.UUID;

/**
 * 应用工具
 */
public class AppUtil {
	// IT_PUSH_PEM: the outside push service whose token goes with the own push login
	public static final int	PUSH_NONE	= 0;
	public static final int	PUSH_FCM	= 1;
	public static final int	PUSH_HUAWEI	= 2;

	/**
	 * This installation's id, made once and kept.
	 */
	public static String getDeviceUuid() {
		String strUuid = SharedPreferencesUtil.getDeviceUuid();
		// Empty means no id has been made yet. The new one is saved, so later calls return the
		// same id.
		if (strUuid.isEmpty()) {
			strUuid = UUID.randomUUID().toString();
			SharedPreferencesUtil.saveDeviceUuid(strUuid);
		}
		return strUuid;
	}

	/**
	 * The push service getPushToken's token belongs to: HMS on EMUI when it gave one, else FCM.
	 */
	public static int getPushNum() {
		// A Huawei token wins only on a Huawei device; anywhere else a stored one is ignored.
		if (isEmuiSystem() && !SharedPreferencesUtil.getHuaweiPushToken().isEmpty()) {
			return PUSH_HUAWEI;
		}
		// With neither token stored this gives PUSH_NONE, and getPushToken then returns "".
		return SharedPreferencesUtil.getPushTokenFcm().isEmpty() ? PUSH_NONE : PUSH_FCM;
	}

	public static String getPushToken() {
		if (getPushNum() == PUSH_HUAWEI) {
			return SharedPreferencesUtil.getHuaweiPushToken();
		}
		return SharedPreferencesUtil.getPushTokenFcm();
	}

	/**
	 * True while the app's own UI runs; it then handles pushes itself.
	 */
	public static boolean isAppMainThreadAlive() {
		return MaApplication.isMainAlive();
	}

	public static boolean isEmuiSystem() {
		// Only the manufacturer string is checked, ignoring case.
		return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
