package com.util;

/**
 * 用户权限: the stored user's rights are a comma-separated list of right codes.
 */
public class JurisdictionUtil {
	public static boolean checkJurisdictionCode(int s32Code) {
		// Only whole codes match, so 1 does not match "12"; spaces around a code are allowed.
		for (String strCode : SharedPreferencesUtil.getJurisdiction().split(",")) {
			if (strCode.trim().equals(String.valueOf(s32Code))) {
				return true;
			}
		}
		return false;
	}
}
