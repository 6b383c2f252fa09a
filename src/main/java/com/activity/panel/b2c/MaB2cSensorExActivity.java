/*
 * Shows the plain layout titled with the sensor-settings string. The title bar's back view
 * finishes the screen without a result.
 */
package com.activity.panel.b2c;

import android.os.Bundle;

import com.activity.defense.MaBaseActivity;
import com.sdviguardhome.R;

/**
 * 传感器设置
 */
public class MaB2cSensorExActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setBackButton();
		setTitle(R.string.menu_b2c_sensor_ex);
	}
}
