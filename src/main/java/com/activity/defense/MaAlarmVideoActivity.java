/*
 * Fills the four text rows of the alarm layout (device alias, alarm name, zone alias and time)
 * from the alarm info in the launching intent, once, at creation.
 */
package com.activity.defense;

import android.os.Bundle;
import android.widget.TextView;

import com.sdviguardhome.R;
import com.tech.struct.StructAlarmInfo;
import com.util.PushUtil;

/**
 * 报警视频: the pushed alarm (PushUtil.getAlarmInfo of the intent). The brand screens show it the same way.
 */
public class MaAlarmVideoActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_alarm);
		// setBackButton and setTitle look up title-bar views, so they only work after
		// setContentView has set the layout.
		setBackButton();
		setTitle(R.string.push_alarm_title);
		StructAlarmInfo alarmInfo = PushUtil.getAlarmInfo(getIntent());
		((TextView) findViewById(R.id.tv_alarm_dev)).setText(alarmInfo.getAlarmDevAlias());
		((TextView) findViewById(R.id.tv_alarm_name)).setText(alarmInfo.getAlarmCodeName());
		((TextView) findViewById(R.id.tv_alarm_zone)).setText(alarmInfo.getAlarmSubDevAlias());
		((TextView) findViewById(R.id.tv_alarm_time)).setText(alarmInfo.getAlarmTime());
	}
}
