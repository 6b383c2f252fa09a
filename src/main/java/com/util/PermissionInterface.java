package com.util;

/**
 * 权限请求方: the request code, the permissions a screen needs and what it does with the answer.
 */
public interface PermissionInterface {
	/**
	 * The code must differ from the screen's other request codes so that results can be told
	 * apart.
	 */
	int getPermissionsRequestCode();

	String[] getPermissions();

	void requestPermissionsSuccess();

	void requestPermissionsFail();
}
