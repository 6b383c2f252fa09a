/*
 * Adds a room. Save refuses an empty name with a tip; otherwise it sends the name through
 * MessageJson.addSpace. The reply arrives on a handler registered with NetManage, and only
 * messages of what 4661 carrying Cmd 0x2104 are acted on.
 */
package com.activity.newapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.activity.defense.MaBaseActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.zalredex.MessageJson;

/**
 * 添加房间: a room name; Save adds the room on the server and returns IT_ACTION "ADD".
 */
public class MaNewRoomGroupSettingEditAddActivity extends MaBaseActivity {
	private EditText	m_etName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_para);
		setBackButton();
		setTitle(R.string.room_group_add);
		m_etName = (EditText) findViewById(R.id.et_para);
		Button btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only length zero is refused. A name made of spaces passes, since the text is not
				// trimmed.
				if (m_etName.getText().length() == 0) {
					ToastUtil.showTips(R.string.room_name_empty);
					return;
				}
				MessageJson.addSpace(m_etName.getText().toString());
			}
		});
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText(R.string.all_save);
		NetManage.getSingleton().registerHandler(m_handler);
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Messages with another what are skipped without parsing, and obj is taken as the
			// reply's JSON text.
			JSONObject json = msg.what == 4661 ? JSON.parseObject((String) msg.obj) : null;
			if (json != null && json.getIntValue("Cmd") == 0x2104) {
				// A nonzero Ack shows the error text from DeviceUtil and keeps the screen, so the
				// user can change the name and retry.
				if (json.getIntValue("Ack") != 0) {
					ToastUtil.showTips(DeviceUtil.getCmdResultJson(json.getIntValue("Ack")));
				} else {
					// Only the action travels back, with no room data, so the caller must learn
					// the new room some other way.
					setResult(RESULT_OK, new Intent().putExtra("IT_ACTION", "ADD"));
					finish();
				}
			}
			return false;
		}
	});
}
