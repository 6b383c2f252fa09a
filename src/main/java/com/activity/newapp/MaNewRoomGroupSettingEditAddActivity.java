package com.activity.newapp;

import android.os.Bundle;

import com.activity.defense.MaBaseActivity;
import com.sdviguardhome.R;

/**
 * 添加房间 (plain screen: layout, back button and title).
 */
public class MaNewRoomGroupSettingEditAddActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setBackButton();
		setTitle(R.string.room_group_add);
	}
}
