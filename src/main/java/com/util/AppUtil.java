package com.util;

import java.util.UUID;

/**
 * 应用工具
 */
public class AppUtil {
	/**
	 * This installation's id, made once and kept.
	 */
	public static String getDeviceUuid() {
		String strUuid = SharedPreferencesUtil.getDeviceUuid();
		if (strUuid.isEmpty()) {
			strUuid = UUID.randomUUID().toString();
			SharedPreferencesUtil.saveDeviceUuid(strUuid);
		}
		return strUuid;
	}
}
