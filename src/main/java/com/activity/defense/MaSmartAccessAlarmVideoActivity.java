/*
 * Fills two rows of the alarm layout: the requesting device, by alias or else by id, and the door
 * key from the intent. The alarm name and time rows are left untouched.
 */
package com.activity.defense;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.database.MaDataBase;
import com.sdviguardhome.R;

/**
 * 开门请求: the device (IT_DEV_ID, by its alias when stored) and the door (IT_DATA_KEY) asking to open.
 */
public class MaSmartAccessAlarmVideoActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_alarm);
		setBackButton();
		setTitle(R.string.push_alarm_door_title);
		String strDevId = getIntent().getStringExtra("IT_DEV_ID");
		// A null or empty alias falls back to the raw id; for example, an unnamed device shows
		// IT_DEV_ID itself.
		String strAlias = new MaDataBase().getDevAlias(strDevId);
		((TextView) findViewById(R.id.tv_alarm_dev)).setText(TextUtils.isEmpty(strAlias) ? strDevId : strAlias);
		((TextView) findViewById(R.id.tv_alarm_zone)).setText(getIntent().getStringExtra("IT_DATA_KEY"));
	}
}
