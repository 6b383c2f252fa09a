/*
 * Shows the plain layout titled with the 3536d defense-period string. The title bar's back view
 * closes it.
 */
package com.activity.defense;

import android.os.Bundle;

import com.sdviguardhome.R;

/**
 * 设防时段 (3536d)
 */
public class SettingTimeDefense3536dActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setBackButton();
		setTitle(R.string.menu_time_defense_3536d);
	}
}
