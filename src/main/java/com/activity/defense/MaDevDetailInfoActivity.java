package com.activity.defense;

import android.os.Bundle;

import com.sdviguardhome.R;

/**
 * 设备详情: a plain screen for now, titled with the device name (IT_TITLE).
 */
public class MaDevDetailInfoActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setBackButton();
		// A missing IT_TITLE gives null, which the title view shows as an empty title.
		setTitle(getIntent().getStringExtra("IT_TITLE"));
	}
}
