/*
 * Edits a device's one-key alarm settings: three phone numbers and three bound channels. onCreate
 * builds the channel labels, sets up the list and sends JSON command 7063. m_handler then turns
 * the reply into one row per entry of the OneKeyAlarm string array, with the phone rows first and
 * then the channel rows, which get the labels as choices. Tapping a row opens an edit screen or a
 * picker for a result, and onActivityResult writes the returned value back into that row. Save
 * reads the rows back by position and sends command 7064, and changeState swaps the Save button
 * for a spinner until m_handler receives the next reply.
 */
package com.activity.defense;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.activity.panel.SimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.core.struct.StructCmdOneKeyAlarm;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingKeyAlarmActivity extends MaBaseActivity {

	private TextView m_tvBack;
	/**
	 * Channel labels: entry 0 is the not-found label and entry i is the channel label followed by
	 * i, so a channel value read from the device also serves as an index into this array.
	 */
	private String[] m_arrayItem;
	private String[] m_arrayOption;
	private int m_selectpoint;
	private String m_strDevId;
	
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private Button m_btnSave;
	private AdapterXmlParam m_adapterXmlParam;
	private List<StructXmlParam> m_listStructXmlParam;
	private TextView m_tvTitle;
	private String m_strTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);

        Intent intent = getIntent();
        // The spinner is the ImageView's background. The foreground image is cleared to
        // transparent, loading_anim is set as the background, and getBackground is cast to
        // AnimationDrawable so changeState can start and stop it; that cast requires loading_anim
        // to be an animation-list drawable.
        m_ivLoading = (ImageView)findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();

        m_tvBack = (TextView) findViewById(R.id.ib_left);
        m_tvBack.setText(intent.getStringExtra("IT_NEXT_BACK"));
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_tvTitle = (TextView)findViewById(R.id.tv_title);
        m_tvTitle.setText(R.string.setting_recorder_one_key_alarm);
        m_strTitle = m_tvTitle.getText().toString();
        setBackButton();

        // One slot per control channel plus one for the not-found entry; with 4 control channels
        // the array holds 5 labels: not-found, then channels 1 to 4.
        m_arrayItem = new String[MaApplication.getCtrlChannels()+1];
        for (int i = 0; i < MaApplication.getCtrlChannels() + 1; i++) {
			if (i == 0) {
				m_arrayItem[i] = getString(R.string.all_ch_not_found);
			} else {
				m_arrayItem[i] = getString(R.string.all_ch) + i;
			}
		}
        // Row titles come from this resource array, and its length sets how many rows the 7063
        // reply builds.
        m_arrayOption = this.getResources().getStringArray(R.array.OneKeyAlarm);
		m_btnSave = (Button)findViewById(R.id.btn_right);
		m_btnSave.setOnClickListener(m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);

		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		ListView listView = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		listView.setAdapter(m_adapterXmlParam);
		// The row position is used as the request code for both child screens, and
		// onActivityResult uses it to find the row to update. Rows of type 1 open the text editor,
		// rows of type 3 open a picker over the row's selector names, and rows of other types do
		// nothing on click.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int s32Position, long l) {
				if (m_listStructXmlParam.get(s32Position).getType() == 1) {
					Intent intent = new Intent();
					intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
					intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
					intent.setClass(SettingKeyAlarmActivity.this, MaEditParaActivity.class);
					startActivityForResult(intent, s32Position);

				} else if (m_listStructXmlParam.get(s32Position).getType() == 3) {
					Intent intent = new Intent();
					intent.setClass(SettingKeyAlarmActivity.this, SimpleListActivity.class);
					intent.putExtra("POSITION", s32Position);
					intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
					intent.putExtra("STRING_LIST", m_listStructXmlParam.get(s32Position).getSelectorNames());
					intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
					startActivityForResult(intent, s32Position);
				}
			}
		});

		// The handler is registered before the first request so that the 7063 reply reaches it.
		NetManage.getSingleton().registerHandler(m_handler);
		reqGetOnekeyalarm();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK the returned IT_PARA replaces the XML value of the row at requestCode; e.g.
		// a result for request code 4 updates the emergency channel row. A cancelled child screen
		// leaves the row unchanged.
		if (resultCode == Activity.RESULT_OK) {
			String strPara = data.getExtras().getString("IT_PARA");
			if (requestCode < 3) {
				m_listStructXmlParam.get(requestCode).setXmlVal(strPara);
			} else {
				m_listStructXmlParam.get(requestCode).setXmlVal(strPara);
			}
			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		// Each time the screen comes to the foreground, including after a child screen closes,
		// this sets the device id in NetManage and registers m_handler again.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}


	//获取一键报警参数
	private void reqGetOnekeyalarm() {
		// changeState(1) hides Save and starts the spinner; the next 41226 message calls
		// changeState(2), whatever command it carries.
		changeState(1);
		try {
			JSONObject object = new JSONObject();
			// Cmd 7063 fetches the settings, and m_handler builds the rows from the reply that has
			// the same Cmd.
			object.put("Cmd", 7063);
			object.put("Id", m_strDevId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_GET_EMERGENCY_PHONE_PARA");

			byte[] pDataBuff = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(pDataBuff);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//设置一键报警参数
	private void reqSetOnekeyalarm() {
		changeState(1);
		try {
			JSONObject object = new JSONObject();
			// Cmd 7064 writes the settings; its reply only triggers a success or failure toast,
			// and the rows are not reloaded.
			object.put("Cmd", 7064);
			object.put("Id", m_strDevId);
			object.put("User", 0);
			object.put("Def", "JSON_CMD_SET_EMERGENCY_PHONE_PARA");

			// Depends on the row order built for reply 7063: rows 0 to 2 are phone numbers and
			// rows 3 to 5 are channel indexes. Saving before that reply has filled the list throws
			// IndexOutOfBoundsException; the catch sends nothing, shows Save again and a failure.
			object.put("FireTel", XmlDevice.getStrValue(m_listStructXmlParam.get(0).getXmlVal()));
			object.put("EmergencyTel", XmlDevice.getStrValue(m_listStructXmlParam.get(1).getXmlVal()));
			object.put("AssistanceTel", XmlDevice.getStrValue(m_listStructXmlParam.get(2).getXmlVal()));
			object.put("FireUion", XmlDevice.getS32Value(m_listStructXmlParam.get(3).getXmlVal()));
			object.put("EmergencyUion", XmlDevice.getS32Value(m_listStructXmlParam.get(4).getXmlVal()));
			object.put("AssistanceUion", XmlDevice.getS32Value(m_listStructXmlParam.get(5).getXmlVal()));

			byte[] pDataBuff = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(pDataBuff);
		} catch (Exception e) {
			e.printStackTrace();
			changeState(2);
			ToastUtil.showTips(R.string.all_ctrl_fail);
		}
	}

	private void showSelectChDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.setting_bind_device_ch);
		builder.setItems(m_arrayItem, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int s32Which) {
				m_selectpoint = s32Which;
				m_listStructXmlParam.get(m_selectpoint + 3).setXmlVal(m_arrayItem[s32Which]);
				m_tvBack.setText(m_arrayItem[m_selectpoint]);
				dialogInterface.dismiss();
			}
		});
		builder.show();
	}

	// 1: 加载中, 2: 加载完成
	private void changeState(int nState) {
		// Any value other than 1 or 2 changes nothing. INVISIBLE keeps the layout space of the
		// Save button and the spinner, so the bar does not shift when they swap.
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

	/**
	 * onCreate attaches this listener to the Save button, and its id btn_right sends the 7064
	 * request.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			switch (view.getId()) {
			case R.id.btn_right:
				reqSetOnekeyalarm();
				break;

			case R.id.tv_emerch_data:
				showSelectChDialog();
				m_selectpoint = 1;
				break;

			case R.id.tv_firech_data:
				showSelectChDialog();
				m_selectpoint = 0;
				break;

			case R.id.tv_persch_data:
				m_selectpoint = 2;
				showSelectChDialog();
				break;
				
			default:
				break;
			}
		}
	};

	
	private Handler m_handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(android.os.Message msg) {
            // Only message 41226 is handled; any other message returns false without touching the
            // screen.
            if(msg.what != 41226) {
                return false;
            }
			LogUtil.d("CMD_JSON="+msg.obj);
			// The spinner stops before parsing, so Save comes back even when the reply is
			// malformed.
			changeState(2);
			try {
                JSONObject jsonObject = new JSONObject((String)msg.obj);
                // A reply without an Ack key is ignored once the spinner has stopped.
                if(jsonObject.has("Ack")) {
                    int s32Cmd = jsonObject.getInt("Cmd");
                    int s32Ack = jsonObject.getInt("Ack");
                    switch (s32Cmd) {
                        case 7063:
                            if(s32Ack == 0) {
                                // The whole reply is mapped onto StructCmdOneKeyAlarm, which
                                // supplies the phone numbers and channel indexes.
                                StructCmdOneKeyAlarm alarm = JsonUtil.stringToClass((String)msg.obj, StructCmdOneKeyAlarm.class);
                                for (int i = 0; i < m_arrayOption.length; i++) {
                                    String strValue = "";
                                    StructXmlParam structXmlParam = new StructXmlParam();
                                    switch (i) {
                                        case 0:
                                            // Phone rows are formatted by setStrValue with 11 as
                                            // its second argument and get no selector names.
                                            strValue = XmlDevice.setStrValue(alarm.getFireTel(), 11);
                                            break;
                                        case 1:
                                            strValue = XmlDevice.setStrValue(alarm.getEmergencyTel(), 11);
                                            break;

                                        case 2:
                                            strValue = XmlDevice.setStrValue(alarm.getAssistanceTel(), 11);
                                            break;

                                        case 3:
                                            // A negative channel index is clamped to 0, the
                                            // not-found entry of m_arrayItem; e.g. FireUion -1 is
                                            // stored as 0, while FireUion 2 stays 2 and matches
                                            // the channel 2 label.
                                            strValue = XmlDevice.setTypValue(alarm.getFireUion()<0?0:alarm.getFireUion());
                                            structXmlParam.setSelectorNames(m_arrayItem);
                                            break;

                                        case 4:
                                            strValue = XmlDevice.setTypValue(alarm.getEmergencyUion()<0?0:alarm.getEmergencyUion());
                                            structXmlParam.setSelectorNames(m_arrayItem);
                                            break;

                                        case 5:
                                            strValue = XmlDevice.setTypValue(alarm.getAssistanceUion()<0?0:alarm.getAssistanceUion());
                                            structXmlParam.setSelectorNames(m_arrayItem);
                                            break;

                                        // Any index past 5 still adds a row, titled from
                                        // m_arrayOption, with an empty value.
                                        default:
                                            break;
                                    }
                                    structXmlParam.setXmlVal(strValue);
                                    structXmlParam.setOptionName(m_arrayOption[i]);
                                    // Rows are appended in index order, which reqSetOnekeyalarm
                                    // and the request codes in the click listener rely on.
                                    m_listStructXmlParam.add(structXmlParam);
                                }
                                m_adapterXmlParam.notifyDataSetChanged();
                            }
                            break;

                        case 7064:
                            if(s32Ack == 0) {
                                // A 7064 reply with Ack 0 shows a success toast; any other Ack
                                // shows a failure toast.
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            }else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                            break;
                    }
                }

			}
			catch (JSONException e) {
				// A parse error is only printed and the message is left unhandled; the spinner has
				// already stopped by this point.
				e.printStackTrace();
			}
			return false;
		}
	});
}
