/*
 * Shows the plain layout titled with the defense-period string. The title bar's back view finishes
 * the screen.
 */
package com.activity.defense;

import android.os.Bundle;

import com.sdviguardhome.R;

/**
 * 设防时段
 */
public class SettingTimeDefenseEnActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setBackButton();
		setTitle(R.string.menu_time_defense_en);
	}
}
