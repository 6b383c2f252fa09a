/*
 * Shows a device's cellular signal, Wi-Fi and battery status as icons. onCreate reads the device
 * id from the launching intent, gives it and m_handler to the NetManage singleton, then sends the
 * status request through MessageJson.reqGetDevShow. Replies arrive as JSON strings in m_handler,
 * which hides the loading spinner. For command 7128 with Ack 0, the handler shows each row whose
 * flag is set and picks that row's icon from the reported level. onResume registers the handler
 * again.
 */
package com.activity.newapp;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.zalredex.MessageJson;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.tech.util.LogUtil;

import org.json.JSONObject;

public class MaNewSettingBasicJsonActivity extends MaBaseActivity{
	
	private LinearLayout m_lysignal ;
	private  LinearLayout m_lyWifi ;
	private  LinearLayout m_lybattery ;
	private ImageView m_ivsignal ;
	private ImageView m_ivWifi ;
	private ImageView m_ivbattery ;
	private AnimationDrawable m_loadAnim;
	private TextView m_tvBack ;
	private ImageView m_ivLoading;
	
	private String m_strDevId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_basic_info_json);
		setTitle(R.string.setting_version_basic_info);
		m_ivsignal = (ImageView) findViewById(R.id.iv_4g);
		m_ivWifi = (ImageView) findViewById(R.id.iv_wifi);
		m_ivbattery = (ImageView) findViewById(R.id.iv_battery);

		m_lysignal  = (LinearLayout)findViewById(R.id.ly_4g);
		m_lyWifi = (LinearLayout)findViewById(R.id.ly_wifi);
		m_lybattery = (LinearLayout)findViewById(R.id.ly_battery);
		Intent intent=getIntent();
		m_tvBack=(TextView) findViewById(R.id.ib_left);
		// The back label text comes from the caller's IT_NEXT_BACK extra, and
		// MaNewSettingDvrJsonActivity passes its own title here.
		m_tvBack.setText(intent.getStringExtra("IT_NEXT_BACK"));


		setBackButton();

		// 加载动画
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		// The cast needs loading_anim to be an animation-list drawable, and only changeState
		// starts or stops the animation.
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		NetManage.getSingleton().setDeviceId(m_strDevId);
		// The handler is registered before the request is sent, so the reply has somewhere to go.
		NetManage.getSingleton().registerHandler(m_handler);
		
		MessageJson.reqGetDevShow(m_strDevId);
	}
	
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.d("CMD_JSON="+msg.obj);
			// Every incoming message stops the spinner, whatever its command and whether or not it
			// parses.
			changeState(2);
			try {
				JSONObject jsonObj = new JSONObject((String) msg.obj);
				int s32Cmd = jsonObj.getInt("Cmd");
				int s32Ack = jsonObj.getInt("Ack");
				if(s32Cmd == 7128 && s32Ack ==0){
					// All six fields are read before any view changes, so if one is missing the
					// JSONException goes to the catch and the screen stays as it was.
					boolean isSignal1 = jsonObj.getBoolean("IsSignal1");
					boolean isBattery = jsonObj.getBoolean("IsBattery");
					boolean isWifi = jsonObj.getBoolean("IsWifi");
					int s32Wifi = jsonObj.getInt("Wifi");
					int s32Battery = jsonObj.getInt("Battery");
					int s32Signal1 = jsonObj.getInt("Signal1");
					
					
					if( isBattery){
						m_lybattery.setVisibility(View.VISIBLE);
					}
					if(isSignal1){
						m_lysignal.setVisibility(View.VISIBLE);
					}
					if(isWifi){
						m_lyWifi.setVisibility(View.VISIBLE);
					}
					// Levels 0 to 3 each map to their own icon, and any other value, negative or
					// above 3, shows new_battery_4.
					if(s32Battery ==0){
						m_ivbattery.setImageResource(R.drawable.new_battery_0);
					}else if (s32Battery ==1 ){
						m_ivbattery.setImageResource(R.drawable.new_battery_1);
					}else if(s32Battery ==2 ){
						m_ivbattery.setImageResource(R.drawable.new_battery_2);
					}else if(s32Battery ==3 ){
						m_ivbattery.setImageResource(R.drawable.new_battery_3);
					}else{
						m_ivbattery.setImageResource(R.drawable.new_battery_4);
					}

					// Signal is bucketed in steps of 20 with inclusive upper bounds: 20 gives
					// sign_1, 45 gives sign_3, and values outside 0 to 100 keep the previous icon.
					if(s32Signal1 ==0){
						m_ivsignal.setImageResource(R.drawable.sign_0);
					}else if(s32Signal1>0 &&s32Signal1<=20 ){
						m_ivsignal.setImageResource(R.drawable.sign_1);
					}else if(s32Signal1>20 &&s32Signal1<=40){
						m_ivsignal.setImageResource(R.drawable.sign_2);
					}else if(s32Signal1>40 &&s32Signal1<=60){
						m_ivsignal.setImageResource(R.drawable.sign_3);
					}else if(s32Signal1>60 &&s32Signal1<=80){
						m_ivsignal.setImageResource(R.drawable.sign_4);
					}else if(s32Signal1>80 &&s32Signal1<=100){
						m_ivsignal.setImageResource(R.drawable.sign_5);
					}

					// Wi-Fi buckets use inclusive lower bounds instead, so 20 gives wifi_02 while
					// a signal of 20 gives sign_1, and 55 gives wifi_03.
					if(s32Wifi == 0){
						m_ivWifi.setImageResource(R.drawable.wifi_00);
					}else if(s32Wifi>0 && s32Wifi<20){
						m_ivWifi.setImageResource(R.drawable.wifi_01);
					}else if(s32Wifi>=20 && s32Wifi<40){
						m_ivWifi.setImageResource(R.drawable.wifi_02);
					}else if(s32Wifi>=40 && s32Wifi<70){
						m_ivWifi.setImageResource(R.drawable.wifi_03);
					}else if(s32Wifi>=70 && s32Wifi<=100){
						m_ivWifi.setImageResource(R.drawable.wifi_04);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

	});

	/**
	 * State 1 shows and starts the spinner, and state 2 stops it and hides it while keeping its
	 * layout space; any other value does nothing.
	 */
	private void changeState(int s32State){
		switch(s32State){
			case 1:{
						m_ivLoading.setVisibility(View.VISIBLE);
						m_loadAnim.start();
			}break;
			case 2:{
						m_loadAnim.stop();
						m_ivLoading.setVisibility(View.INVISIBLE);
			}break;
			default:break;
		}
	}

	@Override
	protected void onResume() {
		// This runs on first start as well as on each return to the foreground.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
}
