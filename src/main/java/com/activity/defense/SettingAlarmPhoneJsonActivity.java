/*
 * Shows the plain layout titled with the alarm-phone JSON string. Its back view finishes the
 * screen.
 */
package com.activity.defense;

import android.os.Bundle;

import com.sdviguardhome.R;

/**
 * 报警电话
 */
public class SettingAlarmPhoneJsonActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setBackButton();
		setTitle(R.string.menu_alarm_phone_json);
	}
}
