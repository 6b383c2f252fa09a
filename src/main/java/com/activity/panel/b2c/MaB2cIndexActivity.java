/*
 * Shows the control screen for one alarm panel: a status line, leave, stay, disarm and clear
 * buttons, and a list of settings screens that depends on the device type. Each button tap builds
 * a SetAlarmStatus request through XmlDevice and sends it through the NetManage singleton, on
 * which onCreate registers m_handler. The loading animation runs until the reply reaches that
 * handler. Replies and ACTION_UPDATE_ALARM_STATUS broadcasts both pass a state code to
 * setDevStateUI, which sets the text and enlarges the icon of the active mode.
 */
package com.activity.panel.b2c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingFskWirelessConfigActivity;
import com.activity.panel.SettingNetConfigActivity;
import com.activity.panel.SettingNetWorkActivity;
import com.activity.panel.SettingPanelLogActivity;
import com.activity.panel.SettingPhoneActivity;
import com.activity.panel.SettingTimeDefenseActivity;
import com.activity.panel.SettingWirelessDeviceActivity;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

public class MaB2cIndexActivity extends MaBaseActivity{

	// 扩展控件
	private ImageView m_ivLoading;
	/**
	 * Taken from m_ivLoading's background in onCreate and started or stopped only through
	 * changeState.
	 */
	private AnimationDrawable m_loadAnim;
	private ListView m_lvList; 				// 功能列表
	private TextView m_tvStatus; 			// 报警主机状态
	private ImageView m_ivLeaveDefense;		// 离家布防
	private ImageView m_ivStayDefense; 		// 在家布防
	private ImageView m_ivCancelDefense; 	// 撤防
	
	// 参数
	private String m_strDevId; 			// 设备ID
	/**
	 * Codes follow setDevStateUI: 1 disarmed, 2 stay, 3 armed. The click listener sets this before
	 * a reply arrives, a successful reply displays it, and a broadcast for this device overwrites
	 * it.
	 */
	private int m_s32AlarmState;		// 报警主机状态
	/**
	 * Comes from the "IT_HMDATA" extra. onCreate reads DevId, DevAlias, DevType, DevState and
	 * AlarmState from it.
	 */
	private HashMap<String, Object> m_hmData;
	/**
	 * Filled once in initListView. Adapter rows and item clicks both index into it by list
	 * position.
	 */
	private ArrayList<B2cIndexInfo> m_listB2cIndexInfos;
	
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stays null for any other view id, so the request and the spinner below are skipped.
			String strHmVal = null;
			switch (v.getId()) {
			case R.id.ll_leaveDefense: // 离家布防
				strHmVal = "TYP,ARM|0";
				// Set before sending, so a successful SetAlarmStatus reply shows this mode. 3 is
				// the armed case in setDevStateUI.
				m_s32AlarmState = 3;
				break;
				
			case R.id.ll_stayDefense: // 在家布防
				strHmVal = "TYP,STAY|2";
				m_s32AlarmState = 2;
				break;
			
			case R.id.ll_cancelDefense: // 撤防
				strHmVal = "TYP,DISARM|1";
				m_s32AlarmState = 1;
				break;

			case R.id.ll_clearAlarm: // 清除
				// Leaves m_s32AlarmState unchanged, so a successful clear redraws the mode shown
				// before.
				strHmVal = "TYP,CLEAR|3";
				break;
				
			default:
				break;
			}
			
			if (strHmVal != null) {
				HashMap<String, String> editMapLabel = new HashMap<String, String>();
				editMapLabel.put("DevStatus", strHmVal);
				byte[] bytesXML = XmlDevice.setSimplePara(m_strDevId, "Host", "SetAlarmStatus", editMapLabel);
				NetManage.getSingleton().reqTap(bytesXML, 41222);
				// Shows the spinner. The handler calls changeState(2) when the SetAlarmStatus
				// reply arrives.
				changeState(1);
			}
		}
	};

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only message code 4660 is handled; the reply arrives as a StructDocument in msg.obj.
			if (msg.what == 4660) {
				StructDocument stDocument = (StructDocument) msg.obj;
				Document document = stDocument.getDocument();
				String[] arrayLabels = stDocument.getArrayLabels();
				// The last label of the reply path names the command, which picks one of the two
				// branches below.
				String lastLabel = arrayLabels[arrayLabels.length - 1];
				
				if ("GetAlarmStatus".equals(lastLabel)) { // 报警主机状态
					if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
						HashMap<String, String> mapDevState= null;
						int s32DevState = 0;
						mapDevState = XmlDevice.parseThird(document);
						// For example, a DevStatus that parses to 2 shows the stay state.
						s32DevState = XmlDevice.getS32Value(mapDevState.get("DevStatus"));					
						setDevStateUI(s32DevState);
					}
					
				} else if ("SetAlarmStatus".equals(lastLabel)) { // 设置布防，撤防
					// Runs before the result check, so the spinner stops after both success and
					// failure.
					changeState(2);
					if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						setDevStateUI(m_s32AlarmState);						
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				}
			}
			// Returning false means the Handler's own handleMessage also runs after this callback.
			return false;
		}
	});
	
	private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("ACTION_UPDATE_ALARM_STATUS")) {
				String strDevId = intent.getStringExtra("IT_DEV_ID");
				int s32AlarmStatus = intent.getIntExtra("AlarmStatus", -1);
				// Ignores broadcasts for other devices and those without an AlarmStatus extra,
				// which read as the default -1.
				if (m_strDevId.equals(strDevId) && s32AlarmStatus != -1) {
					m_s32AlarmState = s32AlarmStatus;
					setDevStateUI(m_s32AlarmState);
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_index);
		
		// 初始化控件
		NetManage.getSingleton().registerHandler(m_handler);
		m_ivLeaveDefense = (ImageView) findViewById(R.id.iv_leaveDefense);
		m_ivStayDefense = (ImageView) findViewById(R.id.iv_stayDefense);
		m_ivCancelDefense = (ImageView) findViewById(R.id.iv_cancelDefense);
		
		m_ivLoading = (ImageView) findViewById(R.id.iv_loading);
		// Clears the foreground so only the animation drawable, set as background on the next
		// line, is visible.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		// This cast only works if loading_anim is an animation drawable resource.
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_tvStatus = (TextView) findViewById(R.id.tv_status);
		ViewUtil.setViewListener(this, R.id.ll_leaveDefense, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_stayDefense, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_cancelDefense, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ll_clearAlarm, m_onClickListener);
		m_lvList = (ListView) findViewById(R.id.lv_module);
		
		setBackButton();
		
		// 获取数据
		m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
		if (m_hmData == null) {
			finish();
		}
		// The device id goes into every request, the broadcast filter and the extras passed to
		// settings screens.
		m_strDevId = (String) m_hmData.get("DevId");
		setTitle((String)m_hmData.get("DevAlias"));
		
		// DevType is converted to a long so initListView can tell WiFi panels from other panels.
		initListView(XmlDevice.changeStrToS64((String)m_hmData.get("DevType")));
				
		// 刷新UI状态
		int s32DevState = XmlDevice.changeStrToS32((String)m_hmData.get("DevState"));
		m_s32AlarmState = XmlDevice.changeStrToS32((String)m_hmData.get("AlarmState"));
		
		// 设备离线时显示离线状态
		if (s32DevState == 0) {
			// A DevState of 0 shows the offline state (code 9) instead of the stored alarm state.
			// Any other value shows AlarmState.
			setDevStateUI(9);
		} else {
			setDevStateUI(m_s32AlarmState);
		}
		
		// The receiver is registered after the first UI state is set. onDestroy unregisters it.
		registerBroadcastReceiver();
	}
	
	/**
	 * 初始化列表
	 */
	private void initListView(long s64DevType) {
		// Each row takes the icon, title, description and target screen at the same index.
		// s32Index grows by one per add, so classes stay in list order.
		m_listB2cIndexInfos = new ArrayList<B2cIndexInfo>();
		ArrayList<Class<?>> listClass = new ArrayList<Class<?>>();
		
		int s32Index = 0;
		String[] arrayModule = null;
		String[] arrayModuleDescription = null;
		TypedArray typedArray = null;
		// WiFi panels get six screens and other panels get eight. Each class list must match the
		// order of its resource arrays.
		if (DeviceUtil.checkIsWiFiPanel(s64DevType)) {
			listClass.add(s32Index++, SettingFskWirelessConfigActivity.class);
			listClass.add(s32Index++, SettingPhoneActivity.class);
			listClass.add(s32Index++, SettingTimeDefenseActivity.class);			
			listClass.add(s32Index++, SettingNetConfigActivity.class);
			listClass.add(s32Index++, SettingPanelLogActivity.class);
			listClass.add(s32Index++, MaB2cSystemSettingActivity.class);
			arrayModule = getResources().getStringArray(R.array.B2cIndexOptionWifi);
			arrayModuleDescription = getResources().getStringArray(R.array.B2cIndexDescriptionWifi);
			typedArray = getResources().obtainTypedArray(R.array.B2cIndexIconWifi);
		} else {
			listClass.add(s32Index++, SettingWirelessDeviceActivity.class);
			listClass.add(s32Index++, MaB2cSensorExActivity.class);
			listClass.add(s32Index++, MaAlarmSettingActivity.class);
			listClass.add(s32Index++, SettingPhoneActivity.class);
			listClass.add(s32Index++, SettingTimeDefenseActivity.class);			
			listClass.add(s32Index++, SettingNetWorkActivity.class);
			listClass.add(s32Index++, SettingPanelLogActivity.class);
			listClass.add(s32Index++, MaB2cSystemSettingActivity.class);
			arrayModule = getResources().getStringArray(R.array.B2cIndexOption);
			arrayModuleDescription = getResources().getStringArray(R.array.B2cIndexDescription);
			typedArray = getResources().obtainTypedArray(R.array.B2cIndexIcon);
		}
		
		// The icon array sets the row count. The two string arrays and listClass need at least as
		// many entries, or get throws. For example, on a WiFi panel six icons give rows 0 to 5.
		for (int i = 0; i < typedArray.length(); i++) {
			B2cIndexInfo b2cIndexInfo = new B2cIndexInfo();
			b2cIndexInfo.s32IconId = typedArray.getResourceId(i, 0);
			b2cIndexInfo.strModule = arrayModule[i];
			b2cIndexInfo.strModuleDescription = arrayModuleDescription[i];
			b2cIndexInfo.clazz = listClass.get(i);
			m_listB2cIndexInfos.add(b2cIndexInfo);
		}
		
		// Safe to release here because each resource id was already copied into a B2cIndexInfo.
		typedArray.recycle();
		
		
		AdapterB2cIndex adapter = new AdapterB2cIndex(this);
		m_lvList.setAdapter(adapter);
		
		m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int s32Position, long id) {
				// The target screen is chosen by the tapped position.
				Intent intent = new Intent(MaB2cIndexActivity.this, m_listB2cIndexInfos.get(s32Position).clazz);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				
				// Rows 0 to 3 pass IT_DATA_KEY equal to their position; later rows pass no key.
				// For example, on a non-WiFi panel, tapping row 2 opens MaAlarmSettingActivity
				// with IT_DATA_KEY 2.
				switch (s32Position) {
				case 0:
					intent.putExtra("IT_DATA_KEY", 0);
					break;
				case 1:
					intent.putExtra("IT_DATA_KEY", 1);
					break;
				case 2:
					intent.putExtra("IT_DATA_KEY", 2);
					break;
				case 3:
					intent.putExtra("IT_DATA_KEY", 3);
					break;

				default:
					break;
				}
				
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Maps a state code to status text and button icons: 1 disarmed, 2 stay, 3 armed, 9 offline,
	 * anything else unknown. The big icon marks the active mode. Offline and unknown show all
	 * three icons small.
	 */
	private void setDevStateUI(int s32State) {
		String strState = "";
		switch (s32State) {
		case 1:
			strState = getString(R.string.all_system_disarm);
			m_ivLeaveDefense.setImageResource(R.drawable.index_safety_defense);
			m_ivCancelDefense.setImageResource(R.drawable.index_safety_cancel_big);
			m_ivStayDefense.setImageResource(R.drawable.index_safety_stay);
			break;
		case 2:
			strState = getString(R.string.all_system_stay);
			m_ivLeaveDefense.setImageResource(R.drawable.index_safety_defense);
			m_ivCancelDefense.setImageResource(R.drawable.index_safety_cancel);
			m_ivStayDefense.setImageResource(R.drawable.index_safety_stay_big);
			break;
		case 3:
			strState = getString(R.string.all_system_arm);
			m_ivLeaveDefense.setImageResource(R.drawable.index_safety_defense_big);
			m_ivCancelDefense.setImageResource(R.drawable.index_safety_cancel);
			m_ivStayDefense.setImageResource(R.drawable.index_safety_stay);
			break;
		case 9:
			strState = getString(R.string.all_dev_offline);
			m_ivLeaveDefense.setImageResource(R.drawable.index_safety_defense);
			m_ivCancelDefense.setImageResource(R.drawable.index_safety_cancel);
			m_ivStayDefense.setImageResource(R.drawable.index_safety_stay);
			break;
		default:
			strState = getString(R.string.all_state_unknow);
			m_ivLeaveDefense.setImageResource(R.drawable.index_safety_defense);
			m_ivCancelDefense.setImageResource(R.drawable.index_safety_cancel);
			m_ivStayDefense.setImageResource(R.drawable.index_safety_stay);
			break;
		}
		
		// The status label always comes first, followed by the state text.
		m_tvStatus.setText(getString(R.string.video_index_status) + strState);
	}
	
	/**
	 * One row of the module list, with its icon resource, title, description and the activity it
	 * opens.
	 */
	public class B2cIndexInfo {
		int s32IconId;
		String strModule;
		String strModuleDescription;
		Class<?> clazz;
	}
	
	/**
	 * Reads the outer m_listB2cIndexInfos directly, so the list must be filled before setAdapter.
	 * initListView does this.
	 */
	public class AdapterB2cIndex extends BaseAdapter {
		private LayoutInflater m_inflater;
		
		public AdapterB2cIndex(Context context) {
			m_inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return m_listB2cIndexInfos.size();
		}
		
		@Override
		public B2cIndexInfo getItem(int s32Position) {
			return m_listB2cIndexInfos.get(s32Position);
		}
		
		@Override
		public long getItemId(int s32Position) {
			return s32Position;
		}
		
		@Override
		public View getView(int s32Position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and fills it from the B2cIndexInfo at that position.
			View view = m_inflater.inflate(R.layout.item_index_module, null);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
			TextView tvText = (TextView) view.findViewById(R.id.tv_name);
			TextView tvDescription = (TextView) view.findViewById(R.id.tv_description);
			ivIcon.setBackgroundResource(getItem(s32Position).s32IconId);
			tvText.setText(getItem(s32Position).strModule);
			tvDescription.setText(getItem(s32Position).strModuleDescription);
			return view;
		}
	}
	
	@Override
	protected void onDestroy() {
		if (m_broadcastReceiver != null) {
			// Pairs with registerBroadcastReceiver, which onCreate calls.
			unregisterReceiver(m_broadcastReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * 注册广播接收者
	 */
	public void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_UPDATE_ALARM_STATUS");
		// From API 33 (TIRAMISU) a flag is required here. RECEIVER_NOT_EXPORTED accepts only
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(m_broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(m_broadcastReceiver, intentFilter);
		}
	}
	
	/**
	 * 1 shows the spinner and starts the animation, 2 stops it and hides the spinner. Any other
	 * value does nothing.
	 */
	private void changeState(int state) {
		switch (state) {
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
	
		case 2:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
