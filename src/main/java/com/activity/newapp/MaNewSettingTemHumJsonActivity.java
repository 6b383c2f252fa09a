/*
 * Loads a module's temperature and humidity settings as JSON, shows them as rows in an
 * AdapterXmlParam list and sends the edited rows back. onCreate sends the get request.
 * InternalHandler turns a Cmd 1213 reply into rows, alternating switch rows (0, 2, 4, 6) with
 * value rows (1, 3, 5, 7). Value rows of type 1 are edited in MaEditParaActivity, whose result is
 * written back by row index. Switch taps go through the adapter callback, which leaves only the
 * tapped switch with the new value. Save checks two low/high pairs, shows the loading state and
 * sends the whole list; a Cmd 1214 success closes the screen.
 */
package com.activity.newapp;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.core.struct.StructCmdTemHum;
import com.zalredex.MessageJson;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 模块支持手机操作 温湿度状态值设置
 */
public class MaNewSettingTemHumJsonActivity extends MaBaseActivity {

	private InternalHandler m_handler = new InternalHandler(this);

	private TextView tv_title;
	private Button m_btnSave; // 保存按钮
	private TextView m_tvBack;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	// 温湿度状态设置
	private AdapterXmlParam m_adapterXmlParam;
	private List<StructXmlParam> m_listStructXmlParam;
	private String[] m_arrayOption;

	/**
	 * Row indexes of the switch rows, matching the rows the reply handler fills with setBolValue.
	 */
	private List<Integer> m_listSwitchPos;

	private String m_strDevId;// 设备id
	private String tv_title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_temperature_Humidity);
		tv_title_text = tv_title.getText().toString();

		Intent intent = getIntent();
		m_tvBack = (TextView) findViewById(R.id.ib_left);
		m_tvBack.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		// 获取模块或者设备的设备ID
		m_strDevId = getIntent().getStringExtra("IT_WL_ID");

		// 保存按钮初始化
		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);

		ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
		m_arrayOption = getResources().getStringArray(R.array.SettingTemHum);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();

		m_listSwitchPos = new ArrayList<Integer>();
		m_listSwitchPos.add(0);
		m_listSwitchPos.add(2);
		m_listSwitchPos.add(4);
		m_listSwitchPos.add(6);

		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		lvSetting.setAdapter(m_adapterXmlParam);
		lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows of type 1 open the editor; the row position doubles as the request
				// code so onActivityResult knows which row to update.
				if (m_listStructXmlParam.get(position).getType() == 1) {
					Intent intent = new Intent(MaNewSettingTemHumJsonActivity.this, MaEditParaActivity.class);
					intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
					intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
					startActivityForResult(intent, position);
				}
			}
		});
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int nWhat, int nPosition, String strPara) {
				// Acts only when nWhat is 0, 2, 4 or 6. The row at nPosition takes strPara and
				// every other switch row is set to "BOL|F"; for example, nPosition 2 sets row 2
				// and resets rows 0, 4 and 6. If nPosition is not a switch row, all four are
				// reset.
				if (nWhat == 0 || nWhat == 2 || nWhat == 4 || nWhat == 6) {
					for (int i = 0; i < m_listSwitchPos.size(); i++) {
						if (m_listSwitchPos.get(i) == nPosition) {
							m_listStructXmlParam.get(m_listSwitchPos.get(i)).setXmlVal(strPara);
						} else {
							m_listStructXmlParam.get(m_listSwitchPos.get(i)).setXmlVal("BOL|F");
						}
					}
					m_adapterXmlParam.notifyDataSetChanged();
				}
			}
		});

		// The net manager is given the id from MaApplication.getCtrlDevId(), while the get and set
		// requests carry m_strDevId from the IT_WL_ID extra.
		NetManage.getSingleton().setDeviceId(MaApplication.getCtrlDevId());
		NetManage.getSingleton().registerHandler(m_handler);
		// The answer arrives in m_handler as a Cmd 1213 message.
		MessageJson.ReqGetTemHum(m_strDevId);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);

		super.onResume();
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_right:
				// Nothing to save until a get reply has filled the rows
				if (m_listStructXmlParam.isEmpty()) {
					ToastUtil.showTips(R.string.all_ctrl_fail);
					return;
				}
				/* 温湿度上下限判断 */
				int nHumLow = XmlDevice.getTemValue(m_listStructXmlParam.get(1).getXmlVal());
				// Treats rows 1 and 3, then rows 5 and 7, as low/high pairs. For example, 60 in
				// row 1 and 40 in row 3 fails and nothing is sent, while equal values pass. This
				// assumes the reply built at least eight rows.
				int nHumHigh = XmlDevice.getTemValue(m_listStructXmlParam.get(3).getXmlVal());
				int nTemLow = XmlDevice.getTemValue(m_listStructXmlParam.get(5).getXmlVal());
				int nTemHigh = XmlDevice.getTemValue(m_listStructXmlParam.get(7).getXmlVal());

				if (nHumLow > nHumHigh || nTemLow > nTemHigh) {
					// 参数设置失败!
					ToastUtil.showTips(R.string.all_set_format_err);
					return;
				}
				// Hides save while waiting, so the same request cannot be sent twice; the
				// handler's changeState(2) brings it back.
				changeState(1);// 切换状态:准备通讯
				// 设置温湿度状态
				MessageJson.ReqSetTemHum(m_strDevId, m_listStructXmlParam);
				break;
			default:
				break;
			}
		}
	};

	private static class InternalHandler extends Handler {
		private final WeakReference<MaNewSettingTemHumJsonActivity> m_wrActivity;

		public InternalHandler(MaNewSettingTemHumJsonActivity activity) {
			m_wrActivity = new WeakReference<MaNewSettingTemHumJsonActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MaNewSettingTemHumJsonActivity activity = m_wrActivity.get();
			if (activity == null) {
				return;
			}

			switch (msg.what) {
			// Both what codes go through the same parsing.
			case 41226:
			case 41482:
				LogUtil.d("CMD_JSON=" + msg.obj);
				// Runs before parsing, so the loading state ends even if the reply cannot be read.
				activity.changeState(2);
				try {
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int nCmd = jsonObject.getInt("Cmd");
					int nAck = jsonObject.getInt("Ack");
					switch (nCmd) {
					case 1213:
						if (nAck == 0) {
							// The same message text is also mapped onto StructCmdTemHum, whose
							// getters feed the rows below.
							StructCmdTemHum structCmdTemHum = JsonUtil.stringToClass(
									(String) msg.obj, StructCmdTemHum.class);
							activity.m_listStructXmlParam.clear();
							// Builds one row per entry of R.array.SettingTemHum; any entry past
							// index 7 gets an empty value.
							for (int i = 0; i < activity.m_arrayOption.length; i++) {
								StructXmlParam structXmlParam = new StructXmlParam();
								String strVal = "";
								switch (i) {
								case 0:
									strVal = XmlDevice.setBolValue(structCmdTemHum.getC());
									break;
								case 1:
									// Value rows pass bounds to setTemValue: 0 and 100 for rows 1
									// and 3, -100 and 100 for rows 5 and 7.
									strVal = XmlDevice.setTemValue(structCmdTemHum.getA(), 0, 100);
									break;
								case 2:
									strVal = XmlDevice.setBolValue(structCmdTemHum.getD());
									break;
								case 3:
									strVal = XmlDevice.setTemValue(structCmdTemHum.getB(), 0, 100);
									break;
								case 4:
									strVal = XmlDevice.setBolValue(structCmdTemHum.getG());
									break;
								case 5:
									strVal = XmlDevice.setTemValue(structCmdTemHum.getE(), -100, 100);
									break;
								case 6:
									strVal = XmlDevice.setBolValue(structCmdTemHum.getH());
									break;
								case 7:
									strVal = XmlDevice.setTemValue(structCmdTemHum.getF(), -100, 100);
									break;
								default:
									break;
								}
								structXmlParam.setXmlVal(strVal);
								structXmlParam.setOptionName(activity.m_arrayOption[i]);
								activity.m_listStructXmlParam.add(structXmlParam);
							}
							activity.m_adapterXmlParam.notifyDataSetChanged();
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
						}
						break;

					case 1214:
						if (nAck == 0) {
							// A successful save closes the screen; a failure shows the code's text
							// and keeps the screen open for another try.
							activity.finish();
						} else {
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
						}
						break;

					default:
						break;
					}
				} catch (Exception e) {
					// Parse failures are only logged; the loading state was already ended above.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	private void setButtonStatus(int nPos) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is the row position passed to startActivityForResult, so the returned string
		// replaces that row's value; a cancelled edit leaves the row unchanged.
		if (resultCode == RESULT_OK) {
			String strPara = data.getExtras().getString("IT_PARA");
			m_listStructXmlParam.get(requestCode).setXmlVal(strPara);

			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	/**
	 * State 1 shows the loading animation and hides save; state 2 reverses both; other values
	 * change nothing.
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

}
