/*
 * Shows the plain layout titled with the timed-defense string. The title bar's back view finishes
 * the screen without a result.
 */
package com.activity.panel;

import android.os.Bundle;

import com.activity.defense.MaBaseActivity;
import com.sdviguardhome.R;

/**
 * 定时布撤防设置
 */
public class SettingTimeDefenseActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setBackButton();
		setTitle(R.string.menu_time_defense);
	}
}
