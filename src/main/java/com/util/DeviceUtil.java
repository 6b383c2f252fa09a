/*
 * Classifies a numeric device type and supplies two small helpers for replies and alarm state.
 * Every type check first masks the value to its low 16 bits. The family checks compare the high
 * byte of those bits, while the model checks compare all 16, so one type can pass both a family
 * check and a model check. getCmdResultJson builds an error text, and updateAlarmState broadcasts
 * a device's alarm state to whoever listens.
 */
package com.util;

import android.content.Intent;

import com.MaApplication;
import com.sdviguardhome.R;

/**
 * 设备工具: reply error texts and the device type table.
 */
public class DeviceUtil {
	/**
	 * 设备类型表: the low 16 bits of the device type are the model; its high byte is the family.
	 */
	private static final int	FAMILY_PANEL		= 0x01;	// 报警主机
	private static final int	FAMILY_NB			= 0x02;	// NB 传感器
	private static final int	FAMILY_IPC			= 0x03;	// 网络摄像机
	private static final int	TYPE_WIFI_PANEL		= 0x0101;
	private static final int	TYPE_GSM_6C			= 0x016C;
	private static final int	TYPE_FISH_EYE		= 0x0301;
	private static final int	TYPE_GLNK			= 0x0302;
	private static final int	TYPE_ENZHI			= 0x0303;
	private static final int	TYPE_3536D			= 0x0436;
	private static final int	TYPE_DVR_JSON_B8	= 0x04B8;
	private static final int	TYPE_DVR_JSON_B9	= 0x04B9;

	/**
	 * The text for a JSON reply's non-zero Ack.
	 */
	public static String getCmdResultJson(int s32Ack) {
		// The fail text plus the code in brackets, e.g. Ack 5 gives "<fail text> (5)"; it does not
		// itself check that the Ack is non-zero.
		return MaApplication.getContext().getString(R.string.all_ctrl_fail) + " (" + s32Ack + ")";
	}

	/**
	 * Tells the open screens a device's alarm state (ACTION_UPDATE_ALARM_STATUS).
	 */
	public static void updateAlarmState(String strDevId, int s32State) {
		// An implicit broadcast carrying only the action string; receivers must register for this
		// exact action and read IT_DEV_ID and AlarmStatus as extras.
		Intent intent = new Intent("ACTION_UPDATE_ALARM_STATUS");
		intent.putExtra("IT_DEV_ID", strDevId);
		intent.putExtra("AlarmStatus", s32State);
		MaApplication.getContext().sendBroadcast(intent);
	}

	private static int model(long s64DevType) {
		// Bits above the low 16 are dropped, e.g. 0x10302 gives 0x0302.
		return (int) (s64DevType & 0xFFFF);
	}

	private static int family(long s64DevType) {
		// The high byte of the model, e.g. 0x0436 gives 0x04, which matches none of the three
		// families.
		return model(s64DevType) >> 8;
	}

	public static boolean checkIsPanel(long s64DevType) {
		return family(s64DevType) == FAMILY_PANEL;
	}

	public static boolean checkIsWiFiPanel(long s64DevType) {
		return model(s64DevType) == TYPE_WIFI_PANEL;
	}

	public static boolean checkIsGsm6C(long s64DevType) {
		return model(s64DevType) == TYPE_GSM_6C;
	}

	public static boolean checkIsNb(long s64DevType) {
		return family(s64DevType) == FAMILY_NB;
	}

	public static boolean checkIsIpc(long s64DevType) {
		return family(s64DevType) == FAMILY_IPC;
	}

	/**
	 * A fish-eye type 0x0301 also passes checkIsIpc, since its family byte is 0x03.
	 */
	public static boolean checkIsFishEye(long s64DevType) {
		return model(s64DevType) == TYPE_FISH_EYE;
	}

	public static boolean checkIsGlnk(long s64DevType) {
		return model(s64DevType) == TYPE_GLNK;
	}

	public static boolean checkIsEnZhi(long s64DevType) {
		return model(s64DevType) == TYPE_ENZHI;
	}

	public static boolean checkIs3536d(long s64DevType) {
		return model(s64DevType) == TYPE_3536D;
	}

	public static boolean checkIsDvrJsonB8(long s64DevType) {
		return model(s64DevType) == TYPE_DVR_JSON_B8;
	}

	public static boolean checkIsDvrJsonB9(long s64DevType) {
		return model(s64DevType) == TYPE_DVR_JSON_B9;
	}
}
