/*
 * Shows the plain layout titled with the alarm-notification string. The title bar's back view
 * finishes the screen without a result.
 */
package com.activity.panel;

import android.os.Bundle;

import com.activity.defense.MaBaseActivity;
import com.sdviguardhome.R;

/**
 * 报警通知设置
 */
public class SettingAlarmInfoActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setBackButton();
		setTitle(R.string.menu_alarm_info);
	}
}
