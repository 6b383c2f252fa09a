/*
 * Edits one room. It shows the room name and, one line each, the aliases of its devices. Save or
 * Delete sends a request through MessageJson, and the reply returns on a handler registered with
 * NetManage. Only a zero Ack closes the screen with a result; any other Ack shows a tip and keeps
 * the screen open.
 */
package com.activity.newapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bean.SpaceInfo;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.zalredex.MessageJson;

import java.util.HashMap;
import java.util.List;

/**
 * 房间设置: one room's name and its devices' aliases; Save renames the room on the server (IT_ACTION
 * "EDIT"), Delete removes it ("DELETE"), both returning the room's SpaceInfo in IT_TYPE.
 */
public class MaNewRoomGroupSettingActivity extends MaBaseActivity {
	private SpaceInfo	m_spaceInfo;
	private EditText	m_etName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_group_setting);
		setBackButton();
		setTitle(R.string.room_group_setting);
		m_spaceInfo = getIntent().getParcelableExtra("IT_TYPE");
		m_etName = (EditText) findViewById(R.id.et_para);
		m_etName.setText(m_spaceInfo.getName());
		StringBuilder strDevs = new StringBuilder();
		// IT_PARA is read as a list of maps, and each map's DevAlias value goes on its own line,
		// in list order.
		for (HashMap<String, Object> hm : (List<HashMap<String, Object>>) getIntent().getSerializableExtra("IT_PARA")) {
			strDevs.append(hm.get("DevAlias")).append('\n');
		}
		((TextView) findViewById(R.id.tv_room_dev)).setText(strDevs);
		// The local entry (SpaceId 0) is not a server room: it can be neither renamed nor deleted.
		if (m_spaceInfo.getSpaceId() != 0) {
			// Save and Delete share one listener, which tells them apart by view id.
			Button btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
			btnSave.setVisibility(View.VISIBLE);
			btnSave.setText(R.string.all_save);
			ButtonUtil.setButtonListener(this, R.id.btn_delete, m_onClickListener).setVisibility(View.VISIBLE);
		}
		NetManage.getSingleton().registerHandler(m_handler);
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_right) {
				// Sends the current text. The local SpaceInfo keeps its old name until the server
				// acknowledges.
				MessageJson.renameSpace(m_spaceInfo.getSpaceId(), m_etName.getText().toString());
			} else {
				MessageJson.deleteSpace(m_spaceInfo.getSpaceId());
			}
		}
	};

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Messages with another what are ignored without parsing, and obj is taken as the JSON
			// text of the reply.
			JSONObject json = msg.what == 4661 ? JSON.parseObject((String) msg.obj) : null;
			int s32Cmd = json == null ? 0 : json.getIntValue("Cmd");
			// Replies to any command other than 0x2105 (rename) or 0x2106 (delete) are ignored
			// here.
			if (s32Cmd != 0x2105 && s32Cmd != 0x2106) {
				return false;
			}
			if (json.getIntValue("Ack") != 0) {
				ToastUtil.showTips(DeviceUtil.getCmdResultJson(json.getIntValue("Ack")));
				return false;
			}
			if (s32Cmd == 0x2105) {
				// The edit box is read again at reply time, so the returned name is its text when
				// the acknowledgement arrives.
				m_spaceInfo.setName(m_etName.getText().toString());
			}
			// The caller gets EDIT with the renamed SpaceInfo, or DELETE with the room as it was
			// passed in.
			setResult(RESULT_OK, new Intent().putExtra("IT_ACTION", s32Cmd == 0x2105 ? "EDIT" : "DELETE").putExtra("IT_TYPE", m_spaceInfo));
			finish();
			return false;
		}
	});
}
