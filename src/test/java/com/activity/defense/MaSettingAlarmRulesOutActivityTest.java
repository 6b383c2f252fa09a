/*
 * Exercises MaSettingAlarmRulesOutActivity against the object m_server stores for each device
 * under key 7061. For DVR3001 it loads seven rows and shows the voice row as "Warning". After an
 * edit and a pick, the save writes OutIo, LightContinue and the L list. For IPC3001 the list stays
 * empty once the 7061 command has been logged.
 */
package com.activity.defense;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ndk.manage.NetManage;
import com.sdviguardhome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
public class MaSettingAlarmRulesOutActivityTest extends StandInTest {
	/**
	 * setDeviceId must run before the activity is built, because the first request is sent during
	 * setup.
	 */
	private MaSettingAlarmRulesOutActivity open(String strDevId) {
		// the screen's first request goes to the device its caller (the device menu) chose
		NetManage.getSingleton().setDeviceId(strDevId);
		return Robolectric.buildActivity(MaSettingAlarmRulesOutActivity.class,
				ParaScreens.intent(MaSettingAlarmRulesOutActivity.class, "IT_DEV_ID", strDevId)).setup().get();
	}

	@Test
	public void outputRowsAreSavedWithTheVoiceList() {
		MaSettingAlarmRulesOutActivity activity = open("DVR3001");
		ListView list = ParaScreens.list(activity);
		waitFor(() -> list.getAdapter().getCount() == 7);
		TextView tvVoice = (TextView) list.getAdapter().getView(5, null, list).findViewById(R.id.tv_content);
		assertEquals("Warning", tvVoice.getText().toString());

		// Row 2 is set to 9 and row 6 gets pick item 3; the stored object is then expected to hold
		// OutIo "4", LightContinue 9 and an L list of three entries whose third is "Welcome".
		ParaScreens.edit(activity, 2, "9");
		ParaScreens.pick(activity, 6, 3);
		activity.findViewById(R.id.btn_right).performClick();
		JSONObject stored = m_server.getDevice("DVR3001").getJSONObject("json").getJSONObject("7061");
		waitFor(() -> "4".equals(stored.getString("OutIo")));
		assertEquals(9, stored.getIntValue("LightContinue"));
		assertEquals(3, stored.getJSONArray("L").size());
		assertEquals("Welcome", stored.getJSONArray("L").getString(2));
	}

	@Test
	public void outIoZeroHidesEveryRow() {
		MaSettingAlarmRulesOutActivity activity = open("IPC3001");
		// An empty adapter only means something after the reply, so the wait is on a log line
		// under tag sdviguardhome containing "Cmd":7061 rather than on the count.
		waitFor(() -> ShadowLog.getLogsForTag("sdviguardhome").stream().anyMatch(log -> log.msg.contains("\"Cmd\":7061")));
		assertEquals(0, ParaScreens.list(activity).getAdapter().getCount());
	}
}
