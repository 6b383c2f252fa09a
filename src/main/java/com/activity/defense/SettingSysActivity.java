/*
 * Shows the plain layout under the system-settings title. The title bar's back view closes it.
 */
package com.activity.defense;

import android.os.Bundle;

import com.sdviguardhome.R;

/**
 * 设备系统设置
 */
public class SettingSysActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setBackButton();
		setTitle(R.string.menu_sys);
	}
}
