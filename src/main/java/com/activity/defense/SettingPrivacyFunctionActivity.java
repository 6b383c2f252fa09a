/*
 * Reads and writes one device's privacy switch through XML "Pat" requests. onCreate builds a
 * one-row parameter list, registers m_handler and sends a GetPrivacy request. Replies arrive as
 * message 4660 and are told apart by the last label of the reply document. A successful GetPrivacy
 * fills the row from the Privacy value, and a successful SetPrivacy shows a tip and stores the
 * value in MaDataBase. Toggling the row updates m_bIsSetPrivacyFunction, which Save turns into 1
 * or 0 for the SetPrivacy request. changeState hides Save while a request is pending and shows it
 * again when a reply comes in.
 */
package com.activity.defense;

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

import com.MaApplication;
import com.adapter.AdapterXmlParam;
import com.database.MaDataBase;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class SettingPrivacyFunctionActivity extends MaBaseActivity
{
	/**
	 * These names label both the outgoing request and the matching reply, which is how the handler
	 * decides which one it received.
	 */
	private final String	GET_LABEL				= "GetPrivacy";
	private final String	SET_LABEL				= "SetPrivacy";
	private String			m_strDevId;
	private List<StructXmlParam>	m_listXmlParam;
	private AdapterXmlParam			m_adapterXmlParam;
	/**
	 * Holds the edited on/off state; m_s32PrivacyValue keeps the numeric value last read or last
	 * sent, and that value is what gets saved locally after a successful set.
	 */
	private boolean					m_bIsSetPrivacyFunction;
	private int						m_s32PrivacyValue;
	private ImageView		m_ivLoading;
	private AnimationDrawable	m_loadAnim;
	private Button			m_btnSave;
	private TextView		m_tvBack;
	private TextView		tv_title;
	private String			tv_title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_system);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_privacy_function);
		tv_title_text = tv_title.getText().toString();
		Intent		ittIntent = getIntent();
		m_tvBack = (TextView) findViewById(R.id.ib_left);
		m_tvBack.setText(ittIntent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		NetManage.getSingleton().registerHandler(m_handler);
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_listXmlParam = new ArrayList<StructXmlParam>();
		ListView			lsvSetting	= (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		lsvSetting.setAdapter(m_adapterXmlParam);
		m_adapterXmlParam.setCallBackListener(new CallBackListener()
		{
			public void onVideoCallBack (int nWhat, int nPosition, String strPara)
			{
				// Only nWhat 0 carries a new value, but the list is refreshed in every case.
				if (0 == nWhat)
				{
					m_listXmlParam.get(nPosition).setXmlVal(strPara);
					// The row stores the XML boolean string; it is turned back into a boolean here
					// so that Save sends what is shown.
					m_bIsSetPrivacyFunction = XmlDevice.getBolValue(strPara);
				}
				m_adapterXmlParam.notifyDataSetChanged();
			}
		});
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v)
			{
				reqSetPrivacy();
			}
		});
		// The row appears only after this first read succeeds.
		reqGetPrivacy();
	}
	@Override
	protected void onResume()
	{
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	private void reqGetPrivacy()
	{
		changeState(1);
		HashMap<String, String>			mapPara	= new HashMap<String, String>();
		mapPara.put("Token", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
		mapPara.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		mapPara.put("DevId", XmlDevice.setStrValue(m_strDevId));
		byte[] data = XmlDevice.setSimplePara("Pat", GET_LABEL, mapPara);
		// Get uses 25 as the second reqTap argument, while set uses 32.
		NetManage.getSingleton().reqTap(data, 25);
	}
	private void reqSetPrivacy()
	{
		changeState(1);
		// Toggle on gives 1 and off gives 0. The same number is written to the database if the set
		// succeeds.
		m_s32PrivacyValue = m_bIsSetPrivacyFunction ? 1 : 0;
		HashMap<String, String>			mapPara	= new HashMap<String, String>();
		mapPara.put("Token", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
		mapPara.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		mapPara.put("DevId", XmlDevice.setStrValue(m_strDevId));
		mapPara.put("Privacy", XmlDevice.setS32Value(m_s32PrivacyValue));
		byte[] data = XmlDevice.setSimplePara("Pat", SET_LABEL, mapPara);
		NetManage.getSingleton().reqTap(data, 32);
	}
	private Handler				m_handler		= new Handler(new Handler.Callback()
												{
													public boolean handleMessage (Message msg)
													{
														switch (msg.what)
														{
														case 4660:
															StructDocument	structDoc	= (StructDocument) msg.obj;
															Document doc	= structDoc.getDocument();
															String[] strArrayLabels = structDoc.getArrayLabels();
															// Only the last label of the reply is compared with
															// GET_LABEL and SET_LABEL.
															String strLabel = strArrayLabels[strArrayLabels.length - 1];
															// Called before checking success, so Save becomes
															// visible again even when the request failed.
															changeState(2);
															if (GET_LABEL.equals(strLabel))
															{
																if (XmlDevice.parseReqIsSuccess(doc, strArrayLabels))
																{
																	Map<String, String> map = XmlDevice.parseThird(doc);
																	m_listXmlParam.clear();
																	// Any nonzero Privacy counts as on; for example, "2"
																	// gives true, and it is shown as the XML boolean
																	// form.
																	if (map.containsKey("Privacy") && map.get("Privacy") != null)
																	{
																		m_s32PrivacyValue = XmlDevice.getS32Value(map.get("Privacy"));
																		m_bIsSetPrivacyFunction = m_s32PrivacyValue != 0;
																		StructXmlParam structParam = new StructXmlParam();
																		structParam.setXmlVal(XmlDevice.setBolValue(m_bIsSetPrivacyFunction));
																		structParam.setOptionName(getString(R.string.setting_privacy_function));
																		structParam.setLabel("Privacy");
																		m_listXmlParam.add(structParam);
																		m_adapterXmlParam.notifyDataSetChanged();
																		if (m_listXmlParam.size() < 1)
																		{
																			m_btnSave.setVisibility(View.INVISIBLE);
																		}
																	}
																}
															}
															else if (SET_LABEL.equals(strLabel))
															{
																if (XmlDevice.parseReqIsSuccess(doc, strArrayLabels))
																{
																	ToastUtil.showTips(R.string.all_ctrl_success);
																	// Stored as a decimal string, for example "1";
																	// nothing is stored when the set fails.
																	new MaDataBase().updateDevPrivacy(m_strDevId, m_s32PrivacyValue + "");
																}
																else
																{
																	// On failure the row keeps its edited state and only
																	// this tip is shown.
																	ToastUtil.showTips(R.string.all_ctrl_fail);
																}
															}
															break;
														}
														// Returning false passes the message on to the
														// Handler's own handleMessage.
														return false;
													}
												});
	/**
	 * 1 starts the animation and hides Save, 2 stops it and shows Save, and any other value does
	 * nothing.
	 */
	private void changeState(int state)
	{
		switch (state)
		{
		case 1:// 开始
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		case 2:// 结束
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		}
	}
}
