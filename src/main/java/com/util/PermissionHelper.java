/*
 * Runs a screen's runtime permission request. requestPermissions asks the system only for those of
 * the interface's permissions that are not yet granted, or reports success at once when none are
 * missing. The screen forwards the system's answer to requestPermissionsResult, which filters it
 * by the interface's request code and reports success or failure back through the same interface.
 */
package com.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求: asks for the screen's permissions that are not granted yet and reports the result.
 */
public class PermissionHelper {
	private Activity			m_activity;
	private PermissionInterface	m_permissionInterface;

	public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
		m_activity = activity;
		m_permissionInterface = permissionInterface;
	}

	public void requestPermissions() {
		List<String> listDenied = new ArrayList<String>();
		for (String strPermission : m_permissionInterface.getPermissions()) {
			if (ActivityCompat.checkSelfPermission(m_activity, strPermission) != PackageManager.PERMISSION_GRANTED) {
				listDenied.add(strPermission);
			}
		}
		// With nothing missing there is no system dialog and no later result callback; success is
		// reported synchronously here.
		if (listDenied.isEmpty()) {
			m_permissionInterface.requestPermissionsSuccess();
		} else {
			ActivityCompat.requestPermissions(m_activity, listDenied.toArray(new String[0]), m_permissionInterface.getPermissionsRequestCode());
		}
	}

	/**
	 * True when the result is this helper's request; success only when every permission was granted.
	 */
	public boolean requestPermissionsResult(int s32RequestCode, String[] permissions, int[] grantResults) {
		// Returning false lets the screen pass the result on to other handlers when the code is
		// not this helper's.
		if (s32RequestCode != m_permissionInterface.getPermissionsRequestCode()) {
			return false;
		}
		for (int s32Result : grantResults) {
			// One denied permission is enough for failure, and the remaining results are not
			// checked.
			if (s32Result != PackageManager.PERMISSION_GRANTED) {
				m_permissionInterface.requestPermissionsFail();
				return true;
			}
		}
		m_permissionInterface.requestPermissionsSuccess();
		return true;
	}
}
