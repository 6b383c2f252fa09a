/*
 * Builds the device panel's settings menu from the device id and type passed in the launching
 * Intent. onCreate fills a list of rows for AdapterSimpleEdit and, in step, a map from each row's
 * position to the activity that row opens. The system and defence-time rows are always present,
 * and the alarm-phone row is added only for fish-eye or non-IPC device types. A tap looks up the
 * row's position in the map and starts that activity with the same device id and type.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSimpleEdit;
import com.sdviguardhome.R;
import com.tech.struct.StructEditItem;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingPanelActivity extends MaBaseActivity
{
	private String		m_strDevId;
	private long		m_s64DevType;
	/**
	 * Keys are the decimal string of a row's list position, so each put must follow its row's add
	 * in the same order, or a tap opens the wrong screen.
	 */
	private HashMap<String, Class<?>> m_hmGotoClass;
	private TextView tv_title;
	private String tv_title_text;
	private TextView m_tvBack;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_panel);
		tv_title_text = tv_title.getText().toString();
		Intent		ittIntent = getIntent();
		m_tvBack = (TextView) findViewById(R.id.ib_left);
		// The back label shows whatever text the caller passed as IT_NEXT_BACK.
		m_tvBack.setText(ittIntent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		ListView		lsvSettingSystem	= (ListView) findViewById(R.id.lv_setting_system);
		m_strDevId = ittIntent.getStringExtra("IT_DEV_ID");
		// A missing IT_DEV_TYPE gives 0, and every DeviceUtil check below then runs on 0.
		m_s64DevType = ittIntent.getLongExtra("IT_DEV_TYPE", 0);
		m_hmGotoClass = new HashMap<String, Class<?>>();
		List<StructEditItem>		listEditInfo	= new ArrayList<StructEditItem>();
		// Post-incremented by each put, so it always equals the position of the row just added;
		// with all three rows the keys are "0", "1" and "2".
		int		s32Index	= 0;
		// 系统设置
		listEditInfo.add(new StructEditItem(getString(R.string.setting_system), 7));
		m_hmGotoClass.put(String.valueOf(s32Index++), SettingSysActivity.class);
		// 设防时段
		listEditInfo.add(new StructEditItem(getString(R.string.time_defensing), 7));
		m_hmGotoClass.put(String.valueOf(s32Index++), DeviceUtil.checkIs3536d(m_s64DevType) ? SettingTimeDefense3536dActivity.class : SettingTimeDefenseEnActivity.class);
		// 报警电话
		if ((DeviceUtil.checkIsFishEye(m_s64DevType)) || (!DeviceUtil.checkIsIpc(m_s64DevType)))
		{
			listEditInfo.add(new StructEditItem(getString(R.string.setting_phone), 7));
			m_hmGotoClass.put(String.valueOf(s32Index++), SettingAlarmPhoneActivity.class);
		}
		AdapterSimpleEdit	adapterSet	= new AdapterSimpleEdit(this, listEditInfo);
		lsvSettingSystem.setAdapter(adapterSet);
		lsvSettingSystem.setOnItemClickListener(m_onItemClickListener);
	}
	private AdapterView.OnItemClickListener		m_onItemClickListener	= new AdapterView.OnItemClickListener()
															{
																public void onItemClick (AdapterView<?> adapterView, View view, int s32Position, long s64Id)
																{
																	// The tapped position is turned back into the same
																	// string key that was used when the rows were built.
																	Intent		ittIntent = new Intent(SettingPanelActivity.this, m_hmGotoClass.get(String.valueOf(s32Position)));
																	ittIntent.putExtra("IT_DEV_ID", m_strDevId);
																	ittIntent.putExtra("IT_DEV_TYPE", m_s64DevType);
																	startActivity(ittIntent);
																}
															};
}
