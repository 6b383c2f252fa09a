package com.activity.defense;

import android.os.Bundle;

import com.sdviguardhome.R;

/**
 * 报警图片: a plain screen for now (IT_PATH is the image's address).
 */
public class MaShowUrlImageActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setBackButton();
		// Only the title is set; the body is the shared plain layout.
		setTitle(R.string.all_alarm_image);
	}
}
