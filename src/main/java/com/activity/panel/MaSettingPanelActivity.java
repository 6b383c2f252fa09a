/*
 * Shows a grid of settings entries for one device and opens the matching settings screen when a
 * cell is tapped. onCreate reads the device id and builds a table from grid position to screen
 * class. The item-click listener looks up the tapped position in that table and passes the class
 * to the private startActivity overload. That overload forwards the device id to the new screen.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterSettingGridView;
import com.sdviguardhome.R;

import java.util.HashMap;

public class MaSettingPanelActivity extends MaBaseActivity {
	/**
	 * Keys are the grid position written as a decimal string, so position 5 is looked up as "5"
	 * and opens SettingZoneActivity.
	 */
	private HashMap<String, Class<?>> m_hmGoToClass;

	private TextView		m_tvBack;

	private String	m_strDevId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_panel);
		// Kept only so startActivity(Class) can pass the same id on to whichever screen is opened.
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		setTitle(R.string.title_setting);

		Intent intent = getIntent();
		m_tvBack = (TextView) findViewById(R.id.ib_left);
		m_tvBack.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		GridView gvSetting = (GridView) findViewById(R.id.gv_setting);
		gvSetting.setAdapter(new AdapterSettingGridView(this));
		gvSetting.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is attached before the table is filled. This works because taps are
				// delivered only after onCreate has returned and all twelve entries exist.
				startActivity(m_hmGoToClass.get(String.valueOf(position)));
			}
		});

		// The screen opened for a cell depends only on that cell's index, so inserting or
		// reordering grid items shifts every entry after it.
		m_hmGoToClass = new HashMap<String, Class<?>>();
		m_hmGoToClass.put(String.valueOf(0), SettingCenterActivity.class);// 中心
		m_hmGoToClass.put(String.valueOf(1), SettingNetWorkActivity.class);// 网络
		m_hmGoToClass.put(String.valueOf(2), SettingSystemActivity.class);// 系统
		m_hmGoToClass.put(String.valueOf(3), SettingPhoneActivity.class);// 电话
		m_hmGoToClass.put(String.valueOf(4), SettingWirelessActivity.class);// 无线
		m_hmGoToClass.put(String.valueOf(5), SettingZoneActivity.class);// 防区
		m_hmGoToClass.put(String.valueOf(6), SettingRfidActivity.class);// RFID
		m_hmGoToClass.put(String.valueOf(7), SettingAlarmInfoActivity.class);// 报警通知
		m_hmGoToClass.put(String.valueOf(8), SettingAlarmGprsActivity.class);// GPRS报警
		m_hmGoToClass.put(String.valueOf(9), SettingTimeDefenseActivity.class);// 定时布撤防
		m_hmGoToClass.put(String.valueOf(10),SettingEmailActivity.class);// Email
		m_hmGoToClass.put(String.valueOf(11),SettingTimeServerActivity.class);// 时间服务器

	}

	/**
	 * Overloads Activity.startActivity with a Class argument. It builds an explicit intent for
	 * that screen and attaches the device id under the same IT_DEV_ID key that onCreate read.
	 */
	private void startActivity(Class<?> cls) {
		Intent intent = new Intent(MaSettingPanelActivity.this, cls);
		intent.putExtra("IT_DEV_ID",m_strDevId);
		startActivity(intent);
	}
}
