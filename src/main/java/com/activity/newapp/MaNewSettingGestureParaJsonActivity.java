/*
 * Shows one on/off option for the device named by the IT_DEV_ID extra and saves it through
 * MessageJson JSON requests. onCreate builds a one-row list backed by m_listXmlParam, registers
 * InternalHandler and sends the get request. A reply with Cmd 7819 rebuilds the row and sets
 * m_enable. Toggling the row updates m_enable through the adapter callback, and the save button
 * sends m_enable; a Cmd 7820 reply only shows a toast. m_enable is the state shared by the reply,
 * the row callback and the save click.
 */
package com.activity.newapp;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.zalredex.MessageJson;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 手势参数设置
public class MaNewSettingGestureParaJsonActivity extends MaBaseActivity {
	/**
	 * Holds the activity only through a WeakReference, so a reply that arrives after the activity
	 * is gone is dropped instead of keeping it in memory.
	 */
	private InternalHandler m_handler = new InternalHandler(this);

	private Button m_btnSave;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	// 设备的设备ID
	private String m_strDevId;

	private TextView m_tvBack;
	private AdapterXmlParam m_adapterXmlParam;
	private List<StructXmlParam> m_listXmlParam;

	/**
	 * Option labels; the reply handler builds one list row per entry, and here there is exactly
	 * one.
	 */
	private String[] m_arrayOption;

	/**
	 * Value sent on save; it stays false until a Cmd 7819 reply or a toggle of row 0 sets it.
	 */
	private boolean m_enable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_dev);

		Intent intent = getIntent();
		m_tvBack = (TextView) findViewById(R.id.ib_left);
		m_tvBack.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		setTitle(R.string.setting_alarm_gesture_param);

		NetManage.getSingleton().registerHandler(m_handler);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		// 获取设备的设备ID
		m_strDevId = intent.getStringExtra("IT_DEV_ID");

		m_arrayOption = new String[] { getResources().getString(
				R.string.setting_gesture_param_open), };

		m_listXmlParam = new ArrayList<StructXmlParam>();
		ListView lvSetting = (ListView) findViewById(R.id.lv_setting);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		lvSetting.setAdapter(m_adapterXmlParam);
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int nWhat, int nPosition, String strPara) {
				// Relies on row 0 already existing, which happens only after a successful Cmd 7819
				// reply has filled the list.
				if (nPosition == 0) {
					m_enable = XmlDevice.getBolValue(strPara);
					m_listXmlParam.get(nPosition).setXmlVal(strPara);
				}
			}
		});
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends whatever m_enable holds at the moment of the click, even if no reply has
				// arrived yet.
				MessageJson.reqSetGesturePara(m_strDevId, m_enable);
			}
		});
		NetManage.getSingleton().setDeviceId(m_strDevId);
		// Fetches the current setting; the answer comes back through m_handler.
		MessageJson.reqGetGesturePara(m_strDevId);

	}

	@Override
	protected void onResume() {
		// Registers the handler again each time the screen comes back to the front, in addition to
		// the registration in onCreate.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();

	}

	/**
	 * State 1 starts the loading animation and hides save; state 2 stops it and shows save again;
	 * any other value changes nothing.
	 */
	private void changeState(int nState) {
		switch (nState) {
		case 1:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		case 2:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private static class InternalHandler extends Handler {
		private final WeakReference<MaNewSettingGestureParaJsonActivity> m_wrActivity;

		public InternalHandler(MaNewSettingGestureParaJsonActivity activity) {
			m_wrActivity = new WeakReference<MaNewSettingGestureParaJsonActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {

			MaNewSettingGestureParaJsonActivity activity = m_wrActivity.get();
			if (activity == null) {
				return;
			}
			// Only messages whose what is 41226 are read; their obj is a JSON string carrying Cmd
			// and Ack.
			switch (msg.what) {
			case 41226:

				LogUtil.d("CMD_JSON = " + msg.obj);
				// Runs before parsing, so the loading state ends even when the JSON is malformed
				// or the Cmd is not handled here.
				activity.changeState(2);
				try {

					JSONObject jsonObject = new JSONObject((String) msg.obj);

					int nCmd = jsonObject.getInt("Cmd");
					int nAck = jsonObject.getInt("Ack");
					switch (nCmd) {
					case 7819:
						if (nAck == 0) {
							// Clearing first keeps repeated replies from stacking duplicate rows.
							activity.m_listXmlParam.clear();

							for (int i = 0; i < activity.m_arrayOption.length; i++) {

								boolean bEnable = false;
								String strVal = "";

								switch (i) {
								case 0:
									// A reply without Enable throws here; the catch below logs it
									// and the list stays empty.
									bEnable = jsonObject.getBoolean("Enable");
									strVal = XmlDevice.setBolValue(bEnable);
									// Keeping m_enable equal to the shown row means a save without
									// any toggle sends back the value just read.
									activity.m_enable = bEnable;
									break;
								default:
									break;
								}

								StructXmlParam structXmlParam = new StructXmlParam();
								structXmlParam.setXmlVal(strVal);
								structXmlParam
										.setOptionName(activity.m_arrayOption[i]);
								activity.m_listXmlParam.add(structXmlParam);
							}
							activity.m_adapterXmlParam.notifyDataSetChanged();
						} else {
							// A nonzero Ack shows DeviceUtil's text for that code and leaves the
							// existing rows untouched.
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
						}
						break;

					// The save reply only reports its outcome; it does not reload the row.
					case 7820:
						if (nAck == 0) {
							ToastUtil.showTips(R.string.all_ctrl_success);
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		}
	}
}
