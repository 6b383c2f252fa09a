/*
 * Shows and edits one device's PoE port settings over the JSON channel. onCreate registers
 * m_handler with the NetManage singleton, sets the device id and sends a get request with Cmd 7047
 * while a loading animation runs. Replies come to m_handler as message 41226 or 41482 carrying a
 * JSON string. For Cmd 7047 with Ack 0, the port list is rebuilt and the adapter refreshed; any
 * other Ack is shown as a tip. Changes from the adapter come back through its callback, which
 * sends the edited port with MessageJson.ReqSetDevPoe and restarts the animation.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.adapter.AdapterCallBackListener;
import com.adapter.AdapterPoe;
import com.bean.PoeInfo;
import com.core.struct.StructCmdDevPoe;
import com.zalredex.MessageJson;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingPoeJsonActivity extends MaBaseActivity
{
	private String		m_strDevId;
	private AdapterPoe	m_adapterPoe;
	private ImageView	m_ivLoading;
	private AnimationDrawable	m_loadAnim;
	/**
	 * Shared with AdapterPoe; the handler clears and refills this same list in place, so the
	 * adapter's reference stays valid.
	 */
	private List<PoeInfo>		m_listInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		Intent		ittIntent = getIntent();
		setBackButton();
		setTitle(R.string.setting_poe);
		// Replies are delivered only to registered handlers, so this one is registered before the
		// first request goes out.
		NetManage.getSingleton().registerHandler(m_handler);
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// The image is made transparent so that only the animated background is visible.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_strDevId = ittIntent.getStringExtra("IT_DEV_ID");
		ListView	lsvSet	= (ListView) findViewById(R.id.lv_setting_system);
		LinearLayout llListHead = (LinearLayout) findViewById(R.id.ll_list_head);
		llListHead.addView(LayoutInflater.from(this).inflate(R.layout.item_setting_poe_head, null),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		m_listInfo = new ArrayList<PoeInfo>();
		m_adapterPoe = new AdapterPoe(this, m_listInfo, m_adapterCallBackListener);
		lsvSet.setAdapter(m_adapterPoe);
		// The device id is given to NetManage before the first request is sent.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		reqGetData();
	}

	@Override
	protected void onResume()
	{
		// Registered again each time the screen returns to the foreground.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	private AdapterCallBackListener	m_adapterCallBackListener	= new AdapterCallBackListener()
																{
																	public void onListenerCallBack (int s32Cmd, int s32Arg1, int s32Arg2, int s32Arg3)
																	{
																		// s32Arg1 is used as the row index into m_listInfo;
																		// the other arguments are not read here.
																		PoeInfo poeInfo = m_listInfo.get(s32Arg1);
																		MessageJson.ReqSetDevPoe(m_strDevId, poeInfo);
																		changeState(1);
																	}
																};
	private final Handler		m_handler				= new Handler(new Handler.Callback()
																{
																	public boolean handleMessage (Message msg)
																	{
																		switch (msg.what)
																		{
																		case 41226:
																		case 41482:
																			LogUtil.d("CMD_JSON=" + msg.obj);
																			// The animation stops as soon as any reply arrives,
																			// before parsing, so it also stops for other Cmds
																			// and for malformed JSON.
																			changeState(2);
																			try
																			{
																				JSONObject jsonObject	= new JSONObject((String) msg.obj);
																				int s32Cmd = jsonObject.getInt("Cmd");
																				int s32Ack = jsonObject.getInt("Ack");
																				// A reply with any other Cmd is ignored once the
																				// animation has stopped.
																				if (s32Cmd == 7047)
																				{
																					if (s32Ack == 0)
																					{
																						// Clearing first keeps repeated replies from adding
																						// duplicate rows; each entry of L is copied field by
																						// field (channel, enable, insert, power) into a new
																						// PoeInfo.
																						m_listInfo.clear();
																						StructCmdDevPoe structCmdDevPoe = JsonUtil.stringToClass((String) msg.obj, StructCmdDevPoe.class);
																						for (int s32Index = 0; s32Index < structCmdDevPoe.getL().size(); s32Index++)
																						{
																							PoeInfo poeInfo = new PoeInfo();
																							poeInfo.setCh(structCmdDevPoe.getL().get(s32Index).getCh());
																							poeInfo.setEnable(structCmdDevPoe.getL().get(s32Index).isEnable());
																							poeInfo.setInsert(structCmdDevPoe.getL().get(s32Index).isInsert());
																							poeInfo.setPower(structCmdDevPoe.getL().get(s32Index).getPower());
																							m_listInfo.add(poeInfo);
																						}
																						m_adapterPoe.notifyDataSetChanged();
																					}
																					else
																					{
																						// The nonzero Ack is turned into a message by
																						// DeviceUtil.getCmdResultJson.
																						ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
																					}

																				}
																			}
																			catch (Exception e)
																			{
																				// Parse errors are only printed, and no tip is
																				// shown.
																				e.printStackTrace();
																			}
																			break;
																		}
																		// Returning false lets the message go on to the
																		// Handler's own handleMessage.
																		return false;
																	}
																});
	private void reqGetData()
	{
		changeState(1);
		try
		{
			JSONObject sendObject = new JSONObject();
			// The request body looks like
			// {"Cmd":7047,"Id":<devId>,"User":0,"Def":"JSON_GET_POE_INFO"} and is sent as the
			// bytes of that string in the platform default charset.
			sendObject.put("Cmd", 7047);
			sendObject.put("Id", m_strDevId);
			sendObject.put("User", 0);
			sendObject.put("Def", "JSON_GET_POE_INFO");
			byte[] bytes = sendObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(bytes);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	/**
	 * 1 shows and starts the loading animation, 2 stops and hides it, and any other value does
	 * nothing.
	 */
	private void changeState(int state)
	{
		switch (state)
		{
		case 1:// 开始
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case 2:// 结束
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
