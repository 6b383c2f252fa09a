/*
 * Shows the plain layout under the device-info title. The title bar's back view closes the screen,
 * and no data is loaded.
 */
package com.activity.defense;

import android.os.Bundle;

import com.sdviguardhome.R;

/**
 * 设备信息
 */
public class MaDeviceInfoJsonActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setBackButton();
		setTitle(R.string.menu_device_info_json);
	}
}
