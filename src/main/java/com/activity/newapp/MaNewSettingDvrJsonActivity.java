/*
 * Builds the device settings menu from the launching intent's device details and opens the chosen
 * screen. listItem and m_listClass are filled in step, so a row's position is also the index of
 * the activity class it opens. Only device types that DeviceUtil reports as DvrJsonB8 or DvrJsonB9
 * get rows, and any other type leaves the list empty. Clicks forward the same device extras plus
 * this screen's title.
 */
package com.activity.newapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaDeviceInfoJsonActivity;
import com.adapter.AdapterSimpleEdit;
import com.sdviguardhome.R;
import com.tech.struct.StructEditItem;
import com.tech.util.LogUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备和参数设置界面
 */
public class MaNewSettingDvrJsonActivity extends MaBaseActivity
{
	private TextView tv_title;
	private String tv_title_text;
	private List<Class<?>> m_listClass;
	private long m_s64DevType;
	private int m_s32DevCh;
	private String m_StrVersion;
	@SuppressWarnings("unused")
	private boolean m_IsUpdate;
	private boolean m_hasPoe;
	private int m_s32SourceType;
	private String m_strDevDid;
	private String m_strDevId;
	private int m_s32DevZone;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_setting_dev);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.title_setting);
		// The title is read back after setText so it holds the localized string, and it becomes
		// the next screen's back label through IT_NEXT_BACK.
		tv_title_text = tv_title.getText().toString();
		Intent intent=getIntent();
		

		setBackButton();
		ListView lv_setting = (ListView) findViewById(R.id.lv_setting);
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // Tests the low bit of the third character's code, so '1' sets m_hasPoe and '0' does not;
        // the string needs at least three characters.
        if((SharedPreferencesUtil.getFuncInfo().charAt(2)&1) ==1){
    		m_hasPoe = true;
        }
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        m_s32DevCh = intent.getIntExtra("IT_DEV_CH", 0);
        m_s32SourceType = intent.getIntExtra("IT_DEV_SOURCE", 0);
        m_strDevDid = intent.getStringExtra("IT_DEV_DID");
        m_s32DevZone = intent.getIntExtra("BIND_DEV_ZONE", 0);
        
        // The jurisdiction check with code 66 runs only for devices not marked as shared.
        if(!intent.getBooleanExtra("IT_DEV_IS_SHARE", false)){
        	JurisdictionUtil.checkJurisdictionCode(66);
        }
		List<StructEditItem> listItem = new ArrayList<StructEditItem>();
		m_listClass = new ArrayList<Class<?>>();
		// Each label and its class must be added together and in the same order, or clicks open
		// the wrong screen.
		if(DeviceUtil.checkIsDvrJsonB8(m_s64DevType)||DeviceUtil.checkIsDvrJsonB9(m_s64DevType)){
			listItem.add(new StructEditItem(getString(R.string.setting_version_info), 7));
			m_listClass.add(MaDeviceInfoJsonActivity.class);
			
			listItem.add(new StructEditItem(getString(R.string.setting_version_basic_info), 7));
			m_listClass.add(MaNewSettingBasicJsonActivity.class);
		}

		AdapterSimpleEdit adapter = new AdapterSimpleEdit(this, listItem);
		lv_setting.setAdapter(adapter);
		lv_setting.setOnItemClickListener(m_onItemClickListener);
	}
	private AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id)
		{
		 {
				Intent intent = new Intent(MaNewSettingDvrJsonActivity.this, m_listClass.get(s32Position));
				// A numeric extra that was missing from this screen's intent is passed on as the 0
				// default read in onCreate.
				intent.putExtra("IT_DEV_ID",m_strDevId);
				intent.putExtra("IT_DEV_CH",m_s32DevCh);
				intent.putExtra("IT_DEV_TYPE",m_s64DevType);
				intent.putExtra("IT_DEV_DID",m_strDevDid);
				intent.putExtra("IT_DEV_SOURCE",m_s32SourceType);
				intent.putExtra("BIND_DEV_ZONE",m_s32DevZone);
				intent.putExtra("IT_NEXT_BACK",tv_title_text);
				MaNewSettingDvrJsonActivity.this.startActivity(intent);
			}
			
		
		}

	};

}
