/*
 * Shows and changes a device's speaker and microphone volumes through JSON commands. onCreate
 * sends a get command (Cmd 7051), and each button computes a candidate pair in steps of 10 within
 * 0 to 100, then sends both values with Cmd 7052. m_handler receives the JSON replies, clears
 * loading and dispatches on Cmd. A get fills the current values directly, while a successful set
 * copies the candidate values into the current ones. The microphone row is hidden for device types
 * accepted by DeviceUtil.checkIsGsm6C, but the set command still carries a microphone value.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;

import org.json.JSONObject;

public class MaSettingVolumeJsonActivity extends MaBaseActivity {
		private TextView		m_tvBack;

	private String	m_strDevId;
	/**
	 * Read from IT_DEV_TYPE with 0 as the default; it is used only to decide whether the
	 * microphone row is hidden.
	 */
	private long	m_s64DevType;
	private ProgressBar m_pbVolumeProgress;
	private ProgressBar m_pbVolumeProgressMike;
	
	
	// LOADING加载画面的显示与否和动画
	private ImageView		m_ivLoading;
	private AnimationDrawable	m_loadAnim;
	private boolean			m_bIsLoading;

	/**
	 * The temp fields hold the pair sent in the most recent set request. They become the current
	 * values only when the device acknowledges with Ack 0, so a rejected set leaves the bars at
	 * the last confirmed levels.
	 */
	private int 			m_s32VolumeTemp;
	private int 			m_s32Volume;
	private int 			m_s32VolumeTempMike;
	private int 			m_s32VolumeMike;

	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (m_bIsLoading) {
				return;
			}
			switch (v.getId()) {
			case R.id.ibtn_add_volume:{
				// For example, a volume of 95 becomes 105 and is clamped to 100. The microphone
				// value is copied unchanged because every set command sends both values.
				m_s32VolumeTemp = m_s32Volume + 10;
				m_s32VolumeTempMike = m_s32VolumeMike;

				if(m_s32VolumeTemp> 100) m_s32VolumeTemp = 100;
				saveSetVolumeData(m_s32VolumeTemp,m_s32VolumeTempMike);
		
				}
				break ;
				
			case R.id.ibtn_volume_reduction:{
		        // For example, a volume of 5 becomes -5 and is clamped to 0.
		        m_s32VolumeTemp = m_s32Volume - 10;
		        m_s32VolumeTempMike = m_s32VolumeMike;

		        if(m_s32VolumeTemp< 0) m_s32VolumeTemp = 0;
		        saveSetVolumeData(m_s32VolumeTemp,m_s32VolumeTempMike);
				}
				break ;
			case R.id.ibtn_add_volume_mike:{
				m_s32VolumeTempMike = m_s32VolumeMike + 10;
				m_s32VolumeTemp = m_s32Volume;

				if(m_s32VolumeTempMike> 100) m_s32VolumeTempMike = 100;
				saveSetVolumeData(m_s32VolumeTemp,m_s32VolumeTempMike);
		
				}
				break ;
				
			case R.id.ibtn_volume_reduction_mike:{
		        m_s32VolumeTempMike = m_s32VolumeMike - 10;
		        m_s32VolumeTemp = m_s32Volume;

		        if(m_s32VolumeTempMike< 0) m_s32VolumeTempMike = 0;
		        saveSetVolumeData(m_s32VolumeTemp,m_s32VolumeTempMike);
				}
				break ;
				
			
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		m_s64DevType = getIntent().getLongExtra("IT_DEV_TYPE", 0);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		setContentView(R.layout.activity_ma_setting_volume_json);
		
		m_tvBack = (TextView) findViewById(R.id.ib_left);
		// This screen takes its back label from IT_TITLE.
		m_tvBack.setText(intent.getStringExtra("IT_TITLE"));
		setBackButton();
		setTitle(R.string.setting_volume);

		// 注册接收数据Handler
		NetManage.getSingleton().registerHandler(m_handler);

		// 获取进度条控件
		m_pbVolumeProgress = (ProgressBar) findViewById(R.id.pb_volume_progress);
		m_pbVolumeProgressMike = (ProgressBar) findViewById(R.id.pb_volume_progress_mike);
        // A fixed maximum of 100 matches the 0 to 100 clamps in onClick, so any confirmed value
        // fits on the bar.
        m_pbVolumeProgress.setMax(100);
        m_pbVolumeProgressMike.setMax(100);
        
        if (DeviceUtil.checkIsGsm6C(m_s64DevType)) 
        {
        	// Only the row is hidden. The current microphone value is still sent unchanged with
        	// every speaker change.
        	findViewById(R.id.ly_volume_mike).setVisibility(View.GONE);
        }
		ViewUtil.setViewListener(this, R.id.ibtn_add_volume, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_volume_reduction, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_add_volume_mike, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ibtn_volume_reduction_mike, m_onClickListener);

		// 找到LOADING图标,设置背景的帧动画
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		// 接收设备ID号,并向设备请求音量
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
        reqGetVolumeData();

	}
	
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private Handler	m_handler	= new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// 收到设备返回的JSON数据
				case 41226:
				// Both message codes are handled the same way, and the Cmd field inside the JSON
				// tells the replies apart.
				case 41482:
				{
					LogUtil.d("CMD_JSON=" + msg.obj);
					// Loading is cleared before parsing, so a malformed or failed reply still
					// unlocks the buttons.
					changeState(2);	
						try{
							JSONObject jObj = new JSONObject((String) msg.obj);
							// A missing Cmd or Ack throws before any field changes, and the
							// exception is caught below.
							int s32Cmd = jObj.getInt("Cmd");
							int s32Ack = jObj.getInt("Ack");

							switch(s32Cmd){
								// 获取音量
								case 7051:{
									// Only Ack 0 updates the bars. Any other value is turned into
									// a message by DeviceUtil.getCmdResultJson and shown as a
									// toast.
									if(s32Ack == 0){
									   m_s32Volume = jObj.getInt("Volume");
									   m_s32VolumeMike = jObj.getInt("MicVolume");
									   m_pbVolumeProgressMike.setProgress(m_s32VolumeMike);
									   m_pbVolumeProgress.setProgress(m_s32Volume);
									}else{
										ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));	
									}	
								}
								break;
								// 设置音量
								case 7052:{
									if(s32Ack == 0){
										// This commits the candidate pair from onClick. The
										// device's ack does not echo the values back here, so the
										// bars show what was sent.
										m_s32Volume = m_s32VolumeTemp;
										m_s32VolumeMike = m_s32VolumeTempMike;
										m_pbVolumeProgress.setProgress(m_s32Volume);
										m_pbVolumeProgressMike.setProgress(m_s32VolumeMike);	
										
			    						ToastUtil.showTips(R.string.all_ctrl_success);
									}else{
										ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
									}
								}
								break;
	
							}
						}catch (Exception e) {
							e.printStackTrace();
						}		
					}
					break;
				default:
					break;
			}
			return false;
		}
	});
	
	
	private void reqGetVolumeData() {
		// Loading is turned on first, so the buttons are locked until the 7051 reply is handled.
		changeState(1);
		try 
		{
			JSONObject jObj	= new JSONObject();
			jObj.put("Cmd", 		7051);
			jObj.put("Id", 		m_strDevId);
			jObj.put("User", 		0);
			jObj.put("Def", 		"JSON_GET_DEV_VOLUME");	
			
			byte[] btSnd = jObj.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(btSnd);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void saveSetVolumeData(int s32Volume,int s32VolumeMike) {
		// Loading is locked before sending, which keeps the temp fields from being overwritten by
		// another tap before this reply's ack is matched to them.
		changeState(1);
		try {
			JSONObject jObj	= new JSONObject();
			jObj.put("Cmd", 		7052);
			jObj.put("Id", 		m_strDevId);
			jObj.put("User", 		0);
			jObj.put("Def", 		"JSON_SET_DEV_VOLUME");
			jObj.put("Volume",  	s32Volume);
			jObj.put("MicVolume",  s32VolumeMike);
		    // Both values are always sent together, and PromptEn is always true.
		    jObj.put("PromptEn", 	true);
			
			byte[] btSnd = jObj.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(btSnd);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Same two states as the XML screen: 1 shows the spinner and locks the buttons, 2 hides it and
	 * unlocks them, and any other value is ignored.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
		// 发送数据时,调用
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			m_bIsLoading = true;
			break;
		case 2:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_bIsLoading = false;
			break;
		default:
			break;
		}
	}
}
