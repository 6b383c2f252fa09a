/*
 * Shows the plain layout titled with the 6c system-settings string. Its back view finishes the
 * screen.
 */
package com.activity.defense;

import android.os.Bundle;

import com.sdviguardhome.R;

/**
 * GSM主机系统设置
 */
public class SettingSysJson6cActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setBackButton();
		setTitle(R.string.menu_sys_json_6c);
	}
}
