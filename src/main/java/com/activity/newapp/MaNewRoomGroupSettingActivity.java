package com.activity.newapp;

import android.os.Bundle;

import com.activity.defense.MaBaseActivity;
import com.sdviguardhome.R;

/**
 * 房间设置: started with one room and its devices (plain screen: layout, back button and title).
 */
public class MaNewRoomGroupSettingActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setBackButton();
		setTitle(R.string.room_group_setting);
	}
}
