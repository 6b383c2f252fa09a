/*
 * Lists alarms as single text rows in one shared adapter. The launching intent and each
 * IT_SERVER_INFO_UPDATE broadcast both feed addAlarms, so rows only accumulate and are never
 * cleared or replaced.
 */
package com.activity.newapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.sdviguardhome.R;
import com.tech.struct.StructAlarmInfo;
import com.util.BroadcastReceiverUtil;

import java.util.ArrayList;

/**
 * 报警列表: the pushed alarms (IT_HMDATA, a list of StructAlarmInfo); alarms that come while it is
 * open arrive as IT_SERVER_INFO_UPDATE broadcasts and are added below.
 */
public class MaNewDeviceAlarmDialogActivity extends MaBaseActivity {
	/**
	 * Created in onCreate before any call to addAlarms, which appends to it.
	 */
	private ArrayAdapter<String>	m_adapter;

	private final BroadcastReceiver	m_receiver	= new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			addAlarms(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_alarm_list);
		setBackButton();
		setTitle(R.string.push_alarm_title);
		m_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.lv_alarm_list)).setAdapter(m_adapter);
		// The launching intent's alarms are added before the receiver is set up, so they always
		// come first in the list.
		addAlarms(getIntent());
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[] {"IT_SERVER_INFO_UPDATE"}, m_receiver);
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver set up in onCreate; broadcasts arriving after this add no rows.
		unregisterReceiver(m_receiver);
		super.onDestroy();
	}

	/**
	 * One row an alarm: device, zone, alarm name and time, the parts it has.
	 */
	@SuppressWarnings("unchecked")
	private void addAlarms(Intent intent) {
		ArrayList<StructAlarmInfo> listAlarm = (ArrayList<StructAlarmInfo>) intent.getSerializableExtra("IT_HMDATA");
		// An intent or broadcast without IT_HMDATA adds nothing rather than failing.
		if (listAlarm == null) {
			return;
		}
		for (StructAlarmInfo alarmInfo : listAlarm) {
			ArrayList<String> listPart = new ArrayList<String>();
			for (String strPart : new String[] {alarmInfo.getAlarmDevAlias(), alarmInfo.getAlarmSubDevAlias(),
					alarmInfo.getAlarmCodeName(), alarmInfo.getAlarmTime()}) {
				// Null or empty parts are dropped so no double separator appears. For example,
				// device "Hall", empty zone and name "Intrusion" give "Hall  Intrusion" plus the
				// time.
				if (!TextUtils.isEmpty(strPart)) {
					listPart.add(strPart);
				}
			}
			// Each alarm becomes one row, in list order, after the rows already shown.
			m_adapter.add(TextUtils.join("  ", listPart));
		}
	}
}
