/*
 * Shows the plain layout titled with the wireless-device string. The title bar's back view
 * finishes the screen without a result.
 */
package com.activity.panel;

import android.os.Bundle;

import com.activity.defense.MaBaseActivity;
import com.sdviguardhome.R;

/**
 * 无线设备
 */
public class SettingWirelessDeviceActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setBackButton();
		setTitle(R.string.menu_wireless_device);
	}
}
