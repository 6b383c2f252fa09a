package com.activity.defense;

import static com.activity.defense.SettingPanelActivityTest.assertRows;

import android.content.Context;

import com.activity.panel.SettingAlarmInfoJsonActivity;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingPanelJsonActivityTest {
	private static void setFuncInfo(String strFuncInfo) {
		// Written before each assertRows, because the menu reads it when it is created.
		RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesUtil.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString("FuncInfo", strFuncInfo).commit();
	}

	@Test
	public void rowsFollowTheTypeAndTheOneKeyAlarmBit() {
		// GSM 6C: its three rows, whatever the function string says
		setFuncInfo("01");
		assertRows(SettingPanelJsonActivity.class, 0x016C, SettingSysJson6cActivity.class, SettingAlarmPhoneJsonActivity.class,
				SettingAlarmInfoJsonActivity.class);
		// bit 0 of the second character ('1' is 0x31) adds the one-key alarm row
		assertRows(SettingPanelJsonActivity.class, 0x0436, SettingSysJsonActivity.class, SettingTimeDefense3536dActivity.class,
				SettingAlarmPhoneActivity.class, SettingKeyAlarmActivity.class);
		// "12": the second character '2' is 0x32 with bit 0 clear, so there is no one-key alarm
		// row.
		setFuncInfo("12");
		assertRows(SettingPanelJsonActivity.class, 0x0305, SettingSysJsonActivity.class, SettingTimeDefenseEnActivity.class);
		// too short a string: no one-key alarm row
		setFuncInfo("1");
		assertRows(SettingPanelJsonActivity.class, 0x0301, SettingSysJsonActivity.class, SettingTimeDefenseEnActivity.class,
				SettingAlarmPhoneActivity.class);
	}
}
