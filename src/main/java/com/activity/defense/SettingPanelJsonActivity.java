/*
 * Builds the device panel menu for devices handled over the JSON protocol, in the same
 * row-plus-position-map way as SettingPanelActivity. GSM6C devices get a fixed set of three rows:
 * system settings, alarm phone and alarm sound. Other devices get system settings and defence
 * time, alarm phone only for fish-eye or non-IPC types, and one-key alarm only when the stored
 * function-info string enables it. A tap starts the mapped activity with the device id and type.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.panel.SettingAlarmInfoJsonActivity;
import com.adapter.AdapterSimpleEdit;
import com.sdviguardhome.R;
import com.tech.struct.StructEditItem;
import com.util.DeviceUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingPanelJsonActivity extends MaBaseActivity {
	private String m_strDevId;
	private long m_s64DevType;
	private HashMap<String, Class<?>> m_hmGotoClass;
	private TextView m_tvBack;
	private TextView tv_title;
	private String tv_title_text;
	/**
	 * Passed to the adapter; its order must match the map keys built alongside it.
	 */
	private List<StructEditItem> listEditInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		Intent ittIntent = getIntent();
		m_tvBack = (TextView) findViewById(R.id.ib_left);
		m_tvBack.setText(ittIntent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		ListView lsvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_panel);
		tv_title_text = tv_title.getText().toString();
		m_strDevId = ittIntent.getStringExtra("IT_DEV_ID");
		m_s64DevType = ittIntent.getLongExtra("IT_DEV_TYPE", 0);
		m_hmGotoClass = new HashMap<String, Class<?>>();
		listEditInfo = new ArrayList<StructEditItem>();
		// Equals the next row's position, so keys run "0", "1", "2" in the order rows are added.
		int s32Index = 0;
		// The GSM6C branch skips the defence-time row and the function-info check altogether.
		if (DeviceUtil.checkIsGsm6C(m_s64DevType)) {
			// 系统设置
			listEditInfo.add(new StructEditItem(getString(R.string.setting_system), 7));
			m_hmGotoClass.put(String.valueOf(s32Index++), SettingSysJson6cActivity.class);
			// 报警电话
			listEditInfo.add(new StructEditItem(getString(R.string.setting_phone), 7));
			m_hmGotoClass.put(String.valueOf(s32Index++), SettingAlarmPhoneJsonActivity.class);
			// 警报声音
			listEditInfo.add(new StructEditItem(getString(R.string.alarm_system), 7));
			m_hmGotoClass.put(String.valueOf(s32Index++), SettingAlarmInfoJsonActivity.class);
		} else {
			// 系统设置
			listEditInfo.add(new StructEditItem(getString(R.string.setting_system), 7));
			m_hmGotoClass.put(String.valueOf(s32Index++), SettingSysJsonActivity.class);
			// 设防时段
			listEditInfo.add(new StructEditItem(getString(R.string.time_defensing), 7));
			// Chooses between the 3536d defence-time screen and the standard one, based on the
			// device type.
			m_hmGotoClass.put(String.valueOf(s32Index++),
					DeviceUtil.checkIs3536d(m_s64DevType) ? SettingTimeDefense3536dActivity.class : SettingTimeDefenseEnActivity.class);
			// 报警电话
			if ((DeviceUtil.checkIsFishEye(m_s64DevType)) || (!DeviceUtil.checkIsIpc(m_s64DevType))) {
				listEditInfo.add(new StructEditItem(getString(R.string.setting_phone), 7));
				m_hmGotoClass.put(String.valueOf(s32Index++), SettingAlarmPhoneActivity.class);
			}
			// The length check guards charAt(1). The test then takes the low bit of that
			// character's code, so '1' (49) adds the one-key alarm row and '0' (48) does not.
			if (SharedPreferencesUtil.getFuncInfo().length() > 1) {
				if ((SharedPreferencesUtil.getFuncInfo().charAt(1) & 0x1) == 1) {
					// 一键报警
					listEditInfo.add(
							new StructEditItem(getString(R.string.setting_recorder_one_key_alarm), 7));
					m_hmGotoClass.put(String.valueOf(s32Index++), SettingKeyAlarmActivity.class);
				}
			}

		}
		AdapterSimpleEdit adapterSet = new AdapterSimpleEdit(this, listEditInfo);
		lsvSettingSystem.setAdapter(adapterSet);
		lsvSettingSystem.setOnItemClickListener(m_onItemClickListener);
	}

	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int s32Position, long s64Id) {
			// The position of the tapped row is looked up as a string key, matching how the keys
			// were stored.
			Intent ittIntent = new Intent(SettingPanelJsonActivity.this, m_hmGotoClass.get(String.valueOf(s32Position)));
			ittIntent.putExtra("IT_DEV_ID", m_strDevId);
			ittIntent.putExtra("IT_DEV_TYPE", m_s64DevType);
			startActivity(ittIntent);
		}
	};
}
